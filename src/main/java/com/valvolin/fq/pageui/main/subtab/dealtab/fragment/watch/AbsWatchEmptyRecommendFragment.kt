package com.valvolin.fq.pageui.main.subtab.dealtab.fragment.watch

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import deal.watch.callback.EmptyRecommendCallback
import deal.watch.callback.FollowBatchCallback
import app.deal.watch.card.item.EmptyRecommendCard
import app.watch.group.DealFollowBatchPresenter
import app.watch.group.WatchListPresenter
import app.watch.group.WatchRecommendPresenter
import app.common.navigation.loginIntent
import cn.udesk.R
import com.alibaba.fastjson.JSONObject
import com.valvolin.common.model.DealBatchRequestModel
import com.valvolin.common.model.DealFundProductItemData
import com.valvolin.common.model.DealStockProductItemData
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.fq.pageui.main.subtab.dealtab.card.watch.EmptyRecommendViewBinder

abstract class AbsWatchEmptyRecommendFragment : AbsWatchTabPageFragment(),
    EmptyRecommendCallback, FollowBatchCallback {

    var watchEmptyRecommendPresenter: WatchRecommendPresenter? = null

    var dealFollowBatchPresenter: DealFollowBatchPresenter? = null

    /**
     * Creates the recommend and batch-follow presenters; the list presenter still comes from the
     * parent.
     */
    override fun initPresenter(): WatchListPresenter? {
        watchEmptyRecommendPresenter = WatchRecommendPresenter(this)

        dealFollowBatchPresenter = DealFollowBatchPresenter(this)
        return super.initPresenter()
    }

    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(
            EmptyRecommendCard::class.java,
            EmptyRecommendViewBinder(this)
        )
    }

    /**
     * Fund tabs request recommended funds and all other tabs recommended stocks. The result
     * arrives in one of the two callbacks below.
     */
    override fun startGetRecommendData(requestType: HttpRequestType?) {
        if (isFundType()) {
            watchEmptyRecommendPresenter?.requestRecommendFunds(requestType)
        } else {
            watchEmptyRecommendPresenter?.requestRecommendStocks(requestType)
        }
    }

    override fun onGetFundEmptyRecommendResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        fundRecommendDataList: List<DealFundProductItemData>?,
        statusError: StatusError?
    ) {
        processDataList(requestType, isSuccess, fundRecommendDataList)
    }

    override fun onGetStockEmptyRecommendResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        stockRecommendDataList: List<DealStockProductItemData>?,
        statusError: StatusError?
    ) {
        processDataList(requestType, isSuccess, stockRecommendDataList)
    }

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        super.assembleCardListWithData(list, isLoadMore)
        // After the parent builds its cards, the fund and stock items are gathered into a single
        // EmptyRecommendCard. Items of other types are ignored.
        val emptyRecommendCardFundProductDataList = ArrayList<DealFundProductItemData>()
        val emptyRecommendCardStockProductDataList = ArrayList<DealStockProductItemData>()
        list.forEach {
            if (it is DealFundProductItemData) {
                emptyRecommendCardFundProductDataList.add(it)
            } else if (it is DealStockProductItemData) {
                emptyRecommendCardStockProductDataList.add(it)
            }
        }
        // No card is added when both lists are empty. For example, 2 funds and 0 stocks give one
        // card holding 2 funds.
        if (!emptyRecommendCardFundProductDataList.isNullOrEmpty() || !emptyRecommendCardStockProductDataList.isNullOrEmpty()) {
            cardList.add(
                EmptyRecommendCard(
                    emptyRecommendCardFundProductDataList,
                    emptyRecommendCardStockProductDataList,
                    isFundType()
                )
            )
        }
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            // one-click follow of the selected recommendations
            CardItemClickWhich.ACTION_DEAL_WATCH_ADD_BATCH_CLICK -> {
                StatisticManager.oneClickAddToStarButtonClick(if (isFundType()) "fund" else "stock")
                // Batch follow needs a logged-in user; otherwise the login page opens and no
                // request is sent.
                if (XbUserManager.isLogin()) {
                    startWatchBatchRequest()
                } else {
                    startActivityInKt {
                        loginIntent(it)
                    }
                }
            }
            // jump to the search page to add items
            CardItemClickWhich.ACTION_DEAL_WATCH_ADD_SEARCH_CLICK -> {
                StatisticManager.searchAddToStarButtonClick(if (isFundType()) "fund" else "stock")
                jumpToSearchPageFromDeal(true)
            }
        }
    }

    private fun startWatchBatchRequest() {
        dealFollowBatchPresenter?.run {
            val params = JSONObject()
            val dealBatchRequestModelList = ArrayList<DealBatchRequestModel>()
            // Only the first EmptyRecommendCard is read, and only its selected items of the
            // current tab's type are sent.
            val cardList = cardList.find {
                it is EmptyRecommendCard
            }
            if (cardList is EmptyRecommendCard) {
                if (isFundType()) {
                    cardList.fundProductItemDataList?.forEach {
                        if (it.isSelected) {
                            val dealBatchRequestModelItem = DealBatchRequestModel(
                                it.productCode, productSubType = it.productSubType
                            )
                            dealBatchRequestModelList.add(dealBatchRequestModelItem)
                        }
                    }
                } else {
                    cardList.stockProductItemDataList?.forEach {
                        if (it.isSelected) {
                            val dealBatchRequestModelItem = DealBatchRequestModel(
                                it.productCode,
                                productSubType = it.productSubType
                            )
                            dealBatchRequestModelList.add(dealBatchRequestModelItem)
                        }
                    }
                }
            }
            // An empty selection sends nothing and only shows a toast, so the loading view appears
            // only when a request goes out.
            if (dealBatchRequestModelList.isNotEmpty()) {
                showLoadingView()
                // Each entry carries the product code and sub type of one selected item.
                params["codes"] = dealBatchRequestModelList
                dealFollowBatch(params.toJSONString())
            } else {
                XbToast.normal(R.string.deal_follow_recommend_no_selected_toast)
            }
        }
    }

    override fun onDealFollowBatchResult(isSuccess: Boolean, statusError: StatusError?) {
        dismissLoadingView()
        // On success the list is reloaded as LIST_INIT; on failure only the loading view is
        // dismissed.
        if (isSuccess) {
            startRequest(HttpRequestType.LIST_INIT)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches and drops both presenters after the parent's cleanup.
        watchEmptyRecommendPresenter?.detachView()
        watchEmptyRecommendPresenter = null

        dealFollowBatchPresenter?.detachView()
        dealFollowBatchPresenter = null
    }
}
