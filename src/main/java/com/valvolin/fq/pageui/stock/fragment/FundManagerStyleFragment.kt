/*
 * Shows a fund manager's style descriptions and top-ten positions as one list of cards. The
 * presenter result is stored in fundManagerStyleModel, and processDataList is then given a
 * one-element list whose content is never read. assembleCardListWithData builds every card from
 * the stored model instead. Data is requested for the personCode read from the arguments, with
 * refresh and load-more both turned off.
 */
package com.valvolin.fq.pageui.stock.fragment

import android.os.Bundle
import android.view.View
import fund.manager.holder.DescDelegate
import fund.manager.holder.DescItem
import fund.manager.holder.LabelDelegate
import fund.manager.holder.LabelItem
import fund.manager.holder.ManagerHolderItem
import fund.manager.holder.ReportRatioDelegate
import fund.manager.holder.ReportRatioInfo
import app.finance.presenter.FundManagerStylePresenter
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.model.FundManagerStyleModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.pageui.stock.card.fundmanager.FundManagerHolderCardViewBinder

/**
 * 基金经理 - Style
 */
class FundManagerStyleFragment : BaseSmartListFragment<Any, FundManagerStylePresenter.StyleView, FundManagerStylePresenter>(),
        FundManagerStylePresenter.StyleView {
    private var personCode: String?=null

    private var fundManagerStyleModel: FundManagerStyleModel? = null

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        // Returning here keeps a load-more pass from appending a second copy of the same cards.
        if (isLoadMore) return
        fundManagerStyleModel?.styleList?.let {
            // The label and style descriptions appear only when styleList has entries; with 2
            // styles and 3 positions the list is the label, 2 descriptions, the ratio row and 3
            // holder rows, 7 cards in all.
            if (it.isNotEmpty()) {
                cardList.add(LabelItem())
                fundManagerStyleModel?.styleList?.forEach {
                    cardList.add(DescItem(it))
                }
            }
        }
        // This row is added even when the model or its top-ten data is null, and it then gets null
        // date and ratio strings.
        cardList.add(ReportRatioInfo(fundManagerStyleModel?.fundManagerTop10Position?.reportDateStr, fundManagerStyleModel?.fundManagerTop10Position?.totalRatioStr))
        fundManagerStyleModel ?. fundManagerTop10Position ?. list ?. forEach { cardList.add(ManagerHolderItem(it)) }
    }

    override fun onGetFundManagerStyle(requestType: HttpRequestType?, isSuccess: Boolean, fundManagerStyle: FundManagerStyleModel?, statusError: StatusError?) {
        // Stored before processDataList so that assembly reads this result and not the previous
        // one.
        fundManagerStyleModel = fundManagerStyle
        processDataList(requestType, isSuccess, listOf(1), statusError)
    }

    override fun registMultiType() {
        multiTypeAdapter.register(LabelItem::class.java, LabelDelegate())
        multiTypeAdapter.register(DescItem::class.java, DescDelegate())
        multiTypeAdapter.register(ReportRatioInfo::class.java, ReportRatioDelegate())
        multiTypeAdapter.register(ManagerHolderItem::class.java, FundManagerHolderCardViewBinder())
    }

    override fun initPresenter(): FundManagerStylePresenter? {
        return FundManagerStylePresenter(this)
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        presenter?.fetchFundManagerStyle(requestType, personCode)
    }

    override fun initParam() {
        super.initParam()
        personCode = arguments?.getString("EXTRA_STRING_ID")
    }

    override fun initView(view: View) {
        super.initView(view)
        enablePullRefreshAndLoadMore(enablePullRefresh = false, enableLoadMore = false)
    }

    companion object {
        fun newInstance(personCode: String?): FundManagerStyleFragment {
            val fragment = FundManagerStyleFragment()
            val bundle = Bundle()
            bundle.putString("EXTRA_STRING_ID", personCode)
            fragment.arguments = bundle
            return fragment
        }
    }
}
