// Stand-in for Tencent LiteAV SDK (com.tencent.rtmp): the VOD player. Its decoder and network code
// are native and cannot run here, so no stream is ever reached: startVodPlay accepts a URL and then
// reports PLAY_ERR_NET_DISCONNECT to the listener, as the real player does when the stream cannot
// be reached. Called members only.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

public class TXVodPlayer {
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

    /** 0 when the URL is taken; the failure to reach it follows as an event. */
    public int startVodPlay(String url) {
        if (url == null || url.isEmpty()) return -1;
        mUrl = url;
        mHandler.post(() -> {
            if (mUrl == null || mListener == null) return;
            Bundle bundle = new Bundle();
            bundle.putString(TXLiveConstants.EVT_MSG, "network disconnected, no stream reached");
            mListener.onPlayEvent(this, TXLiveConstants.PLAY_ERR_NET_DISCONNECT, bundle);
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        mUrl = null;
        mHandler.removeCallbacksAndMessages(null);
        return 0;
    }

    public void pause() {
    }

    /** No stream is reached here (see startVodPlay), so nothing is ever playing. */
    public boolean isPlaying() {
        return false;
    }

    public void resume() {
    }

    public void seek(int seconds) {
    }

    public void seek(float seconds) {
    }

    public void setMute(boolean mute) {
        mMute = mute;
    }

    public void setRate(float rate) {
        mRate = rate;
    }

    /** seconds played; nothing plays here */
    public float getCurrentPlaybackTime() {
        return 0;
    }

    /** seconds; unknown without a stream */
    public float getDuration() {
        return 0;
    }

    /** the stream's bitrates; none without a stream */
    public List<TXBitrateItem> getSupportedBitrates() {
        return new ArrayList<>();
    }

    public void setBitrateIndex(int index) {
        mBitrateIndex = index;
    }
}
