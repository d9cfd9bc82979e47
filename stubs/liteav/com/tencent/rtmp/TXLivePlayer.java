// Stand-in for Tencent LiteAV SDK (com.tencent.rtmp): the live player. Its native code cannot run
// here, so no stream is reached: startPlay accepts a URL and then reports PLAY_ERR_NET_DISCONNECT,
// as the real player does when the stream cannot be reached. Called members only.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener mListener;
    private TXLivePlayConfig mConfig;
    private TXCloudVideoView mView;
    private String mUrl;

    public TXLivePlayer(Context context) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        mListener = listener;
    }

    public void setConfig(TXLivePlayConfig config) {
        mConfig = config;
    }

    public void setPlayerView(TXCloudVideoView view) {
        mView = view;
    }

    public int startLivePlay(String url, int playType) {
        if (url == null || url.isEmpty()) return -1;
        mUrl = url;
        mHandler.post(() -> {
            if (mUrl == null || mListener == null) return;
            Bundle bundle = new Bundle();
            bundle.putString(TXLiveConstants.EVT_MSG, "network disconnected, no stream reached");
            mListener.onPlayEvent(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, bundle);
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        mUrl = null;
        mHandler.removeCallbacksAndMessages(null);
        return 0;
    }

    /** nothing plays here */
    public boolean isPlaying() {
        return false;
    }

    /** switching needs a playing stream; the real player refuses with -1 otherwise */
    public int switchStream(String url) {
        return -1;
    }

    public boolean enableHardwareDecode(boolean enable) {
        return true;
    }

    public void setMute(boolean mute) {
    }

    public void setRenderMode(int mode) {
    }

    public void setRenderRotation(int rotation) {
    }
}
