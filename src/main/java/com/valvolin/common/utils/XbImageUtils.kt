package com.valvolin.common.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

/**
 * Image helpers of the app. getImageDirectionType() sorts an image by its shape: 0 size unknown,
 * 1 landscape, 2 wide landscape (at least twice as wide as high), 3 portrait, 4 long portrait (at
 * least twice as high as wide). Feed cards show 1 and 2 as landscape cards; 2 and 4 get the larger
 * thumbnails.
 */
object XbImageUtils {

    @JvmStatic
    fun getImageDirectionType(width: Int, height: Int): Int {
        if (width <= 0 || height <= 0) {
            return 0
        }
        return if (width >= height) {
            if (width >= height * 2) 2 else 1
        } else {
            if (height >= width * 2) 4 else 3
        }
    }

    /**
     * A [width] x [height] copy of [source] scaled to fit inside it, keeping its shape, centred on
     * white (share thumbnails are JPEG, so no transparency). The source is left as it is.
     */
    @JvmStatic
    fun getCenterInBitmap(source: Bitmap, width: Int, height: Int): Bitmap {
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawColor(Color.WHITE)
        if (source.width > 0 && source.height > 0) {
            val scale = minOf(width.toFloat() / source.width, height.toFloat() / source.height)
            val drawWidth = source.width * scale
            val drawHeight = source.height * scale
            val left = (width - drawWidth) / 2f
            val top = (height - drawHeight) / 2f
            canvas.drawBitmap(source, null, RectF(left, top, left + drawWidth, top + drawHeight), Paint(Paint.FILTER_BITMAP_FLAG))
        }
        return result
    }
}
