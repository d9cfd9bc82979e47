// Stand-in for Tencent LiteAV SDK (com.tencent.live2): the return, error and warning codes of the V2 live
// pusher. Only the codes the app and the stand-in pusher use.
package com.tencent.live2;

public class V2TXLiveCode {
    public static final int V2TXLIVE_OK = 0;
    public static final int V2TXLIVE_ERROR_FAILED = -1;
    public static final int V2TXLIVE_ERROR_INVALID_PARAMETER = -2;
    public static final int V2TXLIVE_ERROR_DISCONNECTED = -8;
    public static final int V2TXLIVE_WARNING_CAMERA_START_FAILED = -1301;
    public static final int V2TXLIVE_WARNING_MICROPHONE_START_FAILED = -1302;
}
