package com.valvolin.common.imageselector.zoompreview.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.valvolin.common.R;
import com.valvolin.common.base.XbBaseApplication;
import com.valvolin.common.model.imageselector.IThumbViewInfo;
import com.valvolin.common.permission.RxPermission;
import com.valvolin.common.permission.SimpleEasyPermissionCallBack;
import com.valvolin.common.utils.DisplayUtils;
import com.valvolin.common.utils.ImageLoadKt;
import com.valvolin.common.utils.ScopedStorage;
import com.valvolin.common.utils.StringUtils;
import com.valvolin.common.utils.XbToast;
import com.valvolin.common.xblog.XbLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageUtils {

    /**
     * 下载保存图片到本地
     *
     * @param context
     */
    public static void downloadImage(Context context, final String imageUrl) {
        downloadImage(context, imageUrl, null);
    }

    /**
     * 下载图片
     *
     * @param context
     */
    public static void downloadImage(final Context context, final String imageUrl, final DownloadPreviewImageTask.IDownloadImageTaskListener listener) {
        // A blank URL or null context returns without calling the listener, so a caller waiting on
        // it gets no callback.
        if (StringUtils.isBlank(imageUrl) || context == null) {
            return;
        }

        RxPermission.externalStorage(new SimpleEasyPermissionCallBack() {
            @Override
            public void onGranted() {
                //重命名文件
                String fileName = getImageNameOfMD5(imageUrl);
                File parentFile = ScopedStorage.INSTANCE.makeDir(XbBaseApplication.INSTANCE, "xiaobangimage");
                // The same URL always maps to the same file, so the exists check below turns a
                // repeat download into an immediate success without fetching.
                final File file = new File(parentFile, fileName);
                //判断是否存在
                if (file.exists()) {
                    XbToast.successLong(R.string.valvolin_image_save_succ);
                    if (listener != null) {
                        listener.onDownloadImageResult(true);
                    }
                    return;
                }
                DownloadPreviewImageTask task = new DownloadPreviewImageTask(context, file, imageUrl);
                // The listener is attached before execute so the task can report back; the task
                // receives this file but saves it by name only.
                task.setDownloadImageTaskListener(listener).execute();
            }
        });
    }

    /**
     * 将原始图片地址转化为加入水印的图片地址
     *
     * @param context
     * @param imageEntity
     * @return
     */
    public static String getImageUrlWithWaterMark(Context context, IThumbViewInfo imageEntity) {
        if (imageEntity == null || context == null) {
            return null;
        }
        int width = DisplayUtils.getScreenWidth(context);
        int height = DisplayUtils.getScreenHeight(context);
        // Screen width and height give the requested size; a null entity or context yields null
        // instead of a URL.
        return ImageLoadKt.getImageUrl(imageEntity.getUrl(), width, height, false, true, true);
    }


    public static void saveGif(Context context, Bitmap bitmap, File currentFile, String filePath, File file) {
        // A null result here fails inside the try below and returns before the media scan, as does
        // any write error.
        byte[] bytes = getBytesFromFile(file);
        try (FileOutputStream os = new FileOutputStream(currentFile.getPath())) {
            os.write(bytes, 0, bytes.length);
            os.flush();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        File imageFile = new File(currentFile.getPath());
        // Reached only after the bytes were written.
        galleryAddPic(context, imageFile.getAbsolutePath());
    }


    /**
     * 通知系统图库更新
     *
     * @param filePath
     */
    public static void galleryAddPic(Context context, String filePath) {
        File file = new File(filePath);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }


    public static byte[] getBytesFromFile(File f) {
        if (f == null) {
            return null;
        }
        try {
            FileInputStream stream = new FileInputStream(f);
            ByteArrayOutputStream out = new ByteArrayOutputStream(1000);
            // Reads in 1000-byte chunks; a 2500-byte file takes reads of 1000, 1000 and 500 before
            // read returns -1.
            byte[] b = new byte[1000];
            int n;
            while ((n = stream.read(b)) != -1)
                out.write(b, 0, n);
            stream.close();
            out.close();
            return out.toByteArray();
        } catch (IOException e) {
        }
        // Any IOException is swallowed and ends here, so an unreadable file gives null just like a
        // null argument.
        return null;
    }


    /**
     * 保存bitmap到本地
     *
     * @param bitmap
     * @return false when the file could not be written
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap, File currentFile) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(currentFile);
            // Quality 100 is the highest JPEG setting; a false from compress returns false, and
            // finally still closes the stream.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return false;
            }
            out.flush();
            // EXIF is rewritten after the flush, so the JPEG bytes are on disk; failures there are
            // logged inside and do not fail the save.
            setImageFileExifInterfaceDescription(currentFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        XbLog.d("currentFile:" + currentFile.getPath());
        // Reached only on success, so a failed save is never announced to the gallery.
        galleryAddPic(context, new File(currentFile.getPath()).getAbsolutePath());
        return true;
    }


    public static void setImageFileExifInterfaceDescription(File file) {
        try {
            String filenameArray = file.getAbsolutePath();
            ExifInterface exif = new ExifInterface(filenameArray);
            // Every saved JPEG gets the same fixed description; any exception, such as an
            // unsupported file format, is logged and swallowed.
            exif.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, "valvolin");
            exif.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
            XbLog.d("ImageUtils", "setImageFileExifInterfaceDescription Exception");
        }
    }


    /**
     * http 图片地址名重命名为对应的 MD5 名称
     *
     * @param imageURI
     * @return
     */
    public static String getImageNameOfMD5(String imageURI) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Hashes the URL's bytes in the platform default charset.
        md.update(imageURI.getBytes());
        if (imageURI != null && imageURI.endsWith(".gif")) {
            // BigInteger.toString(16) drops leading zeros, so a digest whose first byte is 0x0a
            // gives a 31-character name. Only a lower-case ".gif" ending keeps the GIF extension,
            // so "a.GIF" gets a .jpg name.
            return new BigInteger(1, md.digest()).toString(16) + ".gif";
        }
        return new BigInteger(1, md.digest()).toString(16) + ".jpg";
    }

    /**
     * 判断传入的图片路径是否为 content:// 路径
     */
    public static boolean isContent(String path) {
        // A null or empty path gives false.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.startsWith("content://");
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = context.getResources().getDimensionPixelSize(R.dimen.dimen_25dp);
        // getIdentifier returns 0 when no such system dimension exists, which leaves the 25dp
        // fallback in place.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }
}
