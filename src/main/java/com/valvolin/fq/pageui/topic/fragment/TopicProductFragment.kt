/*
 * Shows one topic tab's fund and stock products as a single list with no pull-to-refresh or
 * load-more. newInstance packs the topic and tab values into arguments, and initParam reads them
 * back. fetchDataWithCusPresenter hands the parcelled tab info to the presenter, and
 * onGetTopicProductResult receives the reply: it stores the product info and gives processDataList
 * only a marker list. assembleCardListWithData then builds the cards from the stored info, not
 * from that list. Taps on fund and stock cards go through onCardItemClick, which records a
 * statistic and then opens the card's link.
 */
package com.valvolin.fq.pageui.topic.fragment

import android.os.Bundle
import android.view.View
import app.course.card.DealFundCard
import app.course.card.DealStockCard
import app.course.card.EmptyLabelCard
import app.course.card.EmptyStockCard
import app.course.card.LabelCardBinder
import app.course.card.StockCardBinder
import app.topic.callback.TopicProductCallback
import app.topic.presenter.TopicProductPresenter
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.DealFundProductItemData
import com.valvolin.common.model.DealStockProductItemData
import com.valvolin.common.model.TopicProductInfo
import com.valvolin.common.model.TopicTabProductInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.topic.card.TopicFundCardViewBinder
import com.valvolin.fq.pageui.topic.card.TopicStockCardViewBinder

class TopicProductFragment : BaseSmartListFragment<Any, TopicProductCallback, TopicProductPresenter>(),
    TopicProductCallback, ICardItemClickListener {
    private val TAG = "TopicProductFragment"

    /**
     * These keep their defaults until initParam runs, and in this fragment they are used only as
     * parameters for the click statistics.
     */
    private var topicId: Long = 0
    private var topicName: String? = null
    private var tabId: String? = null
    private var tabName: String? = null
    /**
     * This is the only request input sent to the presenter; topicId and tabId are not part of the
     * request.
     */
    private var topicTabProductInfo: TopicTabProductInfo? = null

    /**
     * Set only on a successful result; assembleCardListWithData reads it, so a failed reply leaves
     * any earlier data in place.
     */
    private var topicProductInfo: TopicProductInfo? = null

    companion object {

        fun newInstance(
            topicId: Long,
            topicName: String?,
            tabId: String?,
            tabName: String?,
            topicTabProductInfo: TopicTabProductInfo?,
        ) = TopicProductFragment().apply {
            // The keys here must match the ones initParam reads, or the fields fall back to 0 or
            // null.
            arguments = Bundle().apply {
                putLong("EXTRA_TOPIC_ID", topicId)
                putString("EXTRA_TOPIC_NAME", topicName)
                putString("EXTRA_TAB_ID", tabId)
                putString("EXTRA_TAB_NAME", tabName)
                putParcelable("EXTRA_PARCELABLE", topicTabProductInfo)
            }
        }
    }

    override fun initPresenter(): TopicProductPresenter {
        return TopicProductPresenter(this)
    }

    override fun initParam() {
        super.initParam()
        // The elvis operator covers a fragment created without arguments, giving topicId 0.
        topicId = arguments?.getLong("EXTRA_TOPIC_ID", 0) ?: 0
        topicName = arguments?.getString("EXTRA_TOPIC_NAME")
        tabId = arguments?.getString("EXTRA_TAB_ID")
        tabName = arguments?.getString("EXTRA_TAB_NAME")
        topicTabProductInfo = arguments?.getParcelable("EXTRA_PARCELABLE")
    }

    override fun initView(view: View) {
        super.initView(view)
        //不支持下拉刷新、上滑加载更多
        enablePullRefreshAndLoadMore(false, false)
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        presenter?.loadProducts(requestType, topicTabProductInfo)
    }

    override fun onGetTopicProductResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        topicProductInfo: TopicProductInfo?,
        statusError: StatusError?,
    ) {
        // The list passed on only tells processDataList whether there is content. For example,
        // success with an empty info gives emptyList(), success with a non-empty info gives [1],
        // and a null info gives null whatever isSuccess is.
        if (isSuccess) {
            this.topicProductInfo = topicProductInfo
            if (topicProductInfo != null && topicProductInfo.isEmpty()) {
                this.processDataList(requestType, isSuccess, emptyList())
                return
            }
        }
        this.processDataList(requestType, isSuccess, topicProductInfo?.let { listOf(1) })
    }

    override fun registMultiType() {
        super.registMultiType()

        // Each card class is paired with its binder; only the two deal binders get this fragment
        // as their click listener, so header cards are not clickable.
        multiTypeAdapter.register(EmptyLabelCard::class.java, LabelCardBinder())
        multiTypeAdapter.register(DealFundCard::class.java, TopicFundCardViewBinder(this))
        multiTypeAdapter.register(EmptyStockCard::class.java, StockCardBinder())
        multiTypeAdapter.register(DealStockCard::class.java, TopicStockCardViewBinder(this))
    }

    /**
     * The list argument is ignored and cards come from topicProductInfo instead. For example, 2
     * funds and 3 stocks give EmptyLabelCard, 2 DealFundCards, EmptyStockCard and 3
     * DealStockCards, which is 7 cards. A null info adds nothing.
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        topicProductInfo?.let { data ->
            //加载基金数据
            val fundList = data.fundList
            if (!fundList.isNullOrEmpty()) {
                // A section's header card is added only when that section has at least one item,
                // so an empty section leaves no orphan header.
                cardList.add(EmptyLabelCard())
                fundList.forEach {
                    val fundCard = DealFundCard(it)
                    cardList.add(fundCard)
                }
            }

            //加载股票数据
            val stockList = data.stockList
            if (!stockList.isNullOrEmpty()) {
                cardList.add(EmptyStockCard())
                stockList.forEach {
                    val card = DealStockCard(it)
                    cardList.add(card)
                }
            }
        }
    }

    /**
     * Each branch checks the type of arg[0] before casting it, so a missing or mismatched argument
     * does nothing, and other which values are ignored.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            CardItemClickWhich.ACTION_TOPIC_DETAIL_PAGE_STOCK_CLICK -> {//股票点击
                if (arg.getOrNull(0) is DealStockProductItemData) {
                    val stockCard = arg[0] as DealStockProductItemData
                    // The statistic is recorded before the link check, so a tap counts even when
                    // the card has no link.
                    StatisticManager.topicFpClick(
                        topicId,
                        topicName,
                        tabId,
                        tabName,
                        stockCard.productCode,
                        stockCard.name,
                    )
                    val actionUrl = stockCard.link

                    if (!actionUrl.isNullOrBlank()) {
                        // Navigation runs inside checkActivityValid, and the value it supplies is
                        // used to build the ActionManager.
                        checkActivityValid {
                            ActionManager(it).processActionLinkOrSchemeUrl(stockCard.link)
                        }
                    }
                }
            }
            CardItemClickWhich.ACTION_TOPIC_DETAIL_PAGE_FUND_CLICK -> {//基金点击
                if (arg.getOrNull(0) is DealFundProductItemData) {
                    val fundCard = arg[0] as DealFundProductItemData
                    // Fund cards report productName where stock cards report name.
                    StatisticManager.topicFpClick(
                        topicId,
                        topicName,
                        tabId,
                        tabName,
                        fundCard.productCode,
                        fundCard.productName,
                    )
                    val actionUrl = fundCard.link

                    if (!actionUrl.isNullOrBlank()) {
                        checkActivityValid {
                            ActionManager(it).processActionLinkOrSchemeUrl(fundCard.link)
                        }
                    }
                }
            }
        }
    }
}
