/*
 * Builds the scrollable stock-analysis page as a list of cards for one symbol. initParam takes
 * stockInfo from a parent AbsStockControllerFragment and the symbol from the arguments, and
 * fetchDataWithCusPresenter hands that symbol to a StockAnalysisPresenter. The presenter reports
 * back through onGetStockAnalysisDataResult, which stores the returned StockAnalysisDataHolder on
 * success and then calls processDataList. assembleCardListWithData reads that stored holder, not
 * its list argument, and appends cards in a fixed order. registMultiType maps each card class to
 * the binder that draws it, so every card class appended must be registered there.
 */
package com.valvolin.fq.pageui.stock.fragment

import android.view.View
import com.valvolin.common.utils.ResourceUtils
import app.fund.callback.StockAnalysisResultCallback
import app.stock.card.BalanceSheetCard
import app.stock.card.CashFlowCardBinder
import app.stock.card.CashFlowChartModel
import app.stock.card.CountTypeItem
import app.stock.card.DescCard
import app.stock.card.DescCardBinder
import app.stock.card.EmptyStateBinder
import app.stock.card.ExpenseRatioAdapter
import app.stock.card.ExpenseRatioCard
import app.stock.card.F10ProfitTrendAdapter
import app.stock.card.LabelCardBinder
import app.stock.card.LinkInfo
import app.stock.card.OrganPredictionCard
import app.stock.card.OrganPredictionCardBinder
import app.stock.card.ProfitTrendModel
import app.stock.card.RevenueCompositionBinder
import app.stock.card.RevenueCompositionData
import app.stock.card.StockBalanceSheetBinder
import app.stock.card.TagsCard
import app.stock.card.TagsCardBinder
import app.stock.card.TypeCard
import app.stock.card.ValuationCard
import app.stock.card.ValuationCardBinder
import app.finance.presenter.StockAnalysisPresenter
import app.util.BusinessUtils
import cn.udesk.R
import com.valvolin.common.base.adapter.binder.Blank12dpCard
import com.valvolin.common.base.adapter.binder.Blank12dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank20dpCard
import com.valvolin.common.base.adapter.binder.Blank20dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank32dpCard
import com.valvolin.common.base.adapter.binder.Blank32dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Divider16dpCard
import com.valvolin.common.base.adapter.binder.Divider16dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Divider20dpCard
import com.valvolin.common.base.adapter.binder.Divider20dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Divider26dpCard
import com.valvolin.common.base.adapter.binder.Divider26dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Divider32dpCard
import com.valvolin.common.base.adapter.binder.Divider32dpCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.stock.card.DiagnosisBannerCardViewBinder
import com.valvolin.model.QuoteResult
import com.valvolin.model.StockAnalysisDataHolder
import com.valvolin.model.StockInfo

/**
 * The fragment is its own presenter callback and its own card click listener, so the presenter and
 * the chart binders receive this same instance.
 */
abstract class AbsStockAnalysisFragment : StockAnalysisExposureFragment<Any, StockAnalysisResultCallback, StockAnalysisPresenter>(), StockAnalysisResultCallback, ICardItemClickListener {

    val TAG: String = "StockAnalysisFragment"

    val DEFAULT_CNY: String = "CNY"

    /**
     * Stays null until a result reports success. Every card builder reads it through safe calls,
     * so a null holder still produces cards, just with null models.
     */
    var stockAnalysisDataHolder: StockAnalysisDataHolder? = null
    /**
     * Set only when the parent is an AbsStockControllerFragment. Otherwise it stays null, and the
     * non-US, non-HK check below is then false, so the prediction and expense cards are left out.
     */
    var stockInfo: StockInfo? = null
    /**
     * Read from the "EXTRA_SYMBOL" argument and passed to the presenter unchanged, including when
     * it is null.
     */
    var symbol: String? = null

    override fun initParam() {
        super.initParam()
        if (parentFragment is AbsStockControllerFragment) {
            stockInfo = (parentFragment as AbsStockControllerFragment).stockInfo
        }

        symbol = arguments?.getString("EXTRA_SYMBOL")
    }

    override fun initView(view: View) {
        super.initView(view)
        // Pull-to-refresh and load-more are both turned off, so the page's data comes from the
        // fetch started by the base fragment rather than from user gestures.
        this.enablePullRefreshAndLoadMore(false, false)
    }

    /**
     * Both parameters are ignored and every card comes from stockAnalysisDataHolder and stockInfo.
     * Cards are appended to cardList and nothing here clears it first.
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        val diagnosisModel = stockAnalysisDataHolder?.diagnosisModel
        // The whole highlights-and-risk block is skipped when there is no diagnosis model.
        diagnosisModel?.let { present ->
            present.link?.let {
                // A blank or null link adds no banner card.
                if (it.isNotBlank()) {
                    cardList.add(LinkInfo(it))
                }
            }

            val highlightsResult = present.companyHighlightsResult
            // The header carries the tag count, or 0 when the result or its list is null. Three
            // highlight tags give CountTypeItem(1, 3). Type 1 marks the highlights block and type
            // 2 the risk block.
            cardList.add(CountTypeItem(1, highlightsResult?.tagList?.size ?: 0))

            // With no tags, an empty-state TypeCard is shown and contentList is not read at all,
            // so descriptions appear only alongside tags.
            if (highlightsResult?.tagList.isNullOrEmpty()) {
                cardList.add(TypeCard(1))
            } else {
                cardList.add(TagsCard(1, highlightsResult?.tagList))

                // Each text in contentList becomes its own DescCard, in list order.
                highlightsResult?.contentList?.let { contentList ->
                    for (text in contentList) {
                        cardList.add(DescCard(1, text))
                    }
                }
            }

            cardList.add(Divider16dpCard(R.color.xbc_white))

            // The risk block follows the same steps as the highlights block, with type 2.
            val riskResult = present.companyRiskResult
            cardList.add(CountTypeItem(2, riskResult?.tagList?.size ?: 0))

            if (riskResult?.tagList.isNullOrEmpty()) {
                cardList.add(TypeCard(2))
            } else {
                cardList.add(TagsCard(2, riskResult?.tagList))

                riskResult?.contentList?.let { contentList ->
                    for (text in contentList) {
                        cardList.add(DescCard(2, text))
                    }
                }
            }

            cardList.add(Divider26dpCard(R.color.xbc_white))
        }

        // Built even when the valuation model is null. The statusError copied onto it is how the
        // card learns that this section failed.
        val stockValuationCard = ValuationCard(stockAnalysisDataHolder?.stockValuationDataModel, quoteResult = getQuoteResult())
        stockValuationCard.label = ResourceUtils.getString(R.string.stock_valuation_label_text)
        stockValuationCard.glossaryPosition = 3
        // The selected menu entry is the model's default year index, or 0 when there is no model.
        stockValuationCard.menuPosition = stockAnalysisDataHolder?.stockValuationDataModel?.getDefaultYearSelectedIndex() ?: 0
        stockValuationCard.statusError = stockAnalysisDataHolder?.stockValuationStatusError
        cardList.add(stockValuationCard)
        cardList.add(Divider20dpCard(R.color.xbc_white))

        val profitTrendCard = ProfitTrendModel(stockAnalysisDataHolder?.stockProfitTrendDataModel, quoteResult = getQuoteResult())
        // The label gets a currency variant only when "currency" is present and not blank. "USD"
        // gives stock_profit_trend_label_text_currency formatted with "USD", while null or ""
        // gives the plain label. The same rule is used for each chart card below.
        val profitTrendCurrency = stockAnalysisDataHolder?.stockProfitTrendDataModel?.get("currency")?.asString
        profitTrendCard.label = profitTrendCurrency.isNullOrBlank().let {
            if (it) {
                ResourceUtils.getString(R.string.stock_profit_trend_label_text)
            } else {
                ResourceUtils.getString(R.string.stock_profit_trend_label_text_currency, profitTrendCurrency)
            }
        }
        profitTrendCard.glossaryPosition = 7
        profitTrendCard.statusError = stockAnalysisDataHolder?.stockProfitTrendStatusError
        cardList.add(profitTrendCard)
        cardList.add(Divider20dpCard(R.color.xbc_white))

        // Both flags must be exactly false. If stockInfo or its quoteResult is null, each
        // comparison is null == false, which is false, so this section is skipped. A US or HK
        // stock also skips it.
        if (stockInfo?.quoteResult?.isUSStock == false && stockInfo?.quoteResult?.isHKStock == false) { // 非美股且非港股
            val organCard = OrganPredictionCard(stockAnalysisDataHolder?.stockOrganPredictionDataModel, getQuoteResult())
            // The currency comes from a property of the prediction model, not from a "currency"
            // key as on the other cards.
            organCard.label = stockAnalysisDataHolder?.stockOrganPredictionDataModel?.currency.isNullOrBlank().let {
                if (it) {
                    ResourceUtils.getString(R.string.stock_organ_prediction_label_text)
                } else {
                    ResourceUtils.getString(R.string.stock_organ_prediction_label_text_currency, stockAnalysisDataHolder?.stockOrganPredictionDataModel?.currency)
                }
            }

            organCard.moreText = ResourceUtils.getString(R.string.stock_page_more)

            organCard.statusError = stockAnalysisDataHolder?.stockOrganPredictionStatusError
            cardList.add(organCard)

            cardList.add(Divider20dpCard(R.color.xbc_white))

            // Expense ratio follows the same pattern, with a glossary position, a currency-aware
            // label and a "more" text.
            val expenseRatioCard = ExpenseRatioCard(stockAnalysisDataHolder?.stockExpenseRatioDataModel, quoteResult = getQuoteResult())
            expenseRatioCard.glossaryPosition = 10
            val expenseCurrency = stockAnalysisDataHolder?.stockExpenseRatioDataModel?.get("currency")?.asString
            expenseRatioCard.label = expenseCurrency.isNullOrBlank().let {
                if (it) {
                    ResourceUtils.getString(R.string.stock_expense_ratio_label_text)
                } else {
                    ResourceUtils.getString(R.string.stock_expense_ratio_label_text_currency, expenseCurrency)
                }
            }

            expenseRatioCard.moreText = ResourceUtils.getString(R.string.stock_page_more)

            expenseRatioCard.statusError = stockAnalysisDataHolder?.stockExpenseRatioStatusError
            cardList.add(expenseRatioCard)

            cardList.add(Divider20dpCard(R.color.xbc_white))
        }

        // The balance sheet and cash flow cards are always added, whatever the market, and each is
        // followed by a 20dp divider.
        val balanceSheetCard = BalanceSheetCard(stockAnalysisDataHolder?.balanceSheetDataModel, quoteResult = getQuoteResult())
        val balanceSheetCurrency = stockAnalysisDataHolder?.balanceSheetDataModel?.get("currency")?.asString
        balanceSheetCard.label = balanceSheetCurrency.isNullOrBlank().let {
            if (it) {
                ResourceUtils.getString(R.string.stock_balance_sheet_label_text)
            } else {
                ResourceUtils.getString(R.string.stock_balance_sheet_label_text_currency, balanceSheetCurrency)
            }
        }
        balanceSheetCard.glossaryPosition = 10
        balanceSheetCard.statusError = stockAnalysisDataHolder?.balanceSheetStatusError
        cardList.add(balanceSheetCard)
        cardList.add(Divider20dpCard(R.color.xbc_white))

        val cashFlowCard = CashFlowChartModel(stockAnalysisDataHolder?.stockCashFlowDataModel, quoteResult = getQuoteResult())
        val cashFlowCurrency = stockAnalysisDataHolder?.stockCashFlowDataModel?.get("currency")?.asString
        cashFlowCard.label = cashFlowCurrency.isNullOrBlank().let {
            if (it) {
                ResourceUtils.getString(R.string.stock_cash_flow_label_text)
            } else {
                ResourceUtils.getString(R.string.stock_cash_flow_label_text_currency, cashFlowCurrency)
            }
        }
        cashFlowCard.glossaryPosition = 10
        cashFlowCard.statusError = stockAnalysisDataHolder?.stockCashFlowStatusError
        cardList.add(cashFlowCard)
        cardList.add(Divider20dpCard(R.color.xbc_white))

        // The quote comes straight from stockInfo, which is the same value getQuoteResult returns.
        // No glossary position is set on this card.
        val revenueCompositionCard = RevenueCompositionData(stockInfo?.quoteResult, revenueComposition = stockAnalysisDataHolder?.stockRevenueCompositionDataModel)
        revenueCompositionCard.label = stockAnalysisDataHolder?.stockRevenueCompositionDataModel?.currency.isNullOrBlank().let {
            if (it) {
                ResourceUtils.getString(R.string.stock_revenue_composition_label_text)
            } else {
                ResourceUtils.getString(R.string.stock_revenue_composition_label_text_currency, stockAnalysisDataHolder?.stockRevenueCompositionDataModel?.currency)
            }
        }
        revenueCompositionCard.statusError = stockAnalysisDataHolder?.stockRevenueCompositionStatusError
        cardList.add(revenueCompositionCard)

        // The three trailing 32dp dividers give bottom spacing after the last card.
        cardList.add(Divider32dpCard(R.color.xbc_white))
        cardList.add(Divider32dpCard(R.color.xbc_white))
        cardList.add(Divider32dpCard(R.color.xbc_white))
    }

    /**
     * Each card class appended in assembleCardListWithData is registered here. The binders for the
     * chart and valuation cards get this fragment as their ICardItemClickListener.
     */
    override fun registMultiType() {
        super.registMultiType()

        // The banner binder receives this fragment so it can report taps on the diagnosis link.
        multiTypeAdapter.register(LinkInfo::class.java, DiagnosisBannerCardViewBinder(this))

        multiTypeAdapter.register(CountTypeItem::class.java, LabelCardBinder())
        multiTypeAdapter.register(TagsCard::class.java, TagsCardBinder())
        multiTypeAdapter.register(DescCard::class.java, DescCardBinder())
        multiTypeAdapter.register(TypeCard::class.java, EmptyStateBinder())
        multiTypeAdapter.register(ValuationCard::class.java, ValuationCardBinder(this as ICardItemClickListener))
        multiTypeAdapter.register(ProfitTrendModel::class.java, F10ProfitTrendAdapter(this as ICardItemClickListener))
        multiTypeAdapter.register(OrganPredictionCard::class.java, OrganPredictionCardBinder(this as ICardItemClickListener))
        multiTypeAdapter.register(ExpenseRatioCard::class.java, ExpenseRatioAdapter(this as ICardItemClickListener))
        multiTypeAdapter.register(BalanceSheetCard::class.java, StockBalanceSheetBinder(this as ICardItemClickListener))
        multiTypeAdapter.register(CashFlowChartModel::class.java, CashFlowCardBinder(this as ICardItemClickListener))
        multiTypeAdapter.register(RevenueCompositionData::class.java, RevenueCompositionBinder(this as ICardItemClickListener))

        // The blank-card binders are registered here, but this class's assembly adds no blank
        // cards.
        multiTypeAdapter.register(Blank12dpCard::class.java, Blank12dpCardViewBinder())
        multiTypeAdapter.register(Blank12dpCard::class.java, Blank12dpCardViewBinder())
        multiTypeAdapter.register(Blank20dpCard::class.java, Blank20dpCardViewBinder())
        multiTypeAdapter.register(Blank32dpCard::class.java, Blank32dpCardViewBinder())

        multiTypeAdapter.register(Divider16dpCard::class.java, Divider16dpCardViewBinder())
        multiTypeAdapter.register(Divider20dpCard::class.java, Divider20dpCardViewBinder())
        multiTypeAdapter.register(Divider26dpCard::class.java, Divider26dpCardViewBinder())
        multiTypeAdapter.register(Divider32dpCard::class.java, Divider32dpCardViewBinder())
    }

    /**
     * The presenter is created with this fragment, which receives its result through
     * onGetStockAnalysisDataResult.
     */
    override fun initPresenter(): StockAnalysisPresenter {
        return StockAnalysisPresenter(this)
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // The load is skipped silently if presenter is null.
        presenter?.loadStockAnalysis(requestType, symbol)
    }

    /**
     * On failure the holder keeps its earlier value, which may be null, and the error is shown.
     * The list is rebuilt in both cases so the cards reflect the current holder.
     */
    override fun onGetStockAnalysisDataResult(requestType: HttpRequestType?, isSuccess: Boolean, stockAnalysisDataHolder: StockAnalysisDataHolder?, statusError: StatusError?) {
        XbLog.v(TAG, "onGetStockAnalysisDataResult isSuccess=${isSuccess}")
        if (isSuccess) {
            this.stockAnalysisDataHolder = stockAnalysisDataHolder
        } else {
            BusinessUtils.showError(statusError)
        }

        // A one-element list is passed, and assembleCardListWithData does not read its contents.
        processDataList(requestType, true, listOf(1))
    }

    /**
     * The quote is taken from the parent-supplied stockInfo, so it is null when there was no
     * controller parent.
     */
    override fun getQuoteResult(): QuoteResult? {
        return stockInfo?.quoteResult
    }

    /**
     * Each call shows a new StockGlossaryFragment through the child fragment manager. The default
     * of -1 is passed on unchanged when no position is given.
     */
    fun displayStockGlossary(glossaryPosition: Int = -1) {
        StockGlossaryFragment().display(childFragmentManager, glossaryPosition)
    }
}
