/*
 * A web view subclass that applies a fixed set of page settings when it is built, composes a
 * custom user-agent string, and adds helpers for page images, touch filtering and teardown. Every
 * constructor chains to the three-argument one, which stores the font-size flag and then calls
 * initWebSettings. That method in turn calls updateTVSizeOnFontSizeChange and setUserAgentString,
 * so both run once during construction. Touches are steered by clickableRect, which
 * updateClickableRect sets. Image clicks hooked by addImageClickListener are reported to a script
 * object named by mXbAndroidNativeKey.
 */
package com.valvolin.txsdk.x5

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.NetworkUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.valvolin.common.model.WebViewFloatClickRect
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.delegate.NetworkModuleDelegate
import com.valvolin.common.utils.NetworkUtilsEx
import com.valvolin.common.utils.SdkVersionUtils
import com.valvolin.common.xblog.XbLog
import java.net.NetworkInterface

/**
 * 封装了一些通用的 api
 */
open class XbWebView: WebView {
    private val TAG = "XbWebView"

    /**
     * Appended to the user agent only when the server setting checked in setUserAgentString is on.
     */
    private val TESTING_STRING = " testing"
    var clickableRect: WebViewFloatClickRect? = null
    /**
     * This flag and TEXT_SIZE are read only by initWebSettings, which runs inside the constructor,
     * so changing them afterwards has no effect unless initWebSettings is called again.
     */
    var isSetDefaultFontSize = true
    var TEXT_SIZE = 44
    /**
     * Name of the window object that the injected image click handler calls, so it has to match
     * the name the interface object is exposed under in the page.
     */
    var mXbAndroidNativeKey = "XbAndroidNative"
    var isSupportFontSizeChange = false

    constructor(context: Context, isNeedPermissionUa: Boolean = false, isSupportFontSizeChange: Boolean = false): this(context, null, isNeedPermissionUa, isSupportFontSizeChange)
    constructor(context: Context, attrs: AttributeSet?, isNeedPermissionUa: Boolean = false, isSupportFontSizeChange: Boolean = false): this(context, attrs, 0, isNeedPermissionUa, isSupportFontSizeChange)
    /**
     * On API levels 21 to 23 the superclass gets a context created from an empty Configuration
     * instead of the caller's context; on other levels it gets the caller's context as is.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, isNeedPermissionUa: Boolean = false, isSupportFontSizeChange: Boolean = false): super(if (Build.VERSION.SDK_INT in Build.VERSION_CODES.LOLLIPOP..Build.VERSION_CODES.M) context.createConfigurationContext(Configuration()) else context, attrs, defStyleAttr) {
        // Must come before initWebSettings, which reads this flag to choose between the font-size
        // table and a fixed 100% zoom.
        this.isSupportFontSizeChange = isSupportFontSizeChange
        initWebSettings(isNeedPermissionUa)
    }

    /**
     * 获取mac地址
     *
     * @return mac
     */
    private fun getMacAddressByNetworkInterface(): String {
        var netCard: NetworkInterface?
        try {
            // Scans the interfaces for one named wlan0 and skips it when it has no hardware
            // address; if none qualifies, or any call throws, the fixed fallback below is
            // returned.
            val enumeration = NetworkInterface.getNetworkInterfaces()
            while (enumeration.hasMoreElements()) {
                netCard = enumeration.nextElement()
                if (netCard?.name.equals("wlan0", ignoreCase = true)) {
                    if (netCard != null) {
                        val addr: ByteArray? = netCard.hardwareAddress
                        if (addr == null || addr.isEmpty()) {
                            continue
                        }
                        val buffer = StringBuilder()
                        for (b in addr) {
                            // Each byte becomes two lowercase hex digits and a colon, so bytes
                            // 0x1a and 0x2b give "1a:2b:".
                            buffer.append(String.format("%02x:", b))
                        }
                        // Drops the trailing colon, turning "1a:2b:" into "1a:2b".
                        return buffer.substring(0, buffer.length - 1)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "02:00:00:00:00:00"
    }

    /**
     * Runs four scripts on the given view; a null view does nothing. The page must already hold
     * its img elements, because the handlers attach only to the images present when the script
     * runs.
     */
    open fun addImageClickListener(webView: WebView?) {
        XbLog.d(TAG, "addImageClickListener webView=${webView}")
        //遍历所有的图片，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
        webView?.let {
            // Defines a helper whose result is "imgelements.length=" plus the count, followed by
            // each image src with a "+" after it, and is used here only for logging.
            it.evaluateJavascript("function xbGetImageUrls() {" +
                    "var imgUrls = \"\";" +
                    "var objs = document.getElementsByTagName(\"img\");" +
                    "imgUrls = imgUrls + 'imgelements.length=' + objs.length;" +
                    "for(var i=0;i<objs.length;i++) {" +
                    "imgUrls = imgUrls + objs[i].src + \"+\";" +
                    "}" +
                    "return imgUrls;" +
                    "}", null)
            it.evaluateJavascript("xbGetImageUrls();") {
                XbLog.d(TAG, "xbGetImageUrls resultString=$it")
            }
            // Attaches onclick only to images whose direct parent is not an A element, so linked
            // images keep their link. A click passes the src and the image's top, left, width and
            // height from getBoundingClientRect.
            it.evaluateJavascript("function addXbWebViewImageClickEvent() {" +
                    "var objs = document.getElementsByTagName(\"img\");" +
                    "for(var i=0;i<objs.length;i++) {" +
                    "if (!(objs[i].parentElement && objs[i].parentElement.tagName == 'A')) {" +
                    "objs[i].onclick = function() {" +
                    "var myImgReact = this.getBoundingClientRect();" +
                    "window.${mXbAndroidNativeKey}.xbWebViewImageClick(this.src, myImgReact.top, myImgReact.left, myImgReact.width, myImgReact.height);}" +
                    "}" +
                    "}" +
                    "}", null)
            it.evaluateJavascript("addXbWebViewImageClickEvent();", null)
        }
    }

    open fun destroyWebView() {
        // Teardown order: the page is emptied and history cleared, the view leaves its parent,
        // listeners and clients are dropped, scripts are disabled, and destroy comes last. An
        // exception is logged and swallowed, so the steps after it, destroy included, are skipped.
        try {
            XbLog.d(TAG, "destroyWebView")
            //先加载空数据，再清理并销毁
            loadDataWithBaseURL(null, "", "text/html", "utf-8",  null)
            SensorsDataAutoTrackHelper.loadDataWithBaseURL2(this, null, "", "text/html", "utf-8",  null);
            clearHistory();

            // Detaching from the parent before destroy keeps the layout from holding a destroyed
            // view.
            val parent = parent
            (parent as? ViewGroup)?.removeView(this)
            setOnLongClickListener(null)
            stopLoading()
            removeAllViewsInLayout()
            removeAllViews()
            webViewClient = null
            webChromeClient = null
            settings.javaScriptEnabled = false;// 禁用JS
            setDownloadListener(null)
            destroy()
        } catch (e: Exception) {
            XbLog.d(TAG, "destroyWebView Exception=${e.message}")
            e.printStackTrace()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // A down event inside the floating area is reported as handled and is not passed to the
        // page.
        if (clickableRect?.isActionDownEventArea(ev) == true) {
            return true
        }
        // While a rect is set, every other event is dropped without dispatch; normal dispatch
        // happens only when clickableRect is null.
        return if (clickableRect != null) {
            false
        } else super.dispatchTouchEvent(ev)
    }

    /**
     * 获取view的实际坐标的rect
     *
     * @param rectMax
     * @param bounds 返回的大小
     * @param itemView
     */
    fun getChildBounds(rectMax: Rect?, bounds: Rect, itemView: android.view.View?) {
        // Starts from the visible part of the view and, on each axis where that part is shorter
        // than the view, stretches it back to the view's full size. Example: a 300 px tall view
        // visible from 100 to 200 inside a container visible from 0 to 200 has top > 0 and bottom
        // >= 200, so bottom becomes 100 + 300 = 400.
        if (itemView != null) {
            val itemPosition = IntArray(2)
            itemView.getGlobalVisibleRect(bounds)
            // Zero height means the view is not visible at all, and an equal height means nothing
            // is clipped; both cases leave the vertical bounds unchanged.
            if (bounds.height() > 0 && bounds.height() != itemView.height) {
                // A negative y means the view starts above its parent, so top moves up by that
                // amount and bottom is set one view height below it.
                if (itemView.y < 0.0f) {
                    bounds.top += itemView.y.toInt()
                    bounds.bottom = bounds.top + itemView.height
                } else if (rectMax != null) {
                    if ((bounds.top > rectMax.top) && (bounds.bottom >= rectMax.bottom)) {
                        bounds.bottom = bounds.top + itemView.height
                    } else if ((bounds.top <= rectMax.top) && (bounds.bottom < rectMax.bottom)) {
                        bounds.top = bounds.bottom - itemView.height
                    } else {
                        // Clipped on both sides, or matching neither case: the absolute screen
                        // position sets the edges.
                        itemView.getLocationOnScreen(itemPosition)
                        bounds.top = itemPosition[1]
                        bounds.bottom = bounds.top + itemView.height
                    }
                }
            }
            // Same rules as the vertical pass, applied to x, width, left and right.
            if (bounds.width() > 0 && bounds.width() != itemView.width) {
                if (itemView.x < 0.0f) {
                    bounds.left += itemView.x.toInt()
                    bounds.right = bounds.left + itemView.width
                } else if (rectMax != null) {
                    if ((bounds.left > rectMax.left) && (bounds.right >= rectMax.right)) {
                        bounds.right = bounds.left + itemView.width
                    } else if ((bounds.left <= rectMax.left) && (bounds.right < rectMax.right)) {
                        bounds.left = bounds.right - itemView.width
                    } else {
                        itemView.getLocationOnScreen(itemPosition)
                        bounds.left = itemPosition[0]
                        bounds.right = bounds.left + itemView.width
                    }
                }
            }
        }
    }

    /**
     * Uses the visible rect of the container as the clipping bound, or null when there is no
     * container; with a null bound only the negative-offset cases adjust bounds.
     */
    fun getChildBounds(maxViewGroup: ViewGroup?, bounds: Rect, itemView: View?) {
        var rectMax: Rect? = null
        if (maxViewGroup != null) {
            rectMax = Rect()
            maxViewGroup.getGlobalVisibleRect(rectMax)
        }
        getChildBounds(rectMax, bounds, itemView)
    }

    /**
     * Sets scripting, viewport and zoom, storage, layout, cache and user-agent options for the
     * page; it is called from the constructor.
     */
    @SuppressLint("SetJavaScriptEnabled")
    open fun initWebSettings(isNeedPermissionUa: Boolean = false
    ) {
        settings.javaScriptEnabled = true
        settings.useWideViewPort = true //将图片调整到适应webview的大小
        settings.loadWithOverviewMode = true // 缩放至屏幕的大小
        settings.setSupportZoom(false) // 不支持缩放
        // With font-size change enabled, the stored level picks the zoom, and level 1 is used when
        // none is stored; otherwise zoom is fixed at 100%.
        if (isSupportFontSizeChange) {
            // 字体大小处理放到 updateTVSizeOnFontSizeChange 方法里
            updateTVSizeOnFontSizeChange(SpUtil.getIntValue1("KEY_FONT_SIZE", 1), false)
        } else {
            settings.textZoom = 100
        }

        settings.builtInZoomControls = false // 设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.allowFileAccess = true // 设置可以访问文件
        settings.saveFormData = true // 设置WebView是否保存表格数据
        settings.setGeolocationEnabled(true) // 设置启用地理定位
        settings.domStorageEnabled = true

        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        if (isSetDefaultFontSize) {
            settings.defaultFontSize = TEXT_SIZE
        }
        settings.cacheMode = 2 // LOAD_NO_CACHE
        settings.pluginState = WebSettings.PluginState.ON_DEMAND
        // Sets the user agent after the other settings; it reads the current string and appends to
        // it.
        setUserAgentString(isNeedPermissionUa)
        settings.mixedContentMode = 2 // MIXED_CONTENT_COMPATIBILITY_MODE
        settings.blockNetworkImage = false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        var result = super.onInterceptTouchEvent(ev)
        XbLog.d(TAG, "onInterceptTouchEvent result=$result");
        return result
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        var result = false
        XbLog.d(TAG, "onTouchEvent result=$result");
        return result
    }

    /**
     * 长按图片时回调图片地址
     */
    open fun setImageLongClickListener(block: ((imageUrl: String) -> Unit)? = null) {
        XbLog.d(TAG, "setImageLongClickListener")
        // On a long press over an image, or over an image inside a link, the hit-test extra holds
        // the image URL and is passed to block; any other target calls nothing.
        setOnLongClickListener{
            XbLog.d(TAG, "webview onlongclick")
            var hitTestResult: HitTestResult? = null
            hitTestResult = getHitTestResult()
            // 如果是图片类型或者是带有图片链接的类型
            if (hitTestResult?.type == HitTestResult.IMAGE_TYPE ||
                hitTestResult?.type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE
            ) {
                // 获取图片的路径
                val saveImgUrl = hitTestResult?.extra
                saveImgUrl?.let {
                    XbLog.d(TAG, "imageUrl=${saveImgUrl}")
                    block?.invoke(saveImgUrl)
                }
            }
            // Returning false leaves the long press unconsumed, so default handling still runs.
            false
        }
    }

    @SuppressLint("MissingPermission")
    fun setUserAgentString(isNeedPermissionUa: Boolean = false
    ) {
        val ua = StringBuilder()
        // Starts from the current user agent and appends space-separated name/value tokens, such
        // as the device id after "udid/".
        ua.append(settings.userAgentString)
        ua.append(" sampleapp/8.8.1")
        var testingString = ""
        ua.append(" udid/${SdkVersionUtils.getDeviceId()}")
        // Local IPv4 and IPv6 addresses and the MAC are added only when the caller asks for them
        // and the stored permission flag is true.
        if (isNeedPermissionUa) {
            val isShowPermission = SpUtil.getBooleanValue("KEY_PERMISSION_SUCCESS", false)
            if (isShowPermission) {
                // Blank values are skipped, except the MAC, which falls back to a fixed value; an
                // exception ends this block silently, keeping the tokens already appended.
                try {
                    val lip = NetworkUtils.getIPAddress(true)
                    if (!lip.isNullOrBlank()) {
                        ua.append(" lip/${lip}")
                    }

                    val lipV6 = NetworkUtilsEx.getIPAddressV6()
                    if (!lipV6.isNullOrBlank()) {
                        ua.append(" lipv6/${lipV6}")
                    }

                    var mac = SdkVersionUtils.getMacAddress()
                    if (!mac.isNullOrBlank()) {
                        ua.append(" mac/${mac}")
                    } else {
                        ua.append(" mac/02:00:00:00:00:00")
                    }
                } catch (e: Exception) {
                }
            }
        }
        if (NetworkModuleDelegate.isServerSettingOnExamine()) {
            testingString = TESTING_STRING
            ua.append(testingString)
        }
        settings.userAgentString = ua.toString()
        XbLog.v(TAG, "setUserAgentString=${settings.userAgentString}")
    }

    /**
     * Passing null, the default, removes the floating area and restores normal touch dispatch.
     */
    fun updateClickableRect(clickableRect: WebViewFloatClickRect? = null) {
        this.clickableRect = clickableRect
    }

    /**
     * 根据字体档位调整网页文字缩放
     *
     * @param fontSizeType 0,1,2 分别对应小、中、大
     * @param isResizeHeight 当前未使用
     */
    open fun updateTVSizeOnFontSizeChange(fontSizeType: Int, isResizeHeight: Boolean = true) {
        // Levels 0, 1 and 2 give 88%, 100% and 112% zoom; any other value leaves the current zoom
        // unchanged, and isResizeHeight is not read.
        when (fontSizeType) {
            0 -> {
                settings.textZoom = 88// textZoom 存的是百分比，100 即 100%
            }
            1 -> {
                settings.textZoom = 100
            }
            2 -> {
                settings.textZoom = 112
            }
        }
    }
}
