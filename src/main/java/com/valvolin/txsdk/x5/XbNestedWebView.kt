/*
 * Provides a WebView subclass of XbWebView whose measured height grows to fit the page instead of
 * scrolling inside itself. initWebSettings configures it: it hides scrollbars, holds back image
 * loading until the page finishes, and installs clients that forward page-finish and URL-override
 * events to optional listeners. When a page finishes, it re-measures and reads the #app element's
 * clientHeight through JavaScript into contentHeightByJS; a font-size change with resizing reads
 * it again. Subclasses turn on the image-click JavaScript bridge by overriding
 * isSupportXbImageClick. destroyWebView drops both listeners.
 */
package com.valvolin.txsdk.x5

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.valvolin.common.xblog.XbLog
import java.lang.ref.WeakReference

/**
 * 支持 NestedScrollView 的 WebView。
 */
open class XbNestedWebView : XbWebView {

    interface ShouldOverrideUrlLoadingListener {
        fun shouldOverrideUrlLoading(webView: WebView?, urlString: String?): Boolean
    }

    private val TAG = "XbNestedWebView"

    private var shouldOverrideUrlLoadingListener: ShouldOverrideUrlLoadingListener? = null

    /**
     * 网页完成加载的接口
     */
    interface OnPageFinishListener {
        /**
         * @param webView
         * @param urlString 网页地址
         */
        fun onPageFinished(webView: WebView?, urlString: String?)
    }

    private var onPageFinishListener: OnPageFinishListener? = null

    /**
     * Holds the last height read by calcContentHeightByJS. It stays 0 until a numeric result
     * arrives.
     */
    var contentHeightByJS = 0

    /**
     * Becomes true on the first onPageFinished and is never reset afterwards.
     */
    private var isPageFinished = false

    constructor(context: Context, isNeedPermissionUa: Boolean, isSupportFontSizeChange: Boolean = false) : super(context, isNeedPermissionUa, isSupportFontSizeChange)

    constructor(context: Context, attrs: AttributeSet?, isNeedPermissionUa: Boolean, isSupportFontSizeChange: Boolean = false) : super(context, attrs, isNeedPermissionUa, isSupportFontSizeChange)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, isNeedPermissionUa: Boolean, isSupportFontSizeChange: Boolean = false) : super(context, attrs, defStyleAttr, isNeedPermissionUa,isSupportFontSizeChange)

    fun setOnPageFinishListener(listener: OnPageFinishListener?) {
        onPageFinishListener = listener
    }

    fun setShouldOverrideUrlLoadingListener(listener: ShouldOverrideUrlLoadingListener?) {
        shouldOverrideUrlLoadingListener = listener
    }

    public override fun initWebSettings(isNeedPermissionUa:Boolean) {
        // Assigned before the super call, so the parent's initialization already runs with this
        // value.
        isSetDefaultFontSize = false
        super.initWebSettings(isNeedPermissionUa)
        XbLog.d(TAG, "initWebSettings")
        //设置加载进来的页面自适应手机屏幕
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        //开启自动加载图片的阻塞。初始化是false,onPageFineshed完成后变为true
        settings.loadsImagesAutomatically = false
        //设置缓存
        settings.cacheMode = WebSettings.LOAD_DEFAULT

        // Off by default; only subclasses that return true get the bridge registered under
        // mXbAndroidNativeKey.
        if (isSupportXbImageClick()) {
            this.addJavascriptInterface(XbWebViewJavascriptInterface(), mXbAndroidNativeKey);
        }

        //关闭x5滚动条的渐隐效果
        x5WebViewExtension?.setScrollBarFadingEnabled(false);

        //禁用水平和垂直滚动条。
        setHorizontalScrollbarOverlay(false)
        setVerticalScrollbarOverlay(false);
        setVerticalScrollBarEnabled(false);

        setHorizontalScrollBarEnabled(false);

        //禁用水平和垂直滚动条
        view.isVerticalScrollBarEnabled = false
        view.isHorizontalScrollBarEnabled = false

        //设置滚动模式
        view.overScrollMode = OVER_SCROLL_ALWAYS

        // Replaces whatever webViewClient the parent initialization installed.
        webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                XbLog.d(TAG, "onPageFinished isPageFinished=$isPageFinished")
                // Image loading is switched back on whenever it is off. When view is null, the
                // safe call does nothing.
                if (view?.settings==null || !view.settings.loadsImagesAutomatically) {
                    //恢复，开启自动加载图片的阻塞加载
                    view?.settings?.loadsImagesAutomatically = true
                }
                isPageFinished = true
                //包裹webview的NestedScrollView的layout高度为-2（包裹里面内容的高度），还没有真正确定高度，所以需要这个measure
                measure(0, 0)
                // The height is returned through a callback. The listener called on the next line
                // can therefore still see the previous contentHeightByJS.
                calcContentHeightByJS()
                onPageFinishListener?.onPageFinished(view, url)
            }

            override fun shouldOverrideUrlLoading(view: WebView?,
                                                  url: String?): Boolean {
                XbLog.d(TAG, "shouldOverrideUrlLoading url=$url")
                // With no listener set, this returns false and the WebView loads the URL itself.
                return shouldOverrideUrlLoadingListener?.shouldOverrideUrlLoading(view, url) ?: false
            }

        }
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // The image-click listener is attached only once loading reports 100, and only if
                // the subclass has turned the feature on.
                if (newProgress >= 100) {
                    XbLog.d(TAG, "onProgressChanged 100")
                    if (isSupportXbImageClick()) {
                        addImageClickListener(this@XbNestedWebView)
                    }
                }
            }

        }

        // Starts the view on an empty HTML page. The SensorsData call mirrors the same load for
        // analytics.
        loadData("", "text/html", "utf-8");
        //数据统计
        SensorsDataAutoTrackHelper.loadData2(this, "", "text/html", "utf-8");
    }

    /**
     * First defines a page function that reads #app's clientHeight, then calls it. A result of
     * "640" sets the height to 640, and a null result sets it to 0. A non-numeric string makes
     * toInt throw; the exception is caught and the previous height is kept.
     */
    private fun calcContentHeightByJS() {
        evaluateJavascript("function getXbWebViewHeightByJS() {var height = document.querySelector(\"#app\").clientHeight;return height;}", null)
        evaluateJavascript("getXbWebViewHeightByJS();") { value ->
            try {
                contentHeightByJS = value?.toInt() ?: 0
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun setAddOnLayoutChange() {
        addOnLayoutChangeListener(WeakOnLayoutChangeListener(this))
    }

    private var isReMeasure = false

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //高度按内容展开到最大，方便获取到当前网页完整的长度
        val newHeight = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        XbLog.d(TAG, "resetWebViewHeight mExpandSpec=" + newHeight)
        super.onMeasure(widthMeasureSpec, newHeight)
    }

    override fun onTouchEvent(evt: MotionEvent?): Boolean {
        // Runs on every touch so that enclosing scroll containers are still allowed to intercept
        // the gesture.
        requestDisallowInterceptTouchEvent(false)
        return super.onTouchEvent(evt)
    }

    /**
     * 设置WebView最小字号
     */
    fun setWebViewMiniTextSize() {
        // Applies the TEXT_SIZE constant as the minimum font size.
        settings.minimumFontSize = TEXT_SIZE
    }

    override fun updateTVSizeOnFontSizeChange(fontSizeType: Int, isResizeHeight: Boolean) {
        super.updateTVSizeOnFontSizeChange(fontSizeType, isResizeHeight)
        // A resize changes the page height, so the JavaScript height is read again.
        if (isResizeHeight) {
            calcContentHeightByJS()
        }
    }


    open fun isSupportXbImageClick(): Boolean {
        return false
    }

    override fun destroyWebView() {
        super.destroyWebView()
        // Cleared after the parent's teardown so the WebView no longer holds on to the callers'
        // listeners.
        onPageFinishListener = null
        shouldOverrideUrlLoadingListener = null
    }

    /**
     * Resets the view's layout height to -2, which is WRAP_CONTENT, on the first layout change,
     * and then unregisters itself.
     */
    class WeakOnLayoutChangeListener(reference: XbNestedWebView) : View.OnLayoutChangeListener {
        private val weakReference: WeakReference<XbNestedWebView>

        var reference: XbNestedWebView

        init {
            this.reference = reference
            weakReference = WeakReference(this.reference)
        }

        override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            XbLog.d("XbNestedWebView", "resetWebViewHeight WeakOnLayoutChangeListener onLayoutChange bottom=$bottom oldBottom=$oldBottom")
            val view = weakReference.get()
            if (view?.layoutParams != null) {
                view.layoutParams.height = -2
            }
            // Removing itself means only the first layout change resets the height; later layouts
            // keep whatever height is set then.
            view?.removeOnLayoutChangeListener(this)
        }
    }
}
