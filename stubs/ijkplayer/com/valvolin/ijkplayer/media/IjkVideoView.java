// Stand-in for ijkplayer's example video view (relocated as com.valvolin.ijkplayer.media). The real view
// decodes with ijkplayer's native code, which can't run in a JVM: here every attempt to play a source ends
// the way the real view ends when the stream can't be opened: the state goes to error (-1) and the error
// listener hears MEDIA_ERROR_UNKNOWN (1) with MEDIA_ERROR_IO (-1004). Called members only.
package com.valvolin.ijkplayer.media;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkVideoView extends FrameLayout {
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int MEDIA_ERROR_UNKNOWN = 1;
    private static final int MEDIA_ERROR_IO = -1004;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mCurrentState = STATE_IDLE;
    private Uri mUri;
    private Map<String, Object> mHeaders;
    private Object mAvOptions;
    private float mSpeed = 1.0f;
    private boolean mLooping;
    private int mAspectRatio;
    private AndroidMediaController mMediaController;
    private IjkMediaPlayer mMediaPlayer;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoPath(String path, Map<String, Object> headers) {
        mHeaders = headers;
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        mUri = uri;
        openVideo();
    }

    /** Opening a source fails: no decoder is there to open it. */
    private void openVideo() {
        if (mUri == null) return;
        release(false);
        mMediaPlayer = new IjkMediaPlayer();
        mCurrentState = STATE_PREPARING;
        final IjkMediaPlayer player = mMediaPlayer;
        mHandler.post(() -> {
            if (player != mMediaPlayer) return;
            mCurrentState = STATE_ERROR;
            if (mOnErrorListener != null) mOnErrorListener.onError(player, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
        });
    }

    public void setAvOption(Object options) {
        mAvOptions = options;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setAspectRation(int aspectRatio) {
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    public void setMediaController(AndroidMediaController controller) {
        mMediaController = controller;
    }

    public int getCurPlayState() {
        return mCurrentState;
    }

    public int getDuration() {
        return -1;
    }

    public int getCurrentPosition() {
        return 0;
    }

    public boolean isPlaying() {
        return false;
    }

    /** Starting retries the source, which fails again. */
    public void start() {
        if (mCurrentState == STATE_ERROR || mCurrentState == STATE_IDLE) openVideo();
    }

    public void pause() {
    }

    public void seekTo(int msec) {
    }

    public void stopPlayback() {
        mMediaPlayer = null;
        mCurrentState = STATE_IDLE;
    }

    public void release(boolean clearTargetState) {
        mHandler.removeCallbacksAndMessages(null);
        mMediaPlayer = null;
        mCurrentState = STATE_IDLE;
    }

    public void reset() {
        release(false);
        mUri = null;
    }

    public void rebindRenderMediaView() {
    }

    public void releaseRenderMediaView() {
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener l) {
        mOnVideoSizeChangedListener = l;
    }
}
