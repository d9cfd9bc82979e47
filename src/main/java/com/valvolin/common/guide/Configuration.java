/*
 * A Parcelable holding the settings for one guide target: padding, target view id, corner, graph
 * style and two flags. writeToParcel and the Parcel constructor handle the fields in the same
 * fixed order. The target View object isn't parceled, so after a round trip only mTargetViewId
 * identifies the target.
 */
package com.valvolin.common.guide;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class Configuration implements Parcelable{
    public int mPadding = 0;
    public int mPaddingLeft = 0;
    public int mPaddingTop = 0;
    public int mPaddingRight = 0;
    public int mPaddingBottom = 0;

    /**
     * Defaults to -1, and it is the only form of the target that survives parceling.
     */
    public int mTargetViewId = -1;
    /**
     * Not written by writeToParcel, so it is null in an instance built from a Parcel.
     */
    public View mTargetView = null;
    public int mCorner = 0;
    public int mGraphStyle = 0;
    public boolean mOverlayTarget = false;
    public boolean mNeedRefreshRect = false;


    public Configuration() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mPadding);
        dest.writeInt(this.mPaddingLeft);
        dest.writeInt(this.mPaddingTop);
        dest.writeInt(this.mPaddingRight);
        dest.writeInt(this.mPaddingBottom);
        dest.writeInt(this.mTargetViewId);
        dest.writeInt(this.mCorner);
        dest.writeInt(this.mGraphStyle);
        // Each boolean is written as one byte, and any nonzero byte reads back as true.
        dest.writeByte(this.mOverlayTarget ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mNeedRefreshRect ? (byte) 1 : (byte) 0);
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them. A new field has to be
     * added to both methods at the same position.
     */
    public Configuration(Parcel in) {
        this.mPadding = in.readInt();
        this.mPaddingLeft = in.readInt();
        this.mPaddingTop = in.readInt();
        this.mPaddingRight = in.readInt();
        this.mPaddingBottom = in.readInt();
        this.mTargetViewId = in.readInt();
        this.mCorner = in.readInt();
        this.mGraphStyle = in.readInt();
        this.mOverlayTarget = in.readByte() != 0;
        this.mNeedRefreshRect = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Configuration> CREATOR = new Parcelable.Creator<Configuration>() {
        @Override
        public Configuration createFromParcel(Parcel source) {
            return new Configuration(source);
        }

        @Override
        public Configuration[] newArray(int size) {
            return new Configuration[size];
        }
    };
}
