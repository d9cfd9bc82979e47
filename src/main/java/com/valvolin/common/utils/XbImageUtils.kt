package com.valvolin.common.utils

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
}
