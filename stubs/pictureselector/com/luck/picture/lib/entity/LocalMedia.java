// Stand-in for PictureSelector 2.x's picked-media entity (com.luck.picture.lib, served from JitPack only,
// not Maven Central), with the fields the app added to its copy for uploads (currentPath, accessUrl,
// uploaded, uploadErrorCode, uploadErrorMsgString, contentPosition). Called members only.
package com.luck.picture.lib.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalMedia implements Parcelable {
    private String path;
    private String realPath;
    private String cutPath;
    private String compressPath;
    private String mimeType;
    private int width;
    private int height;
    private boolean isCut;
    private boolean compressed;
    private String accessUrl;

    /** Set once an upload has finished, successfully or not. */
    public boolean uploaded;
    public int uploadErrorCode;
    public String uploadErrorMsgString;
    /** Where the image sits in the text it is inserted into. */
    public int contentPosition;
    /** The uploaded picture's width and height as the publish pages measured them, sent with its address. */
    public String imgWidth;
    public String imgHeight;

    public LocalMedia() {
    }

    protected LocalMedia(Parcel in) {
        path = in.readString();
        realPath = in.readString();
        cutPath = in.readString();
        compressPath = in.readString();
        mimeType = in.readString();
        width = in.readInt();
        height = in.readInt();
        isCut = in.readByte() != 0;
        compressed = in.readByte() != 0;
        accessUrl = in.readString();
        uploaded = in.readByte() != 0;
        uploadErrorCode = in.readInt();
        uploadErrorMsgString = in.readString();
        contentPosition = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(realPath);
        dest.writeString(cutPath);
        dest.writeString(compressPath);
        dest.writeString(mimeType);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeByte((byte) (isCut ? 1 : 0));
        dest.writeByte((byte) (compressed ? 1 : 0));
        dest.writeString(accessUrl);
        dest.writeByte((byte) (uploaded ? 1 : 0));
        dest.writeInt(uploadErrorCode);
        dest.writeString(uploadErrorMsgString);
        dest.writeInt(contentPosition);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel source) {
            return new LocalMedia(source);
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };

    /**
     * The file the app shows and uploads: a GIF's real path (cutting or compressing would lose its
     * frames), else the compressed file when there is one, else the cut file, else the picked path.
     */
    public String getCurrentPath() {
        if ("image/gif".equals(mimeType)) {
            return realPath;
        } else if (compressed) {
            return compressPath;
        } else if (isCut) {
            return cutPath;
        }
        return path;
    }

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getRealPath() { return realPath; }
    public void setRealPath(String realPath) { this.realPath = realPath; }
    public String getCutPath() { return cutPath; }
    public void setCutPath(String cutPath) { this.cutPath = cutPath; }
    public String getCompressPath() { return compressPath; }
    public void setCompressPath(String compressPath) { this.compressPath = compressPath; }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public boolean isCut() { return isCut; }
    public void setCut(boolean cut) { isCut = cut; }
    public boolean isCompressed() { return compressed; }
    public void setCompressed(boolean compressed) { this.compressed = compressed; }
    public String getAccessUrl() { return accessUrl; }
    public void setAccessUrl(String accessUrl) { this.accessUrl = accessUrl; }
}
