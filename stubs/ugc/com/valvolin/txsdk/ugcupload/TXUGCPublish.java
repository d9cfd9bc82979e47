// Stand-in for Tencent's UGC video upload module (TXUGCPublish), which the app kept as its own copy
// in this package; that copy is not in the tree. The upload goes to Tencent's VOD server, which is
// not reached here: a publish with a signature and an existing file is accepted (0) and then
// completes with TVC_ERR_UGC_REQUEST_FAILED, as the real module reports when the server cannot be
// reached; a missing signature or file is refused at once, as the real module does.
package com.valvolin.txsdk.ugcupload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class TXUGCPublish {
    public static final int TVC_ERR_UGC_REQUEST_FAILED = 1001;
    public static final int ERR_UGC_INVALID_PARAM = 1012;
    public static final int ERR_UGC_INVALID_VIDOPATH = 1014;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TXUGCPublishTypeDef.ITXVideoPublishListener mListener;

    public TXUGCPublish(Context context, String customKey) {
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        mListener = listener;
    }

    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        if (param == null || param.signature == null || param.signature.isEmpty()) return ERR_UGC_INVALID_PARAM;
        if (param.videoPath == null || !new File(param.videoPath).isFile()) return ERR_UGC_INVALID_VIDOPATH;
        mHandler.post(() -> {
            if (mListener == null) return;
            TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
            result.retCode = TVC_ERR_UGC_REQUEST_FAILED;
            result.descMsg = "upload server unreachable";
            mListener.onPublishComplete(result);
        });
        return 0;
    }
}
