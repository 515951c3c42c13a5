// Stand-in for Play services api.GoogleApiClient (play-services-base 11.0.4, not served): connects at once to the stand-in services.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public abstract class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public abstract boolean isConnected();

    public abstract boolean isConnecting();

    public abstract void connect();

    public abstract void disconnect();

    public abstract void reconnect();

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
        private boolean autoManage;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api<?> api) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            connectionCallbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        /**
         * Connects once at build and never follows the activity, whereas Play services ties
         * connect and disconnect to the activity's lifecycle.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener unresolvedConnectionFailedListener) {
            failedListeners.add(unresolvedConnectionFailedListener);
            autoManage = true;
            return this;
        }

        public GoogleApiClient build() {
            // Failed listeners are not passed on, so they are never called, and a connection never
            // fails here.
            StandInClient client = new StandInClient(connectionCallbacks);
            if (autoManage) {
                client.connect();
            }
            return client;
        }
    }

    private static final class StandInClient extends GoogleApiClient {
        private final List<ConnectionCallbacks> connectionCallbacks;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean connected;
        private boolean connecting;

        StandInClient(List<ConnectionCallbacks> connectionCallbacks) {
            this.connectionCallbacks = new ArrayList<>(connectionCallbacks);
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return connecting;
        }

        @Override
        public void connect() {
            if (connected || connecting) {
                return;
            }
            connecting = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!connecting) {
                        return;
                    }
                    connecting = false;
                    connected = true;
                    for (ConnectionCallbacks callbacks : connectionCallbacks) {
                        callbacks.onConnected(null);
                    }
                }
            });
        }

        @Override
        public void disconnect() {
            connecting = false;
            connected = false;
        }

        @Override
        public void reconnect() {
            disconnect();
            connect();
        }
    }
}
