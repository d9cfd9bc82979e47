/*
 * Shows XbWebViewCard items in a recycler list, each in a holder that hosts one XbNestedWebView
 * inside the web_view_container frame. onBindViewHolder passes the card and the binder's
 * URL-override listener to the holder's bindView. On first bind, bindView creates the web view,
 * loads either the card's URL or its HTML, and schedules the placeholder to hide 300 ms later.
 * When the card allows it, a font-size change is forwarded to the web view, and 300 ms later the
 * item is resized to the height reported by the page's script. release() cancels both pending
 * tasks and destroys the web view, so the next bind builds a fresh one.
 */
package com.valvolin.fq.pageui.abstracts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.ui.lifecycle.adapter.FontSizeAwareViewHolder
import app.ui.lifecycle.adapter.LifecycleRecyclerAdapter
import app.util.BusinessUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.smtt.sdk.WebView
import com.valvolin.common.ktex.setGone
import com.valvolin.common.model.XbWebViewCard
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.txsdk.x5.XbNestedWebView
import com.blankj.utilcode.util.SizeUtils

/**
 * X5WebViewCard ViewBinder
 */
class XbWebViewCardViewBinder constructor(
    private var shouldOverrideUrlLoadingListener: XbNestedWebView.ShouldOverrideUrlLoadingListener? = null
) : LifecycleRecyclerAdapter<XbWebViewCard, XbWebViewCardViewBinder.ViewHolder>() {

    /**
     * Each holder builds its web view once per card; binds of the same card reuse it, and a
     * different card, or release(), clears it.
     */
    class ViewHolder(
        itemView: View,
    ) : FontSizeAwareViewHolder(itemView) {
        private val tag = "X5WebViewCardViewBinder.ViewHolder"

        /**
         * Null before the first bind and again after release(); while set, the container already
         * shows content for loadedCard.
         */
        private var webView: XbNestedWebView? = null
        /**
         * Compared by identity (!==), so an equal but distinct card object still counts as a
         * different card and triggers a reload.
         */
        private var loadedCard: XbWebViewCard? = null
        /**
         * Converted once per holder and applied as both left and right margin of the web view.
         */
        private val sideMargin = DisplayUtils.dipToPx(20F)
        /**
         * Copied from each bound card; when false, onResult ignores font-size changes.
         */
        private var supportFontSizeChange = false

        /**
         * Pushes the new size into the web view and queues a height reset after 300 ms; each call
         * queues another run, since earlier posts are not removed here.
         */
        override fun onResult(newFontSize: Int) {
            XbLog.d(tag, "webview card onFontSizeChange")
            if (supportFontSizeChange) {
                webView?.updateTVSizeOnFontSizeChange(newFontSize)
                itemView.postDelayed(resetContentHeightTask, 300L)
            }
        }

        /**
         * The listener is only attached when a web view is created, so later binds of the same
         * card keep the listener given at creation.
         */
        fun bindView(
            card: XbWebViewCard,
            shouldOverrideUrlLoadingListener: XbNestedWebView.ShouldOverrideUrlLoadingListener? = null
        ) {
            XbLog.d(tag, "bindView webView=${webView}")
            supportFontSizeChange = card.isSupportFontSizeChange

            // A bind of another card first releases the web view loaded for the previous one. Later
            // binds of the same card just log and leave the existing content as it is.
            if (webView != null && card !== loadedCard) release()
            loadedCard = card
            if (webView == null) {
                if (showPlaceholder) itemView.findViewById<LinearLayout?>(R.id.layout_place)?.visibility =
                    View.VISIBLE

                // Remote debugging is a process-wide static switch, so once enabled it stays on
                // for every web view in the app.
                if (SpUtil.isTestEnv) {
                    // 允许调试WebView页面
                    WebView.setWebContentsDebuggingEnabled(true)
                }
                if (webView != null) {
                    itemView.findViewById<FrameLayout?>(R.id.web_view_container)?.removeViewAt(0)
                }

                // Builds the web view on the application context rather than the activity's.
                val context = itemView.context.applicationContext

                val webViewNew: XbNestedWebView =
                    object : XbNestedWebView(context, false, supportFontSizeChange) {
                        // Reads the flag from the card captured at creation; a different card
                        // bound to this holder gets a web view of its own.
                        override fun isSupportXbImageClick(): Boolean {
                            return card.isSupportXbImageClick
                        }
                    }
                webView = webViewNew

                if (supportFontSizeChange && null != webViewNew) {
                    webViewNew.isSupportFontSizeChange = true
                }
                webView?.setShouldOverrideUrlLoadingListener(shouldOverrideUrlLoadingListener)

                // Starts the web view at 1 dp tall and full width; resetContentHeight later sizes
                // the item view, not the web view, from the script-reported height.
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    SizeUtils.dp2px(1F)
                )
                params.setMargins(sideMargin, 0, sideMargin, 0)
                itemView.findViewById<FrameLayout>(R.id.web_view_container)
                    ?.addView(webView, 0, params)
                // A non-empty URL wins. Otherwise HTML is loaded as a full page or as a fragment
                // styled with cssString. If both are empty, the web view is still added and the
                // placeholder still hides.
                if (card.url.isNullOrEmpty()) {
                    if (!card.htmlData.isNullOrEmpty()) {
                        if (card.isCompleteHtml) {
                            BusinessUtils.loadHtmlData(card.htmlData, webView)
                        } else {
                            BusinessUtils.loadHtmlFragment(
                                card.cssString,
                                card.htmlData,
                                webView
                            )
                        }
                    }
                } else {
                    webView?.apply {
                        val url = card.url
                        loadUrl(url)
                        // Also reports the loaded URL to the Sensors analytics helper.
                        SensorsDataAutoTrackHelper.loadUrl2(this, url)
                    }
                }
                // Hides the placeholder after a fixed 300 ms, whether or not the page has finished
                // loading.
                itemView.postDelayed(hidePlaceholderTask, 300L)
            } else {
                XbLog.d(tag, "bindView webView already init")
            }
        }

        /**
         * Pending tasks are cancelled first so they cannot run after the view is gone; the
         * container is emptied before the web view is destroyed.
         */
        fun release() {
            itemView.removeCallbacks(hidePlaceholderTask)
            itemView.removeCallbacks(resetContentHeightTask)
            itemView.findViewById<FrameLayout?>(R.id.web_view_container)?.removeAllViews()
            webView?.destroyWebView()
            webView = null
        }

        private fun hidePlaceholder(itemView: View) {
            val layoutPlaceholder =
                itemView.findViewById<LinearLayout?>(R.id.layout_place)
            layoutPlaceholder?.setGone()
        }

        /**
         * Hides the placeholder, then treats contentHeightByJS as dp: a value of 400 becomes
         * dp2px(400f), which is 1200 px at density 3, and is written into the item's layout
         * params. A missing web view, a height of zero or below, or null params leave the height
         * unchanged.
         */
        private fun resetContentHeight(
            viewHolder: ViewHolder,
            itemView: View
        ) {
            val tag: String = viewHolder.tag
            val webView = viewHolder.webView
            XbLog.d(
                tag,
                "webview card resetContentHeightCallback contentHeightByJS=${webView?.contentHeightByJS}"
            )

            val layoutPlaceholder =
                itemView.findViewById<LinearLayout?>(R.id.layout_place)
            layoutPlaceholder?.setGone()

            val currentWebView = viewHolder.webView
            if (currentWebView != null) {
                val contentHeightByJS = currentWebView.contentHeightByJS
                if (contentHeightByJS > 0) {
                    val layoutParams = itemView.layoutParams
                    if (layoutParams != null) {
                        layoutParams.height = SizeUtils.dp2px(contentHeightByJS.toFloat())
                        itemView.layoutParams = layoutParams
                    }
                }
            }
        }

        /**
         * Kept as fields so release() can cancel the same Runnable instances through
         * removeCallbacks.
         */
        private val hidePlaceholderTask = Runnable {
            hidePlaceholder(itemView)
        }

        private val resetContentHeightTask = Runnable {
            resetContentHeight(this, itemView)
        }

        private var showPlaceholder = true
    }


    /**
     * Inflated without attaching to the parent; the recycler view attaches it.
     */
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val root = inflater.inflate(R.layout.module_article_and_widget_item_webview, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        x5WebViewCard: XbWebViewCard
    ) {
        super.bindItem(holder, x5WebViewCard)
        holder.bindView(x5WebViewCard, shouldOverrideUrlLoadingListener)
    }
}
