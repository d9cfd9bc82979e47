package com.valvolin.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.valvolin.common.network.common.XbGlobalConstants
import java.io.File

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

    /** Told when a download of downloadImage ends, with whether the picture was saved. */
    fun interface DownLoadListener {
        fun onTaskEnd(hasDownSuccessfully: Boolean)
    }

    /** Listeners of running downloads (the task holds its listener only weakly). */
    private val runningListeners = mutableSetOf<DownloadPreviewImageTask.IDownloadImageTaskListener>()

    /**
     * Downloads the picture at imageUrl into the image folder and the gallery
     * (DownloadPreviewImageTask, which toasts the result), then tells listener.
     */
    @JvmStatic
    @JvmOverloads
    fun downloadImage(context: Context?, imageUrl: String?, listener: DownLoadListener? = null) {
        if (context == null || imageUrl.isNullOrBlank()) {
            listener?.onTaskEnd(false)
            return
        }
        runSaveTask(DownloadPreviewImageTask(context, newImageFile(context), imageUrl), listener)
    }

    /** Saves bitmap into the image folder and the gallery, like downloadImage. */
    @JvmStatic
    fun saveImageBitmapToGallery(context: Context?, bitmap: Bitmap?, listener: DownLoadListener?) {
        if (context == null || bitmap == null || bitmap.isRecycled) {
            listener?.onTaskEnd(false)
            return
        }
        runSaveTask(DownloadPreviewImageTask(context, newImageFile(context), bitmap), listener)
    }

    private fun newImageFile(context: Context): File {
        val dir = ScopedStorage.makeDir(context, XbGlobalConstants.getImageCache()) ?: context.cacheDir
        return File(dir, "valvolin_" + System.currentTimeMillis() + ".jpg")
    }

    private fun runSaveTask(task: DownloadPreviewImageTask, listener: DownLoadListener?) {
        val taskListener = object : DownloadPreviewImageTask.IDownloadImageTaskListener {
            override fun onDownloadImageResult(success: Boolean) {
                runningListeners.remove(this)
                listener?.onTaskEnd(success)
            }
        }
        runningListeners.add(taskListener)
        task.setDownloadImageTaskListener(taskListener).execute()
    }

    /**
     * Writes bitmap as a JPEG into the app's cache folder (a path WeChatFileProvider may share),
     * named after imageUrl, and gives its path; null when there is nothing to write or writing
     * fails.
     */
    @JvmStatic
    fun saveImageToFile(bitmap: Bitmap?, imageUrl: String?): String? {
        if (bitmap == null || bitmap.isRecycled) {
            return null
        }
        return try {
            val dir = File(com.valvolin.common.base.XbBaseApplication.INSTANCE.cacheDir, "share").apply { mkdirs() }
            val file = File(dir, "share_" + (imageUrl ?: "").hashCode().toString() + ".jpg")
            java.io.FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            }
            file.absolutePath
        } catch (e: Exception) {
            null
        }
    }
}
