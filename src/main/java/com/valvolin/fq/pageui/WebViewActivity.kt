package com.valvolin.fq.pageui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.app.NotificationManagerCompat
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.valvolin.common.base.BaseActivity
import com.valvolin.common.model.PayOrderModel
import com.valvolin.common.model.PayResultEventBus
import com.valvolin.common.model.ShareInfoModel
import com.valvolin.common.model.WebViewShareInfoButton
import com.valvolin.common.pay.WxPayProcessor
import com.valvolin.common.permission.EasyPermissions
import com.valvolin.common.permission.RxPermission
import com.valvolin.common.utils.Base64
import com.valvolin.common.utils.ShareUtil
import com.valvolin.common.widgets.TitleBar
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.feedcomponent.FeedComponentBottomSheetDialogFragment
import com.valvolin.fq.share.ShareBottomSheet
import com.valvolin.txsdk.x5.XbWebView
import app.common.navigation.stockIntent
import app.util.WebViewCookieUtil
import app.util.WebViewLinkHandler
import i.v.c.d.base.PresenterView
import i.v.c.d.base.ViewPresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.net.URLEncoder

/**
 * The app's H5 container: loads EXTRA_URL_WEBVIEW (with the login cookies) in an X5 web view under
 * a title bar (EXTRA_TITLE, else the page's title). Links and jsbridge actions go through
 * WebViewLinkHandler / ActionManager, which call back into the bridge methods below (share, pay,
 * permissions, feed component...). HuaxingTradeActivity extends it.
 */
open class WebViewActivity : BaseActivity<PresenterView, ViewPresenter>(), PresenterView {

    var TAG: String = "WebViewActivity"

    var xbWebView: XbWebView? = null

    var inputLoadUrl: String? = null

    /** The fixed title from the intent; when blank the page's own title is shown. */
    private var pageTitle: String? = null

    /** True from a page's start until it has finished loading. */
    var isPagedStarted = false

    /** Bridge calls are dropped until the first page has finished loading. */
    private var isLoadUrlEmpty = true

    private var shareTitle: String? = null
    private var shareDesc: String? = null
    private var shareLink: String? = null
    private var shareImgUrl: String? = null
    private val shareButtonList = mutableListOf<WebViewShareInfoButton>()

    private var wxPayProcessor: WxPayProcessor? = null
    private var payCallbackAction: String? = null

    override fun getLayoutId(): Int = R.layout.activity_webview

    override fun initXbPageName(): String? = "网页"

    override fun initPresenter(): ViewPresenter = ViewPresenter(this)

    override fun initParam() {
        super.initParam()
        inputLoadUrl = intent?.getStringExtra("EXTRA_URL_WEBVIEW")
        pageTitle = intent?.getStringExtra("EXTRA_TITLE")
    }

    override fun initView() {
        initWebView()
        xbWebView?.setWebViewClient(webViewClient)
        xbWebView?.setWebChromeClient(chromeClient)
        findViewById<FrameLayout>(R.id.layout_webview_container)?.addView(
            xbWebView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
        findViewById<TitleBar>(R.id.title_bar)?.let { titleBar ->
            pageTitle?.let { titleBar.setMiddleText(it) }
            titleBar.setDefaultTitleInfo(object : TitleBar.ITitleBarClickListener {
                override fun onLeftButtonClick() {
                    onBackPressed()
                }

                override fun onRightButtonClick() {
                }
            })
            // The close icon finishes the page at once, whatever the history; shown once the
            // web view can go back.
            titleBar.setLeftImageRes2(R.drawable.ic_webview_close) { finish() }
            titleBar.setLeftImage2Visible(View.GONE)
        }
    }

    override fun initListener() {
        super.initListener()
        EventBus.getDefault().register(this)
    }

    override fun onCreateComplete() {
        loadUrlAndSetCookie()
    }

    /** Creates the web view; subclasses may create it with other options. */
    open fun initWebView() {
        xbWebView = XbWebView(this)
    }

    private val webViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            isPagedStarted = true
            progressOnPageStart()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            isPagedStarted = false
            if (!isFinishing) {
                isLoadUrlEmpty = false
                showCloseWebIcon()
            }
            finishOperation()
        }

        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
            super.doUpdateVisitedHistory(view, url, isReload)
            onUpdateVisitedHistory(view, url, isReload)
        }

        /** Links the app handles itself (actions, app pages) are not loaded in the web view. */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (WebViewLinkHandler.handleUrl(this@WebViewActivity, view, url)) {
                return true
            }
            inputLoadUrl = url
            WebViewCookieUtil.setCookie(this@WebViewActivity, url)
            return false
        }
    }

    private val chromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            findViewById<ProgressBar>(R.id.progress_webview)?.progress = newProgress
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            updateTitleBar(title)
        }
    }

    /** Loads inputLoadUrl, with the login cookies written first. */
    fun loadUrlAndSetCookie() {
        XbLog.d(TAG, "loadUrlAndSetCookie url=$inputLoadUrl")
        val url = inputLoadUrl ?: return
        WebViewCookieUtil.setCookie(this, url)
        xbWebView?.let {
            it.loadUrl(url)
            SensorsDataAutoTrackHelper.loadUrl2(it, url)
        }
    }

    open fun onUpdateVisitedHistory(webview: WebView?, url: String?, isReload: Boolean) {
        showCloseWebIcon()
    }

    /** The page's title replaces the title bar's only when the intent gave none. */
    open fun updateTitleBar(title: String?) {
        if (pageTitle.isNullOrBlank()) {
            findViewById<TitleBar>(R.id.title_bar)?.setMiddleText(title ?: "")
        }
    }

    open fun progressOnPageStart() {
        findViewById<ProgressBar>(R.id.progress_webview)?.visibility = View.VISIBLE
    }

    open fun finishOperation() {
        findViewById<ProgressBar>(R.id.progress_webview)?.visibility = View.GONE
    }

    /** Shows the close icon once there is a page to go back to. */
    open fun showCloseWebIcon() {
        val visibility = if (xbWebView?.canGoBack() == true) View.VISIBLE else View.GONE
        findViewById<TitleBar>(R.id.title_bar)?.setLeftImage2Visible(visibility)
    }

    fun clearWebPageHistory() {
        xbWebView?.clearHistory()
    }

    override fun onBackPressed() {
        if (xbWebView?.canGoBack() == true) {
            xbWebView?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Calls the page's bridge function with action and the payload (URL-encoded, then Base64),
     * once the first page has loaded.
     */
    fun evaluateJSXbH5(action: String?, payloadJsonString: String? = null) {
        if (action.isNullOrBlank() || isLoadUrlEmpty) {
            return
        }
        val payload = if (payloadJsonString.isNullOrBlank()) null
        else "'" + Base64.encode(URLEncoder.encode(payloadJsonString, "UTF-8").toByteArray(Charsets.UTF_8)) + "'"
        xbWebView?.evaluateJavascript(
            "window.xiaobangguihuaBridge && window.xiaobangguihuaBridge('$action', $payload);",
            ValueCallback { result -> XbLog.d(TAG, "evaluateJSXbH5 action=$action result=$result") }
        )
    }

    // ---- jsbridge actions (ActionHelper) ----

    /** Asks for the permissions the page names. */
    fun checkPermission(vararg permissions: String) {
        RxPermission.requestPermission(object : EasyPermissions.PermissionOnceCallBack {
            override fun onGranted() {
                XbLog.d(TAG, "checkPermission granted")
            }

            override fun onDenied(isDeniedForever: Boolean) {
                XbLog.d(TAG, "checkPermission denied isDeniedForever=$isDeniedForever")
            }
        }, *permissions)
    }

    /** With notifications off, opens the app's notification settings. */
    fun checkNotificationEnabled() {
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            return
        }
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, android.net.Uri.parse("package:$packageName"))
        }
        try {
            startActivity(intent)
        } catch (e: Exception) {
            XbLog.e(TAG, "checkNotificationEnabled ${e.message}")
        }
    }

    fun goStockPageByCode(stockCode: String?, stockName: String?) {
        XbLog.d(TAG, "goStockPageByCode $stockCode $stockName")
        startActivity(stockIntent(this, stockCode))
    }

    /** Shares the page's share info (or the url) through the share sheet, with its menu buttons. */
    fun showShareButton(menuList: List<String>?) {
        menuList?.forEach { name -> shareButton(name).isHide = false }
        findViewById<TitleBar>(R.id.title_bar)?.setRightImageRes(R.drawable.ic_webview_share) { openShareSheet() }
    }

    fun hideShareButton(menuList: List<String>?) {
        menuList?.forEach { name -> shareButton(name).isHide = true }
        if (shareButtonList.all { it.isHide }) {
            findViewById<TitleBar>(R.id.title_bar)?.setRightImageRes(-1, null)
        }
    }

    fun setWebViewShareInfo(
        title: String? = null, desc: String? = null, link: String? = null, imgUrl: String? = null,
        menuList: List<String>? = null
    ) {
        shareTitle = title
        shareDesc = desc
        shareLink = link
        shareImgUrl = imgUrl
        showShareButton(menuList)
    }

    private fun shareButton(name: String): WebViewShareInfoButton {
        return shareButtonList.firstOrNull { it.shareButtonString == name }
            ?: WebViewShareInfoButton(shareButtonString = name).also { shareButtonList.add(it) }
    }

    private fun openShareSheet() {
        ShareBottomSheet().setShareButtonList(shareButtonList)
            .display(
                supportFragmentManager,
                title = shareTitle ?: findViewById<TitleBar>(R.id.title_bar)?.middleTitleTextString,
                desc = shareDesc,
                h5Url = shareLink ?: xbWebView?.url ?: inputLoadUrl,
                imageUrl = shareImgUrl
            )
    }

    fun showFeedComponent(bizType: Int, bizCode: String?, topicId: Long, pageName: String?) {
        FeedComponentBottomSheetDialogFragment().display(supportFragmentManager, bizType, bizCode, topicId, pageName)
    }

    /** Pays with WeChat; the result goes back to the page's callbackAction. */
    fun startNatvieWxPay(callbackAction: String?, payOrderModel: PayOrderModel) {
        payCallbackAction = callbackAction
        if (wxPayProcessor == null) {
            wxPayProcessor = WxPayProcessor()
        }
        wxPayProcessor?.pay(payOrderModel)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayResultEventBus(payResult: PayResultEventBus?) {
        val action = payCallbackAction ?: return
        payCallbackAction = null
        evaluateJSXbH5(action, "{\"payResult\":${payResult?.payResult ?: 0}}")
    }

    /** Shares a picture given by url, or as Base64 data (then as a bitmap). */
    fun startShareImage(imageUrl: String? = null, imageBase64: String? = null, shareType: String? = null) {
        val type = shareType?.toIntOrNull()
        if (!imageBase64.isNullOrBlank()) {
            val bytes = Base64.decode(imageBase64.substringAfter("base64,"))
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return
            ShareBottomSheet().setShareBitmapTypeBitmap(bitmap, bitmap)
                .display(supportFragmentManager, shareType = type ?: 7)
        } else if (!imageUrl.isNullOrBlank()) {
            ShareBottomSheet().display(supportFragmentManager, imageUrl = imageUrl, shareType = type ?: 6)
        }
    }

    fun startShareUrl(title: String?, desc: String?, link: String?, imgUrl: String?, shareType: String? = null) {
        ShareBottomSheet().display(
            supportFragmentManager, title = title, desc = desc, h5Url = link, imageUrl = imgUrl,
            shareType = shareType?.toIntOrNull() ?: 1
        )
    }

    fun wechatShareToMini(title: String?, desc: String?, link: String?, imgUrl: String?, wxUserId: String?, path: String?) {
        val model = ShareInfoModel(
            shareTitle = title, shareDesc = desc, shareUrl = link, shareImageUrl = imgUrl,
            shareMiniWxUserId = wxUserId, shareMiniWxPath = path
        )
        ShareUtil().shareWxMiniToSession(model)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        wxPayProcessor?.onDestroy()
        wxPayProcessor = null
        xbWebView?.destroyWebView()
        xbWebView = null
        super.onDestroy()
    }
}
