// Stand-in for Tencent UGC SDK (com.tencent.ugc): the video editor (transcoder). Its codec is
// native and cannot run here, so generating a video fails: the listener gets
// GENERATE_RESULT_FAILED, as the real editor reports when it cannot decode the source.
package com.tencent.ugc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TXVideoEditer {

    public interface TXVideoGenerateListener {
        void onGenerateProgress(float progress);

        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TXVideoGenerateListener mListener;
    private String mVideoPath;
    private int mBitrate;

    public TXVideoEditer(Context context) {
    }

    public int setVideoPath(String path) {
        mVideoPath = path;
        return 0;
    }

    public void setVideoBitrate(int bitrate) {
        mBitrate = bitrate;
    }

    public void setVideoGenerateListener(TXVideoGenerateListener listener) {
        mListener = listener;
    }

    public void generateVideo(int compressedType, String outputPath) {
        mHandler.post(() -> {
            if (mListener == null) return;
            TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
            result.retCode = TXVideoEditConstants.GENERATE_RESULT_FAILED;
            result.descMsg = "video codec unavailable, cannot decode " + mVideoPath;
            mListener.onGenerateComplete(result);
        });
    }

    public void release() {
        mListener = null;
    }
}
