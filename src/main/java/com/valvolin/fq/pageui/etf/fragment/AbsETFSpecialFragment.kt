/*
 * Shows the ETF entries for one category tab. The presenter loads the list for the category taken
 * from the fragment arguments and calls back onGetETFFeatureResult. That callback copies the
 * result into etfList, lets the subclass reorder it through checkSortForRefreshData, and then
 * hands it to processDataList. Pull-to-refresh and load-more are switched off, so new data only
 * comes through startRequest, for example from seekToScreenTopAndRefresh.
 */
package com.valvolin.fq.pageui.etf.fragment

import android.view.View
import app.etf.card.EtfInfoHolder
import app.etf.page.EtfFeaturePresenter
import app.etf.page.EtfFeaturePresenter.EtfFeatureView
import com.valvolin.common.base.adapter.binder.Blank32dpCard
import com.valvolin.common.base.adapter.binder.Blank32dpCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.ETFDataInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.view.recyclerview.ISeekToScreenTopAndRefresh
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.etf.card.ETFSpecialCardViewBinder
import com.valvolin.fq.statistic.exposure.ui.ExposureStatisticExtendSmartFragment

abstract class AbsETFSpecialFragment : ExposureStatisticExtendSmartFragment<ETFDataInfo, EtfFeatureView, EtfFeaturePresenter>(),
        EtfFeatureView, ISeekToScreenTopAndRefresh, ICardItemClickListener {

    var category: String? = null
    var tabName: String? = null
    val TAG: String = "ETFSpecialFragment"
    var tabIndex: Int = -1
    /**
     * This is the working copy that subclasses sort and turn into cards, and it is fully replaced
     * on every result.
     */
    var etfList = mutableListOf<ETFDataInfo>()

    override fun initPresenter(): EtfFeaturePresenter? {
        return EtfFeaturePresenter(this)
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        presenter?.loadFeatureList(requestType, category)
    }

    override fun initParam() {
        super.initParam()
        category = arguments?.getString("EXTRA_CATEGORY")
        tabName = arguments?.getString("EXTRA_TAB_NAME")
        // A missing bundle and a missing key both leave the index at -1.
        tabIndex = arguments?.getInt("EXTRA_INDEX", -1) ?: -1
    }

    override fun initView(view: View) {
        super.initView(view)
        enablePullRefreshAndLoadMore(false, false)
    }

    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(EtfInfoHolder::class.java, ETFSpecialCardViewBinder(this))
        multiTypeAdapter.register(Blank32dpCard::class.java, Blank32dpCardViewBinder())
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onGetETFFeatureResult(
            requestType: HttpRequestType?,
            isSuccess: Boolean,
            etfList: List<ETFDataInfo>?,
            statusError: StatusError?
    ) {
        XbLog.v(TAG, "onGetOpportunityRatingResult")
        // A null result leaves etfList empty rather than keeping the previous entries.
        this.etfList.clear()
        etfList?.let {
            this.etfList.addAll(it)
        }
        // Sorting runs before processDataList, so anything built from etfList already follows the
        // chosen order.
        checkSortForRefreshData()
        processDataList(requestType, isSuccess, this.etfList)
        updateSortByDisplay(!(etfList == null || etfList.isEmpty()))
    }

    /**
     * Both parameters are ignored, and every call scrolls to the top and then issues a
     * LIST_REFRESH request.
     */
    override fun seekToScreenTopAndRefresh(requestType: HttpRequestType?, refreshType: Int) {
        seekToScreenTop()
        startRequest(HttpRequestType.LIST_REFRESH)
    }

    private fun updateSortByDisplay(isDisplay: Boolean) {
    }

    abstract fun checkSortForRefreshData()

}
