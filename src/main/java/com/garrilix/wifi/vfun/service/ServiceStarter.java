/*
 * Process-wide holder of an application context, used to start services by class. setContext must
 * run before startService. Only the application context is kept, so no activity is held.
 */
package com.garrilix.wifi.vfun.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the app-lock services from whatever screen set its context last.
 */
public class ServiceStarter {
    private static final ServiceStarter INSTANCE = new ServiceStarter();
    private Context context;

    public static ServiceStarter getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public void startService(Class<? extends Service> serviceClass) {
        context.startService(new Intent(context, serviceClass));
    }
}
