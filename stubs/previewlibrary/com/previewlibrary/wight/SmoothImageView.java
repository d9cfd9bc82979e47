// Stand-in for ZoomPreviewPicture's zoomable preview image (com.previewlibrary.wight, JCenter only, not Maven Central):
// a PhotoView (pinch zoom) whose move in from and out to the thumbnail's place is done at once, without the animation,
// and which has no drag-to-close; listeners hear the end of each move.
package com.previewlibrary.wight;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

public class SmoothImageView extends PhotoView {

    public enum Status {
        STATE_NORMAL,
        STATE_IN,
        STATE_OUT,
        STATE_MOVE
    }

    public interface OnTransformListener {
        void onTransformCompleted(Status status);
    }

    public interface OnAlphaChangeListener {
        void onAlphaChange(int alpha);
    }

    private static boolean isFullScreen;
    private static boolean isScale;

    private Status status = Status.STATE_NORMAL;
    private Rect thumbRect;
    private OnAlphaChangeListener alphaChangeListener;

    public SmoothImageView(Context context) {
        super(context);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the preview fills the screen (its thumbnail places are then taken without the status bar offset). */
    public static void setFullscreen(boolean fullscreen) {
        isFullScreen = fullscreen;
    }

    /** Whether the image scales back into its thumbnail's place on the way out. */
    public static void setIsScale(boolean scale) {
        isScale = scale;
    }

    public void setThumbRect(Rect thumbRect) {
        this.thumbRect = thumbRect;
    }

    public void setAlphaChangeListener(OnAlphaChangeListener listener) {
        this.alphaChangeListener = listener;
    }

    public Status getStatus() {
        return status;
    }

    public void transformIn(OnTransformListener listener) {
        status = Status.STATE_IN;
        setAlpha(1f);
        if (listener != null) {
            listener.onTransformCompleted(status);
        }
        status = Status.STATE_NORMAL;
    }

    public void transformOut(OnTransformListener listener) {
        status = Status.STATE_OUT;
        if (listener != null) {
            listener.onTransformCompleted(status);
        }
    }
}
