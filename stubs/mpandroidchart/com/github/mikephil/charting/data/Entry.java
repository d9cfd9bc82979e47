package com.github.mikephil.charting.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for MPAndroidChart's Entry (com.github.PhilJay:MPAndroidChart, not served by Maven
 * Central): one point of a chart, an x and a y value with optional attached data. Only the members
 * the app calls.
 */
public class Entry implements Parcelable {

    private float x;
    private float y;
    private Object data;

    public Entry() {
    }

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Entry(float x, float y, Object data) {
        this(x, y);
        this.data = data;
    }

    public float getX() { return x; }

    public void setX(float x) { this.x = x; }

    public float getY() { return y; }

    public void setY(float y) { this.y = y; }

    public Object getData() { return data; }

    public void setData(Object data) { this.data = data; }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The attached data travels only when it is Parcelable, as in the library. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(x);
        dest.writeFloat(y);
        if (data instanceof Parcelable) {
            dest.writeInt(1);
            dest.writeParcelable((Parcelable) data, flags);
        } else {
            dest.writeInt(0);
        }
    }

    protected Entry(Parcel in) {
        x = in.readFloat();
        y = in.readFloat();
        if (in.readInt() == 1) {
            data = in.readParcelable(Entry.class.getClassLoader());
        }
    }

    public static final Parcelable.Creator<Entry> CREATOR = new Parcelable.Creator<Entry>() {
        @Override
        public Entry createFromParcel(Parcel source) {
            return new Entry(source);
        }

        @Override
        public Entry[] newArray(int size) {
            return new Entry[size];
        }
    };
}
