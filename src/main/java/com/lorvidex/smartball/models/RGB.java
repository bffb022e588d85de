package com.lorvidex.smartball.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A colour as red, green and blue components (0-255).
 */
public class RGB implements Parcelable {
    public int r;
    public int g;
    public int b;

    public RGB(int r, int g, int b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }

    RGB(Parcel in) {
        this(in.readInt(), in.readInt(), in.readInt());
    }

    public static final Creator<RGB> CREATOR = new Creator<RGB>() {
        @Override
        public RGB createFromParcel(Parcel in) {
            return new RGB(in);
        }

        @Override
        public RGB[] newArray(int size) {
            return new RGB[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(r);
        dest.writeInt(g);
        dest.writeInt(b);
    }
}
