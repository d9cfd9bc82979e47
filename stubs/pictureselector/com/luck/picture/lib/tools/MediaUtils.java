// Stand-in for PictureSelector 2.x's media helper (com.luck.picture.lib.tools, JitPack only): a MediaStore entry for a
// camera picture to be written into.
package com.luck.picture.lib.tools;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

public final class MediaUtils {

    private MediaUtils() {
    }

    /**
     * Inserts a new image row (named after the current time, under DCIM/Camera on Android 10+) and returns its Uri,
     * or null when the media store refuses it. An empty mimeType means JPEG.
     */
    public static Uri createImageUri(Context context, String mimeType) {
        long time = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, String.valueOf(time));
        values.put(MediaStore.Images.Media.DATE_TAKEN, time);
        values.put(MediaStore.Images.Media.MIME_TYPE, TextUtils.isEmpty(mimeType) ? "image/jpeg" : mimeType);
        if (SdkVersionUtils.checkedAndroid_Q()) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
        }
        String state = Environment.getExternalStorageState();
        Uri collection = Environment.MEDIA_MOUNTED.equals(state)
                ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        return context.getContentResolver().insert(collection, values);
    }
}
