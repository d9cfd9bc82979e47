package com.valvolin.common.imageselector.utils

import android.content.Context
import java.io.File

/**
 * Files for pictures taken with the camera.
 */
object FileUtils {

    /** A new, empty file for a camera picture in the app's pictures folder (its cache when there is none). */
    @JvmStatic
    fun createCameraFile(context: Context): File {
        val dir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES) ?: context.cacheDir
        if (!dir.exists()) dir.mkdirs()
        return File(dir, "IMG_${System.currentTimeMillis()}.jpg")
    }
}
