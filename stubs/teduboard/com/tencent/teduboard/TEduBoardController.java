// Stand-in for Tencent interactive whiteboard SDK (com.tencent.teduboard). The real board is a web
// page synced through Tencent's servers, none of which is reached here: init reports an error to
// the callbacks, as the real board does when it cannot load. Called members only.
package com.tencent.teduboard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TEduBoardController {

    /** error code the real board gives when its page cannot be loaded */
    public static final int TEDU_BOARD_ERROR_LOAD = 2;

    public static class TEduBoardColor {
        public int red, green, blue, alpha;

        public TEduBoardColor(int red, int green, int blue, int alpha) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
        }
    }

    public static class TEduBoardInitParam {
        public boolean drawEnable = true;
        public int contentFitMode;
        public String ratio = "16:9";
        public TEduBoardColor brushColor;
        public float smoothLevel;
    }

    public static class TEduBoardAuthParam {
        public int sdkAppId;
        public String userId;
        public String userSig;

        public TEduBoardAuthParam(int sdkAppId, String userId, String userSig) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
        }
    }

    public static class TEduBoardTranscodeFileResult {
    }

    public interface TEduBoardCallback {
        void onTEBAddBoard(List<String> boardIds, String fileId);

        void onTEBAddElement(String id, String url);

        void onTEBAddImageElement(String url);

        void onTEBAddImagesFile(String fileId);

        void onTEBAddTranscodeFile(String fileId);

        void onTEBBackgroundH5StatusChanged(String boardId, String url, int status);

        void onTEBAudioStatusChanged(String elementId, int status, float progress, float duration);

        void onTEBDeleteBoard(List<String> boardIds, String fileId);

        void onTEBDeleteElement(List<String> id);

        void onTEBDeleteFile(String fileId);

        void onTEBError(int code, String msg);

        void onTEBFileTranscodeProgress(String path, String errorCode, String errorMsg, TEduBoardTranscodeFileResult result);

        void onTEBFileUploadProgress(String path, int currentBytes, int totalBytes, int uploadSpeed, float percent);

        void onTEBFileUploadStatus(String path, int status, int errorCode, String errorMsg);

        void onTEBGotoBoard(String boardId, String fileId);

        void onTEBGotoStep(int currentStep, int totalStep);

        void onTEBH5FileStatusChanged(String fileId, int status);

        void onTEBH5PPTStatusChanged(int statusCode, String fileId, String describeMsg);

        void onTEBHistroyDataSyncCompleted();

        void onTEBImageStatusChanged(String boardId, String url, int status);

        void onTEBInit();

        void onTEBRectSelected();

        void onTEBRedoStatusChanged(boolean canRedo);

        void onTEBRefresh();

        void onTEBSetBackgroundImage(String url);

        void onTEBSnapshot(String path, int code, String msg);

        void onTEBSwitchFile(String fileId);

        void onTEBSyncData(String data);

        void onTEBTextComponentStatusChange(String status, String id, String value, int left, int top);

        void onTEBUndoStatusChanged(boolean canUndo);

        void onTEBVideoStatusChanged(String fileId, int status, float progress, float duration);

        void onTEBWarning(int code, String msg);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<TEduBoardCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private final View mRenderView;

    public TEduBoardController(Context context) {
        mRenderView = context == null ? null : new View(context);
    }

    public void addCallback(TEduBoardCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) mCallbacks.add(callback);
    }

    public void removeCallback(TEduBoardCallback callback) {
        mCallbacks.remove(callback);
    }

    public void init(TEduBoardAuthParam authParam, int roomId, TEduBoardInitParam initParam) {
        mHandler.post(() -> {
            for (TEduBoardCallback callback : mCallbacks) {
                callback.onTEBError(TEDU_BOARD_ERROR_LOAD, "board service unreachable");
            }
        });
    }

    public View getBoardRenderView() {
        return mRenderView;
    }

    public void refresh() {
    }

    public void reset() {
    }

    public void showVideoControl(boolean show) {
    }

    public void uninit() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
