// Stand-in for Tencent X5 (TBS) web view SDK (com.tencent.smtt.sdk): the document reader view. Its
// reader plug-in comes with the X5 core, which never loads here, so preOpen answers false and
// callers fall back to their own viewer (as with the real SDK when the plug-in is missing).
// Called members only.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    private final ReaderCallback mCallback;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        mCallback = callback;
    }

    /** false: no reader plug-in can open files of this extension. */
    public boolean preOpen(String fileExtension, boolean downloadPlugin) {
        return false;
    }

    /** Nothing opens without the plug-in (see preOpen). */
    public void openFile(Bundle params) {
    }

    public void onStop() {
        removeAllViews();
    }
}
