/*
 * Abstract model base whose subclasses must supply a string identifier.
 */
package com.zenvonia.api.v2.model;

public abstract class IdentifiableDoodleModel extends DoodleModel {
    public abstract String getId();
}
