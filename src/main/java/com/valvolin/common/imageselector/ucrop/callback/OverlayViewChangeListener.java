package com.valvolin.common.imageselector.ucrop.callback;

import android.graphics.RectF;

/**
 * Interface for the callbacks when something changes in the OverlayView.
 */
public interface OverlayViewChangeListener {

    /**
     * Called with the overlay's crop rectangle each time it is updated.
     */
    void onCropRectUpdated(RectF cropRect);

}
