/*
 * Lists a fund manager's responsibility entries as cards in a single, non-paged list. newInstance
 * stores the manager's personCode in the arguments, initParam reads it back, and
 * fetchDataWithCusPresenter asks the presenter for that code. The presenter answers through
 * onGetFundManagerResponsible, whose items go to the base class's processDataList.
 * assembleCardListWithData turns each element into a ResponsibleInfo card, and taps come back
 * through onCardItemClick, which opens the entry's link.
 */
package com.valvolin.fq.pageui.stock.fragment

import android.os.Bundle
import android.view.View
import app.common.navigation.openActionUrl
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import fund.manager.holder.ResponsibleInfo
import fund.manager.holder.TitleDelegate
import fund.manager.holder.TitleItem
import app.finance.presenter.FundManagerResponsiblePresenter
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.FundManagerResponsible
import com.valvolin.common.model.FundManagerResponsibleDataList
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.R
import com.valvolin.fq.pageui.stock.card.fundmanager.FundManagerResponsibleCardViewBinder

/**
 * 基金经理负责信息列表
 */
class FundManagerResponsibleFragment : BaseSmartListFragment<Any, FundManagerResponsiblePresenter.ResponsibleView, FundManagerResponsiblePresenter>(),
        FundManagerResponsiblePresenter.ResponsibleView, ICardItemClickListener {
    private var personCode: String?=null

    /**
     * Only ACTION_ITEM_CLICK is handled. The first vararg must be a FundManagerResponsible with a
     * non-null link, or the tap is ignored, and the link opens only while checkActivityValid
     * allows it.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            CardItemClickWhich.ACTION_ITEM_CLICK -> {
                (arg.firstOrNull() as? FundManagerResponsible)?.link?.let { link -> checkActivityValid { openActionUrl(it, link) } }
            }
        }
    }

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        // Each element must be a FundManagerResponsible, since the hard cast throws otherwise;
        // isLoadMore is not read because load-more is turned off.
        list.forEach { item -> cardList.add(ResponsibleInfo(item as FundManagerResponsible)) }
    }

    override fun onGetFundManagerResponsible(requestType: HttpRequestType?, isSuccess: Boolean, fundManagerResponsible: FundManagerResponsibleDataList?, statusError: StatusError?) {
        // A null data list hands null items to processDataList, with the success flag and error
        // passed on as received.
        processDataList(requestType, isSuccess, fundManagerResponsible?.items, statusError)
    }

    override fun registMultiType() {
        multiTypeAdapter.register(TitleItem::class.java, TitleDelegate())
        // The binder gets this fragment as its ICardItemClickListener, which is how taps reach
        // onCardItemClick.
        multiTypeAdapter.register(ResponsibleInfo::class.java, FundManagerResponsibleCardViewBinder(this))
    }

    override fun getLayoutId(): Int {
        return R.layout.fq_fragment_fund_manager_responsible
    }

    override fun initPresenter(): FundManagerResponsiblePresenter? {
        return FundManagerResponsiblePresenter(this)
    }

    override fun initParam() {
        super.initParam()
        personCode = arguments?.getString("EXTRA_STRING_ID")
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        presenter?.fetchFundManagerResponsible(requestType, personCode)
    }

    override fun initView(view: View) {
        super.initView(view)
        // With refresh and load-more both off, the list holds only what one request returns.
        enablePullRefreshAndLoadMore(enablePullRefresh = false, enableLoadMore = false)
    }

    companion object {
        fun newInstance(personCode: String?): FundManagerResponsibleFragment {
            val fragment = FundManagerResponsibleFragment()
            val bundle = Bundle()
            bundle.putString("EXTRA_STRING_ID", personCode)
            fragment.arguments = bundle
            return fragment
        }

    }
}
