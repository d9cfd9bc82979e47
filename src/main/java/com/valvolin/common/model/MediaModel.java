/*
 * Plain media record holding an image or video address with its byte size, duration and
 * dimensions, carried both by Java serialization and by Android Parcel. writeToParcel and the
 * Parcel constructor move the six fields in one fixed order, and WrapperImageModel extends that
 * stream by calling both of them before handling its own fields.
 */
package com.valvolin.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 媒体模型
 */
public class MediaModel implements Serializable,Parcelable {

    /**
     * Fixed so that serialized copies stay readable when the class body changes; altering it makes
     * previously serialized data fail to load.
     */
    private static final long serialVersionUID = -686280920305614208L;
    private String image_url; // 图片链接地址
    private String video_url; // 视频链接地址
    private int width; // 图片、视频宽度
    private int height; // 图片、视频高度
    private long duration; // 时长
    private long size; // 大小

    public long getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    public String getImage_url() {
        return image_url;
    }

    public long getSize() {
        return size;
    }

    public String getVideo_url() {
        return video_url;
    }

    public int getWidth() {
        return width;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is image_url, video_url, width, height, duration, size; each read in the Parcel
     * constructor must match it, since a Parcel carries no field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.image_url);
        dest.writeString(this.video_url);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeLong(this.duration);
        dest.writeLong(this.size);
    }

    public MediaModel() {
    }

    /**
     * Used by CREATOR and by WrapperImageModel's Parcel constructor, which reads its own fields
     * only after this one has consumed the six base values.
     */
    public MediaModel(Parcel in) {
        this.image_url = in.readString();
        this.video_url = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.duration = in.readLong();
        this.size = in.readLong();
    }

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel source) {
            return new MediaModel(source);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };
}
