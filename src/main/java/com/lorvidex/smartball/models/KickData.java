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
    public double accelX;
    public double accelY;
    public double accelZ;
    public double gyroX;
    public double gyroY;
    public double gyroZ;
    public long timestampMs;
    public int sensorType;
    public Foot foot;
    public KickContext kickType;
    public long startTimeMs;
    public long endTimeMs;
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
     * A time of -1 means unset. Without other input, foot defaults to RIGHT and kickType to NONE.
     */
    public KickData() {

        this.timestampMs = -1;
        this.startTimeMs = -1;
        this.endTimeMs = -1;
        this.kickType = KickContext.NONE;
        this.foot = Foot.RIGHT;
        this.color = new RGB(0, 0, 0);
        this.sampleCount = 0;
        this.sampleIndex = 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any change to one side must be
     * made to the other. endTimeMs is not in the parcel, so it stays -1 here.
     */
    KickData(Parcel in) {
        this.timestampMs = -1;
        this.startTimeMs = -1;
        this.endTimeMs = -1;
        this.kickType = KickContext.NONE;
        this.foot = Foot.RIGHT;
        this.color = new RGB(0, 0, 0);
        this.sampleCount = 0;
        this.sampleIndex = 0;
        accelX = in.readDouble();
        accelY = in.readDouble();
        accelZ = in.readDouble();
        gyroX = in.readDouble();
        gyroY = in.readDouble();
        gyroZ = in.readDouble();
        this.timestampMs = in.readLong();
        this.sensorType = in.readInt();
        this.startTimeMs = in.readLong();
        this.valid = in.readByte() != 0;
        int tmpKickType = in.readInt();
        if (tmpKickType == -1) {
            this.kickType = null;
        } else {
            // Enums travel as ordinals, with -1 for null. Reordering KickContext or Foot constants
            // changes the meaning of existing parcels. An ordinal outside the range throws.
            this.kickType = KickContext.values()[tmpKickType];
        }
        int tmpFoot = in.readInt();
        this.foot = tmpFoot == -1 ? null : Foot.values()[tmpFoot];
        this.sensorIds = in.createIntArray();
        this.labels = in.createStringArray();
        this.tags = in.createStringArray();
        this.count = in.readInt();
        // This replaces the default black color set above.
        this.color = (RGB) in.readParcelable(RGB.class.getClassLoader());
        this.sampleCount = in.readInt();
        this.sampleIndex = in.readInt();
        this.samplesX = in.createDoubleArray();
        this.samplesY = in.createDoubleArray();
        this.samplesZ = in.createDoubleArray();
        this.label = in.readString();
        this.enabled = in.readByte() == 1;
    }

    public static final Creator<KickData> CREATOR = new Creator<KickData>() {
        @Override
        public KickData createFromParcel(Parcel in) {
            return new KickData(in);
        }

        @Override
        public KickData[] newArray(int size) {
            return new KickData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.accelX);
        dest.writeDouble(this.accelY);
        dest.writeDouble(this.accelZ);
        dest.writeDouble(this.gyroX);
        dest.writeDouble(this.gyroY);
        dest.writeDouble(this.gyroZ);
        dest.writeLong(this.timestampMs);
        dest.writeInt(this.sensorType);
        dest.writeLong(this.startTimeMs);
        dest.writeByte(this.valid ? (byte) 1 : (byte) 0);
        dest.writeInt(this.kickType == null ? -1 : this.kickType.ordinal());
        dest.writeInt(this.foot == null ? -1 : this.foot.ordinal());
        dest.writeIntArray(this.sensorIds);
        dest.writeStringArray(this.labels);
        dest.writeStringArray(this.tags);
        dest.writeInt(this.count);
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
