/*
 * Parcelable model of one recorded kick: ball-flight values, foot and context, user and timing,
 * flags, sensor ids, labels and tags, a colour and three per-axis sample arrays. The no-argument
 * constructor gives unset markers and defaults, while the Parcel constructor, reached through
 * CREATOR, rebuilds an instance from what writeToParcel wrote, so the two must keep the same field
 * order and the same encodings.
 */
package com.lorvidex.smartball.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.internal.Foot;
import com.lorvidex.internal.KickContext;

/**
 * A kick data object
 */
public class KickData implements Parcelable {
    public int[] sensorIds;
    public String[] labels;
    public String[] tags;
    public long id;
    public double speed;
    public double launchAngle;
    public double spinRate;
    public double spinAxis;
    public double strikeX;
    public double strikeY;
    public int user;
    public long timestamp;
    public long saveTimestamp;
    public boolean favorite;
    public String videoPath;
    public boolean isDemoKick;
    public double rpm;
    public int sensorType;
    public Foot foot;
    public KickContext kickContext;
    public boolean valid;
    public int count;
    public RGB color;
    public int sampleCount;
    public int sampleIndex;
    public double[] samplesX;
    public double[] samplesY;
    public double[] samplesZ;
    public String label;
    public boolean enabled;


    /**
     * An id or time of -1 means unset. Without other input, foot defaults to RIGHT and kickContext to NONE.
     */
    public KickData() {

        this.id = -1;
        this.timestamp = -1;
        this.saveTimestamp = -1;
        this.kickContext = KickContext.NONE;
        this.foot = Foot.RIGHT;
        // color starts as a non-null RGB(0, 0, 0) rather than null, and sampleCount and
        // sampleIndex start at zero.
        this.color = new RGB(0, 0, 0);
        this.sampleCount = 0;
        this.sampleIndex = 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (the stored values in the order
     * of the Kicks table first). Any change to one side must be made to the other.
     */
    KickData(Parcel in) {
        this.id = in.readLong();
        speed = in.readDouble();
        launchAngle = in.readDouble();
        spinRate = in.readDouble();
        spinAxis = in.readDouble();
        strikeX = in.readDouble();
        strikeY = in.readDouble();
        int tmpFoot = in.readInt();
        // The foot is carried as its enum ordinal, with -1 for null. Example: ordinal 0 becomes
        // Foot.values()[0], and a value outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        this.foot = tmpFoot == -1 ? null : Foot.values()[tmpFoot];
        this.user = in.readInt();
        this.timestamp = in.readLong();
        this.saveTimestamp = in.readLong();
        // Booleans are carried as one byte; writeToParcel writes 1 for true and 0 for false.
        this.favorite = in.readByte() != 0;
        int tmpKickType = in.readInt();
        if (tmpKickType == -1) {
            this.kickContext = null;
        } else {
            // Same ordinal scheme as foot: -1 restores a null kickContext, and any other value
            // indexes KickContext.values().
            this.kickContext = KickContext.values()[tmpKickType];
        }
        this.videoPath = in.readString();
        this.isDemoKick = in.readByte() != 0;
        this.rpm = in.readDouble();
        this.sensorType = in.readInt();
        this.valid = in.readByte() != 0;
        // createIntArray and createStringArray give back null when the written array was null, so
        // these fields may be null after a round trip.
        this.sensorIds = in.createIntArray();
        this.labels = in.createStringArray();
        this.tags = in.createStringArray();
        this.count = in.readInt();
        // The RGB class loader is passed so the nested Parcelable can be found; a null color
        // written by writeToParcel is read back as null.
        this.color = (RGB) in.readParcelable(RGB.class.getClassLoader());
        this.sampleCount = in.readInt();
        this.sampleIndex = in.readInt();
        this.samplesX = in.createDoubleArray();
        this.samplesY = in.createDoubleArray();
        this.samplesZ = in.createDoubleArray();
        this.label = in.readString();
        // Unlike the other flags this tests for 1, which matches writeToParcel because it writes
        // only 1 or 0.
        this.enabled = in.readByte() == 1;
    }

    public static final Creator<KickData> CREATOR = new Creator<KickData>() {
        @Override
        public KickData createFromParcel(Parcel in) {
            // Each call parses a new KickData from the parcel's current read position.
            return new KickData(in);
        }

        @Override
        public KickData[] newArray(int size) {
            return new KickData[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeDouble(this.speed);
        dest.writeDouble(this.launchAngle);
        dest.writeDouble(this.spinRate);
        dest.writeDouble(this.spinAxis);
        dest.writeDouble(this.strikeX);
        dest.writeDouble(this.strikeY);
        // Ordinals depend on enum declaration order, so reordering Foot or KickContext changes how
        // parcels already written are read.
        dest.writeInt(this.foot == null ? -1 : this.foot.ordinal());
        dest.writeInt(this.user);
        dest.writeLong(this.timestamp);
        dest.writeLong(this.saveTimestamp);
        dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
        dest.writeInt(this.kickContext == null ? -1 : this.kickContext.ordinal());
        dest.writeString(this.videoPath);
        dest.writeByte(this.isDemoKick ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.rpm);
        dest.writeInt(this.sensorType);
        dest.writeByte(this.valid ? (byte) 1 : (byte) 0);
        dest.writeIntArray(this.sensorIds);
        dest.writeStringArray(this.labels);
        dest.writeStringArray(this.tags);
        dest.writeInt(this.count);
        // The flags are passed through so RGB can apply the same write options.
        dest.writeParcelable(this.color, flags);
        dest.writeInt(this.sampleCount);
        dest.writeInt(this.sampleIndex);
        dest.writeDoubleArray(this.samplesX);
        dest.writeDoubleArray(this.samplesY);
        dest.writeDoubleArray(this.samplesZ);
        dest.writeString(this.label);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
    }
}
