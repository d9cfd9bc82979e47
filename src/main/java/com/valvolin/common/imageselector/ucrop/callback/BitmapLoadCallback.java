package com.valvolin.common.imageselector.ucrop.callback;

import android.graphics.Bitmap;

import com.valvolin.common.imageselector.ucrop.model.ExifInfo;

/**
 * Reports a decoded bitmap with its EXIF data and the input and output paths, or the exception
 * raised while loading.
 */
public interface BitmapLoadCallback {

    /**
     * @param bitmap          图片源文件
     * @param exifInfo        图片源文件扩展信息
     * @param imageInputPath  图片源文件位置
     * @param imageOutputPath 裁剪后图片输出的位置
     */
    void onBitmapLoaded(Bitmap bitmap, ExifInfo exifInfo, String imageInputPath, String imageOutputPath);

    /**
     * @param bitmapWorkerException 加载异常信息
     */
    void onFailure(Exception bitmapWorkerException);

}
