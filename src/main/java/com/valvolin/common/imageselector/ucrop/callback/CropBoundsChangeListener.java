package com.valvolin.common.imageselector.ucrop.callback;

/**
 * Interface for the callbacks when something changes in the crop bounds.
 */
public interface CropBoundsChangeListener {

    /**
     * Called when the crop area's aspect ratio changes; cropRatio is the new ratio.
     */
    void onCropAspectRatioChanged(float cropRatio);

}
