/*
 * Receives image clicks from page script and opens a preview of the clicked image.
 * xbWebViewImageClick builds start bounds for the preview on the top activity: a small centered
 * square by default, or, when that activity is an IRecyclerCurrentScrollView that reports a scroll
 * offset, a full-width box placed from the image's page position. The URL and bounds then go to
 * GPreviewBuilder as a one-item list.
 */
package com.valvolin.txsdk.x5

import android.app.Activity
import android.graphics.Rect
import android.webkit.JavascriptInterface
import com.valvolin.common.imageselector.zoompreview.GPreviewBuilder
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.PreViewInfo
import com.valvolin.common.pictureselector.preview.PreviewActivity
import com.valvolin.common.pictureselector.preview.PreviewFragment
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.XbActivityManager
import com.valvolin.common.xblog.XbLog
import com.valvolin.common.utils.DensityUtil

/**
 * 供网页 javascript 回调的接口
 */
class XbWebViewJavascriptInterface {
    val TAG = "XbWebViewJavascriptInterface"

    /**
     * JvmOverloads lets callers pass fewer arguments; a missing coordinate defaults to -1.
     */
    @JvmOverloads
    @JavascriptInterface
    fun xbWebViewImageClick(imageUrl: String? = null, top: Float = -1f, left: Float = -1f, width: Float = -1f, height: Float = -1f) {
        XbLog.d(TAG, "xbWebViewImageClick imageUrl=${imageUrl}")
        XbLog.d(
            TAG,
            "xbWebViewImageClick top=$top left=$left width=$width height=$height"
        )
        // Does nothing when the URL is null or there is no top activity.
        imageUrl?.let {
            XbActivityManager.getInstance().topActivity?.let { activity ->
                // 大图片预览
                val gap = DensityUtil.dp2px(20f)
                val bounds: Rect = Rect()
                val screenWidth = DisplayUtils.getScreenWidth(activity)
                val screenHeight = DisplayUtils.getScreenHeight(activity)

                // Default bounds are a 10 dp square centred on the screen.
                val imageSize = DensityUtil.dp2px(10f)
                bounds.left = (screenWidth - imageSize) / 2
                bounds.right = bounds.left + imageSize
                bounds.top = (screenHeight - imageSize) / 2
                bounds.bottom = bounds.top + imageSize
                if (activity is IRecyclerCurrentScrollView) {
                    // 获取recycler 滚动的垂直距离
                    val scrollY = (activity as IRecyclerCurrentScrollView).currentRecyclerScrollY()
                    XbLog.d(TAG, "xbWebViewImageClick scrollY=${scrollY}")
                    scrollY?.let {
                        bounds.left = gap
                        bounds.right = screenWidth - gap
                        // The image top, converted as dp, is offset by the recycler scroll, a
                        // fixed 49.5 dp and the status bar height.
                        bounds.top = DensityUtil.dp2px(top) + scrollY + DensityUtil.dp2px(49.5f) + DisplayUtils.getStatusHeight(XbBaseApplication.INSTANCE)
                        // Height follows the image's aspect ratio across the padded width.
                        // Example: a 1080 px screen with a 60 px gap and a 300 by 150 image gives
                        // 960 * 150 / 300 = 480 px.
                        bounds.bottom = bounds.top + ((screenWidth-gap*2) * height / width).toInt()
                    }
                }
                val preViewInfo = PreViewInfo(it, 2)
                preViewInfo.setBounds(bounds)
                GPreviewBuilder.from(activity).apply {
                    setData(ArrayList<PreViewInfo>().apply {
                        this.add(preViewInfo)
                    })
                    setCurrentIndex(0)
                    to(PreviewActivity::class.java)
                    setType(GPreviewBuilder.IndicatorType.Number)
                    setUserFragment(PreviewFragment::class.java)
                }.start()
            }
        }
    }
}
