/*
 * Shows a fund's basic information as one FundInfoCard. fetchDataWithCusPresenter asks
 * FundBaseInfoPresenter for data by the stored symbol. onGetFundBaseInfoDataResult keeps the
 * result on success and calls processDataList on either outcome, and assembleCardListWithData then
 * wraps the stored info. Pull-to-refresh is enabled here; load-more is not.
 */
package com.valvolin.fq.pageui.stock.fragment

import android.os.Bundle
import android.view.View
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.FundBaseInfo
import app.stock.card.FundBaseInfoBinder
import app.stock.card.FundInfoCard
import app.fund.callback.FundBaseInfoListener
import app.finance.presenter.FundBaseInfoPresenter

class FundBaseInfoFragment :
        BaseSmartListFragment<Any, FundBaseInfoListener, FundBaseInfoPresenter>(),
        ICardItemClickListener,
        FundBaseInfoListener {
    /**
     * Stays null until the first successful result, so the card can be built with null data.
     */
    private var fundBaseInfo:FundBaseInfo? = null

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
    }

    companion object {
        fun newInstance(symbol: String?) = FundBaseInfoFragment().apply {
            arguments = Bundle().apply {
                putString("EXTRA_SYMBOL", symbol)
            }
        }
    }

    override fun assembleCardListWithData(
        list: List<Any>,
        isLoadMore: Boolean
    ) {
        // Always adds exactly one card, with whatever info was last stored.
        cardList.add(FundInfoCard(fundBaseInfo))
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // Sends LIST_INIT whatever the requestType, and an empty string when no symbol was stored.
        presenter?.loadFundBaseInfo(HttpRequestType.LIST_INIT, arguments?.getString("EXTRA_SYMBOL") ?: "")
    }

    override fun initView(view: View) {
        super.initView(view)
        enablePullRefreshAndLoadMore(true, false)
    }

    override fun onGetFundBaseInfoDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        fundBaseInfo: FundBaseInfo?,
        statusError: StatusError?
    ) {
        if (isSuccess) {
            this.fundBaseInfo =  fundBaseInfo
        }
        // Uses the same one-element placeholder list whether or not the request succeeded.
        processDataList(requestType, true, listOf(1))
    }

    /**
     * Registers only FundInfoCard and does not call super.registMultiType.
     */
    override fun registMultiType() {
        multiTypeAdapter.register(
                FundInfoCard::class.java,
                FundBaseInfoBinder(this)
        )
    }

    override fun initPresenter(): FundBaseInfoPresenter? = FundBaseInfoPresenter(this)
}
