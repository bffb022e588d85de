package com.lorvidex.internal;

import android.os.ParcelUuid;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The advertisement data of a Bluetooth LE scan result, parsed from its raw bytes: a series of
 * [length][type][data] structures (Bluetooth Core Specification, Supplement part A).
 */
public final class ScanRecord {

    private static final ParcelUuid BASE_UUID = ParcelUuid.fromString("00000000-0000-1000-8000-00805F9B34FB");

    private final List<ParcelUuid> serviceUuids;
    private final SparseArray<byte[]> manufacturerSpecificData;
    private final Map<ParcelUuid, byte[]> serviceData;
    private final String deviceName;
    private final byte[] bytes;

    private ScanRecord(List<ParcelUuid> serviceUuids, SparseArray<byte[]> manufacturerData,
                       Map<ParcelUuid, byte[]> serviceData, String deviceName, byte[] bytes) {
        this.serviceUuids = serviceUuids;
        this.manufacturerSpecificData = manufacturerData;
        this.serviceData = serviceData;
        this.deviceName = deviceName;
        this.bytes = bytes;
    }

    /** The advertised service UUIDs, or null when none are advertised. */
    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    public byte[] getManufacturerSpecificData(int manufacturerId) {
        return manufacturerSpecificData.get(manufacturerId);
    }

    public byte[] getServiceData(ParcelUuid serviceDataUuid) {
        return serviceDataUuid == null ? null : serviceData.get(serviceDataUuid);
    }

    public String getDeviceName() {
        return deviceName;
    }

    public byte[] getBytes() {
        return bytes;
    }

    /** Parses raw advertisement bytes; null for null input or a malformed record. */
    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        int index = 0;
        List<ParcelUuid> uuids = new ArrayList<>();
        SparseArray<byte[]> manufacturerData = new SparseArray<>();
        Map<ParcelUuid, byte[]> serviceData = new HashMap<>();
        String name = null;
        try {
            while (index < scanRecord.length) {
                int length = scanRecord[index++] & 0xFF;
                // A zero length ends the significant part of the record.
                if (length == 0) {
                    break;
                }
                int dataLength = length - 1;
                int type = scanRecord[index++] & 0xFF;
                switch (type) {
                    case 0x02: // incomplete and complete lists of 16, 32 and 128-bit service UUIDs
                    case 0x03:
                        parseUuids(scanRecord, index, dataLength, 2, uuids);
                        break;
                    case 0x04:
                    case 0x05:
                        parseUuids(scanRecord, index, dataLength, 4, uuids);
                        break;
                    case 0x06:
                    case 0x07:
                        parseUuids(scanRecord, index, dataLength, 16, uuids);
                        break;
                    case 0x08: // shortened and complete local name
                    case 0x09:
                        name = new String(extract(scanRecord, index, dataLength), "UTF-8");
                        break;
                    case 0x16: // service data with a 16, 32 or 128-bit UUID first
                    case 0x20:
                    case 0x21:
                        int uuidLength = type == 0x16 ? 2 : type == 0x20 ? 4 : 16;
                        ParcelUuid uuid = parseUuid(extract(scanRecord, index, uuidLength));
                        serviceData.put(uuid, extract(scanRecord, index + uuidLength, dataLength - uuidLength));
                        break;
                    case 0xFF: // manufacturer data: a little-endian company id, then the data
                        int id = ((scanRecord[index + 1] & 0xFF) << 8) + (scanRecord[index] & 0xFF);
                        manufacturerData.put(id, extract(scanRecord, index + 2, dataLength - 2));
                        break;
                    default:
                        break;
                }
                index += dataLength;
            }
            return new ScanRecord(uuids.isEmpty() ? null : uuids, manufacturerData, serviceData, name, scanRecord);
        } catch (Exception e) {
            ErrorLog.error("ScanRecord", "unable to parse scan record: " + java.util.Arrays.toString(scanRecord));
            return null;
        }
    }

    private static void parseUuids(byte[] record, int index, int length, int uuidLength, List<ParcelUuid> uuids) {
        for (int offset = 0; offset + uuidLength <= length; offset += uuidLength) {
            uuids.add(parseUuid(extract(record, index + offset, uuidLength)));
        }
    }

    /** 16 and 32-bit UUIDs are short forms of the Bluetooth base UUID; all are little-endian. */
    private static ParcelUuid parseUuid(byte[] uuidBytes) {
        if (uuidBytes.length == 16) {
            long lsb = 0;
            long msb = 0;
            for (int i = 7; i >= 0; i--) {
                lsb = (lsb << 8) | (uuidBytes[i] & 0xFF);
                msb = (msb << 8) | (uuidBytes[i + 8] & 0xFF);
            }
            return new ParcelUuid(new UUID(msb, lsb));
        }
        long shortUuid = 0;
        for (int i = uuidBytes.length - 1; i >= 0; i--) {
            shortUuid = (shortUuid << 8) | (uuidBytes[i] & 0xFF);
        }
        UUID base = BASE_UUID.getUuid();
        return new ParcelUuid(new UUID(base.getMostSignificantBits() + (shortUuid << 32), base.getLeastSignificantBits()));
    }

    private static byte[] extract(byte[] record, int start, int length) {
        byte[] result = new byte[length];
        System.arraycopy(record, start, result, 0, length);
        return result;
    }
}
