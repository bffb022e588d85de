package com.lorvidex.smartball.provider.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.internal.ScanRecord;

/**
 * Represents a scan result for Bluetooth devices. A {@link ScanResultCompat} is obtained
 * after a remote Bluetooth device has been identified during a Bluetooth scan.
 * This includes the {@link BluetoothDevice} object and other optional
 * information such as {@link ScanRecord}, <code>rssi</code> and timestamp.
 */
public final class ScanResultCompat implements Parcelable {

    private BluetoothDevice device;
    private ScanRecord scanRecord;
    private int rssi;
    private long timestampNanos;

    /**
     * Constructor of scan result.
     *
     * @param device        Remote Bluetooth device found.
     * @param scanRecord    Scan record of the device, may be null.
     * @param rssi          Received signal strength.
     * @param timestampNanos Timestamp at which the scan result was observed.
     */
    public ScanResultCompat(BluetoothDevice device, ScanRecord scanRecord, int rssi, long timestampNanos) {
        this.device = device;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
        this.timestampNanos = timestampNanos;
    }

    /**
     * Restores fields in the order writeToParcel writes them.
     */
    ScanResultCompat(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nullable field is preceded by a 1/0 flag. rssi and the timestamp always follow
        // last.
        if (device != null) {
            dest.writeInt(1);
            // This pairs with BluetoothDevice.CREATOR in readFromParcel, so the device's own
            // parcel layout is used on both sides.
            device.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }

        if (scanRecord != null) {
            dest.writeInt(1);
            // Only the raw record bytes travel. The reader re-parses them, so parsed state is
            // rebuilt rather than transferred.
            dest.writeByteArray(scanRecord.getBytes());
        } else {
            dest.writeInt(0);
        }

        dest.writeInt(rssi);
        dest.writeLong(timestampNanos);
    }

    private void readFromParcel(Parcel in) {
        // A field whose flag is 0 stays null.
        if (in.readInt() == 1) {
            device = BluetoothDevice.CREATOR.createFromParcel(in);
        }
        if (in.readInt() == 1) {
            scanRecord = ScanRecord.parseFromBytes(in.createByteArray());
        }
        rssi = in.readInt();
        timestampNanos = in.readLong();
    }

    /**
     * Returns the remote Bluetooth device identified by the Bluetooth device address.
     */
    public BluetoothDevice getDevice() {
        return device;
    }
    /**
     * Returns the scan record.
     *
     * @return Scan record, which could be null if no scan record.
     */
    public ScanRecord getScanRecord() {
        return scanRecord;
    }

    public static final Creator<ScanResultCompat> CREATOR = new Creator<ScanResultCompat>() {
        @Override
        public ScanResultCompat createFromParcel(Parcel in) {
            return new ScanResultCompat(in);
        }

        @Override
        public ScanResultCompat[] newArray(int size) {
            return new ScanResultCompat[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
