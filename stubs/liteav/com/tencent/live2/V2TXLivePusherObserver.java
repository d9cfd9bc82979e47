// Stand-in for Tencent LiteAV SDK (com.tencent.live2): the V2 live pusher's callbacks, each doing nothing
// unless overridden, as in the SDK. Only the callbacks the app overrides.
package com.tencent.live2;

import android.graphics.Bitmap;
import android.os.Bundle;

public abstract class V2TXLivePusherObserver {
    public void onError(int code, String msg, Bundle extraInfo) {}
    public void onWarning(int code, String msg, Bundle extraInfo) {}
    public void onCaptureFirstAudioFrame() {}
    public void onCaptureFirstVideoFrame() {}
    public void onMicrophoneVolumeUpdate(int volume) {}
    public void onPushStatusUpdate(V2TXLiveDef.V2TXLivePushStatus status, String msg, Bundle extraInfo) {}
    public void onStatisticsUpdate(V2TXLiveDef.V2TXLivePusherStatistics statistics) {}
    public void onSnapshotComplete(Bitmap image) {}
    public void onGLContextCreated() {}
    public int onProcessVideoFrame(V2TXLiveDef.V2TXLiveVideoFrame srcFrame, V2TXLiveDef.V2TXLiveVideoFrame dstFrame) { return 0; }
    public void onGLContextDestroyed() {}
    public void onSetMixTranscodingConfig(int code, String msg) {}
    public void onScreenCaptureStarted() {}
    public void onScreenCaptureStopped(int reason) {}
}
