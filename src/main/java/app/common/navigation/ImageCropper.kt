/*
 * Opens image cropping and image selection screens from a Fragment. startCrop passes through to
 * startCropWithOptions without a timestamp. That method writes the crop output as a JPEG into the
 * context's cache directory, applies a fixed set of crop UI and compression options, and launches
 * the cropper with the fragment as the result receiver. startImageSelector passes through to
 * startImageSelectorActivity with circle set to false, which forwards to
 * ImageSelectorActivity.activityStart with fixed arguments.
 */
package app.common.navigation

import android.graphics.Bitmap
import android.net.Uri
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import cn.udesk.R
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.imageselector.crop.CusUCrop
import com.valvolin.common.imageselector.view.ImageSelectorActivity
import java.io.File

object ImageCropper {
    @JvmStatic
    fun startCrop(
        fragment: Fragment,
        requestCode: Int,
        srcUri: Uri,
        x: Float,
        y: Float,
        circleDimmedLayer: Boolean
    ) {
        startCropWithOptions(fragment, requestCode, srcUri, x, y, false, circleDimmedLayer)
    }

    @JvmStatic
    fun startCropWithOptions(
        fragment: Fragment,
        requestCode: Int,
        srcUri: Uri,
        x: Float,
        y: Float,
        withTimeStamp: Boolean,
        circleDimmedLayer: Boolean
    ) {
        // A fragment that is not attached to a host has no context, so the call returns without
        // starting anything.
        val context = fragment.context ?: return
        // 裁剪结果保存在应用私有缓存目录下
        val name = (if (withTimeStamp) {
            System.currentTimeMillis().toString() + "_"
        } else {
            ""
        }) + "templeCropImage.jpg"

        val uCrop = CusUCrop.of(srcUri, Uri.fromFile(File(context.cacheDir, name)))
            .withAspectRatio(x, y)

        val options = CusUCrop.Options().apply {
            // requestCode is also used as a string resource id for the toolbar title; zero or
            // negative values skip the lookup and keep the cropper's default title.
            if (requestCode > 0) {
                setToolbarTitle(XbBaseApplication.INSTANCE.getString(requestCode))
            }
            setCompressionQuality(90)
            setCompressionFormat(Bitmap.CompressFormat.JPEG)
            setHideBottomControls(true)
            setFreeStyleCropEnabled(false)
            setCropGridColumnCount(0)
            setCropGridRowCount(0)
            setCropFrameColor(ContextCompat.getColor(context, R.color.xbc_alpha_20_white))
            setCropFrameStrokeWidth(1)
            setCircleDimmedLayer(circleDimmedLayer)
        }

        // The options have to be attached before start, because start launches the screen with the
        // options set at that point.
        uCrop.withOptions(options)
        uCrop.start(context, fragment)
    }

    @JvmStatic
    fun startImageSelector(fragment: Fragment, requestCode: Int, x: Float, y: Float, count: Int) {
        startImageSelectorActivity(fragment, requestCode, x, y, false, count)
    }

    @JvmStatic
    fun startImageSelectorActivity(
        fragment: Fragment,
        requestCode: Int,
        x: Float,
        y: Float,
        circle: Boolean,
        count: Int
    ) {
        ImageSelectorActivity.activityStart(
            fragment, requestCode, 1,
            2,
            false, true, true, (-1).toLong(), x, y, circle, count,
        )
    }
}
