/*
 * Describes one entry for the large-picture previewer: the full-size address, an optional
 * thumbnail or video address, the on-screen bounds of the source view and which action button to
 * show. Instances are built through one of the constructors, given bounds through setBounds, and
 * passed between components as a Parcel through CREATOR. Both the local and the encrypted address
 * lookups yield null, so url and thumbUrl are the picture addresses this type offers.
 */
package com.valvolin.common.model;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.valvolin.common.model.imageselector.IThumbViewInfo;

/**
 * 大图预览库的信息类
 */
public class PreViewInfo implements IThumbViewInfo {

    private String url;//大图地址
    private String thumbUrl;//小图地址
    private Rect mBounds; //Rect类，记录过大小位置,用于过渡动画
    private int width;
    private int height;
    /**
     * Values for isShowBtn; any other value, including the 0 left by constructors that take no
     * flag, matches neither.
     */
    public static final int SHOW_BUTTON_TYPE_DELETE = 1;//展示删除按钮
    public static final int SHOW_BUTTON_TYPE_DOWNLOAD = 2;//展示下载按钮
    /*** 是否显示删除和下载按钮 */
    private int isShowBtn;
    /**
     * 视频
     */
    private String videoUrl;

    //用户使用的字段
    private String user = "用户字段";

    public PreViewInfo(String url, String thumbUrl, int isShowBtn) {
        this.url = url;
        this.thumbUrl = thumbUrl;
        this.isShowBtn = isShowBtn;
    }

    public PreViewInfo(String url, int isShowBtn) {
        this.url = url;
        this.isShowBtn = isShowBtn;
    }

    /**
     * Leaves isShowBtn at 0 and both thumbUrl and videoUrl null.
     */
    public PreViewInfo(String url) {
        this.url = url;
    }

    /**
     * 视频
     * @param videoUrl
     * @param url
     */
    public PreViewInfo(String videoUrl,String url) {
        // Argument order differs from the other two-argument form: the video address comes first
        // and the picture address second, so swapping them stores the video address as url.
        this.url = url;
        this.videoUrl = videoUrl;
    }

    @Override
    public Rect getBounds() {
        return mBounds;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /** A preview entry holds no encrypted address: its url is shown as it is. */
    @Override
    public String getEncryptUrl() {
        return null;
    }

    /** A preview entry keeps no separate local copy: url is the picture, local or remote. */
    @Override
    public String getLocalUrl() {
        return null;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getIsShowBtn() {
        return isShowBtn;
    }

    public void setIsShowBtn(int isShowBtn) {
        this.isShowBtn = isShowBtn;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getUser() {
        return user;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * getBounds returns null until this has been called.
     */
    public void setBounds(Rect mBounds) {
        this.mBounds = mBounds;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes url, thumbUrl, bounds, user, videoUrl and isShowBtn in the order the Parcel
        // constructor reads them; reordering either side shifts every later value.
        dest.writeString(this.url);
        dest.writeString(this.thumbUrl);
        dest.writeParcelable(this.mBounds, flags);
        dest.writeString(this.user);
        dest.writeString(this.videoUrl);
        dest.writeInt(this.isShowBtn);
    }

    public PreViewInfo(Parcel in) {
        this.url = in.readString();
        this.thumbUrl = in.readString();
        // Rect's own class loader lets the parcelled bounds be rebuilt; a null Rect written by
        // writeToParcel comes back as null.
        this.mBounds = in.readParcelable(Rect.class.getClassLoader());
        this.user = in.readString();
        this.videoUrl = in.readString();
        this.isShowBtn = in.readInt();
    }

    public static final Parcelable.Creator<PreViewInfo> CREATOR = new Parcelable.Creator<PreViewInfo>() {
        @Override
        public PreViewInfo createFromParcel(Parcel source) {
            return new PreViewInfo(source);
        }

        @Override
        public PreViewInfo[] newArray(int size) {
            return new PreViewInfo[size];
        }
    };
}
