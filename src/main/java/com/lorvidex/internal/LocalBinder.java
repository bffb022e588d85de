package com.lorvidex.internal;

import android.os.Binder;

/**
 * Binder returning the ServiceHost it was built with.
 */
public class LocalBinder extends Binder {

    final ServiceHost service;

    public LocalBinder(ServiceHost service) {
        this.service = service;
    }

    public ServiceHost getService() {
        return this.service;
    }
}
