/*
 * Handed to clients that bind locally so they can call getService and use the
 * BallConnectionService object directly.
 */
package com.lorvidex.internal;

import android.os.Binder;

import com.lorvidex.smartball.provider.bluetooth.BallConnectionService;

/**
 * Binder returning the BallConnectionService it was built with.
 */
public class LocalBinder extends Binder {

    final BallConnectionService service;

    public LocalBinder(BallConnectionService service) {
        this.service = service;
    }

    public BallConnectionService getService() {
        return this.service;
    }
}
