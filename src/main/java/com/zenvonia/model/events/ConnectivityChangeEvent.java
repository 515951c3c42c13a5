/*
 * Holds a connectivity flag that is set at construction and stays public and mutable.
 */
package com.zenvonia.model.events;

public class ConnectivityChangeEvent {

    public boolean isConnected;

    public ConnectivityChangeEvent(boolean isConnected){
        this.isConnected = isConnected;
    }
}
