/*
 * Entry point for connecting to a service: create returns a Builder whose build refuses a null
 * Context and returns a ConnectorImpl. Callers then set a ConnectionListener and call connect,
 * which can throw RemoteException.
 */
package com.miratix.service;

import android.content.Context;
import android.os.RemoteException;

public abstract class ServiceConnector {
    public static Builder create(Context ctx) {
        return new Builder(ctx);
    }

    public abstract ServiceCall connect() throws RemoteException;

    public abstract void setListener(ConnectionListener listener);

    public static final class Builder {
        private final Context context;

        private Builder(Context ctx) {
            this.context = ctx;
        }

        public ServiceConnector build() {
            if (context == null)
                throw new IllegalArgumentException("Please provide a valid Context.");

            return new ConnectorImpl(context);
        }
    }
}
