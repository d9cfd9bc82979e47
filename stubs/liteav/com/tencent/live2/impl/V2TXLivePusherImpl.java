// Stand-in for Tencent LiteAV SDK (com.tencent.live2.impl): the V2 live pusher. Its native capture and
// streaming cannot run here, so it reports what the real pusher does with no camera, microphone or server:
// startCamera / startMicrophone warn CAMERA_START_FAILED / MICROPHONE_START_FAILED, and a push to a valid
// rtmp:// URL goes Connecting, then Disconnected with V2TXLIVE_ERROR_DISCONNECTED. Called members only.
package com.tencent.live2.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.live2.V2TXLiveCode;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.live2.V2TXLivePusherObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class V2TXLivePusherImpl implements V2TXLivePusher {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final V2TXLiveDef.V2TXLiveMode mMode;
    private V2TXLivePusherObserver mObserver;
    private boolean mPushing;

    public V2TXLivePusherImpl(Context context, V2TXLiveDef.V2TXLiveMode mode) {
        mMode = mode;
    }

    @Override
    public int setObserver(V2TXLivePusherObserver observer) {
        mObserver = observer;
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int setRenderView(TXCloudVideoView view) {
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int setRenderMirror(V2TXLiveDef.V2TXLiveMirrorType mirrorType) {
        return mirrorType == null ? V2TXLiveCode.V2TXLIVE_ERROR_INVALID_PARAMETER : V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int setVideoQuality(V2TXLiveDef.V2TXLiveVideoEncoderParam param) {
        if (param == null || param.videoResolution == null || param.videoFps <= 0) {
            return V2TXLiveCode.V2TXLIVE_ERROR_INVALID_PARAMETER;
        }
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int setAudioQuality(V2TXLiveDef.V2TXLiveAudioQuality quality) {
        return quality == null ? V2TXLiveCode.V2TXLIVE_ERROR_INVALID_PARAMETER : V2TXLiveCode.V2TXLIVE_OK;
    }

    /** no camera here: the real pusher returns OK and then warns that the camera could not start */
    @Override
    public int startCamera(boolean frontCamera) {
        warn(V2TXLiveCode.V2TXLIVE_WARNING_CAMERA_START_FAILED, "camera start failed: no camera");
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int stopCamera() {
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    /** no microphone here: warned as the real pusher does */
    @Override
    public int startMicrophone() {
        warn(V2TXLiveCode.V2TXLIVE_WARNING_MICROPHONE_START_FAILED, "microphone start failed: no microphone");
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int stopMicrophone() {
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    /** an RTMP pusher takes rtmp:// URLs only; no server is reached, so the push ends disconnected */
    @Override
    public int startPush(String url) {
        if (url == null || (mMode == V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP && !url.startsWith("rtmp://"))) {
            return V2TXLiveCode.V2TXLIVE_ERROR_INVALID_PARAMETER;
        }
        mPushing = true;
        status(V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusConnecting, "connecting to server");
        status(V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusDisconnected, "server not reached");
        mHandler.post(() -> {
            if (mObserver != null && mPushing) {
                mObserver.onError(V2TXLiveCode.V2TXLIVE_ERROR_DISCONNECTED, "server not reached", new Bundle());
            }
        });
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int stopPush() {
        mPushing = false;
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    /** 1 from startPush until stopPush, else 0 */
    @Override
    public int isPushing() {
        return mPushing ? 1 : 0;
    }

    @Override
    public void release() {
        mPushing = false;
        mObserver = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    private void warn(int code, String msg) {
        mHandler.post(() -> {
            if (mObserver != null) mObserver.onWarning(code, msg, new Bundle());
        });
    }

    private void status(V2TXLiveDef.V2TXLivePushStatus s, String msg) {
        mHandler.post(() -> {
            if (mObserver != null && mPushing) mObserver.onPushStatusUpdate(s, msg, new Bundle());
        });
    }
}
