package com.valvolin.txsdk.play.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

/**
 * Reads a swipe over the video: a mostly horizontal one seeks, a vertical one on the left half
 * changes the brightness, on the right half the volume. The kind is chosen at the first move after
 * reset and kept until the next reset.
 */
public class TCVideoGestureUtil {

    private static final int NONE = 0, BRIGHTNESS = 1, VOLUME = 2, VIDEO_PROGRESS = 3;

    public interface VideoGestureListener {
        /** 0..1 */
        void onBrightnessGesture(float newBrightness);

        /** 0..100 */
        void onVolumeGesture(float volumeProgress);

        /** seek bar progress, 0..100 (not clamped) */
        void onSeekGesture(int seekProgress);
    }

    private final Context mContext;
    private final AudioManager mAudioManager;
    private final int mMaxVolume;
    private VideoGestureListener mListener;
    private int mScrollMode = NONE;
    private int mVideoWidth;
    private int mDownProgress;
    private int mVideoProgress;
    private float mDownBrightness;
    private int mDownVolume;
    private boolean mDisableVolumeBrightness;

    public TCVideoGestureUtil(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager == null ? 0 : mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVideoGestureListener(VideoGestureListener listener) {
        mListener = listener;
    }

    public void setDisableVolumeBrightness(boolean disable) {
        mDisableVolumeBrightness = disable;
    }

    /** Called at each touch down with the view's width and the seek bar's progress. */
    public void reset(int videoWidth, int progress) {
        mScrollMode = NONE;
        mVideoWidth = videoWidth;
        mDownProgress = progress;
        mVideoProgress = progress;
        mDownVolume = mAudioManager == null ? 0 : mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        Window window = mContext instanceof Activity ? ((Activity) mContext).getWindow() : null;
        mDownBrightness = window == null ? -1 : window.getAttributes().screenBrightness;
        if (mDownBrightness < 0) mDownBrightness = 0.5f;
    }

    public void check(int height, MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        if (mScrollMode == NONE) {
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                mScrollMode = VIDEO_PROGRESS;
            } else if (mDisableVolumeBrightness) {
                return;
            } else {
                mScrollMode = downEvent.getX() < mVideoWidth / 2f ? BRIGHTNESS : VOLUME;
            }
        }
        float dx = moveEvent.getX() - downEvent.getX();
        float dy = downEvent.getY() - moveEvent.getY();
        if (mScrollMode == VIDEO_PROGRESS) {
            if (mVideoWidth <= 0) return;
            mVideoProgress = (int) (mDownProgress + dx / mVideoWidth * 100);
            if (mListener != null) mListener.onSeekGesture(mVideoProgress);
        } else if (mScrollMode == BRIGHTNESS) {
            if (height <= 0) return;
            float brightness = Math.max(0.01f, Math.min(1f, mDownBrightness + dy / height));
            Window window = mContext instanceof Activity ? ((Activity) mContext).getWindow() : null;
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.screenBrightness = brightness;
                window.setAttributes(params);
            }
            if (mListener != null) mListener.onBrightnessGesture(brightness);
        } else if (mScrollMode == VOLUME) {
            if (height <= 0 || mMaxVolume <= 0) return;
            int volume = Math.max(0, Math.min(mMaxVolume, mDownVolume + (int) (dy / height * mMaxVolume)));
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            if (mListener != null) mListener.onVolumeGesture(volume * 100f / mMaxVolume);
        }
    }

    public boolean isVideoProgressModel() {
        return mScrollMode == VIDEO_PROGRESS;
    }

    public int getVideoProgress() {
        return mVideoProgress;
    }
}
