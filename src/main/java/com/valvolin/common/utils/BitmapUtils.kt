/*
 * Bitmap helpers that encode to PNG or JPEG bytes under a size cap, crop, blur, scale, split tall
 * images into strips and compute a scale factor relative to the screen. The object's init block
 * probes the device's maximum OpenGL texture size once and caches it in openGLRenderLimit.
 * getOpenGLRenderSize uses that cached limit to shrink heights that exceed it. Several methods
 * recycle their input: some only when asked, and resizeBitmap and resizeBitmap3 whenever they
 * resize. A bitmap passed to those may not be usable afterwards.
 */
package com.valvolin.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.media.ThumbnailUtils
import android.opengl.EGL14
import android.opengl.GLES10
import android.os.Build
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.Size

import com.valvolin.common.base.XbBaseApplication

import java.io.ByteArrayOutputStream
import java.io.IOException

import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext

import kotlin.math.roundToInt
import kotlin.math.sqrt

object BitmapUtils {
    /**
     * Maximum texture edge in pixels, where 0 means not yet probed. Setting it to a positive value
     * makes getOpenGLRenderLimitValue return that value without probing.
     */
    var openGLRenderLimit: Int = 0

    /**
     * The first access to BitmapUtils, for any method, runs the EGL probe once.
     */
    init {
        getOpenGLRenderLimitValue()
    }
    //获取opengl渲染上限
    private fun getOpenGLRenderLimitBelowLollipop(): Int {
        val result = IntArray(1)
        // Queries whatever GL context is current on the calling thread. The array starts at 0, so
        // if nothing is written the 4096 fallback in getOpenGLRenderLimitValue applies.
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, result, 0)
        return result[0]
    }
    //获取opengl渲染上限
    private fun getOpenGLRenderLimitEqualAboveLollipop(): Int {
        val result = IntArray(1)
        // Sets up its own display, a 64x64 off-screen pbuffer surface and a version-1 client
        // context, because glGetIntegerv only reports a value while a context is current.
        val egl = EGLContext.getEGL() as EGL10
        val display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY)
        // Initialise
        val version = IntArray(2)
        egl.eglInitialize(display, version)
        // Query
        val configAttr = intArrayOf(
            EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
            EGL14.EGL_LEVEL, 0,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
            EGL14.EGL_NONE
        )
        val configs = arrayOfNulls<EGLConfig>(1)
        val numConfig = IntArray(1)
        egl.eglChooseConfig(display, configAttr, configs, 1, numConfig)
        val config = configs[0]
        // Attempts to create a pixel buffer surface
        val surfaceAttr = intArrayOf(
            EGL10.EGL_WIDTH, 64,
            EGL10.EGL_HEIGHT, 64,
            EGL10.EGL_NONE
        )
        val surface = egl.eglCreatePbufferSurface(display, config, surfaceAttr)

        val EGL_CONTEXT_CLIENT_VERSION = 0x3098.toInt()
        val ctxAttrib = intArrayOf(
            EGL_CONTEXT_CLIENT_VERSION, 1,
            EGL10.EGL_NONE
        )

        val context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, ctxAttrib)
        egl.eglMakeCurrent(display, surface, surface, context)

        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, result, 0)
        // Release the surface, context, & display.
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT)
        egl.eglDestroySurface(display, surface)
        egl.eglDestroyContext(display, context)
        egl.eglTerminate(display)
        return result[0]
    }

    /**
     * desc  : Bitmap转byte[]
     */
    fun bitmap2Bytes(bitmap: Bitmap, maxkb: Int, needRecycle: Boolean): ByteArray? {
        // Tries lossless PNG first. Only if that exceeds maxkb*1024 bytes does it switch to JPEG,
        // starting at quality 100 and stepping down by 2. The loop stops once options reaches 2,
        // so the lowest quality tried is 4 and the result can still exceed the cap.
        var options = 100
        val output = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
        while (output.toByteArray().size > maxkb * 1024 && options != 2) {
            output.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, output)
            options -= 2
        }
        // Recycling happens after all compression, so the returned bytes do not depend on the
        // bitmap.
        if (needRecycle) bitmap.recycle()
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    fun bitmapBytes(bmp: Bitmap?, needRecycle: Boolean): ByteArray? {
        if (bmp == null) {
            return null
        }

        // 裁剪为正方形的bitmap
        var size = 0
        // The side is the shorter edge and the crop takes the top-left square: a 300x500 bitmap
        // yields its top 300x300.
        size = if (bmp.height > bmp.width) {
            bmp.width
        } else {
            bmp.height
        }
        var newbmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newbmp)
        canvas.drawBitmap(bmp, Rect(0, 0, size, size), Rect(0, 0, size, size), null)
        if (needRecycle) bmp.recycle()
        val output = ByteArrayOutputStream()
        newbmp.compress(Bitmap.CompressFormat.JPEG, 100, output)
        // newbmp exists only inside this method, so it is recycled on every call, unlike bmp.
        newbmp.recycle();
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * 模糊bitmap
     */
    fun blur(context: Context, source: Bitmap, radius: Int): Bitmap {
        // Blurs in place: the output is copied back into source and the same instance is returned.
        // ScriptIntrinsicBlur accepts a radius only in the range (0, 25].
        val rs = RenderScript.create(context)
        val input = Allocation.createFromBitmap(rs, source)
        val output = Allocation.createTyped(rs, input.type)
        // U8_4 is four 8-bit channels, matching ARGB_8888 pixels.
        val script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        script.setInput(input)
        script.setRadius(radius.toFloat())
        script.forEach(output)
        output.copyTo(source)
        // A new RenderScript context is created and destroyed on every call.
        rs.destroy()
        return source
    }

    /**
     * desc  : Bitmap转byte[]
     */
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output)
        if (needRecycle) bmp.recycle()
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    //获取采样率
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        // Calculate ratios of height and width to requested height and width
        if (height > reqHeight || width > reqWidth) {
            // Example: outWidth 4000 and outHeight 3000 against a 1000x1000 request give
            // heightRatio 3 and widthRatio 4. The smaller value, 3, is returned, so the
            // less-reduced edge decides the sample size.
            val heightRatio = (height / reqHeight.toFloat()).roundToInt()
            val widthRatio = (width / reqWidth.toFloat()).roundToInt()

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio
        }
        return inSampleSize
    }

    /**
     * 通过修改bitmap的宽高调整尺寸
     */
    fun decodeSampledBitmap(
        bitmap: Bitmap? = null,
        reqWidth: Int = 0,
        reqHeight: Int = 0
    ): Bitmap? {
        // A null bitmap, a zero request or a zero-sized bitmap returns null before any division.
        if (bitmap == null || reqWidth == 0 || reqHeight == 0) return null
        // `height` holds the bitmap's width and `width` its height, so postScale maps the source
        // width to reqWidth and the source height to reqHeight. Example: 1000x500 to 200x100
        // scales both axes by 0.2.
        val height = bitmap.width
        val width = bitmap.height
        if (height == 0 || width == 0) return null

        val matrix = Matrix()
        //缩放到目标宽高
        matrix.postScale(
            reqWidth.toFloat() / height, reqHeight.toFloat() / width
        )
        // Filtering is on for smoother scaling, and the source is not recycled here.
        return Bitmap.createBitmap(
            bitmap,
            0, 0, height, width, matrix, true
        )
    }

    //微信小程序码：居中绘制到指定宽高的画布上
    fun drawWXMiniBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap? {
        val drawBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(drawBitmap)
        val paint = Paint()
        canvas.drawBitmap(drawBitmap, 0f, 0f, paint)

        //把二维码画进去 x = (width画布-width图像)/2.0f，y = (height画布-height图像)/2.0f
        canvas.drawBitmap(bitmap, (width - bitmap.width) / 2f, (height - bitmap.height) / 2f, paint)
        canvas.save()
        canvas.restore()
        return drawBitmap
    }

    //获取图片的缩放比例
    fun getImageScale(imagePath: String?): Float {
        // A blank path, an undecodable file or an OutOfMemoryError during decoding all give 2.0.
        if (imagePath.isNullOrBlank()) {
            return 2.0f
        }
        var bitmap: Bitmap? = null
        try {
            // Decodes the full image only to read its size, then recycles it before returning.
            bitmap = BitmapFactory.decodeFile(imagePath)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
        if (bitmap == null) {
            return 2.0f
        }
        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height
        val screenWidth = DisplayUtils.getScreenWidth(XbBaseApplication.INSTANCE)
        val screenHeight = DisplayUtils.getScreenHeight(XbBaseApplication.INSTANCE)
        // Every branch except the last computes screenWidth/bitmapWidth. The result is 1 only when
        // the width equals the screen width, or when the width is smaller and the height exactly
        // equals the screen height. Example on a 1080x1920 screen: 540x960 gives 2.0, and 540x1920
        // gives 1.0.
        val result: Float
        if (bitmapWidth > screenWidth && bitmapHeight > screenHeight) {
            //如果位图的宽度和高度同时大于屏幕，那么，缩小到屏幕
            result = screenWidth * 1.0f / bitmapWidth
        } else if (bitmapWidth < screenWidth && bitmapHeight < screenHeight) {
            //如果位图的宽度和高度同时小于屏幕，然后，放大到屏幕
            result = screenWidth * 1.0f / bitmapWidth
        } else if (bitmapWidth <= screenWidth && bitmapHeight > screenHeight) {
            //如果位图的宽度小于屏幕的宽度，而高度大于屏幕的高度，然后将宽度放大到屏幕
            result = screenWidth * 1.0f / bitmapWidth
        } else if (bitmapWidth > screenWidth && bitmapHeight <= screenHeight) {
            //如果位图的宽度大于屏幕的宽度，而高度小于屏幕的高度，则缩小到屏幕
            result = screenWidth * 1.0f / bitmapWidth
        } else {
            //结果值
            result = 1f
        }
        bitmap.recycle()
        return result
    }

    //获取图片的缩放比例
    fun getImageScale(bitmap: Bitmap? = null): Float {
        // Applies the same rule as the path overload to an existing bitmap and does not recycle
        // it. Null gives 2.0.
        if (bitmap == null) {
            return 2.0f
        }
        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height
        val screenWidth = DisplayUtils.getScreenWidth(XbBaseApplication.INSTANCE)
        val screenHeight = DisplayUtils.getScreenHeight(XbBaseApplication.INSTANCE)
        //结果值
        return if (bitmapWidth > screenWidth && bitmapHeight > screenHeight) {
            //如果位图的宽度和高度同时大于屏幕，那么，缩小到屏幕
            (screenWidth * 1.0f / bitmapWidth).toFloat()
        } else if (bitmapWidth < screenWidth && bitmapHeight < screenHeight) {
            //如果位图的宽度和高度同时小于屏幕，然后，放大到屏幕
            (screenWidth * 1.0f / bitmapWidth).toFloat()
        } else if (bitmapWidth <= screenWidth && bitmapHeight > screenHeight) {
            //如果位图的宽度小于屏幕的宽度，而高度大于屏幕的高度，然后将宽度放大到屏幕
            (screenWidth * 1.0f / bitmapWidth).toFloat()
        } else if (bitmapWidth > screenWidth && bitmapHeight <= screenHeight) {
            //如果位图的宽度大于屏幕的宽度，而高度小于屏幕的高度，则缩小到屏幕
            (screenWidth * 1.0f / bitmapWidth).toFloat()
        } else {
            1f
        }
    }
    fun getOpenGLRenderLimitValue(): Int {
        // Probes only while the cache is not positive. A probe that returns 0 is replaced by 4096,
        // so later calls hit the cache.
        if (openGLRenderLimit > 0) return openGLRenderLimit
        openGLRenderLimit = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getOpenGLRenderLimitEqualAboveLollipop()
        } else {
            getOpenGLRenderLimitBelowLollipop()
        }
        if (openGLRenderLimit == 0) {
            openGLRenderLimit = 4096
        }
        return openGLRenderLimit
    }

    fun getOpenGLRenderSize(origWidth: Int, origHeight: Int): Size? {
        var width: Int
        var height: Int
        // Only the height is bounded, and the width is scaled by integer division. Example with a
        // limit of 4096: 1000x8192 becomes 500x4096. The resulting width is not checked against
        // the limit.
        if (origHeight > getOpenGLRenderLimitValue()) {
            width = origWidth * getOpenGLRenderLimitValue() / origHeight
            height = getOpenGLRenderLimitValue()
        } else {
            width = origWidth
            height = origHeight
        }
        return Size(width, height)
    }


    fun regionDecoderBitmapList(source: Bitmap) : ArrayList<Bitmap>{
        val list = arrayListOf<Bitmap>()
        val maxHeight = 2000
        val height = source.height
        val width = source.width
        // count is the ceiling of height/2000. Height 4500 gives 3 strips at y 0, 2000 and 4000,
        // with heights 2000, 2000 and 500.
        val count = if(height % 2000 == 0) height / maxHeight else height/maxHeight +1
        if(height > maxHeight) {
            for(i in 0 until (count)) {
                if(i != count -1)
                    list.add(Bitmap.createBitmap(source,0, i* maxHeight, width, maxHeight))
                else
                    list.add(Bitmap.createBitmap(source, 0, i* maxHeight, width, height - i* maxHeight))
            }
        } else {
            // At 2000 pixels or less, the list holds the source itself rather than a copy.
            list.add(source)
        }
        return list
    }

    fun resizeBitmap(bitmap: Bitmap,bitmapSizeByte: Int): Bitmap {
        // A target of 0 returns the bitmap unchanged, which also avoids dividing by zero.
        if (bitmapSizeByte == 0) {
            return bitmap
        }
        // Integer ratio of current bytes to target. Any factor of 1 or more divides each edge by
        // factor+1. Example: a 1000x1000 ARGB_8888 bitmap of 4,000,000 bytes with a target of
        // 1,000,000 gives factor 4 and a 200x200 thumbnail, after which the original is recycled.
        val reduceFactor = bitmap.allocationByteCount/bitmapSizeByte;
        var outBitmap = bitmap;
        if (reduceFactor >= 1){
            outBitmap = ThumbnailUtils.extractThumbnail(
                bitmap,
                bitmap.width / (reduceFactor + 1),
                bitmap.height / (reduceFactor + 1)
            );
            bitmap.recycle()
        }
        return outBitmap
    };

    @Throws(IOException::class)
    fun resizeBitmap2(bitmap: Bitmap,bitmapSizeByte: Int): ByteArray {
        // Steps quality down the same way as bitmap2Bytes, but uses JPEG from the start and takes
        // the limit in bytes. The lowest quality tried is 4.
        var options = 100
        val output = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)
        while (output.toByteArray().size > bitmapSizeByte && options > 2) {
            output.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, output)
            options -= 2
        }
        val result = output.toByteArray()
        output.close()
        return result
    }

    fun resizeBitmap3(bitmap: Bitmap,bitmapSizeByte: Int): Bitmap? {
        if(bitmap.allocationByteCount > bitmapSizeByte) {
            // Byte count scales with area, so each edge scales by the square root of the byte
            // ratio: 4,000,000 bytes against a target of 1,000,000 gives 0.5, turning 1000x1000
            // into 500x500.
            val scale = sqrt(bitmapSizeByte * 1.0f / bitmap.allocationByteCount)
            val out = decodeSampledBitmap(
                bitmap,
                (bitmap.width * scale).toInt(),
                (bitmap.height * scale).toInt()
            )
            // The source is recycled even when decodeSampledBitmap returned null, which happens
            // when a scaled edge truncates to 0.
            bitmap.recycle()
            return out
        }else{
            return bitmap
        }
    }

}
