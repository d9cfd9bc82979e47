// Stand-in for PictureSelector 2.x's media-type helper (com.luck.picture.lib, served from JitPack only, not Maven
// Central): the type codes and the checks on MIME strings and paths that the app calls.
package com.luck.picture.lib.config;

import android.text.TextUtils;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    /** The gallery shows images only. */
    public static int ofImage() {
        return PictureConfig.TYPE_IMAGE;
    }

    /** The gallery shows videos only. */
    public static int ofVideo() {
        return PictureConfig.TYPE_VIDEO;
    }

    /** 1 for an image (also when the MIME type is unknown), 2 for "video/...", 3 for "audio/...". */
    public static int getMimeType(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return PictureConfig.TYPE_IMAGE;
        }
        if (mimeType.startsWith("video")) {
            return PictureConfig.TYPE_VIDEO;
        } else if (mimeType.startsWith("audio")) {
            return PictureConfig.TYPE_AUDIO;
        }
        return PictureConfig.TYPE_IMAGE;
    }

    /** Whether the path is a content:// uri rather than a file path. */
    public static boolean isContent(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("content://");
    }
}
