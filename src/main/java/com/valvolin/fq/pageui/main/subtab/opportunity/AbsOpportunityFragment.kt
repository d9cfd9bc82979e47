/*
 * Base fragment for one opportunity tab: it reads its category, tab name and index from its
 * arguments, asks a RatingPresenter for that category's rating list, and shows each result as a
 * card. When the presenter answers through onGetOpportunityRatingResult, pageDataList is replaced
 * with the new data. Subclasses then reorder it through checkSortForRefreshData, and only after
 * that is it handed to processDataList for display. fetchDataWithCusPresenter sends the category
 * read in initParam, so a fetch made before initParam asks for category 0. Pull refresh and load
 * more are switched off, and seekToScreenTopAndRefresh starts a full list refresh.
 */
package com.valvolin.fq.pageui.main.subtab.opportunity

import android.view.View

import cn.udesk.R

import com.valvolin.common.base.adapter.binder.Blank10dpCard
import com.valvolin.common.base.adapter.binder.Blank10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank12dpCard
import com.valvolin.common.base.adapter.binder.Blank12dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank16dpCard
import com.valvolin.common.base.adapter.binder.Blank16dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank18dpCard
import com.valvolin.common.base.adapter.binder.Blank18dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Divider10dpCard
import com.valvolin.common.base.adapter.binder.Divider10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.StockDailyReportValuationResult
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.view.recyclerview.ISeekToScreenTopAndRefresh
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.main.subtab.opportunity.card.OpportunityIndexRatingCardViewBinder
import com.valvolin.fq.statistic.exposure.ui.ExposureStatisticExtendSmartFragment

import com.valvolin.common.utils.DensityUtil

import opportunity.presenter.RatingPresenter
import opportunity.valuation.model.ValuationHolder

abstract class AbsOpportunityFragment : ExposureStatisticExtendSmartFragment<StockDailyReportValuationResult, RatingPresenter.RatingView, RatingPresenter>(),
    RatingPresenter.RatingView,
    ISeekToScreenTopAndRefresh, ICardItemClickListener {

    val TAG: String = "OpportunityFragment"

    /**
     * Sent with every rating list request; 0 when the arguments do not carry EXTRA_CATEGORY.
     */
    var category: Int = 0
    var tabName: String? = null
    /**
     * Stays -1 when there are no arguments or no EXTRA_INDEX entry.
     */
    var tabIndex = -1
    /**
     * Holds the latest full result from the presenter; subclasses sort it in place before it
     * becomes cards.
     */
    var pageDataList: MutableList<StockDailyReportValuationResult> = mutableListOf()

    override fun getLayoutId(): Int {
        return 2131558649
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        presenter?.loadRatingList(requestType, category)
    }

    override fun initParam() {
        super.initParam()
        category = arguments?.getInt("EXTRA_CATEGORY") ?: 0
        tabName = arguments?.getString("EXTRA_TAB_NAME")
        tabIndex = arguments?.getInt("EXTRA_INDEX", -1) ?: -1
    }

    override fun initView(view: View) {
        super.initView(view)
        setRootViewBackground(R.color.xbc_g7)
        // Only the bottom padding changes, to 18dp, so the last card is not flush with the screen
        // edge; the other three sides keep their values.
        recyclerView.setPadding(recyclerView.paddingStart, recyclerView.paddingTop, recyclerView.paddingEnd, DensityUtil.dpToPx(18f))
        enablePullRefreshAndLoadMore(false, false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onGetOpportunityRatingResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        dataList: List<StockDailyReportValuationResult>?,
        statusError: StatusError?
    ) {
        // A failed request or a null list still clears pageDataList, so the screen then shows an
        // empty list.
        XbLog.v(TAG, "onGetOpportunityRatingResult")
        pageDataList.clear()
        if (dataList != null) {
            pageDataList.addAll(dataList)
        }
        // The sort must run before processDataList so that the cards are built in the chosen order
        // rather than in arrival order.
        checkSortForRefreshData()
        processDataList(requestType, isSuccess, pageDataList)
        // The flag is true only when the response held at least one item.
        updateSortByDisplay(!dataList.isNullOrEmpty())
    }

    override fun registMultiType() {
        super.registMultiType()
        // The binder for ValuationHolder gets this fragment as its ICardItemClickListener, so card
        // clicks come back here.
        multiTypeAdapter.register(
            ValuationHolder::class.java,
            OpportunityIndexRatingCardViewBinder(this)
        )
        multiTypeAdapter.register(Divider10dpCard::class.java, Divider10dpCardViewBinder())

        multiTypeAdapter.register(Blank16dpCard::class.java, Blank16dpCardViewBinder())
        multiTypeAdapter.register(Blank10dpCard::class.java, Blank10dpCardViewBinder())
        multiTypeAdapter.register(Blank12dpCard::class.java, Blank12dpCardViewBinder())
        multiTypeAdapter.register(Blank18dpCard::class.java, Blank18dpCardViewBinder())
    }


    /**
     * Both parameters are ignored; the list always scrolls to the top and then requests
     * LIST_REFRESH.
     */
    override fun seekToScreenTopAndRefresh(requestType: HttpRequestType?, refreshType: Int) {
        seekToScreenTop()
        startRequest(HttpRequestType.LIST_REFRESH)
    }


    /**
     * Called on every result so that a subclass can reapply its current order to the fresh
     * pageDataList.
     */
    abstract fun checkSortForRefreshData()

    private fun updateSortByDisplay(isDisplay: Boolean) {
    }


    override fun initPresenter(): RatingPresenter? {
        return RatingPresenter(this)
    }

}
