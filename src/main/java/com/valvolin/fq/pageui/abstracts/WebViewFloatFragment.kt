/*
 * Hosts a transparent, full-size WebView overlay inside a fragment that slides in and out, and
 * sends messages to the loaded page through one JavaScript bridge call. The URL and liveSn travel
 * through the fragment arguments. initParam reads them, initView builds the WebView and attaches
 * its clients, and onViewCreatedComplete then syncs cookies and loads the URL, so the WebView must
 * exist before loading. The shared flag isLoadUrlEmpty is cleared once the page finishes or
 * reports full progress, and until then every evaluateJSXbH5 call is dropped. showFragment reads
 * isH5Preload to choose between reloading and revealing the overlay, and onDestroy releases the
 * WebView.
 */
package com.valvolin.fq.pageui.abstracts

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

import com.alibaba.fastjson.JSONObject
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.valvolin.common.base.BaseSimpleFragment
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.WebViewFloatClickRect
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.utils.Base64
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.txsdk.x5.XbWebView

import app.util.WebViewCookieUtil
import app.util.WebViewLinkHandler

import java.net.URLEncoder

/**
 * Open so subclasses can override notifyWebViewOnShow. Instances made with newInstance are always
 * of this base type.
 */
open class WebViewFloatFragment : BaseSimpleFragment() {

    /**
     * 使用X5的WebView
     */
    var xbWebView: XbWebView? = null

    /**
     * Starts as the argument URL and is replaced by each in-page navigation that
     * WebViewLinkHandler does not take over. setCookie always targets this value.
     */
    var inputLoadUrl: String? = null

    private val TAG = "WebViewFloatFragment"

    /**
     * True until the first page finishes or reaches 100% progress. This class never sets it back
     * to true, so later reloads do not close the bridge again.
     */
    var isLoadUrlEmpty = true

    var liveSn: String? = null

    /**
     * Null until setH5PreloadTrue is called. Only an explicit false makes showFragment reload
     * instead of show, so null behaves like true there.
     */
    var isH5Preload: Boolean? = null

    /**
     * Apart from the video poster and progress tracking, each callback only logs and defers to the
     * default behaviour.
     */
    private var mChromeClient: WebChromeClient? = object : WebChromeClient() {

        // Falls back to a bundled image when the engine supplies no poster, so the result is
        // non-null. When a poster exists, super is queried a second time.
        override fun getDefaultVideoPoster(): Bitmap {
            val bitmap =
                if (super.getDefaultVideoPoster() == null) {
                    BitmapFactory.decodeResource(resources, R.mipmap.bg_kuaishou)
                } else {
                    super.getDefaultVideoPoster()
                }
            return bitmap
        }

        override fun onJsAlert(
            webView: WebView?, url: String?, message: String?, result: JsResult?
        ): Boolean {
            XbLog.d(
                TAG,
                "onJsAlert url=$url, message=$message, result=$result"
            )
            return super.onJsAlert(webView, url, message, result)
        }

        override fun onJsBeforeUnload(
            webView: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
        ): Boolean {
            XbLog.d(TAG, "onJsBeforeUnload")
            return super.onJsBeforeUnload(webView, url, message, result)
        }

        override fun onJsConfirm(
            webView: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
        ): Boolean {
            XbLog.d(TAG, "onJsConfirm")
            return super.onJsConfirm(webView, url, message, result)
        }

        override fun onJsPrompt(
            webView: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?
        ): Boolean {
            XbLog.d(
                TAG,
                "onJsPrompt url=$url, message=$message, defaultValue=$defaultValue, result=$result"
            )
            return super.onJsPrompt(webView, url, message, defaultValue, result)
        }

        override fun onJsTimeout(): Boolean {
            XbLog.d(TAG, "onJsTimeout")
            return super.onJsTimeout()
        }

        override fun openFileChooser(
            uploadFile: ValueCallback<Uri>?, acceptType: String?, captureType: String?
        ) {
            super.openFileChooser(uploadFile, acceptType, captureType)
        }

        override fun onProgressChanged(webView: WebView?, newProgress: Int) {
            super.onProgressChanged(webView, newProgress)
            XbLog.d(TAG, "onProgressChanged progress=$newProgress")
            // Full progress opens the bridge even if onPageFinished has not fired yet.
            if (newProgress >= 100) {
                isLoadUrlEmpty = false
            }
        }

        override fun onReceivedTitle(webView: WebView?, titleString: String?) {
            super.onReceivedTitle(webView, titleString)
            XbLog.d(TAG, "onReceivedTitle titleString=$titleString")
        }

        override fun onShowFileChooser(
            webView: WebView?,
            fileBack: ValueCallback<Array<Uri>>?,
            fileSelector: FileChooserParams?
        ): Boolean {
            return super.onShowFileChooser(webView, fileBack, fileSelector)
        }
    }

    companion object {
        /**
         * These keys must match the ones read in initParam. A null url makes showFragment return
         * false later.
         */
        fun newInstance(url: String?, liveSn: String?): WebViewFloatFragment {
            val fragment = WebViewFloatFragment()
            val bundle = Bundle()
            bundle.putString("EXTRA_URL_WEBVIEW", url)
            bundle.putString("EXTRA_LIVE_SN", liveSn)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.fragment_webview_float

    override fun initListener() {

    }

    /**
     * Arguments are read here, before initView, so the URL is known when onViewCreatedComplete
     * loads it.
     */
    override fun initParam() {
        super.initParam()
        inputLoadUrl = arguments?.getString("EXTRA_URL_WEBVIEW")
        liveSn = arguments?.getString("EXTRA_LIVE_SN")
        var screenWPX = DisplayUtils.getScreenWidth(XbBaseApplication.INSTANCE)
        XbLog.d(TAG, "screenWPX=$screenWPX")
    }


    override fun initView(view: View) {
        initWebView()
    }

    /**
     * Builds the WebView in code rather than from the layout, then attaches it to the layout's
     * container.
     */
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun initWebView() {
        xbWebView = XbWebView(requireContext())
        xbWebView?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.xbc_transparent))
        // 硬件加速
        xbWebView?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // Consumes every long press, so the WebView's own long-press handling never runs.
        xbWebView?.setOnLongClickListener {
            return@setOnLongClickListener true
        }

        xbWebView?.setWebViewClient(object : WebViewClient() {


            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                XbLog.d(TAG, "onPageStarted url=$url")
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                XbLog.d(TAG, "onPageFinished url=$url")
                // Skipped when the host activity is gone or finishing, so a late callback leaves
                // the bridge closed.
                if (activity != null && activity?.isFinishing != true) {
                    isLoadUrlEmpty = false
                    showCloseWebIcon()
                }
            }

            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
                XbLog.d(TAG, "doUpdateVisitedHistory url=$url")
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
                showCloseWebIcon()
            }

            /**
             * 拦截url，防止使用浏览器
             * 这个方法只有在用户点击了url或者js跳转控制的时候才会调用
             */
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                XbLog.d(TAG, "shouldOverrideUrlLoading url=$url")
                //这里来对前端发过来的url请求进行控制
                if (WebViewLinkHandler.handleUrl(activity, view, url)) {
                    XbLog.d(TAG, "shouldOverrideUrlLoading WebViewUtil return true")
                    return true
                }
                // A URL the handler does not take is loaded in place by returning false. It is
                // recorded first so that setCookie writes cookies for the new URL before the
                // WebView requests it.
                inputLoadUrl = url
                XbLog.d(TAG, "shouldOverrideUrlLoading return false")
                setCookie()
                //不加这个webview内部无法跳转
                return false
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                XbLog.d(TAG, "onReceivedError 1")
            }

            // This overload only logs and uses the default result. The link handling and cookie
            // sync above run only when the engine calls the URL-string overload.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                XbLog.d(TAG, "shouldOverrideUrlLoading WebResourceRequest=$request")
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                XbLog.d(TAG, "onReceivedError 2 WebResourceError=$error")
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
                XbLog.d(TAG, "onReceivedError 3")
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                XbLog.d(TAG, "onReceivedError 4")
            }
        }
        )
        this.xbWebView?.setWebChromeClient(mChromeClient)

        // A class-level switch, not tied to this instance, and turned on only in the test
        // environment.
        if (SpUtil.isTestEnv) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        var layoutParam = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // If the layout lacks this container id, the WebView is created but never attached.
        requireView().findViewById<FrameLayout?>(R.id.layout_webview_container)?.addView(xbWebView, layoutParam)
    }

    private fun showCloseWebIcon() {
    }

    /**
     * Loading waits until view creation completes, after initView has built the WebView. If
     * xbWebView is null, the load is skipped silently.
     */
    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        loadUrlAndSetCookie()
    }

    /**
     * 加载url并且设置cookie
     */
    private fun loadUrlAndSetCookie() {
        // Cookies are written before loadUrl so the first request carries them. The analytics
        // helper is given the same URL.
        XbLog.d(TAG, "loadUrlAndSetCookie")
        setCookie()
        xbWebView?.let {
            it.loadUrl(inputLoadUrl)
            SensorsDataAutoTrackHelper.loadUrl2(it, inputLoadUrl)
        }
    }

    /**
     * 同步cookie
     */
    private fun setCookie() {
        // Uses the current inputLoadUrl, so callers must update that field before calling this.
        checkActivityValid {
            WebViewCookieUtil.setCookie(it, inputLoadUrl)
        }
    }

    /**
     * 调用webH5方法
     * @param action String?
     * @param payloadJsonString String?
     * @param valueCallBack ValueCallback<String>?
     */
    fun evaluateJSXbH5(
        action: String? = null,
        payloadJsonString: String? = null,
        valueCallBack: ValueCallback<String>? = null
    ) {
        XbLog.d(TAG, "evaluateJSXbH5 action=$action")
        // A null action sends nothing, and valueCallBack is never invoked.
        if (action != null) {
            var payloadJsonStringUrlEncode: String?
            try {
                // A blank payload becomes the JavaScript literal null. Otherwise the JSON is
                // URL-encoded as UTF-8, then Base64-encoded, then wrapped in single quotes. For
                // example, {"value":5} becomes %7B%22value%22%3A5%7D before the Base64 step.
                payloadJsonStringUrlEncode = if (payloadJsonString.isNullOrBlank()) {
                    null
                } else {
                    payloadJsonString.let {
                        Base64.encode(URLEncoder.encode(it, "UTF-8").toByteArray(Charsets.UTF_8)).let { result ->
                            "'${result}'"
                        }
                    }
                }
            } catch (e: Exception) {
                // Any encoding failure sends a null payload instead of abandoning the call.
                payloadJsonStringUrlEncode = null
            }
            // Before the page has loaded, the call is dropped, not queued, and valueCallBack is
            // never reached.
            if (!isLoadUrlEmpty) {
                XbLog.d(TAG, "evaluateJavascript action=$action")
                // The expression first checks that the bridge function exists on window. A page
                // without it therefore short-circuits rather than calling an undefined function.
                xbWebView?.evaluateJavascript(
                    "window.xiaobangguihuaBridge && window.xiaobangguihuaBridge('${action}', ${payloadJsonStringUrlEncode});",
                    ValueCallback { result ->
                        XbLog.d(TAG, "evaluateJSXbH5 run result, action=$action, result=$result")
                        if (valueCallBack != null) {
                            valueCallBack?.onReceiveValue(result)
                        }
                    }
                )
            }
        }
    }

    /**
     * 重新加载webview
     */
    fun reloadUrlAndSetCookie() {
        // Holds the fragment's monitor so overlapping calls run one after another. reload()
        // repeats the WebView's current page rather than reloading inputLoadUrl.
        synchronized(this) {
            XbLog.d(TAG, "reloadUrlAndSetCookie ")
            setCookie()
            xbWebView?.reload()
        }
    }

    /**
     * 隐藏webview
     */
    fun hideFragment(fragmentManager: FragmentManager? = null) {
        XbLog.d(TAG, "hideFragment")
        // Does nothing when the fragment is not added, already hidden, or no manager is given.
        // Commit failures, such as committing after the state has been saved, are logged and
        // swallowed.
        if (isAdded && !isHidden && fragmentManager != null) {
            val transaction = fragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
            transaction.hide(this)
            try {
                transaction.commit()
            } catch (e: Exception) {
                XbLog.e(TAG, "hideFragment exception=${e.message}")
            }
        }
    }

    /**
     * 显示webview
     */
    fun showFragment(fragmentManager: FragmentManager? = null, payloadJsonString: String? = null, callback: ((liveSn: String?) -> Unit)? = null): Boolean {
        XbLog.d(TAG, "showFragment")
        // Returns false without showing when there is no URL, or when isH5Preload is explicitly
        // false, which triggers a reload instead. Every other path returns true, even when nothing
        // is shown because the fragment is not added.
        if (inputLoadUrl.isNullOrBlank()) {
            XbLog.d(TAG, "showFragment inputLoadUrl.isNullOrBlank return")
            return false
        } else if (isH5Preload == false) {
            XbLog.d(TAG, "showFragment isH5Preload false, reloadUrlAndSetCookie and return")
            reloadUrlAndSetCookie()
            return false
        } else {
            // liveSn is handed to the callback first. The clickable rect is reset with null before
            // the show, and the page is told onShow only after the commit attempt.
            if (isAdded && isHidden && fragmentManager != null) {
                callback?.invoke(liveSn)
                val transaction = fragmentManager.beginTransaction()
                transaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
                updateClickableRect(null)
                transaction.show(this)
                try {
                    transaction.commit()
                } catch (e: Exception) {
                    XbLog.e(TAG, "showFragment exception=${e.message}")
                }
                notifyWebViewOnShow(payloadJsonString)
            } else if(isAdded) {
                notifyWebViewOnShow(payloadJsonString)
            }
        }
        return true
    }

    /**
     * 更新当前可点击的区域
     */
    fun updateClickableRect(clickableRect: WebViewFloatClickRect? = null) {
        // A null rect is what showFragment passes before each reveal.
        xbWebView?.updateClickableRect(clickableRect)
    }

    /**
     * 通知webview到onShow
     */
    open fun notifyWebViewOnShow(payloadJsonString: String? = null) {
        // Sends the action webview_onShow with the optional payload. Subclasses may override this
        // to change what the page receives on show.
        evaluateJSXbH5("webview_onShow", payloadJsonString)
    }

    /**
     * 通知webview刷新购物车
     */
    fun notifyWebViewCartRefresh() {
        evaluateJSXbH5("cart_refetch")
    }

    /**
     * 刷新抽奖的剩余值
     */
    fun updateLuckFloatCountDown(diffTime: Long = 0L) {
        // With diffTime 5, the payload is {"value":5}, sent under the action lottery_diff.
        var jsonObject = JSONObject()
        jsonObject.put("value", diffTime)
        evaluateJSXbH5("lottery_diff", jsonObject.toJSONString(), null)
    }

    /**
     * The only setter for isH5Preload in this class. Nothing here resets it to false or null.
     */
    fun setH5PreloadTrue() {
        isH5Preload = true
    }

    /**
     * The WebView is destroyed and its reference dropped before super.onDestroy. Later null-safe
     * calls such as reload or evaluateJavascript then do nothing.
     */
    override fun onDestroy() {
        xbWebView?.destroyWebView()
        xbWebView = null
        super.onDestroy()
    }


}
