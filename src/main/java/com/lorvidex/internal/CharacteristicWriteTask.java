/*
 * Runnable that sends one byte array to the service's command characteristic when run, or logs and
 * drops the request when Bluetooth is not ready.
 */
package com.lorvidex.internal;

import com.lorvidex.smartball.provider.bluetooth.BallConnectionService;

public class CharacteristicWriteTask implements Runnable {

    final BallConnectionService service;

    private byte[] data;

    public CharacteristicWriteTask(BallConnectionService service, byte[] data) {
        this.service = service;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public void run() {
        // The characteristic and gatt must both be present; otherwise the data is kept and nothing
        // is written.
        if (BallConnectionService.getCommandCharacteristic(this.service) != null && service
                .gatt != null) {
            BallConnectionService.getCommandCharacteristic(this.service).setValue(this.data);
            service.gatt.writeCharacteristic(BallConnectionService.getCommandCharacteristic(this
                    .service));
            // Clearing data after the write is issued makes getData return null once the bytes are
            // sent.
            this.data = null;
        } else {
            ErrorLog.debug(BallConnectionService.getTag(), "Bluetooth not initialized. Cancelling PendingCommand.");
        }
    }
}
