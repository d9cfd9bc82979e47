// Stand-in for Tencent LiteAV SDK (com.tencent.rtmp): the VOD player. Its decoder, renderer and
// network code are native and cannot run here, so the stream is played by the platform's
// MediaPlayer and nothing is drawn into the player view. As the real player does, startVodPlay
// takes a URL and reports to the listener: prepared (2013), begin (2004), first frame (2003, with
// the duration), progress every half second (2005: position, duration and playable duration in
// ms) while it plays, and the end (2006); a URL the media player can't open is reported as
// PLAY_ERR_NET_DISCONNECT (-2301). Called members only.
package com.tencent.rtmp;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

public class TXVodPlayer {
    private static final int PROGRESS_INTERVAL_MS = 500;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener mListener;
    private TXVodPlayConfig mConfig;
    private TXCloudVideoView mView;
    private boolean mAutoPlay = true;
    private boolean mMute;
    private float mRate = 1f;
    private float mStartTime;
    private String mToken;
    private String mUrl;
    private int mRenderMode;
    private boolean mHardwareDecode;
    private boolean mRequestAudioFocus = true;
    private int mBitrateIndex = -1;
    private MediaPlayer mPlayer;
    private boolean mPrepared;
    private boolean mBegun;

    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            if (mPlayer == null || !mPlayer.isPlaying()) return;
            Bundle bundle = new Bundle();
            bundle.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, mPlayer.getCurrentPosition());
            bundle.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, mPlayer.getDuration());
            bundle.putInt(TXLiveConstants.EVT_PLAYABLE_DURATION_MS, mPlayer.getDuration());
            event(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, bundle);
            mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public TXVodPlayer(Context context) {
    }

    public void setConfig(TXVodPlayConfig config) {
        mConfig = config;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        mListener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        mView = view;
    }

    public void setRenderMode(int mode) {
        mRenderMode = mode;
    }

    public void setRequestAudioFocus(boolean request) {
        mRequestAudioFocus = request;
    }

    public boolean enableHardwareDecode(boolean enable) {
        mHardwareDecode = enable;
        return true;
    }

    public void setStartTime(float seconds) {
        mStartTime = seconds;
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public void setToken(String token) {
        mToken = token;
    }

    private void event(int event, Bundle bundle) {
        if (mListener != null) mListener.onPlayEvent(this, event, bundle);
    }

    private void event(int event, String message) {
        Bundle bundle = new Bundle();
        bundle.putString(TXLiveConstants.EVT_MSG, message);
        event(event, bundle);
    }

    private void disconnected() {
        release();
        event(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, "network disconnected, no stream reached");
    }

    /** 0 when the URL is taken; whether it plays follows as events. */
    public int startVodPlay(String url) {
        if (url == null || url.isEmpty()) return -1;
        release();
        mUrl = url;
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setOnPreparedListener(mp -> {
            mPrepared = true;
            if (mMute) mp.setVolume(0f, 0f);
            if (mStartTime > 0) mp.seekTo((int) (mStartTime * 1000));
            event(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, "prepared");
            if (mAutoPlay) resume();
        });
        player.setOnCompletionListener(mp -> {
            mHandler.removeCallbacks(mProgress);
            event(TXLiveConstants.PLAY_EVT_PLAY_END, "play end");
        });
        player.setOnErrorListener((mp, what, extra) -> {
            disconnected();
            return true;
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            mHandler.post(() -> {
                if (mPlayer == player) disconnected();
            });
        }
        return 0;
    }

    private void release() {
        mHandler.removeCallbacksAndMessages(null);
        if (mPlayer != null) mPlayer.release();
        mPlayer = null;
        mPrepared = false;
        mBegun = false;
    }

    public int stopPlay(boolean clearLastFrame) {
        mUrl = null;
        release();
        return 0;
    }

    public void pause() {
        mHandler.removeCallbacks(mProgress);
        if (mPrepared && mPlayer.isPlaying()) mPlayer.pause();
    }

    public boolean isPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    /** Starts a prepared stream that isn't playing: the first time with begin and first frame. */
    public void resume() {
        if (!mPrepared || mPlayer.isPlaying()) return;
        mPlayer.start();
        if (!mBegun) {
            mBegun = true;
            event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "play begin");
            Bundle bundle = new Bundle();
            bundle.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, mPlayer.getDuration());
            event(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, bundle);
        }
        mHandler.removeCallbacks(mProgress);
        mHandler.post(mProgress);
    }

    public void seek(int seconds) {
        seek((float) seconds);
    }

    public void seek(float seconds) {
        if (mPrepared) mPlayer.seekTo((int) (seconds * 1000));
    }

    public void setMute(boolean mute) {
        mMute = mute;
        if (mPrepared) mPlayer.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
    }

    public void setRate(float rate) {
        mRate = rate;
    }

    /** seconds played */
    public float getCurrentPlaybackTime() {
        return mPrepared ? mPlayer.getCurrentPosition() / 1000f : 0;
    }

    /** seconds; unknown until the stream is prepared */
    public float getDuration() {
        return mPrepared ? mPlayer.getDuration() / 1000f : 0;
    }

    /** the stream's bitrates; the media player tells none */
    public List<TXBitrateItem> getSupportedBitrates() {
        return new ArrayList<>();
    }

    public void setBitrateIndex(int index) {
        mBitrateIndex = index;
    }
}
