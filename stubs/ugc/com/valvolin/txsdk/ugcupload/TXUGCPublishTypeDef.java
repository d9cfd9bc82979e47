// Stand-in for Tencent's UGC video upload module (TXUGCPublishTypeDef), which the app kept as its
// own copy in this package; that copy is not in the tree. Called members only.
package com.valvolin.txsdk.ugcupload;

public class TXUGCPublishTypeDef {

    public static class TXPublishParam {
        public String signature;
        public String videoPath;
    }

    public static class TXPublishResult {
        public int retCode;
        public String descMsg;
        public String videoId;
        public String videoURL;
    }

    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }
}
