/*
 * Collects the filter criteria in fields and passes all ten values to the ScanFilterCompat
 * constructor on build. The builder can be reused, and each build gives a filter from its current
 * values.
 */
package com.lorvidex.internal;

import android.os.ParcelUuid;

import com.lorvidex.smartball.provider.bluetooth.ScanFilterCompat;

/**
 * Builds a {@link ScanFilterCompat}. Every criterion left unset places no constraint; a negative
 * manufacturer id turns the manufacturer check off.
 */
public final class ScanFilterBuilder {

    private String name;
    private String deviceAddress;
    private ParcelUuid serviceUuid;
    private ParcelUuid uuidMask;
    private ParcelUuid serviceDataUuid;
    private byte[] serviceData;
    private byte[] serviceDataMask;
    /**
     * Starts at -1, so a filter built without setManufacturerData carries a negative id.
     */
    private int manufacturerId = -1;
    private byte[] manufacturerData;
    private byte[] manufacturerDataMask;

    public ScanFilterBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public ScanFilterBuilder setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
        return this;
    }

    public ScanFilterBuilder setServiceUuid(ParcelUuid serviceUuid) {
        // This passes a null mask. Calling it after the masked overload clears the earlier mask.
        return setServiceUuid(serviceUuid, null);
    }

    public ScanFilterBuilder setServiceUuid(ParcelUuid serviceUuid, ParcelUuid uuidMask) {
        this.serviceUuid = serviceUuid;
        this.uuidMask = uuidMask;
        return this;
    }

    public ScanFilterBuilder setServiceData(ParcelUuid serviceDataUuid, byte[] serviceData) {
        // Like setServiceUuid, the unmasked form resets any earlier mask to null.
        return setServiceData(serviceDataUuid, serviceData, null);
    }

    public ScanFilterBuilder setServiceData(ParcelUuid serviceDataUuid, byte[] serviceData, byte[] serviceDataMask) {
        this.serviceDataUuid = serviceDataUuid;
        this.serviceData = serviceData;
        this.serviceDataMask = serviceDataMask;
        return this;
    }

    public ScanFilterBuilder setManufacturerData(int manufacturerId, byte[] manufacturerData) {
        return setManufacturerData(manufacturerId, manufacturerData, null);
    }

    /**
     * Each call replaces the id, data and mask together.
     */
    public ScanFilterBuilder setManufacturerData(int manufacturerId, byte[] manufacturerData, byte[] manufacturerDataMask) {
        this.manufacturerId = manufacturerId;
        this.manufacturerData = manufacturerData;
        this.manufacturerDataMask = manufacturerDataMask;
        return this;
    }

    public ScanFilterCompat build() {
        // The argument order must match the constructor. Several neighbours share a type (String,
        // ParcelUuid, byte[]), so a swap would still compile.
        return new ScanFilterCompat(name, deviceAddress, serviceUuid, uuidMask, serviceDataUuid, serviceData,
                serviceDataMask, manufacturerId, manufacturerData, manufacturerDataMask);
    }
}
