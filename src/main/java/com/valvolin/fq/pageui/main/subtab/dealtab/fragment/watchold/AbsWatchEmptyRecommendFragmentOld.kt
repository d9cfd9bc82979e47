package com.valvolin.fq.pageui.main.subtab.dealtab.fragment.watchold

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.navigation.loginIntent
import app.watch.group.DealFollowBatchPresenter
import app.watch.group.WatchListPresenter
import app.watch.group.WatchRecommendPresenter
import app.deal.watch.card.item.EmptyRecommendCard
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import deal.watch.callback.EmptyRecommendCallback
import deal.watch.callback.FollowBatchCallback
import com.alibaba.fastjson.JSONObject
import com.valvolin.common.model.DealBatchRequestModel
import com.valvolin.common.model.DealFundProductItemData
import com.valvolin.common.model.DealStockProductItemData
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.dealtab.card.watch.EmptyRecommendViewBinder

/**
 * Shows a recommendation card when the watch list is empty and lets the user follow the selected
 * recommended funds or stocks in one batch.
 */
abstract class AbsWatchEmptyRecommendFragmentOld :AbsWatchFragment(), EmptyRecommendCallback,
    FollowBatchCallback{
    var watchEmptyRecommendPresenter: WatchRecommendPresenter? = null
    var dealFollowBatchPresenter: DealFollowBatchPresenter? = null

    /**
     * Uses view!!, so call it only while the fragment view exists. It hides both the fund and the
     * stock title rows.
     */
    private fun hideDataTitleUi(){
        view!!.findViewById<ConstraintLayout>(R.id.layout_fund_title)?.apply {
            visibility = View.GONE
        }
        view!!.findViewById<ConstraintLayout>(R.id.layout_stock_title)?.apply {
            visibility = View.GONE
        }
    }

    /**
     * Does nothing while dealFollowBatchPresenter is null, which is the case before initPresenter
     * and after onDestroy. Only items ticked in the currently selected tab are sent.
     */
    private fun startWatchBatchRequest(){
        dealFollowBatchPresenter?.let {
            val codesJsonObject = JSONObject()
            val codesReqList  = arrayListOf<DealBatchRequestModel>()
            // Takes the first EmptyRecommendCard in cardList. If there is none, nothing is
            // collected and the no-selection toast shows.
            val curCard = cardList.firstOrNull { it is EmptyRecommendCard } as? EmptyRecommendCard
            curCard?.let {
                if(isFundSelect()){
                    it.fundProductItemDataList?.forEach { dealFundProductItemData ->
                        if(dealFundProductItemData.isSelected)
                            codesReqList.add(DealBatchRequestModel(dealFundProductItemData.productCode,null,
                                dealFundProductItemData.productSubType))
                    }
                }else{
                    it.stockProductItemDataList?.forEach { dealStockProductItemData ->
                        if(dealStockProductItemData.isSelected)
                            codesReqList.add(DealBatchRequestModel(dealStockProductItemData.productCode,null,
                                dealStockProductItemData.productSubType))
                    }
                }
            }
            // The loading view is shown only when a request is really sent.
            // onDealFollowBatchResult dismisses it.
            if(codesReqList.isNotEmpty()){
                showLoadingView()
                // fastjson serialises this as {"codes":[...]}, one entry per selected item.
                codesJsonObject["codes"] = codesReqList
                it.dealFollowBatch(codesJsonObject.toJSONString())
            }else{
                XbToast.normal(R.string.deal_follow_recommend_no_selected_toast)
            }
        }
    }


    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        super.assembleCardListWithData(list, isLoadMore)
        val curFundList = arrayListOf<DealFundProductItemData>()
        val curStockList= arrayListOf<DealStockProductItemData>()
        list.forEach {
            if(it is DealFundProductItemData) {
                curFundList.add(it)
            }else if(it is DealStockProductItemData){
                curStockList.add(it)
            }
        }
        // A card is added when either list has items. For example, 0 funds and 3 stocks still add
        // one card with an empty fund list.
        if(curFundList.isNotEmpty() || curStockList.isNotEmpty()){
            //固定增加推荐数据卡片
            cardList.add(
                EmptyRecommendCard(
                curFundList,
                curStockList,
                isFundSelect())
            )
        }else{
            // Returns early, so the title rows keep the state left by the super call.
            return
        }

        hideDataTitleUi()
    }



    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when(which){
            //推荐一键添加
            CardItemClickWhich.ACTION_DEAL_WATCH_ADD_BATCH_CLICK ->{
                // Logged before the login check, so the click counts even when it only leads to
                // the login screen.
                StatisticManager.oneClickAddToStarButtonClick(if (isFundSelect()) "fund" else "stock")
                // A logged-out user is sent to login and nothing is followed. The batch is not
                // retried afterwards.
                if(XbUserManager.isLogin()){
                    startWatchBatchRequest()
                }else{
                    startActivityInKt {
                        loginIntent(it)
                    }
                }
            }
            //搜索添加
            CardItemClickWhich.ACTION_DEAL_WATCH_ADD_SEARCH_CLICK ->{
                StatisticManager.searchAddToStarButtonClick(if (isFundSelect()) "fund" else "stock")
                jumpToSearchPageFromDeal(true)
            }
        }
    }

    /**
     * Loading is dismissed on both outcomes. Only success reloads the list from scratch, and
     * statusError is not used.
     */
    override fun onDealFollowBatchResult(isSuccess: Boolean, statusError: StatusError?) {
        dismissLoadingView()
        if(isSuccess){
            startRequest(HttpRequestType.LIST_INIT)
        }
    }

    /**
     * With the presenters set to null, startWatchBatchRequest and startGetRecommendData become
     * no-ops.
     */
    override fun onDestroy() {
        super.onDestroy()
        watchEmptyRecommendPresenter?.detachView()
        watchEmptyRecommendPresenter = null
        dealFollowBatchPresenter?.detachView()
        dealFollowBatchPresenter = null
    }

    override fun onGetFundEmptyRecommendResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        fundRecommendDataList: List<DealFundProductItemData>?,
        statusError: StatusError?
    ) {
        // statusError is dropped here. Only the type, the flag and the list reach processDataList.
        processDataList(requestType,isSuccess, fundRecommendDataList)
    }

    override fun onGetStockEmptyRecommendResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        stockRecommendDataList: List<DealStockProductItemData>?,
        statusError: StatusError?
    ) {
        processDataList(requestType,isSuccess, stockRecommendDataList)
    }

    override fun registMultiType() {
        super.registMultiType()
        // The binder receives this fragment, so card clicks land in onCardItemClick.
        multiTypeAdapter.register(EmptyRecommendCard::class.java,EmptyRecommendViewBinder(this))
    }

    /**
     * Only the recommendation for the currently selected tab is requested.
     */
    override fun startGetRecommendData(requestType: HttpRequestType?) {
        if(isFundSelect()){
            watchEmptyRecommendPresenter?.requestRecommendFunds(requestType)
        }else{
            watchEmptyRecommendPresenter?.requestRecommendStocks(requestType)
        }
    }

    /**
     * Both extra presenters are created before the base presenter is returned by super.
     */
    override fun initPresenter(): WatchListPresenter? {
        watchEmptyRecommendPresenter = WatchRecommendPresenter(this)
        dealFollowBatchPresenter = DealFollowBatchPresenter(this)
        return super.initPresenter()
    }
}
