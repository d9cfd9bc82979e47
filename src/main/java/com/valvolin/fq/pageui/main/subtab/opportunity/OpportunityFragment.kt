/*
 * Shows one tab of stock rating and valuation cards, sends card taps to login, article detail,
 * action links or follow requests, and keeps the shown prices current. A quote presenter is
 * refreshed only while this tab is the current page of its parent's ViewPager, and it is stopped
 * when the tab is hidden or paused. Quote results are merged into pageDataList by matching each
 * quote's symbol to the item's productCode. Then only the visible rows are rebound, and only while
 * the list is not scrolling. Follow results set isFollow on the matching ValuationHolder in
 * cardList and repaint its view holder. Both presenters are created in initPresenter and detached
 * in onDestroy.
 */
package com.valvolin.fq.pageui.main.subtab.opportunity

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.common.navigation.articleDetailIntent
import app.common.navigation.loginIntent
import app.common.navigation.openActionUrl
import app.watch.group.FollowPresenter
import app.watch.group.StockQuotePresenter
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import deal.watch.callback.FollowResultCallback
import deal.watch.callback.StockRealTimeCallback
import opportunity.presenter.RatingPresenter
import opportunity.valuation.model.ValuationHolder
import cn.udesk.R
import com.valvolin.common.ktex.notNull
import com.valvolin.common.model.DealStockDetailData
import com.valvolin.common.model.PackedRealTime
import com.valvolin.common.model.RealTime
import com.valvolin.common.model.StockDailyReportValuationResult
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.main.subtab.opportunity.card.OpportunityIndexRatingCardViewBinder

class OpportunityFragment : AbsOpportunitySortByFragment(), FollowResultCallback,
    StockRealTimeCallback {

    /**
     * Set in initPresenter and nulled in onDestroy. Every use goes through ?., so calls outside
     * that window do nothing.
     */
    private var stockDetailDataPresenter: StockQuotePresenter? = null
    private var dealFollowPresenter: FollowPresenter? = null

    /**
     * Yields one string per pageDataList item, in the same order, with each productCode passed
     * through notNull().
     */
    override val productList: List<String>
        get() {
            val list = mutableListOf<String>()
            pageDataList.forEach {
                list.add(it.productCode.notNull())
            }
            return list
        }

    /**
     * Both presenters get this fragment as their callback and are built before the parent's
     * presenter is returned.
     */
    override fun initPresenter(): RatingPresenter? {
        stockDetailDataPresenter = StockQuotePresenter(this)
        dealFollowPresenter = FollowPresenter(this)
        return super.initPresenter()
    }

    /**
     * Every branch casts the first vararg to StockDailyReportValuationResult. An empty arg list or
     * another type gives null, so the tap is ignored.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            // 评级内容，需登录
            324 -> {
                val clickModel = arg.firstOrNull() as? StockDailyReportValuationResult
                clickModel?.let {
                    if (!XbUserManager.isLogin()) {
                        startActivityInKt { loginIntent(it) }
                    } else {
                        // A null rating or a resourceId of 0 falls back to 0L, so a logged-in tap
                        // does nothing: no statistic and no navigation.
                        if ((clickModel.rating?.resourceId ?: 0L) != 0L) {
                            StatisticManager.indexRatingContentClick(
                                clickModel.rating?.title,
                                clickModel.simpleName, clickModel.symbol, getPageViewNameString(), tabName, 1
                            )
                            startActivityInKt {
                                articleDetailIntent(it,
                                    clickModel.rating?.resourceId ?: 0L
                                )
                            }
                        }
                    }
                }
            }

            // 查看详情
            CardItemClickWhich.ACTION_ITEM_CLICK -> {
                val clickModel = arg.firstOrNull() as? StockDailyReportValuationResult
                clickModel?.let {
                    StatisticManager.indexCardClick(
                        clickModel.symbol,
                        clickModel.simpleName,
                        tabName,
                        null,
                        "详情",
                        getPageViewNameString()
                    )
                    // A null or blank link still records the click statistic but opens nothing.
                    if (!clickModel.link.isNullOrBlank()) {
                        checkActivityValid { activity ->
                            ActionManager(activity).processActionLinkOrSchemeUrl(clickModel.link)
                        }
                    }
                }
            }

            // 点击自选
            CardItemClickWhich.ACTION_FOLLOW_BUTTON_CLICK -> {
                val clickModel = arg.firstOrNull() as? StockDailyReportValuationResult
                clickModel?.let {
                    StatisticManager.indexCardClick(
                        it.symbol, it.simpleName, tabName, null, "自选", getPageViewNameString()
                    )
                    // isFollow is passed as isCancel. A card that is already followed passes only
                    // the login check in startPostFollow, so only unfollowed cards send a follow
                    // request.
                    checkActivityValid {
                        startPostFollow(
                            clickModel.productCode,
                            clickModel.productSubType,
                            position,
                            clickModel.isFollow
                        )
                    }
                }
            }
            //内容标签
            CardItemClickWhich.ACTION_LIVE_ITEM_CLICK -> {
                val clickModel = arg.firstOrNull() as? StockDailyReportValuationResult
                clickModel?.let {
                    StatisticManager.indexCardContentClick(
                        clickModel.related?.typeName,
                        clickModel.related?.title,
                        clickModel.related?.link,
                        clickModel.symbol,
                        clickModel.simpleName,
                        tabName
                    )
                    checkActivityValid {
                        // related?.link is passed through even when related is null.
                        openActionUrl(
                            it,
                            clickModel.related?.link
                        )
                    }
                }
            }
        }
    }

    override fun onVisible() {
        super.onVisible()
        XbLog.v(TAG, "onVisible startSchedule")
        // Nothing happens unless the parent container reports this tab as its current page.
        if (isViewPagerCurrent()) {
            // The first time the tab becomes visible, the list is not requested again. Later
            // returns reload it, and quotes are refreshed in both cases.
            if (!isFirstOnVisible()) {
                startRequest(HttpRequestType.LIST_OTHER_REFRESH)
            }
            stockDetailDataPresenter?.refreshRealTime()
        }
    }

    override fun onInVisible() {
        super.onInVisible()
        XbLog.v(TAG, "onInVisible stopSchedule")
        stockDetailDataPresenter?.stopTimer()
    }

    override fun onResume() {
        super.onResume()
        XbLog.v(TAG, "onResume tabIndex=$tabIndex isFragmentPausedResume=$isFragmentPausedResume")
        // Acts only when resuming after a pause of this fragment, which pairs with onPause
        // stopping the timer.
        if (isViewPagerCurrent() && isFragmentPausedResume) {
            startRequest(HttpRequestType.LIST_OTHER_REFRESH)

            XbLog.v(TAG, "onResume startSchedule")
            stockDetailDataPresenter?.refreshRealTime()
        }
    }

    override fun onPause() {
        super.onPause()
        XbLog.v(TAG, "onPause stopSchedule")
        stockDetailDataPresenter?.stopTimer()
    }

    /** 父容器的ViewPager当前是否显示本页 */
    private fun isViewPagerCurrent(): Boolean {
        val parent = parentFragment
        // With any other parent, or none, this returns false, so list refresh and quote refresh
        // never start.
        return if (parent is AbsOpportunityContainerFragment) {
            parent.isViewPagerCurrent(tabIndex)
        } else {
            false
        }
    }

    override fun onDealFollowResult(
        isSuccess: Boolean,
        productCode: String?,
        position: Int,
        statusError: StatusError?
    ) {
        // Always dismisses the loading view shown by startPostFollow. A failure shows nothing
        // else.
        dismissLoadingView()
        if (isSuccess) {
            if (!productCode.isNullOrBlank()) {
                XbToast.success(R.string.deal_follow_add_toast)
                // position is the adapter position captured at click time, and getOrNull skips the
                // update if the list has shrunk since then. findViewHolderForAdapterPosition
                // returns null for rows that are not laid out. In that case only the model
                // changes.
                cardList.getOrNull(position)?.let {
                    if (it is ValuationHolder) {
                        it.valuationInfo.isFollow = true
                        (recyclerView.findViewHolderForAdapterPosition(position) as? OpportunityIndexRatingCardViewBinder.ViewHolder)?.bindFollowState(
                            1
                        )
                    }
                }
            }
        }
    }

    /**
     * Mirrors onDealFollowResult, but marks the card as not followed.
     */
    override fun onDealFollowCancelResult(
        isSuccess: Boolean,
        productCode: String?,
        position: Int,
        statusError: StatusError?
    ) {
        dismissLoadingView()
        if (isSuccess) {
            if (!productCode.isNullOrBlank()) {
                XbToast.success(R.string.deal_follow_cancel_toast)
                cardList.getOrNull(position)?.let {
                    if (it is ValuationHolder) {
                        it.valuationInfo.isFollow = false
                        (recyclerView.findViewHolderForAdapterPosition(position) as? OpportunityIndexRatingCardViewBinder.ViewHolder)?.bindFollowState(
                            0
                        )
                    }
                }
            }
        }
    }

    override fun onGetStockListDetailDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        stockDetailData: DealStockDetailData?,
        statusError: StatusError?
    ) {
    }

    override fun onGetRealTimeResult(
        isSuccess: Boolean,
        packedRealTime: PackedRealTime?,
        statusError: StatusError?
    ) {
        // On failure the page data keeps its previous values and diffs.
        if (isSuccess) {
            for (valModel in pageDataList) {
                var realTime: RealTime? = null
                val realTimeList = packedRealTime?.items
                realTimeList?.let {
                    // Linear search: the first quote whose symbol equals the item's productCode
                    // wins. Items with no quote keep their old values and old diffs.
                    for (realTimeItem in realTimeList) {
                        if (realTimeItem.symbol == valModel.productCode) {
                            realTime = realTimeItem
                            break
                        }
                    }
                }

                realTime?.let {
                    // Nulls count as 0 only for the diff. For example, old current null and new
                    // 10.5 give a currentDiff of 10.5, and old chgPercent 1.0 with new 1.2 gives
                    // about 0.2.
                    val oldCurrent = valModel.current ?: .0
                    val newCurrent = realTime!!.current ?: .0

                    val oldChgPercent = valModel.chgPercent ?: .0
                    val newChgPercent = realTime!!.chgPercent ?: .0

                    val newCurrentDiff = newCurrent - oldCurrent
                    val newChgPercentDiff = newChgPercent - oldChgPercent

                    // The stored fields take the raw quote values, which may be null, not the
                    // zero-filled ones.
                    valModel.current = realTime?.current
                    valModel.chg = realTime?.chg
                    valModel.chgPercent = realTime?.chgPercent
                    valModel.currentDiff = newCurrentDiff
                    valModel.chgPercentDiff = newChgPercentDiff
                }
            }

            updateByRealTimeData()
        }
    }

    /** 通过价格拉取时刷新 */
    private fun updateByRealTimeData() {
        // While the user scrolls, no row is rebound for this quote round.
        if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) return
        val firstIndex = mLinearLayoutManager.findFirstVisibleItemPosition()
        val lastIndex = mLinearLayoutManager.findLastVisibleItemPosition()
        val count = cardList.size
        // When nothing is laid out, both positions are -1, and the range check below drops that
        // index.
        for (index in firstIndex..lastIndex) {
            if (index in 0..<count) {
                (cardList.getOrNull(index) as? ValuationHolder)?.also { data ->
                    if (data.valuationInfo.chgPercentDiff != .0) {
                        (recyclerView.findViewHolderForAdapterPosition(index) as? OpportunityIndexRatingCardViewBinder.ViewHolder)?.let {
                            it.bindValuation(data.valuationInfo)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Detaches both presenters after the parent teardown and drops them, so the ?. calls
        // elsewhere become no-ops.
        super.onDestroy()
        stockDetailDataPresenter?.detachView()
        stockDetailDataPresenter = null
        dealFollowPresenter?.detachView()
        dealFollowPresenter = null
    }

    /** 添加自选，未登录时先跳转登录；取消自选时不做处理 */
    private fun startPostFollow(
        productCode: String? = null,
        productSubType: Int = 0,
        adapterPosition: Int = -1,
        isCancel: Boolean = false
    ) {
        // A logged-out tap opens login and shows no loading view.
        if (!XbUserManager.isLogin()) {
            startActivityInKt { loginIntent(it) }
            return
        }

        // Returns before showLoadingView, so no spinner waits for a callback that never comes.
        if (isCancel) {
            return
        }

        showLoadingView()
        // The adapter position travels with the request and comes back in onDealFollowResult to
        // find the card.
        dealFollowPresenter?.dealFollow(productCode, productSubType, adapterPosition)
    }

    companion object {

        /**
         * Puts category, tab name and tab index into the fragment arguments under these literal
         * keys.
         */
        fun newInstance(dataCategory: Int, tabName: String?, tabIndex: Int): OpportunityFragment {
            return OpportunityFragment().apply {
                arguments = Bundle().apply {
                    putInt("EXTRA_CATEGORY", dataCategory)
                    putString("EXTRA_TAB_NAME", tabName)
                    putInt("EXTRA_INDEX", tabIndex)
                }
            }
        }
    }
}
