/*
 * Saves remote images and bitmaps as JPEG files in a shared app directory, and works out
 * screen-related URLs and sizes. The download entry points take the MD5 of the image URL as the
 * file name and look it up in the "exampleappimage" directory. If the file already exists they
 * report success at once; otherwise they give the file to a DownloadPreviewImageTask to run.
 * saveImageToGallery writes a bitmap, tags it through setImageFileExifInterfaceDescription, and
 * only then asks the media scanner to index it.
 */
package com.valvolin.common.imageselector.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;

import com.valvolin.common.R;
import com.valvolin.common.base.XbBaseApplication;
import com.valvolin.common.model.imageselector.IThumbViewInfo;
import com.valvolin.common.utils.DisplayUtils;
import com.valvolin.common.utils.ImageLoadKt;
import com.valvolin.common.utils.ScopedStorage;
import com.valvolin.common.utils.StringUtils;
import com.valvolin.common.utils.XbToast;
import com.valvolin.common.xblog.XbLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageUtils {
    /**
     * Overload with no listener, so the caller gets no result callback.
     */
    public static void downloadImage(Context context, String url) {
        downloadImage(context, url, null);
    }


    /**
     * The task is built with the watermark bitmap instead of the URL. A blank URL or a null
     * activity makes this a no-op.
     */
    public static void downloadImageWithPassportWatermark(final Activity context, String imageUrl, Bitmap waterMark) {
        if (StringUtils.isBlank(imageUrl) || context == null) {
            return;
        }
        String md5FileName = getImageNameOfMD5(imageUrl);
        File dir = ScopedStorage.INSTANCE.makeDir(XbBaseApplication.INSTANCE, "exampleappimage");

        File file = new File(dir, md5FileName);
        // The name depends only on the URL, so a URL saved before is not downloaded again and
        // counts as already saved.
        if (file.exists()) {
            XbToast.successLong(R.string.valvolin_image_save_succ);
            return;
        }
        new DownloadPreviewImageTask(context, file, waterMark).execute();
    }

    public static void downloadImage(Context context, String imageUrl, DownloadPreviewImageTask.IDownloadImageTaskListener downloadImageTaskListener) {
        if (StringUtils.isBlank(imageUrl) || context == null) {
            return;
        }
        String md5FileName = getImageNameOfMD5(imageUrl);
        File dir = ScopedStorage.INSTANCE.makeDir(XbBaseApplication.INSTANCE, "exampleappimage");
        final File file = new File(dir, md5FileName);
        // An existing file counts as a success: the listener gets true without any task being
        // created.
        if (file.exists()) {
            XbToast.successLong(R.string.valvolin_image_save_succ);
            if (downloadImageTaskListener != null) {
                downloadImageTaskListener.onDownloadImageResult(true);
            }
            return;
        }
        new DownloadPreviewImageTask(context, file, imageUrl).setDownloadImageTaskListener(downloadImageTaskListener).execute();
    }


    /**
     * The same key always gives the same name. BigInteger with signum 1 keeps the digest positive,
     * and toString(16) drops leading zero digits. A digest starting with byte 0x0a therefore gives
     * a name starting with "a", which can be shorter than 32 hex characters. getBytes uses the
     * platform default charset.
     */
    public static String getImageNameOfMD5(String key) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        messageDigest.update(key.getBytes());
        String newKey = new BigInteger(1, messageDigest.digest()).toString(16);
        return newKey + ".jpg";
    }

    /**
     * @param context 当前上下文 用于获取屏幕信息
     * @param info    当前图片相关信息
     * @return 服务器 拼接新的水印图片 url
     */
    public static String getImageUrlWithWaterMark(Context context, IThumbViewInfo info) {
        // Stays null when either argument is null, so callers must handle a null URL.
        String url = null;
        if ((info != null) && context != null) {
            int screenWidth = DisplayUtils.getScreenWidth(context);
            int screenHeight = DisplayUtils.getScreenHeight(context);
            url = ImageLoadKt.getImageUrl(info.getUrl(), screenWidth, screenHeight, false, true, true);

        }
        return url;
    }

    //OS自带的api
    public static int getStatusBarHeight(Context context) {
        // The 25dp dimension is a fallback. getIdentifier returns 0 when the system has no
        // "status_bar_height" resource, and then the fallback is kept.
        int result = context.getResources().getDimensionPixelSize(R.dimen.dimen_25dp);
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 保存图片到相册中
     *
     * @return false when the file could not be written, for example on a full storage or a missing
     * directory
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap, File file) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. An early return here still runs the finally
            // block, so the stream is closed.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                return false;
            }
            fos.flush();
            // Any failure while tagging is caught inside that method, so it never changes the
            // return value.
            setImageFileExifInterfaceDescription(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The scan broadcast is sent only when writing succeeded, and only after the stream is
        // closed.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
        return true;
    }

    public static void setImageFileExifInterfaceDescription(File file) {
        try {
            String imagePath = file.getAbsolutePath();

            // ExifInterface reopens the file by path, so the JPEG bytes must already be written.
            // On success the save toast is shown; an exception only logs and shows no toast.
            ExifInterface exif = new ExifInterface(imagePath);
            exif.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, "exampleapp");
            exif.saveAttributes();
            XbToast.successLong(R.string.valvolin_image_save_succ);
        } catch (Exception e) {
            e.printStackTrace();
            XbLog.d("ImageUtils", "setImageFileExifInterfaceDescription Exception");
        }

    }
}
