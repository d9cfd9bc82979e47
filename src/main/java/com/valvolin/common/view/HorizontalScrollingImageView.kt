package com.valvolin.common.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

/**
 * Shows a picture that scrolls sideways without end (the guide page's moving strips): the bitmap is
 * drawn again and again across the width and shifted a little every frame while started.
 * The picture comes from setImageResource, loaded by bitmapLoader.
 */
open class HorizontalScrollingImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    var bitmapLoader: ScrollingImageViewBitmapLoader = object : ScrollingImageViewBitmapLoader {
        override fun loadBitmap(context: Context?, resourceId: Int): Bitmap? =
            context?.let { BitmapFactory.decodeResource(it.resources, resourceId) }
    }

    /** Pixels moved per frame. */
    var speed: Float = 1f

    /** -1 moves the picture to the left, 1 to the right. */
    protected open val direction: Int = -1

    private var bitmap: Bitmap? = null
    private var offset = 0f
    private var running = false

    private val frame = object : Runnable {
        override fun run() {
            val b = bitmap ?: return
            if (!running || b.width == 0) return
            offset = (offset + direction * speed) % b.width
            invalidate()
            postOnAnimation(this)
        }
    }

    fun setImageResource(resourceId: Int) {
        bitmap = bitmapLoader.loadBitmap(context, resourceId)
        if (running) {
            removeCallbacks(frame)
            postOnAnimation(frame)
        }
        requestLayout()
        invalidate()
    }

    fun start() {
        if (running) return
        running = true
        postOnAnimation(frame)
    }

    fun stop() {
        running = false
        removeCallbacks(frame)
    }

    /** Stops and drops the picture. */
    fun release() {
        stop()
        bitmap = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val b = bitmap ?: return
        if (b.width == 0) return
        var x = if (offset > 0) offset - b.width else offset
        while (x < width) {
            canvas.drawBitmap(b, x, 0f, null)
            x += b.width
        }
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }
}
