// Stand-in for Tencent LiteAV SDK (com.tencent.live2): the V2 live pusher (camera, microphone, RTMP push).
// The implementation is the stand-in V2TXLivePusherImpl. Only the members the app calls.
package com.tencent.live2;

import com.tencent.rtmp.ui.TXCloudVideoView;

public interface V2TXLivePusher {
    int setObserver(V2TXLivePusherObserver observer);
    int setRenderView(TXCloudVideoView view);
    int setRenderMirror(V2TXLiveDef.V2TXLiveMirrorType mirrorType);
    int setVideoQuality(V2TXLiveDef.V2TXLiveVideoEncoderParam param);
    int setAudioQuality(V2TXLiveDef.V2TXLiveAudioQuality quality);
    int startCamera(boolean frontCamera);
    int stopCamera();
    int startMicrophone();
    int stopMicrophone();
    int startPush(String url);
    int stopPush();
    int isPushing();
    void release();
}
