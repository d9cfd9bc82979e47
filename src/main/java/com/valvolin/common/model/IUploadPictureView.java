/*
 * Contract for the view holding one uploading picture: it supplies the local cover address and
 * takes waiting, uploading, retry, progress, status and remote address updates.
 */
package com.valvolin.common.model;

/**
 * @description: 上传图片所在控件的视图必须实现的接口
 */
public interface IUploadPictureView {

    String getLocalCoverUri();

    boolean isNeedRetry();

    void setNeedRetry(boolean value);

    boolean isWaiting();

    void setWaiting(boolean waiting);

    void setUploading(boolean isUploading);

    void setUploadProgress(int progress);

    void setUploadStatus(int status);

    int getUploadProgress();

    void setRemoteCoverUrl(String url);

}
