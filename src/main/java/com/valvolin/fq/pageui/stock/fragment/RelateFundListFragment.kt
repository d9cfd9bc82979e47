/*
 * Shows a paged list of funds related to one symbol, with pull-to-refresh and automatic load-more.
 * newInstance writes symbol, name, type and fund type into the arguments, initParam reads them
 * back and starts at page 1, and the presenter is built from symbol and fundType. Each fetch asks
 * the presenter for the current page, and the result goes through onGetRelateFundModelDataResult
 * into the base list handling. assembleCardListWithData turns fund entries into cards. A card
 * click opens the fund or buy link and sends a statistic that carries the page's symbol, name and
 * type.
 */
package com.valvolin.fq.pageui.stock.fragment

import android.os.Bundle
import android.view.View
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.Blank32dpCard
import com.valvolin.common.base.adapter.binder.Blank32dpCardViewBinder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.EmptyCard
import com.valvolin.common.base.adapter.binder.EmptyCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.stock.card.IndexRelateFundCardViewBinder
import com.valvolin.model.FundResult
import com.valvolin.model.RelateFundModel
import app.stock.card.RelatedFundItem
import app.fund.callback.RelateFundResultCallback
import app.finance.presenter.RelateFundPresenter

class RelateFundListFragment :
    BaseSmartListFragment<Any, RelateFundResultCallback, RelateFundPresenter>(),
    RelateFundResultCallback, ICardItemClickListener {

    private var symbol: String? = null
    private var name: String? = null
    private var type: Int = -1
    private var fundType: Int = -1

    /**
     * One spacer instance, kept as the last card. Because the same object is reused, it can be
     * found and moved on each page.
     */
    private val blank32dpCard:Blank32dpCard = Blank32dpCard()

    /**
     * Relies on initParam having already filled symbol and fundType; before that they are null and
     * -1.
     */
    override fun initPresenter(): RelateFundPresenter? {
        return RelateFundPresenter(this, symbol, fundType)
    }

    override fun initParam() {
        super.initParam()
        // A missing or null string becomes an empty string. For the ints, -1 is used only when
        // there are no arguments at all; a missing key in an existing bundle reads as 0.
        symbol = arguments?.getString(EXTRA_SYMBOL) ?: ""
        name = arguments?.getString(EXTRA_NAME) ?: ""
        type = arguments?.getInt(EXTRA_TYPE) ?: -1
        fundType = arguments?.getInt(EXTRA_FUND_TYPE) ?: -1
        pageNo = 1
    }

    override fun initView(view: View) {
        super.initView(view)
        enablePullRefreshAndLoadMore(enablePullRefresh = true, enableLoadMore = true)
        enableSmartLayoutAutoLoadMore(true)
        //默认设置已经开始加载
        setViewCreatedDataLoading(true)
    }


    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        presenter?.loadRelateFunds(requestType, pageNo, pageSize)
    }

    override fun registMultiType() {
        multiTypeAdapter.register(EmptyCard::class.java, EmptyCardViewBinder(this))
        multiTypeAdapter.register(RelatedFundItem::class.java, IndexRelateFundCardViewBinder(this))
        multiTypeAdapter.register(Blank32dpCard::class.java, Blank32dpCardViewBinder())
    }

    override fun onGetRelateFundModelDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        relateFundModel: RelateFundModel?,
        statusError: StatusError?
    ) {
        processDataList(
            requestType,
            isSuccess,
            relateFundModel?.items,
            statusError
        )
    }

    /**
     * Removing the spacer first keeps it last across pages. For example, [F1, F2, spacer] plus a
     * new page holding F3 becomes [F1, F2, F3, spacer]. Items that are not FundResult are skipped,
     * and the buy button is hidden only when productType is 2.
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        if (cardList.contains(blank32dpCard)){
            cardList.remove(blank32dpCard)
        }
        for (data in list) {
            when (data) {
                is FundResult -> {
                    cardList.add(
                        RelatedFundItem(
                            data,
                            showBuyButton = data.productType != 2
                        )
                    )
                }
            }
        }
        cardList.add(blank32dpCard)
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when(which){
            CardItemClickWhich.ACTION_INDEX_ANALYSIS_RELATE_FUND ->{
                (arg.getOrNull(0) as? FundResult)?.apply {
                    // Opening the fund link and logging the product click both happen only when
                    // the activity check runs this block.
                    checkActivityValid {
                        val action = ActionManager(it)
                        action.processActionLinkOrSchemeUrl(link)
                        // The qualified this@RelateFundListFragment refers to the page's stock,
                        // because inside apply a plain name resolves to the fund's own name.
                        StatisticManager.stockDetailPageFundProductClick(
                            this@RelateFundListFragment.symbol,
                            this@RelateFundListFragment.name,
                            this@RelateFundListFragment.type,
                            productSymbol = productCode,
                            productName = this.name,
                            productType = this.productSubType,
                            item = "产品")
                    }
                }
            }
            CardItemClickWhich.ACTION_INDEX_ANALYSIS_RELATE_FUND_BT -> {
                (arg.getOrNull(0) as? FundResult)?.apply {
                    // The button action continues only when the second argument is exactly true.
                    // False, null or a missing value ends the click here.
                    val firstEntry = arg.getOrNull(1) as? Boolean
                    if(firstEntry != true){
                        return@apply
                    }
                    checkActivityValid {
                        val action = ActionManager(it)
                        action.processActionLinkOrSchemeUrl(buyLink)
                    }
                    // Unlike the product click, this statistic is sent outside checkActivityValid,
                    // so it is logged even when the buy link is not opened.
                    StatisticManager.stockDetailPageFundProductClick(
                        this@RelateFundListFragment.symbol,
                        this@RelateFundListFragment.name,
                        this@RelateFundListFragment.type,
                        productSymbol = productCode,
                        productName = this.name,
                        productType = this.productSubType,
                        item = "按钮")
                }
            }
            else -> {}
        }

    }
    companion object {
        const val EXTRA_SYMBOL = "extra_symbol"
        const val EXTRA_NAME = "extra_name"
        const val EXTRA_TYPE = "extra_type"
        const val EXTRA_FUND_TYPE = "extra_fund_type"
        fun newInstance(symbol: String?, name: String?, type: Int, fundType: Int): RelateFundListFragment {
            return RelateFundListFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_SYMBOL, symbol)
                    putString(EXTRA_NAME, name)
                    putInt(EXTRA_TYPE, type)
                    putInt(EXTRA_FUND_TYPE, fundType)
                }
            }
        }
    }
}
