/*
 * Immutable Bluetooth LE scan filter that tests ScanResultCompat values and can be sent in a
 * Parcel. matches checks the configured criteria in turn: device address, local name, service UUID
 * with an optional mask, service data, then manufacturer data. Null criteria, or a negative
 * manufacturerId, are skipped. The private helpers do the UUID and byte masking. writeToParcel
 * writes each optional part behind an int presence flag, and CREATOR reads the same flags in the
 * same order and rebuilds the filter through ScanFilterBuilder.
 */
package com.lorvidex.smartball.provider.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.lorvidex.internal.ScanFilterBuilder;
import com.lorvidex.internal.ScanRecord;

import java.util.List;
import java.util.UUID;

public final class ScanFilterCompat implements Parcelable {

    private final String name;
    private final ParcelUuid serviceUuid;
    private final ParcelUuid serviceUuidMask;

    private final String deviceAddress;

    private final ParcelUuid serviceDataUuid;
    private final byte[] serviceData;
    private final byte[] serviceDataMask;

    /**
     * A negative id turns manufacturer matching off in matches; it is written to the parcel even
     * then.
     */
    private final int manufacturerId;
    private final byte[] manufacturerData;
    private final byte[] manufacturerDataMask;

    public ScanFilterCompat(String name, String deviceAddress, ParcelUuid uuid, ParcelUuid uuidMask,
                             ParcelUuid servicueDataUuid, byte[] serviceData, byte[] serviceDataMask,
                             int manufacturerId, byte[] manufacturerData, byte[] manufacturerDataMask) {

        this.name = name;
        this.serviceUuid = uuid;
        this.serviceUuidMask = uuidMask;
        this.deviceAddress = deviceAddress;
        this.serviceDataUuid = servicueDataUuid;
        this.serviceData = serviceData;
        this.serviceDataMask = serviceDataMask;
        this.manufacturerId = manufacturerId;
        this.manufacturerData = manufacturerData;
        this.manufacturerDataMask = manufacturerDataMask;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every optional field gets a 1 or 0 flag before its value, so the reader knows whether a
        // value follows.
        dest.writeInt(name == null ? 0 : 1);
        if (name != null) {
            dest.writeString(name);
        }

        dest.writeInt(deviceAddress == null ? 0 : 1);
        if (deviceAddress != null) {
            dest.writeString(deviceAddress);
        }

        dest.writeInt(serviceUuid == null ? 0 : 1);
        if (serviceUuid != null) {
            dest.writeParcelable(serviceUuid, flags);
            // The mask flag is written only inside the serviceUuid branch, so a mask without a
            // UUID is not written to the parcel.
            dest.writeInt(serviceUuidMask == null ? 0 : 1);
            if (serviceUuidMask != null) {
                dest.writeParcelable(serviceUuidMask, flags);
            }
        }

        dest.writeInt(serviceDataUuid == null ? 0 : 1);
        if (serviceDataUuid != null) {
            dest.writeParcelable(serviceDataUuid, flags);
            dest.writeInt(serviceData == null ? 0 : 1);
            if (serviceData != null) {
                // Each array is preceded by its length so the reader can size a buffer before
                // readByteArray; writeByteArray also writes its own length.
                dest.writeInt(serviceData.length);
                dest.writeByteArray(serviceData);
                dest.writeInt(serviceDataMask == null ? 0 : 1);
                if (serviceDataMask != null) {
                    dest.writeInt(serviceDataMask.length);
                    dest.writeByteArray(serviceDataMask);
                }
            }
        }

        // manufacturerId is written without a flag, since an int is always present.
        dest.writeInt(manufacturerId);
        dest.writeInt(manufacturerData == null ? 0 : 1);
        if (manufacturerData != null) {
            dest.writeInt(manufacturerData.length);
            dest.writeByteArray(manufacturerData);

            dest.writeInt(manufacturerDataMask == null ? 0 : 1);
            if (manufacturerDataMask != null) {
                dest.writeInt(manufacturerDataMask.length);
                dest.writeByteArray(manufacturerDataMask);
            }
        }
    }

    public boolean matches(ScanResultCompat scanResult) {
        // A null result never matches.
        if (scanResult == null) {
            return false;
        }

        BluetoothDevice device = scanResult.getDevice();
        // Device match.
        if (deviceAddress != null && (device == null || !deviceAddress.equals(device.getAddress()))) {
            return false;
        }

        final ScanRecord scanRecord = scanResult.getScanRecord();

        // Scan record is null but there exist filters on it.
        if (scanRecord == null
                && (name != null || serviceUuid != null || manufacturerData != null
                || serviceData != null)) {
            // Without a scan record, any filter on record contents fails. After this check the
            // record is non-null whenever a name, UUID or data criterion is set.
            return false;
        }

        // Local name match.
        if (name != null && !name.equals(scanRecord.getDeviceName())) {
            return false;
        }

        // UUID match.
        if (serviceUuid != null
                && !matchesServiceUuid(serviceUuid, serviceUuidMask, scanRecord.getServiceUuids())) {
            return false;
        }

        // Service data match
        if (serviceDataUuid != null &&
                !matchesMaskedData(serviceData, serviceDataMask, scanRecord.getServiceData(serviceDataUuid))) {
            return false;
        }

        // A negative manufacturerId passes this last check automatically; otherwise the
        // manufacturer data stored under that id must match.
        return manufacturerId < 0 ||
                matchesMaskedData(manufacturerData, manufacturerDataMask, scanRecord.getManufacturerSpecificData(manufacturerId));
    }

    /**
     * Succeeds if any UUID in the advertised list matches under the mask; a null filter UUID
     * matches everything, and a null list matches nothing.
     */
    private boolean matchesServiceUuid(ParcelUuid uuid, ParcelUuid mask, List<ParcelUuid> list) {
        if (uuid == null) {
            return true;
        }

        if (list == null) {
            return false;
        }

        for (ParcelUuid uuid2 : list) {
            UUID uuidMask = mask == null ? null : mask.getUuid();
            if (matchesMaskedUuid(uuid.getUuid(), uuidMask, uuid2.getUuid())) {
                return true;
            }
        }

        return false;
    }

    /**
     * With a mask, only bits set in the mask are compared, in both 64-bit halves. Example: a mask
     * with only the top 32 bits of the most significant half set compares just those 32 bits and
     * ignores the rest.
     */
    private boolean matchesMaskedUuid(UUID uuid, UUID mask, UUID data) {
        if (mask == null) {
            return uuid.equals(data);
        }
        return (uuid.getLeastSignificantBits() & mask.getLeastSignificantBits()) ==
                (data.getLeastSignificantBits() & mask.getLeastSignificantBits()) &&
                (uuid.getMostSignificantBits() & mask.getMostSignificantBits()) ==
                        (data.getMostSignificantBits() & mask.getMostSignificantBits());
    }

    private boolean matchesMaskedData(byte[] filterData, byte[] mask, byte[] data) {
        // Only the first filterData.length bytes are compared, and longer data is accepted. The
        // mask is indexed over the same range, so it must be at least that long.
        if (data == null || data.length < filterData.length) {
            return false;
        }
        if (mask == null) {
            for (int i = 0; i < filterData.length; ++i) {
                if (data[i] != filterData[i]) {
                    return false;
                }
            }
            return true;
        }
        // Example: filter {0x12, 0x34}, mask {0xFF, 0x00} and data {0x12, 0x99, 0x01} match,
        // because byte 1 is masked out and byte 2 lies past the filter.
        for (int i = 0; i < filterData.length; ++i) {
            if ((mask[i] & data[i]) != (mask[i] & filterData[i])) {
                return false;
            }
        }
        return true;
    }

    public static final Creator<ScanFilterCompat> CREATOR = new Creator<ScanFilterCompat>() {
        @Override
        public ScanFilterCompat createFromParcel(Parcel source) {
            ScanFilterBuilder builder = new ScanFilterBuilder();
            // Fields are read in exactly the order writeToParcel wrote them, each behind the same
            // presence flag.
            if (source.readInt() == 1) {
                builder.setName(source.readString());
            }

            if (source.readInt() == 1) {
                builder.setDeviceAddress(source.readString());
            }

            if (source.readInt() == 1) {
                ParcelUuid uuid = source.readParcelable(ParcelUuid.class.getClassLoader());
                builder.setServiceUuid(uuid);
                if (source.readInt() == 1) {
                    // The UUID is set twice when a mask is present: first alone, then again with
                    // the mask.
                    builder.setServiceUuid(uuid, source.readParcelable(ParcelUuid.class.getClassLoader()));
                }
            }

            if (source.readInt() == 1) {
                ParcelUuid serviceDataUuid = source.readParcelable(ParcelUuid.class.getClassLoader());
                // If the data flag is 0, the service-data UUID is consumed from the parcel but not
                // passed to the builder.
                if (source.readInt() == 1) {
                    byte[] serviceData = new byte[source.readInt()];
                    source.readByteArray(serviceData);
                    // A mask flag of 0 selects the builder overload without a mask.
                    if (source.readInt() == 0) {
                        builder.setServiceData(serviceDataUuid, serviceData);
                    } else {
                        byte[] serviceDataMask = new byte[source.readInt()];
                        source.readByteArray(serviceDataMask);
                        builder.setServiceData(serviceDataUuid, serviceData, serviceDataMask);
                    }
                }
            }

            // manufacturerId is read without a flag, mirroring writeToParcel, and is used only if
            // manufacturer data follows.
            int manufacturerId = source.readInt();
            if (source.readInt() == 1) {
                byte[] manufacturerData = new byte[source.readInt()];
                source.readByteArray(manufacturerData);
                if (source.readInt() == 0) {
                    builder.setManufacturerData(manufacturerId, manufacturerData);
                } else {
                    byte[] manufacturerDataMask = new byte[source.readInt()];
                    source.readByteArray(manufacturerDataMask);
                    builder.setManufacturerData(manufacturerId, manufacturerData, manufacturerDataMask);
                }

            }

            // The builder produces the finished filter from whatever fields were set above.
            return builder.build();
        }

        @Override
        public ScanFilterCompat[] newArray(int size) {
            // Creates an empty array of the requested size for the Parcelable framework.
            return new ScanFilterCompat[size];
        }
    };
}
