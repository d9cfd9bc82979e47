/*
 * Shows the trading web page in an X5 WebView, configured through the base activity's hooks.
 * initParam builds the holding-page URL, and initListener wires the holding, refresh and close
 * buttons. Each visited-history update decides whether the current page is the holding or login
 * page; if so, it clears the web history and hides the holding button. The error mask shows
 * loading when a page starts and content when it finishes. The holding button either loads the URL
 * in place or, when more than one instance of this activity is alive, finishes this one and starts
 * a fresh one.
 */
package com.valvolin.fq.pageui.trade.huaxing

import android.net.Uri
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.tencent.smtt.sdk.WebView
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.utils.XbActivityManager
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.common.widgets.TitleBar
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.WebViewActivity
import com.valvolin.txsdk.x5.XbWebView
import app.common.navigation.ServerSettingManager
import app.common.navigation.huaxingTradeIntent
import app.util.BusinessUtils
import java.lang.ref.SoftReference

class HuaxingTradeActivity : WebViewActivity() {

    /**
     * Set once in initParam; while null or blank, the holding button stays hidden.
     */
    private var huaxingHoldingUrl: String? = null

    init {
        TAG = this::class.java.simpleName
    }

    /**
     * Walks the activity manager's soft references while holding the list's monitor, skipping
     * cleared references, and counts those that are this class; two open trade pages give 2.
     */
    private fun huaxingPageActivityCount(): Int {
        val acs = XbActivityManager.instance

        var count = 0
        synchronized(acs.activitiesReferences) {
            if (acs.activitiesReferences.size > 0) {
                for (w in acs.activitiesReferences) {
                    val activity = (w as SoftReference<*>).get()
                    activity ?: continue
                    if (activity is HuaxingTradeActivity) {
                        count++
                    }
                }
            }

            XbLog.v(XbActivityManager.TAG, "huaxingPageActivityCount count=$count")
        }

        return count
    }

    /**
     * Visible only when a holding URL exists and the current page is not itself a holding page;
     * with the default argument, only the URL matters.
     */
    private fun updateShowGoHoldingPageIcon(isHoldingPage: Boolean = false) {
        val btnHoldingPage = findViewById<AppCompatTextView>(R.id.btn_holding_page)
        btnHoldingPage?.setVisible(!huaxingHoldingUrl.isNullOrBlank() && !isHoldingPage)
    }

    override fun finishOperation() {
        super.finishOperation()

        XbLog.v(TAG, "finishOperation")

        // Pairs with showLoading in progressOnPageStart, so the mask returns to content when a
        // page finishes.
        val vw_maskView = findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)
        vw_maskView?.showContent()
    }

    override fun initListener() {
        super.initListener()
        findViewById<AppCompatTextView>(R.id.btn_holding_page)?.click {
            //判断此时是否有多打开的页签 大于1说明有就关闭本处的多开的页面再跳转 小于就说明是正常可以直接跳转url
            if (huaxingPageActivityCount() > 1) {
                XbLog.v(TAG, "goHuaxingPage start activity")
                finish()

                huaxingTradeIntent(this@HuaxingTradeActivity, huaxingHoldingUrl, true).let {
                    this@HuaxingTradeActivity.startActivity(it)
                }
            } else {
                XbLog.v(TAG, "goHuaxingPage load url")

                inputLoadUrl = huaxingHoldingUrl
                loadUrlAndSetCookie()
            }
        }

        findViewById<AppCompatImageView>(R.id.iv_refresh)?.click {
            // A reload happens only while no page load is in progress.
            if (isPagedStarted.not()) {
                xbWebView?.reload()
            }
        }

        findViewById<AppCompatImageView>(R.id.iv_close)?.click {
            onBackPressed()
        }
    }

    override fun initParam() {
        super.initParam()

        // Adds isOpenWeb=true to the server-configured holding URL.
        huaxingHoldingUrl =
            BusinessUtils.appendQueryParam(ServerSettingManager.getHoldingPageUrl(), "isOpenWeb", "true")
    }

    override fun initView() {
        super.initView()

        findViewById<TitleBar>(R.id.title_bar)?.setRightImageRes2(-1)
    }

    override fun getPageTitleString(): String? {
        return "华兴证券页"
    }

    override fun initWebView() {
        xbWebView = XbWebView(this@HuaxingTradeActivity, true)
    }

    override fun onUpdateVisitedHistory(webview: WebView?, url: String?, isReload: Boolean) {
        this@HuaxingTradeActivity.showCloseWebIcon()

        // Only the last path segment is compared; for example, "/m/trade.html" gives "trade.html",
        // which matches, while "/m/trade.html/x" does not.
        val isHoldingPage =
            arrayOf("trade.html", "login").contains(Uri.parse(url).pathSegments.lastOrNull())

        if (isHoldingPage) {
            this.clearWebPageHistory()
        }

        updateShowGoHoldingPageIcon(isHoldingPage)
    }

    /**
     * Left empty so web page titles never replace the fixed title.
     */
    override fun updateTitleBar(title: String?) {

    }

    override fun progressOnPageStart() {
        super.progressOnPageStart()

        findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.showLoading()
    }

    override fun showCloseWebIcon() {
        // Hides the second left image instead of showing a close icon.
        findViewById<TitleBar>(R.id.title_bar)?.setLeftImage2Visible(View.GONE)
    }

    override fun getLayoutId() = R.layout.activity_huaxing_trade

    override fun initXbPageName(): String? {
        return "华兴证券页"
    }
}
