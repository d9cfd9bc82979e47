/*
 * Adapts an IjkVideoView to VideoPlayerApi. Control calls are forwarded to the bound view and do
 * nothing while no view is bound. Player callbacks arrive on the listener fields and go through
 * the dispatch methods to a single PlayerStateListener as integer state codes. bindVideoView must
 * run before setup, because setOptions and attachListeners inside setup only act on a bound view.
 * sizeListenerEnabled must be true before attachListeners runs for size changes to be registered.
 * pause, play and stop also emit a state code themselves when the view is in a particular state.
 */
package app.player;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.valvolin.ijkplayer.media.IjkVideoView;

import java.util.Map;

import vod.player.control.PlayerStateListener;
import app.contract.VideoPlayerApi;
import app.player.options.PlayerOptions;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayer implements VideoPlayerApi {
    /**
     * Logger tag for every log call in this class; getTag returns the same value for the anonymous
     * listeners.
     */
    public static final String TAG = "a";
    static String getTag() {
        return TAG;
    }
    /**
     * Last rotation reported by info code 10001, taken from that event's extra argument. It stays
     * 0 until such an event arrives.
     */
    public int rotation;
    /**
     * Read only by attachListeners, so changing it after listeners are attached has no effect
     * until attachListeners runs again. stop resets it to false.
     */
    public boolean sizeListenerEnabled;
    /**
     * Single receiver of all dispatched events and of the states emitted by pause, play and stop.
     * It may be null, and every path checks for that.
     */
    public PlayerStateListener stateListener;
    /**
     * Set only by bindVideoView. Each forwarding method checks it for null, so calls before
     * binding are no-ops or return defaults.
     */
    public IjkVideoView videoView;

    /**
     * Loads the native player libraries. setup runs this before options and listeners are applied.
     */
    public final void initPlayer() {
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
    }

    @Override
    public void setup(PlayerOptions options) {
        // Order matters: libraries load first, then options and listeners go to the bound view.
        // Without a prior bindVideoView the last two steps silently do nothing.
        initPlayer();
        setOptions(options);
        attachListeners();
    }

    public IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            dispatchBuffering(percent);
        }
    };

    public IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Logger.t(getTag()).d("Error: " + what + "," + extra);
            // Every player error is reported as state -1, with what and extra only logged.
            // Returning true tells the player the error was handled here.
            dispatchState(-1);
            return true;
        }
    };
    /**
     * Installed only when sizeListenerEnabled was true at attachListeners time. The sample aspect
     * ratio arguments are dropped; only width and height are forwarded.
     */
    public IMediaPlayer.OnVideoSizeChangedListener sizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
            Logger.t(getTag()).d("onVideoSizeChanged width =====  " + width + "  height ===  " + height);
            dispatchSize(width, height);
        }
    };

    //proxy listener implementations
    public IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(IMediaPlayer mp) {
            dispatchState(5);
        }
    };
    /**
     * Completion maps to state 5 and preparation to state 2. These codes, like -1 for errors, go
     * to the same onPlayerStateChanged call as the info codes forwarded by infoListener.
     */
    public IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(IMediaPlayer mp) {
            dispatchState(2);
        }
    };

    @Override
    public void bindVideoView(View videoView) {
        // A null view is logged and ignored, leaving any previously bound view in place. A
        // non-null view that is not an IjkVideoView throws ClassCastException at the cast.
        if (videoView == null) {
            Logger.t(TAG).e("videoview == null || TextUtils.isEmpty(url)");
            return;
        }
        Logger.t(TAG).d("bindVideoView =============== ");
        this.videoView = (IjkVideoView) videoView;
    }

    @Override
    public void onAttached() {
    }

    @Override
    public void setVideoPath(String url, Map<String, Object> objectMap) {
        // Null or empty urls are ignored before the view is checked. The map goes to the view as
        // given.
        if (TextUtils.isEmpty(url))
            return;
        if (videoView != null) {
            videoView.setVideoPath(url, objectMap);
        }
    }

    @Override
    public void setSpeed(float speed) {
        if (videoView != null) {
            videoView.setSpeed(speed);
        }
    }

    @Override
    public void setOptions(PlayerOptions options) {
        if (videoView != null) {
            videoView.setAvOption(options);
        }
    }

    @Override
    public void setStateListener(PlayerStateListener listener) {
        this.stateListener = listener;
    }

    @Override
    public int getPlayState() {
        // Returns -1 when unbound, the same code the error listener dispatches.
        return videoView != null ? videoView.getCurPlayState() : -1;
    }

    @Override
    public long getDuration() {

        // When unbound, duration and position report 0 and isPlaying reports false.
        return videoView != null ? videoView.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return videoView != null ? videoView.getCurrentPosition() : 0;
    }

    @Override
    public boolean isPlaying() {
        return videoView != null ? videoView.isPlaying() : false;
    }

    @Override
    public void setLooping(boolean b) {
        if (videoView != null) {
            videoView.setLooping(b);
        }
    }

    @Override
    public void setSizeListenerEnabled(boolean enabled) {
        this.sizeListenerEnabled = enabled;
    }

    @Override
    public void setVideoUrl(String url) {
        if (TextUtils.isEmpty(url))
            return;
        if (videoView != null) {
            videoView.setVideoPath(url);
        }
    }

    @Override
    public void setVideoUri(Uri uri) {
        // Ignores a URI whose path is null or empty. uri itself must be non-null, because getPath
        // is called on it first.
        if (TextUtils.isEmpty(uri.getPath())) return;
        if (videoView != null) {
            videoView.setVideoURI(uri);
        }
    }

    @Override
    public void pause() {
        Logger.t(TAG).d("pause =====  " + getPlayState());
        if (videoView != null) {
            // When the view reports state 3, state 4 is emitted before videoView.pause runs. In
            // any other state the pause is still forwarded but nothing is emitted.
            if (videoView.getCurPlayState() == 3) {
                if (stateListener != null) {
                    stateListener.onPlayerStateChanged(4);
                }
            }
            videoView.pause();
        }

    }

    @Override
    public void play() {
        if (videoView != null) {
            Logger.t(TAG).d("play  =====  ");
            // Mirror of pause: a view in state 4 triggers an emitted 3 before start is called.
            if (videoView.getCurPlayState() == 4) {
                if (stateListener != null) {
                    stateListener.onPlayerStateChanged(3);
                }
            }
            videoView.start();
        }

    }

    @Override
    public void release() {
        Logger.t(TAG).d("开始退出点播房间 =====release  ");
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.release(true);
        }
    }

    @Override
    public void reset() {
        Logger.t(TAG).d("reset =====  ");
        if (videoView != null) {
            videoView.reset();
        }
    }

    @Override
    public void seekTo(int timeMills) {
        if (videoView != null) {
            videoView.seekTo(timeMills);
        }
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        if (videoView != null) {
            videoView.setAspectRation(aspectRatio);
        }
    }

    @Override
    public void onBufferChanged(int percent) {

    }

    @Override
    public void stop() {
        if (videoView != null) {
            Logger.t(TAG).d("开始退出点播房间 =====end  ");
            // Emits 7 only when the view was in state 3; stopPlayback runs either way.
            if (videoView.getCurPlayState() == 3) {
                if (stateListener != null) {
                    stateListener.onPlayerStateChanged(7);
                }
            }
            videoView.stopPlayback();
        }
        // Cleared even with no view bound, so a later attachListeners skips the size listener
        // unless it is enabled again.
        sizeListenerEnabled = false;
    }

    public final void attachListeners() {
        if (videoView != null) {
            videoView.setOnPreparedListener(preparedListener);
            videoView.setOnCompletionListener(completionListener);
            videoView.setOnErrorListener(errorListener);
            videoView.setOnInfoListener(infoListener);
            videoView.setOnBufferingUpdateListener(bufferingListener);

            // The size listener is the only optional one; the other five are always installed on a
            // bound view.
            if (sizeListenerEnabled) {
                videoView.setOnVideoSizeChangedListener(sizeListener);
            }
        }
    }

    public IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Listed codes are logged and forwarded unchanged as states, except 702 (logged as
            // buffering end), which is reported as 3. Unlisted codes are dropped but still
            // answered with true.
            switch (what) {
                case 3:
                    Logger.t(getTag()).d(
                            "MEDIA_INFO_VIDEO_RENDERING_START:");
                    dispatchState(what);
                    break;
                case 801:
                    Logger.t(getTag()).d("MEDIA_INFO_NOT_SEEKABLE:");
                    dispatchState(what);
                    break;
                case 701:
                    Logger.t(getTag()).d("MEDIA_INFO_BUFFERING_START:");
                    dispatchState(what);
                    break;
                case 702:
                    Logger.t(getTag()).d("MEDIA_INFO_BUFFERING_END:");
                    dispatchState(3);
                    break;
                case 700:
                    Logger.t(getTag()).d(
                            "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                    dispatchState(what);
                    break;
                case 10001:
                    Logger.t(getTag()).d(
                            "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                    dispatchState(what);
                    // rotation is updated only after the listener hears about 10001, so code
                    // reading rotation during that callback sees the previous value.
                    rotation = extra;
                    break;
                case 703:
                    Logger.t(getTag()).d(
                            "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                    dispatchState(what);
                    break;
                case 800:
                    Logger.t(getTag()).d(
                            "MEDIA_INFO_BAD_INTERLEAVING:");
                    dispatchState(what);
                    break;
                case 802:
                    Logger.t(getTag()).d("MEDIA_INFO_METADATA_UPDATE:");
                    dispatchState(what);
                    break;
                case 901:
                    Logger.t(getTag()).d(
                            "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                    dispatchState(what);
                    break;
                case 902:
                    Logger.t(getTag()).d("MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                    dispatchState(what);
                    break;
                case 10002:
                    Logger.t(getTag()).d("MEDIA_INFO_AUDIO_RENDERING_START:");
                    dispatchState(what);
                    break;
            }
            return true;
        }
    };

    public final void dispatchSize(int width, int height) {
        if (stateListener != null) {
            stateListener.onVideoSizeChanged(width, height);
        }
    }

    /**
     * Each dispatch helper is a null-guarded forward to stateListener, so events that arrive while
     * no listener is set are dropped.
     */
    public final void dispatchState(int state) {
        if (stateListener != null) {
            stateListener.onPlayerStateChanged(state);
        }
    }

    public final void dispatchBuffering(int percent) {

        if (stateListener != null) {
            stateListener.onVideoBufferingUpdate(percent);
        }
    }
}
