package com.miratix.service;

import android.content.Context;
import android.os.RemoteException;

/**
 * The ServiceConnector that Builder.build() returns. No remote service is bound in this app, so
 * connect() always fails.
 */
class ConnectorImpl extends ServiceConnector {
    private final Context context;
    private ConnectionListener listener;

    ConnectorImpl(Context context) {
        this.context = context;
    }

    @Override
    public ServiceCall connect() throws RemoteException {
        throw new RemoteException("No service to connect to");
    }

    @Override
    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }
}
