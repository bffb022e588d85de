/*
 * Runnable whose only job is to call BallConnectionService.triggerReadFileSize with the service
 * given at construction, on whichever thread runs it.
 */
package com.lorvidex.internal;

import com.lorvidex.smartball.provider.bluetooth.BallConnectionService;

public class ConnectionTask implements Runnable {

    final BallConnectionService service;

    public ConnectionTask(final BallConnectionService service) {
        this.service = service;
    }

    @Override
    public void run() {
        BallConnectionService.triggerReadFileSize(this.service);
    }
}
