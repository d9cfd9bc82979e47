/*
 * Shows a bond's basic information as one card and a divider, built from the BondInfoResult that
 * newInstance puts into the arguments. No presenter or request is used. fetchDataWithCusPresenter
 * reports success with a one-element placeholder list, whose content is ignored.
 * assembleCardListWithData builds the cards only from bondInfoResult.
 */
package com.valvolin.fq.pageui.stock.fragment

import android.os.Bundle
import android.view.View
import app.stock.card.BondInfoCard
import app.stock.card.FundBaseInfoBinder2
import com.valvolin.common.base.adapter.binder.Divider32dpCard
import com.valvolin.common.base.adapter.binder.Divider32dpCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.BondInfoResult
import com.valvolin.model.QuoteResult

/**
 * 债券基本信息页面
 */
class BondBaseInfoFragment : StockAnalysisExposureFragment<Any, Any, BasePresenter<Any>>(),
    ICardItemClickListener {

    private var bondInfoResult: BondInfoResult? = null

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {

    }

    /**
     * Adds the same two cards on each call; list and isLoadMore are not read.
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        cardList.add(BondInfoCard(bondInfoResult))
        cardList.add(Divider32dpCard())
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        processDataList(requestType, true, listOf(1))
    }

    override fun initParam() {
        // A missing argument leaves bondInfoResult null, and BondInfoCard receives that null as
        // is.
        bondInfoResult = arguments?.getParcelable(EXTRA_BOND_INFO_RESULT)
    }

    override fun initView(view: View) {
        super.initView(view)
        enablePullRefreshAndLoadMore(true, false)
    }

    /**
     * No quote is tied to this page.
     */
    override fun getQuoteResult(): QuoteResult? {
        return null
    }

    override fun registMultiType() {
        multiTypeAdapter.register(BondInfoCard::class.java, FundBaseInfoBinder2(this))
        multiTypeAdapter.register(
            Divider32dpCard::class.java,
            Divider32dpCardViewBinder()
        )
    }

    override fun initPresenter(): BasePresenter<Any>? {
        return null
    }

    companion object {

        //债券信息参数key
        private const val EXTRA_BOND_INFO_RESULT = "EXTRA_BOND_INFO_RESULT"

        /**
         * The argument is put only for a non-null result, so the fragment always has an arguments
         * bundle, empty when no result is given.
         */
        fun newInstance(result: BondInfoResult?): BondBaseInfoFragment {
            val fragment = BondBaseInfoFragment()
            val bundle = Bundle()
            if (result != null) {
                bundle.putParcelable(EXTRA_BOND_INFO_RESULT, result)
            }
            fragment.arguments = bundle
            return fragment
        }

    }
}
