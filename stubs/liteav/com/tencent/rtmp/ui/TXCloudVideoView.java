// Stand-in for Tencent LiteAV SDK (com.tencent.rtmp.ui): the view the SDK renders video into.
// Here nothing renders into it.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void removeVideoView() {
        removeAllViews();
    }

    public void onDestroy() {
        removeAllViews();
    }

    /** margins of the SDK's debug log overlay; there is no overlay here */
    public void setLogMargin(float left, float right, float top, float bottom) {
    }

    /** shows or hides the SDK's debug log overlay; there is no overlay here */
    public void showLog(boolean show) {
    }
}
