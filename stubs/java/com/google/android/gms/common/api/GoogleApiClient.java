package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services' GoogleApiClient (device stand-in): there is no Play services process
 * to bind to, so connect() always succeeds: it posts the connection to the main looper, where the
 * client becomes connected, runs the calls queued while it was not, and calls onConnected(null).
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private boolean hasApi;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks.add(callbacks);
            return this;
        }

        /** Connecting to the device never fails, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Api api) {
            hasApi = true;
            return this;
        }

        public GoogleApiClient build() {
            if (!hasApi) {
                throw new IllegalStateException("must call addApi() to add at least one API");
            }
            return new GoogleApiClient(context, callbacks);
        }
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final List<Runnable> queued = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connecting;
    private boolean connected;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.callbacks = new ArrayList<>(callbacks);
    }

    public Context getContext() {
        return context;
    }

    /** Does nothing while the client is connected or connecting. */
    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        mainHandler.post(() -> {
            if (!connecting) {
                // disconnect() came first
                return;
            }
            connecting = false;
            connected = true;
            List<Runnable> calls = new ArrayList<>(queued);
            queued.clear();
            for (Runnable call : calls) {
                call.run();
            }
            for (ConnectionCallbacks callback : callbacks) {
                callback.onConnected(null);
            }
        });
    }

    /** Drops the calls still waiting for a connection. */
    public void disconnect() {
        connecting = false;
        connected = false;
        queued.clear();
    }

    public boolean isConnected() {
        return connected;
    }

    /** Runs the call now if connected, otherwise once connected (as the real client queues calls). */
    public void enqueue(Runnable call) {
        if (connected) {
            call.run();
        } else {
            queued.add(call);
        }
    }
}
