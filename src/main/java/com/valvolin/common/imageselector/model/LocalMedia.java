/*
 * Holds one media item found on the device (id, display name, path, duration, last-update time and
 * size) together with selection state (a checked flag and an index) and a Rect for the thumbnail
 * viewer. The viewer-facing getters map onto these fields: getDesc returns the display name and
 * getLocalUrl the path. The remote, thumb and encrypted URLs are always null. The Parcel
 * constructor and writeToParcel are a pair that must handle the same fields in the same order.
 */
package com.valvolin.common.imageselector.model;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.valvolin.common.model.imageselector.IThumbViewDescInfo;

import java.io.Serializable;

public class LocalMedia implements Serializable, IThumbViewDescInfo {

  private static final long serialVersionUID = -2057757988760719088L;

  private long mediaId;
  private String displayName;//展示的名字
  private String path;
  private long duration;
  private long lastUpdateAt;
  private long mediaSize;
  private boolean isCheck;
  private int index;
  /**
   * Null until setBounds is called or a parcel supplies a value; no other constructor sets it.
   */
  private Rect bounds;

  /**
   * isCheck, index and bounds keep their defaults here: false, 0 and null.
   */
  public LocalMedia(long mediaId, String displayName, String path, long lastUpdateAt, long duration, long mediaSize) {
    this.mediaId = mediaId;
    this.displayName = displayName;
    this.path = path;
    this.duration = duration;
    this.lastUpdateAt = lastUpdateAt;
    this.mediaSize = mediaSize;
  }

  @Override public Rect getBounds() {
    return bounds;
  }

  @Override public String getDesc() {
    return displayName;
  }

  /**
   * This item has only a local location, so this getter and getUrl and getThumbUrl return null,
   * and getLocalUrl is the only one giving a path.
   */
  @Override public String getEncryptUrl() {
    return null;
  }

  @Override public String getLocalUrl() {
    return path;
  }

  @Override public String getUrl() {
    return null;
  }

  @Override public String getThumbUrl() {
    return null;
  }

  public String getDisplayName() {
    return displayName;
  }

  public long getDuration() {
    return duration;
  }

  public int getIndex() {
    return index;
  }

  public long getLastUpdateAt() {
    return lastUpdateAt;
  }

  public long getMediaId() {
    return mediaId;
  }

  public long getMediaSize() {
    return mediaSize;
  }

  public String getPath() {
    return path;
  }

  public boolean isCheck() {
    return isCheck;
  }

  @Override public void setBounds(Rect bounds) {
    this.bounds = bounds;
  }

  public void setCheck(boolean check) {
    isCheck = check;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public void setLastUpdateAt(long lastUpdateAt) {
    this.lastUpdateAt = lastUpdateAt;
  }

  public void setMediaId(long mediaId) {
    this.mediaId = mediaId;
  }

  public void setMediaSize(long mediaSize) {
    this.mediaSize = mediaSize;
  }

  public void setPath(String path) {
    this.path = path;
  }

  /**
   * Path-only form: the id, duration, time and size read 0 and the display name is null.
   */
  public LocalMedia(String path) {
    this.path = path;
  }

  /**
   * Fields are read in exactly the order writeToParcel writes them. Reordering either side shifts
   * every later value; for example, swapping the two longs after path would put duration into
   * lastUpdateAt.
   */
  public LocalMedia(Parcel in) {
    this.mediaId = in.readLong();
    this.displayName = in.readString();
    this.path = in.readString();
    this.duration = in.readLong();
    this.lastUpdateAt = in.readLong();
    this.mediaSize = in.readLong();
    // The checked flag travels as one byte: 1 when checked, 0 otherwise, and any non-zero byte
    // reads back as true.
    this.isCheck = in.readByte() != 0;
    this.index = in.readInt();
    this.bounds = in.readParcelable(Rect.class.getClassLoader());
  }

  public static final Parcelable.Creator<LocalMedia> CREATOR = new Parcelable.Creator<LocalMedia>() {
    @Override public LocalMedia createFromParcel(Parcel source) {
      return new LocalMedia(source);
    }

    @Override public LocalMedia[] newArray(int size) {
      return new LocalMedia[size];
    }
  };

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.mediaId);
    dest.writeString(this.displayName);
    dest.writeString(this.path);
    dest.writeLong(this.duration);
    dest.writeLong(this.lastUpdateAt);
    dest.writeLong(this.mediaSize);
    dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
    dest.writeInt(this.index);
    // bounds may be null; writeParcelable writes a null marker that readParcelable turns back into
    // null.
    dest.writeParcelable(this.bounds, flags);
  }
}
