/*
 * A deprecated IThumbViewInfo whose single URL serves as both thumbnail and full image, with
 * optional thumbnail bounds and no local or encrypted URL (both return null). It is Parcelable so
 * it can travel in the preview intent's image list.
 */
package com.valvolin.common.imageselector.zoompreview.entity;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.valvolin.common.model.imageselector.IThumbViewInfo;

@Deprecated
public class ThumbViewInfo implements IThumbViewInfo {
    private String url;
    private Rect mBounds;//缩略图的坐标

    /**
     * Bounds stay null until setBounds is called.
     */
    public ThumbViewInfo(String url) {
        this.url = url;
    }

    @Override
    public Rect getBounds() {
        return mBounds;
    }

    @Override
    public String getThumbUrl() {
        return url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getLocalUrl() {
        return null;
    }

    @Override
    public String getEncryptUrl() {
        return null;
    }

    @Override
    public void setBounds(Rect bounds) {
        mBounds = bounds;
    }


    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor below: url first, then bounds.
        dest.writeString(this.url);
        dest.writeParcelable(this.mBounds, flags);
    }

    public ThumbViewInfo(Parcel in) {
        this.url = in.readString();
        // Rect's class loader is needed to recreate the bounds; a null written by writeParcelable
        // reads back as null.
        this.mBounds = in.readParcelable(Rect.class.getClassLoader());
    }

    public static final Parcelable.Creator<ThumbViewInfo> CREATOR = new Parcelable.Creator<ThumbViewInfo>() {
        @Override
        public ThumbViewInfo createFromParcel(Parcel source) {
            return new ThumbViewInfo(source);
        }

        @Override
        public ThumbViewInfo[] newArray(int size) {
            return new ThumbViewInfo[size];
        }
    };

}
