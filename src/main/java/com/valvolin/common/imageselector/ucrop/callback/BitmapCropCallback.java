package com.valvolin.common.imageselector.ucrop.callback;

import android.net.Uri;

/**
 * Reports a finished crop with its output Uri and region, or the Throwable that stopped it.
 */
public interface BitmapCropCallback {

    /**
     * @param resultUri     图片源文件位置   url
     * @param offsetX       crop区域的x坐标
     * @param offsetY       crop区域的y坐标
     * @param imageWidth    图片的宽
     * @param imageHeight   图片的高
     */
    void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    /**
     * @param t 裁剪异常
     */
    void onCropFailure(Throwable t);

}
