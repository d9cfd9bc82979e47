/*
 * Builds a scrolling card list of industry analysis for one symbol: valuation, optional special
 * indicators, and a rating card. The flow starts when fetchDataWithCusPresenter asks the presenter
 * for results, whose callback onGetIndustryAnalysisDataResult stores the returned data holder and
 * triggers list processing. assembleCardListWithData then builds cards only from that stored
 * holder and the parent's quote data. The special-indicator flag comes from the fragment arguments
 * and is read both when the presenter is built and when cards are assembled, so initParam must
 * have run before either.
 */
package com.valvolin.fq.pageui.stock.fragment

import android.view.View
import app.stock.card.IndexRatingCard
import app.stock.card.QuoteCardBase
import app.stock.card.SpecialIndicatorCard
import app.stock.card.SpecialIndicatorCardBinder
import app.stock.card.SpecialIndicatorStatsCard
import app.stock.card.StockValuationAdapter
import app.stock.card.StockValuationCard
import app.stock.card.ValuationCardBinder2
import app.fund.callback.IndustryAnalysisListener
import app.finance.presenter.IndustryAnalysisPresenter
import app.util.BusinessUtils
import cn.udesk.R
import com.google.gson.JsonObject
import com.valvolin.common.base.adapter.binder.Blank12dpCard
import com.valvolin.common.base.adapter.binder.Blank12dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank20dpCard
import com.valvolin.common.base.adapter.binder.Blank20dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank32dpCard
import com.valvolin.common.base.adapter.binder.Blank32dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Divider20dpCard
import com.valvolin.common.base.adapter.binder.Divider20dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Divider32dpCard
import com.valvolin.common.base.adapter.binder.Divider32dpCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.pageui.stock.card.IndexAnalysisRatingCardViewBinder
import com.valvolin.model.IndexInfo
import com.valvolin.model.IndustryAnalysisDataHolder
import com.valvolin.model.QuoteResult
import com.blankj.utilcode.util.StringUtils
import org.greenrobot.eventbus.EventBus

/**
 * Subclasses inherit the full card pipeline; this class serves as the click listener for every
 * card binder it registers.
 */
abstract class AbsIndustryAnalysisFragment : StockAnalysisExposureFragment<Any, IndustryAnalysisListener, IndustryAnalysisPresenter>(),
    IndustryAnalysisListener, ICardItemClickListener {

    val TAG = "AbsIndustryAnalysisFragment"
    val DEFAULT_CNY = "CNY"
    /**
     * When false, the presenter is built without special indicators and no special-indicator cards
     * are added.
     */
    var openIndustrySpecialIndicator = false
    var symbol: String? = null
    var category = 0
    var indexName: String? = null
    /**
     * Stays null until the first successful response, and a failed response leaves the previous
     * holder in place.
     */
    var industryAnalysisDataHolder: IndustryAnalysisDataHolder? = null
    /**
     * Set only when the parent fragment is a StockFragment, otherwise it stays null and so does
     * getQuoteResult.
     */
    var indexInfo: IndexInfo? = null

    override fun initListener() {
        super.initListener()
        // Registered here and unregistered in onDestroy, so the two calls stay paired over the
        // fragment's life.
        EventBus.getDefault().register(this)
    }

    override fun initParam() {
        super.initParam()
        symbol = arguments?.getString("EXTRA_SYMBOL")
        // Missing arguments fall back to 0 through both the default value and the elvis.
        category = arguments?.getInt("EXTRA_CATEGORY", 0) ?: 0
        indexName = arguments?.getString("EXTRA_STRING")
        val parent = parentFragment
        if (parent is StockFragment) {
            indexInfo = parent.indexInfo
        }
        openIndustrySpecialIndicator = arguments?.getBoolean("EXTRA_OPEN_INDUSTRY_SPECIAL_INDICATOR") ?: false
    }

    override fun initView(view: View) {
        super.initView(view)
        // The list has no pull-to-refresh and no paging, so data arrives only through explicit
        // fetches.
        enablePullRefreshAndLoadMore(false, false)
    }

    override fun registMultiType() {
        super.registMultiType()
        // Every card type added in assembleCardListWithData needs a binder here, or the adapter
        // cannot show it.
        multiTypeAdapter.register(
            StockValuationCard::class.java,
            StockValuationAdapter(this)
        )
        multiTypeAdapter.register(
            IndexRatingCard::class.java,
            IndexAnalysisRatingCardViewBinder(this)
        )
        multiTypeAdapter.register(
            SpecialIndicatorCard::class.java,
            SpecialIndicatorCardBinder(this)
        )
        multiTypeAdapter.register(
            SpecialIndicatorStatsCard::class.java,
            ValuationCardBinder2(this)
        )

        multiTypeAdapter.register(Blank12dpCard::class.java, Blank12dpCardViewBinder())
        multiTypeAdapter.register(Blank20dpCard::class.java, Blank20dpCardViewBinder())
        multiTypeAdapter.register(Blank32dpCard::class.java, Blank32dpCardViewBinder())
        multiTypeAdapter.register(Divider20dpCard::class.java, Divider20dpCardViewBinder())
        multiTypeAdapter.register(Divider32dpCard::class.java, Divider32dpCardViewBinder())

    }

    override fun getQuoteResult(): QuoteResult? =
        indexInfo?.quoteResult

    override fun initPresenter(): IndustryAnalysisPresenter {
        return IndustryAnalysisPresenter(this, openIndustrySpecialIndicator)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        presenter?.startGetStockAnalysisResult(requestType, symbol)
    }


    /**
     * The incoming list is ignored, and all cards come from industryAnalysisDataHolder, which may
     * be null and yields empty-data cards.
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        val valuationCard = StockValuationCard(
            industryAnalysisDataHolder?.stockValuationDataModel,
            industryAnalysisDataHolder?.indexRoeDataModel,
            industryAnalysisDataHolder?.indexDivYieldDataModel,
            quoteResult = getQuoteResult()
        )
        valuationCard.label = StringUtils.getString(R.string.stock_valuation_v2_label_text)
        valuationCard.glossaryPosition = 3
        // Uses the model's default year index when valuation data exists, otherwise the first menu
        // entry.
        valuationCard.menuPosition =
            if (industryAnalysisDataHolder?.stockValuationDataModel != null) industryAnalysisDataHolder?.stockValuationDataModel!!.getDefaultYearSelectedIndex() else 0
        valuationCard.statusError = industryAnalysisDataHolder?.stockValuationStatusError
        cardList.add(valuationCard)

        cardList.add(Divider20dpCard(R.color.xbc_white))


        if (openIndustrySpecialIndicator) {
            // Each item's category picks its card: 1 gives a stats card, 2 a plain indicator card,
            // and any other value is skipped. The index passed in is the item's position in the
            // source list, so skipped items still use up indexes, for example items with
            // categories 1, 3, 2 give cards with indexes 0 and 2.
            industryAnalysisDataHolder?.indexSpecialIndicatorDataModel?.items?.forEachIndexed { index, jsonElement ->
                val data = jsonElement as JsonObject
                var ito: QuoteCardBase? = null
                when (data["category"].asInt) {
                    1 -> {
                        ito = SpecialIndicatorStatsCard(data, index)
                    }
                    2 -> {
                        ito = SpecialIndicatorCard(data, index)
                    }
                }
                ito?.let {
                    it.label = "行业关键指标"
                    cardList.add(it)
                }
            }
            cardList.add(Divider20dpCard(R.color.xbc_white))
            cardList.add(Divider32dpCard(R.color.xbc_white))
            cardList.add(Divider32dpCard(R.color.xbc_white))
        }

        val analysisRatingDataModel = industryAnalysisDataHolder?.indexAnalysisRatingDataModel

        // The rating card is added only when the model exists and reports itself valid for the
        // stock page.
        if (analysisRatingDataModel != null && analysisRatingDataModel.isStockPageValid()) {
            cardList.add(IndexRatingCard(analysisRatingDataModel))
        }

        cardList.add(Blank32dpCard())
    }

    /**
     * The default of -1 is passed straight to the glossary dialog as its position.
     */
    fun displayStockGlossary(glossaryPosition: Int = -1) {
        StockGlossaryFragment().display(childFragmentManager, glossaryPosition)
    }


    override fun onGetIndustryAnalysisDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        industryAnalysisDataHolder: IndustryAnalysisDataHolder?,
        statusError: StatusError?
    ) {
        if (isSuccess) {
            this.industryAnalysisDataHolder = industryAnalysisDataHolder
        } else {
            BusinessUtils.showError(statusError)
        }

        // Runs on success and failure alike, with a one-element list so the card list is rebuilt
        // from whatever holder is now stored.
        processDataList(requestType, true, listOf(1))
    }

}
