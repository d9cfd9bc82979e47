// Stand-in for ZoomPreviewPicture's dot page indicator (com.previewlibrary.wight, JCenter only). The app only shows or
// hides it (its preview uses the number indicator), so it draws nothing.
package com.previewlibrary.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BezierBannerView extends View {

    public BezierBannerView(Context context) {
        super(context);
    }

    public BezierBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
