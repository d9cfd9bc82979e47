/*
 * Extends the base media record with the state of one picture being picked and uploaded: local
 * image and video addresses, a thumbnail, an add-button flag, cover loading, waiting, uploading,
 * retry, status, progress and preview bounds. The upload side drives it through the
 * IUploadPictureView methods, the previewer reads it through IThumbViewInfo, and setRemoteCoverUrl
 * stores the remote address in the inherited image_url. Each field added here is marked serialize
 * = false for fastjson, while the Parcel form carries the base fields followed by all added ones.
 */
package com.valvolin.common.model;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.valvolin.common.model.imageselector.IThumbViewInfo;
import com.valvolin.common.utils.StringUtils;

import java.io.Serializable;

/**
 * 包裹模型（可显示的）
 */
public class WrapperImageModel extends MediaModel implements Serializable ,IUploadPictureView, IThumbViewInfo {

    private static final long serialVersionUID = -389473199743870009L;

    /** 本地图片地址 **/
    @JSONField(serialize = false)
    private String localImageUri;
    /** 本地视频地址 **/
    @JSONField(serialize = false)
    private String loacalVideoUri;
    /** 缩略图地址,小图 **/
    @JSONField(serialize = false)
    private String thumbUrl;

    /** 是否是添加按钮状态 **/
    @JSONField(serialize = false)
    private boolean isAddStatus;

    /** 图片封面是否已初始化加载显示 **/
    @JSONField(name = "isCoverLoaded", serialize = false)
    private boolean isCoverLoaded;
    @JSONField(name = "isUploading", serialize = false)
    private boolean isUploading;
    /** 该元素是否已经上传失败，要重试，需要手动设置，进行重新上传 **/
    @JSONField(name = "isNeedRetry", serialize = false)
    private boolean isNeedRetry;
    @JSONField(name = "isWaiting", serialize = false)
    private boolean isWaiting = false;  // 当前上传状态是否为"等待中"
    /**
     * Set through setUploadStatus; its values are chosen by the caller and not interpreted here.
     */
    @JSONField(serialize = false)
    private int uploadStatus;
    /**
     * Set through setUploadProgress and read back through getUploadProgress; no range is enforced.
     */
    @JSONField(serialize = false)
    private int uploadProgress;

    /** 指定图片位置边界信息(用于图片选择器) **/
    @JSONField(serialize = false)
    private Rect mBounds;

    @JSONField(serialize = false)
    public String getLocalImageUri() {
        return localImageUri;
    }

    public void setLocalImageUri(String localImageUri) {
        this.localImageUri = localImageUri;
    }

    @JSONField(serialize = false)
    public String getLoacalVideoUri() {
        return loacalVideoUri;
    }

    public void setLoacalVideoUri(String loacalVideoUri) {
        this.loacalVideoUri = loacalVideoUri;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    @JSONField(serialize = false)
    public boolean isAddStatus() {
        return isAddStatus;
    }

    public void setAddStatus(boolean addStatus) {
        isAddStatus = addStatus;
    }

    @JSONField(serialize = false)
    public boolean isCoverLoaded() {
        return isCoverLoaded;
    }

    public void setCoverLoaded(boolean coverLoaded) {
        isCoverLoaded = coverLoaded;
    }

    @JSONField(serialize = false)
    public boolean isUploading() {
        return isUploading;
    }

    @Override
    public void setUploading(boolean uploading) {
        isUploading = uploading;
    }

    @JSONField(serialize = false)
    @Override
    public boolean isNeedRetry() {
        return isNeedRetry;
    }

    @Override
    public void setNeedRetry(boolean needRetry) {
        isNeedRetry = needRetry;
    }

    /**
     * Stores the remote address in the inherited image_url, so getUrl, getThumbUrlFirst without a
     * thumbnail and getAvailableUrl without a local image all return it afterwards; deserialize =
     * false keeps fastjson from using this setter while parsing.
     */
    @Override
    @JSONField(deserialize = false)
    public void setRemoteCoverUrl(String remoteCoverUrl) {
        setImage_url(remoteCoverUrl);
    }

    /**
     * Returns the item to a waiting state: cover, uploading and retry flags cleared and waiting
     * set, while progress, status and addresses keep their values.
     */
    public void resetStatus() {
        isCoverLoaded = false;
        isUploading = false;
        isNeedRetry = false;
        isWaiting = true;
    }

    @JSONField(serialize = false)
    public String getAvailableUrl() {
        // Returns localImageUri when it is non-empty, otherwise image_url, which may itself be
        // null.
        if (StringUtils.isNotEmpty(localImageUri)) {
            return localImageUri;
        } else {
            return getImage_url();
        }
    }

    @JSONField(serialize = false)
    public String getThumbUrlFirst() {
        // Uses isNotBlank rather than the isNotEmpty above, so a whitespace-only thumbUrl also
        // falls back to image_url.
        return StringUtils.isNotBlank(thumbUrl) ? thumbUrl : getImage_url();
    }

    @JSONField(serialize = false)
    @Override
    public boolean isWaiting() {
        return isWaiting;
    }

    @Override
    public void setWaiting(boolean isWaiting) {
        this.isWaiting = isWaiting;
    }

    @JSONField(serialize = false)
    public int getUploadStatus() {
        return uploadStatus;
    }

    @Override
    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    @JSONField(serialize = false)
    @Override
    public int getUploadProgress() {
        return uploadProgress;
    }

    @Override
    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    @JSONField(serialize = false)
    @Override
    public Rect getBounds() {
        return mBounds;
    }

    @Override
    public void setBounds(Rect mBounds) {
        this.mBounds = mBounds;
    }

    @JSONField(serialize = false)
    @Override
    public String getUrl() {
        // The previewer's main address is the remote image_url, while the local file is offered
        // separately through getLocalUrl.
        return getImage_url();
    }

    @JSONField(serialize = false)
    @Override
    public String getLocalUrl() {
        return getLocalImageUri();
    }

    @JSONField(serialize = false)
    @Override
    public String getThumbUrl() {
        return thumbUrl;
    }

    @Override
    public String getEncryptUrl() {
        // Always null: no encrypted address is kept.
        return null;
    }

    @JSONField(serialize = false)
    @Override
    public String getLocalCoverUri() {
        // The cover for the upload view is the local image, the same value getLocalUrl returns.
        return getLocalImageUri();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields are written first so the Parcel constructor's super(in) reads them back
        // before the fields below.
        super.writeToParcel(dest, flags);
        // Booleans go as one byte, 1 or 0; the constructor turns any non-zero byte back into true,
        // so isUploading true writes 1 and reads back true.
        dest.writeByte(this.isAddStatus ? (byte) 1 : (byte) 0);
        dest.writeString(this.localImageUri);
        dest.writeString(this.loacalVideoUri);
        dest.writeByte(this.isNeedRetry ? (byte) 1 : (byte) 0);
        dest.writeInt(this.uploadProgress);
        dest.writeInt(this.uploadStatus);
        dest.writeByte(this.isUploading ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCoverLoaded ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isWaiting ? (byte) 1 : (byte) 0);
        // Bounds sit between the flags and thumbUrl; any change to this order must be mirrored in
        // the Parcel constructor.
        dest.writeParcelable(this.mBounds, flags);
        dest.writeString(this.thumbUrl);
    }

    public WrapperImageModel() {
    }

    public WrapperImageModel(Parcel in) {
        // Must run first: it consumes the six base values so the reads below start at isAddStatus.
        super(in);
        this.isAddStatus = in.readByte() != 0;
        this.localImageUri = in.readString();
        this.loacalVideoUri = in.readString();
        this.isNeedRetry = in.readByte() != 0;
        this.uploadProgress = in.readInt();
        this.uploadStatus = in.readInt();
        this.isUploading = in.readByte() != 0;
        this.isCoverLoaded = in.readByte() != 0;
        this.isWaiting = in.readByte() != 0;
        // Read with Rect's class loader; null bounds written by writeToParcel come back as null.
        this.mBounds = in.readParcelable(Rect.class.getClassLoader());
        this.thumbUrl = in.readString();
    }

    public static final Parcelable.Creator<WrapperImageModel> CREATOR = new Parcelable.Creator<WrapperImageModel>() {
        @Override
        public WrapperImageModel createFromParcel(Parcel source) {
            return new WrapperImageModel(source);
        }

        @Override
        public WrapperImageModel[] newArray(int size) {
            return new WrapperImageModel[size];
        }
    };
}
