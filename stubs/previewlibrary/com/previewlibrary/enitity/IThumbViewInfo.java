package com.previewlibrary.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

/**
 * Stand-in for ZoomPreviewPicture's (com.previewlibrary) image entity interface, which is not on
 * Maven Central: only the members that the app's PreViewInfo implements.
 */
public interface IThumbViewInfo extends Parcelable {

    /** The image's url. */
    String getUrl();

    /** Where the image's view is on screen, for the zoom animation. */
    Rect getBounds();

    /** The video's url, when the entry is a video. */
    String getVideoUrl();
}
