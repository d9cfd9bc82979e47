package com.valvolin.common.imageselector.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The crop area: the movable picture with the crop overlay above it, the one telling the other of the aspect ratio
 * and of the crop rect.
 */
public class CusUCropView extends FrameLayout {

    private final CusGestureCropImageView mGestureCropImageView;
    private final CusOverlayView mViewOverlay;

    public CusUCropView(Context context) {
        this(context, null);
    }

    public CusUCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureCropImageView = new CusGestureCropImageView(context);
        mViewOverlay = new CusOverlayView(context);
        addView(mGestureCropImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mViewOverlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mGestureCropImageView.setCropBoundsChangeListener(mViewOverlay::setTargetAspectRatio);
        mViewOverlay.setOverlayViewChangeListener(mGestureCropImageView::setCropRect);
    }

    public CusGestureCropImageView getCropImageView() {
        return mGestureCropImageView;
    }

    public CusOverlayView getOverlayView() {
        return mViewOverlay;
    }
}
