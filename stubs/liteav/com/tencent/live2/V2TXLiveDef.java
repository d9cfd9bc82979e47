// Stand-in for Tencent LiteAV SDK (com.tencent.live2): the V2 live pusher's types (modes, resolutions,
// quality, mirror, push status, statistics, frames). Only the types and values the app uses.
package com.tencent.live2;

public class V2TXLiveDef {
    public enum V2TXLiveMode { TXLiveMode_RTMP, TXLiveMode_RTC }

    public enum V2TXLiveAudioQuality { V2TXLiveAudioQualitySpeech, V2TXLiveAudioQualityDefault, V2TXLiveAudioQualityMusic }

    public enum V2TXLiveRotation { V2TXLiveRotation0, V2TXLiveRotation90, V2TXLiveRotation180, V2TXLiveRotation270 }

    public enum V2TXLiveMirrorType { V2TXLiveMirrorTypeAuto, V2TXLiveMirrorTypeEnable, V2TXLiveMirrorTypeDisable }

    public enum V2TXLiveVideoResolution { V2TXLiveVideoResolution960x540, V2TXLiveVideoResolution1920x1080 }

    public enum V2TXLiveVideoResolutionMode { V2TXLiveVideoResolutionModeLandscape, V2TXLiveVideoResolutionModePortrait }

    public enum V2TXLivePushStatus {
        V2TXLivePushStatusDisconnected, V2TXLivePushStatusConnecting,
        V2TXLivePushStatusConnectSuccess, V2TXLivePushStatusReconnecting
    }

    public static class V2TXLiveVideoEncoderParam {
        public V2TXLiveVideoResolution videoResolution;
        public V2TXLiveVideoResolutionMode videoResolutionMode = V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModeLandscape;
        public int videoFps = 15;

        public V2TXLiveVideoEncoderParam(V2TXLiveVideoResolution resolution) {
            videoResolution = resolution;
        }
    }

    /** nothing is captured or sent here, so no statistics are ever reported */
    public static class V2TXLivePusherStatistics {
    }

    /** no frames are captured here */
    public static class V2TXLiveVideoFrame {
    }
}
