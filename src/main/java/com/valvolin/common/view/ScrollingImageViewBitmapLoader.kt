package com.valvolin.common.view

import android.content.Context
import android.graphics.Bitmap

/**
 * Loads the bitmap for the ScrollingImageView.
 */
interface ScrollingImageViewBitmapLoader {
    /**
     * @param context The context used to load the resource.
     * @param resourceId The ID of the resource to load.
     * @return The loaded bitmap.
     */
    fun loadBitmap(context: Context?, resourceId: Int): Bitmap?
}
