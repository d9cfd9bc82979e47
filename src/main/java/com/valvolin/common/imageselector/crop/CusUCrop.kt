package com.valvolin.common.imageselector.crop

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Builder that starts the app's crop screen (CusBusinessCropActivity) for a picture, in the manner
 * of uCrop: of(source, destination), an aspect ratio and Options, then start(). The result comes
 * back to the fragment under REQUEST_CROP with the cropped picture's uri in
 * "com.valvolin.common.OutputUri".
 */
class CusUCrop private constructor(source: Uri, destination: Uri) {

    private val cropIntent = Intent()
    private val cropOptionsBundle = Bundle().apply {
        putParcelable("com.valvolin.common.InputUri", source)
        putParcelable("com.valvolin.common.OutputUri", destination)
    }

    companion object {
        const val REQUEST_CROP = 69

        @JvmStatic
        fun of(source: Uri, destination: Uri): CusUCrop = CusUCrop(source, destination)
    }

    fun withAspectRatio(x: Float, y: Float): CusUCrop {
        cropOptionsBundle.putFloat("com.valvolin.common.AspectRatioX", x)
        cropOptionsBundle.putFloat("com.valvolin.common.AspectRatioY", y)
        return this
    }

    fun withOptions(options: Options): CusUCrop {
        cropOptionsBundle.putAll(options.optionBundle)
        return this
    }

    fun getIntent(context: Context): Intent {
        cropIntent.setClass(context, CusBusinessCropActivity::class.java)
        cropIntent.putExtras(cropOptionsBundle)
        return cropIntent
    }

    fun start(context: Context, fragment: Fragment) {
        fragment.startActivityForResult(getIntent(context), REQUEST_CROP)
    }

    /** The crop screen's settings, read by CusBusinessCropActivity under these keys. */
    class Options {
        val optionBundle = Bundle()

        fun setToolbarTitle(text: String?) = optionBundle.putString("com.valvolin.common.UcropToolbarTitleText", text)

        fun setCompressionQuality(quality: Int) = optionBundle.putInt("com.valvolin.common.CompressionQuality", quality)

        fun setCompressionFormat(format: Bitmap.CompressFormat) =
            optionBundle.putString("com.valvolin.common.CompressionFormatName", format.name)

        fun setHideBottomControls(hide: Boolean) = optionBundle.putBoolean("com.valvolin.common.HideBottomControls", hide)

        fun setFreeStyleCropEnabled(enabled: Boolean) = optionBundle.putBoolean("com.valvolin.common.FreeStyleCrop", enabled)

        fun setCropGridColumnCount(count: Int) = optionBundle.putInt("com.valvolin.common.CropGridColumnCount", count)

        fun setCropGridRowCount(count: Int) = optionBundle.putInt("com.valvolin.common.CropGridRowCount", count)

        fun setCropFrameColor(color: Int) = optionBundle.putInt("com.valvolin.common.CropFrameColor", color)

        fun setCropFrameStrokeWidth(width: Int) = optionBundle.putInt("com.valvolin.common.CropFrameStrokeWidth", width)

        fun setCircleDimmedLayer(circle: Boolean) = optionBundle.putBoolean("com.valvolin.common.CircleDimmedLayer", circle)
    }
}
