/*
 * Shows one article, taken from the fragment arguments, as a list of three cards: a title, a web
 * view holding the article body, and a blank spacer. No presenter is used;
 * fetchDataWithCusPresenter passes the stored article to processDataList, and
 * assembleCardListWithData builds the cards from the same stored article. A scroll listener and
 * onDestroy both check whether the list has moved past the web view card, and the bottom-exposure
 * statistic is sent at most once per fragment. Links opened inside the web view go through
 * WebViewLinkHandler.
 */
package com.valvolin.fq.pageui.listen.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.listen.card.ReadTitleCard
import app.listen.card.ReadTitleCardBinder
import app.common.navigation.WebViewHelper
import app.util.WebViewLinkHandler
import com.tencent.smtt.sdk.WebView
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.Blank32dpCard
import com.valvolin.common.base.adapter.binder.Blank32dpCardViewBinder
import com.valvolin.common.ktex.doubleClick
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.XbWebViewCard
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.abstracts.XbWebViewCardViewBinder
import com.valvolin.txsdk.x5.XbNestedWebView

class ListenContentReadFragment : BaseSmartListFragment<Any, Any, BasePresenter<Any>>(),
    XbNestedWebView.ShouldOverrideUrlLoadingListener {
    private val TAG = "ListenContentReadFragment"
    private var articleRecourseModel: ArticleInfo? = null

    /**
     * WebView Card的位置
     */
    private var webViewCardPosition = 0
    /**
     * Set on the first report so that the scroll listener and onDestroy together still send the
     * statistic only once.
     */
    private var isReportedReadFull = false
    /**
     * True only when the web view card has a position above 0 and the last visible item comes
     * after it. For example, with the card at 1 and the spacer at 2 visible, 1 in 1 until 2 is
     * true. If the web view card is itself the last visible item, or the list reports -1 for no
     * visible item, the result is false.
     */
    private fun checkIsWebViewCardDisplayFull(): Boolean {
        val lastPosition = mLinearLayoutManager.findLastVisibleItemPosition()
        XbLog.d(
            TAG,
            "checkIsReadAllReportStatistic lastPosition=$lastPosition webviewCardPosition=$webViewCardPosition"
        )
        // 最后可见的卡片已在WebView卡片之后，上报曝光
        return webViewCardPosition in 1 until lastPosition

    }

    private fun reportReadAllStatistic() {
        if (!isReportedReadFull){
            XbLog.d(TAG,"reportReadAllStatistic")
            isReportedReadFull = true
            StatisticManager.articleDetailBottomExposure(articleRecourseModel, xbReferrer)
        }
    }


    /**
     * The list argument is ignored and the cards come from articleRecourseModel, so a missing
     * article yields no cards. If cardList starts empty, the title takes index 0 and the recorded
     * web view position is 1.
     */
    override fun assembleCardListWithData(
        list: List<Any>,
        isLoadMore: Boolean
    ) {
        articleRecourseModel?.let {

            cardList.add(ReadTitleCard(it.title))

            webViewCardPosition = cardList.size

            var detail = WebViewHelper.assembleHtml(it.detail)
            // When assembleHtml gives null or blank, the raw detail is shown with the inline CSS.
            // Otherwise the assembled text is passed as a complete HTML document.
            if (detail.isNullOrBlank()) {
                val WEB_VIEW_CSS = "<style>a{color: rgb(24, 170, 242);}img " +
                        "{display:block;width:100%;max-width:100%;" +
                        "height:auto;}p, span, b, strong, div{text-align: justify;line-height: " +
                        "XB_CSS_LINE_HEIGHTpx;color: rgb(34, 34, 34);-webkit-user-select:none;}i, em {font-style: italic;}.image-wrap > a {display: block !important;}</style>"
                detail = it.detail
                cardList.add(XbWebViewCard(null, WEB_VIEW_CSS, detail))
            } else {
                cardList.add(XbWebViewCard(null, null, detail, isCompleteHtml = true))
            }
            // placeholder，撑开页面高度
            cardList.add(Blank32dpCard())
        }
    }

    override fun initPresenter(): BasePresenter<Any>? = null

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?): ListenContentReadFragment {
            val fragment = ListenContentReadFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Nothing is processed when the arguments held no article.
     */
    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        articleRecourseModel?.let {
            processDataList(requestType, true, listOf(it))
        }
    }

    override fun initListener() {
        super.initListener()
        mTitleBar?.doubleClick { seekToScreenTop() }
        // After the first successful report the listener removes itself, so later idle states skip
        // the check.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (checkIsWebViewCardDisplayFull()) {
                        reportReadAllStatistic()
                        recyclerView.removeOnScrollListener(this)
                    }
                }
            }
        })
    }

    override fun initParam() {
        super.initParam()
        // Stays null when there are no arguments or the key is absent.
        articleRecourseModel = arguments?.getParcelable("EXTRA_PARCELABLE")
    }


    override fun initView(view: View) {
        super.initView(view)
        mTitleBar?.visibility = View.VISIBLE
        mTitleBar?.setLeftVisible(true)
        mTitleBar?.setHasDivider(false)
        mTitleBar?.setMiddleText(R.string.listen_content)
        enablePullRefreshAndLoadMore(false, false)
        setViewCreatedDataLoading(true)
    }

    /**
     * The statistic check runs before the web view is released.
     */
    override fun onDestroy() {
        if (checkIsWebViewCardDisplayFull()) {
            reportReadAllStatistic()
        }
        // This returns null when the card is not currently laid out, so release only happens for a
        // bound web view holder.
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(webViewCardPosition)
        if (viewHolder is XbWebViewCardViewBinder.ViewHolder) {
            XbLog.d(TAG, "X5WebViewCard releaseWebView")
            viewHolder.release()
        }
        super.onDestroy()
    }

    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(
            ReadTitleCard::class.java,
            ReadTitleCardBinder()
        )
        multiTypeAdapter.register(
            XbWebViewCard::class.java,
            XbWebViewCardViewBinder(this)
        )
        multiTypeAdapter.register(
            Blank32dpCard::class.java,
            Blank32dpCardViewBinder()
        )
    }

    override fun shouldOverrideUrlLoading(webView: WebView?, urlString: String?): Boolean {
        // Returning true tells the web view not to load the URL itself.
        return WebViewLinkHandler.handleUrl(context, webView, urlString)
    }
}
