/*
 * Builds the shared behaviour for stock analysis chart screens: it owns seven per-chart presenters
 * and receives each one's load result as a listener callback. Every result callback follows one
 * path: hide the loading view, store data or error in stockAnalysisDataHolder, copy both onto the
 * first matching card in cardList, then rebind that card's visible view holder. Card clicks from
 * the list go through onCardItemClick, which shows a glossary entry, opens a filter popup, opens
 * the organ prediction screen, or re-requests one chart after a failed load. initPresenter must
 * run first so the presenters exist, and onDestroy detaches and drops them.
 */
package com.valvolin.fq.pageui.stock.fragment

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.view.menu.MenuBuilder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.utils.showError
import app.common.navigation.stockOrganPredictionIntent
import app.stock.card.BalanceSheetCard
import app.stock.card.CashFlowChartModel
import app.stock.card.ExpenseRatioCard
import app.stock.card.OrganPredictionCard
import app.stock.card.ProfitTrendModel
import app.stock.card.QuoteCardBase
import app.stock.card.RevenueCompositionData
import app.stock.card.ValuationCard
import app.fund.callback.StockBalanceSheetResultCallback as StockBalanceSheetListener
import app.fund.callback.StockCashFlowResultCallback as StockCashFlowListener
import app.fund.callback.StockExpenseRatioResultCallback as StockExpenseRatioListener
import app.fund.callback.StockOrganPredictionResultCallback as StockOrganPredictionListener
import app.fund.callback.StockProfitTrendResultCallback as StockProfitTrendListener
import app.fund.callback.StockRevenueCompositionResultCallback as StockRevenueCompositionListener
import app.fund.callback.StockValuationListener
import app.finance.presenter.RevenueCompositionPresenter
import app.finance.presenter.StockAnalysisPresenter
import app.finance.presenter.StockBalanceSheetPresenter
import app.finance.presenter.StockCashFlowPresenter
import app.finance.presenter.StockExpenseRatioPresenter
import app.finance.presenter.StockOrganPredictionPresenter
import app.finance.presenter.StockProfitTrendPresenter
import app.finance.presenter.StockValuationPresenter
import cn.udesk.R
import com.google.gson.JsonObject
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.view.popup.OptionMenu
import com.valvolin.common.view.popup.PopupMenuView
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.stock.card.AbsStockAnalysisViewHolder
import com.valvolin.model.StockOrganPredictionDataModel
import com.valvolin.model.StockRevenueCompositionDataModel
import com.valvolin.model.StockValuationDataModel
import com.blankj.utilcode.util.StringUtils

/**
 *
 * 股票分析图表通用的功能
 */
abstract class AbsStockAnalysisChartFragment : AbsStockAnalysisFragment(), StockValuationListener,
    StockBalanceSheetListener, StockCashFlowListener, StockOrganPredictionListener,
    StockProfitTrendListener, StockRevenueCompositionListener, StockExpenseRatioListener {

    /**
     * Only the most recently built popup is kept, so dismissing it affects that one alone.
     */
    private var popupMenuView: PopupMenuView? = null
    /**
     * Each presenter below is created in initPresenter with this fragment as its listener and
     * stays null until then, so every call goes through ?. and does nothing before initPresenter
     * or after onDestroy.
     */
    private var stockValuationPresenter: StockValuationPresenter? = null
    private var stockBalanceSheetPresenter: StockBalanceSheetPresenter? = null
    private var stockCashFlowPresenter: StockCashFlowPresenter? = null
    private var stockOrganPredictionPresenter: StockOrganPredictionPresenter? = null
    private var stockProfitTrendPresenter: StockProfitTrendPresenter? = null
    private var stockRevenueCompositionPresenter: RevenueCompositionPresenter? = null
    private var stockExpenseRatioPresenter: StockExpenseRatioPresenter? = null

    /**
     * 蒙层
     */
    private fun onMaskViewRetryClick(targetCard: QuoteCardBase? = null) {
        // Each chart card type maps to its own presenter, and the reload always uses LIST_REFRESH
        // for the current symbol. A null card or any other card type matches no branch, so no
        // loading view is shown and nothing is requested.
        when (targetCard) {
            is ValuationCard -> {
                showLoadingView()
                stockValuationPresenter?.loadValuation(HttpRequestType.LIST_REFRESH, symbol)
            }

            is BalanceSheetCard -> {
                showLoadingView()
                stockBalanceSheetPresenter?.loadBalanceSheet(
                    HttpRequestType.LIST_REFRESH,
                    symbol
                )
            }

            is CashFlowChartModel -> {
                showLoadingView()
                stockCashFlowPresenter?.loadCashFlow(HttpRequestType.LIST_REFRESH, symbol)
            }

            is OrganPredictionCard -> {
                showLoadingView()
                stockOrganPredictionPresenter?.loadStockOrganPrediction(
                    HttpRequestType.LIST_REFRESH,
                    symbol
                )
            }

            is ProfitTrendModel -> {
                showLoadingView()
                stockProfitTrendPresenter?.loadStockProfitTrend(
                    HttpRequestType.LIST_REFRESH,
                    symbol
                )
            }

            is ExpenseRatioCard -> {
                showLoadingView()
                stockExpenseRatioPresenter?.loadStockExpenseRatio(
                    HttpRequestType.LIST_REFRESH,
                    symbol
                )
            }

            is RevenueCompositionData -> {
                showLoadingView()
                stockRevenueCompositionPresenter?.loadRevenueComposition(
                    HttpRequestType.LIST_REFRESH,
                    symbol
                )
            }
        }
    }

    /**
     * 股票分析筛选菜单的选择回调
     */
    private fun onStockSelectMenuClick(
        position: Int = -1,
        quoteCardBase: QuoteCardBase? = null
    ) {
        // Picking the item that is already checked does nothing. For example, with menuPosition 1,
        // tapping item 1 returns here, while tapping item 2 goes on to onSwitchTab(2, card).
        if (position < 0 || quoteCardBase == null || position == quoteCardBase.menuPosition) return
        // The index in cardList is used as the adapter position, so this relies on the adapter
        // showing cardList in the same order.
        val selectIndex: Int = cardList.indexOf(quoteCardBase)
        if (selectIndex < 0) return
        val absStockAnalysisViewHolder =
            recyclerView.findViewHolderForAdapterPosition(selectIndex)
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, and this
        // check then skips the tab switch.
        if (absStockAnalysisViewHolder is AbsStockAnalysisViewHolder) {
            absStockAnalysisViewHolder.onSwitchTab(position, quoteCardBase)
        }
    }

    /**
     * 弹出筛选菜单
     */
    @SuppressLint("RestrictedApi")
    private fun showPopupOptions(view: View? = null, quoteCardBase: QuoteCardBase? = null) {
        // Both an anchor view and a card are needed, because the popup is anchored to the view and
        // its items come from the card.
        if (view == null || quoteCardBase == null) return
        val entityList = mutableListOf<OptionMenu>()
        // The item ids are just the indices 0..n-1, so the position given to the click listener is
        // the same index that is compared with menuPosition.
        val menuItemIds = mutableListOf<Int>()
        // Only valuation cards (one item per year limit) and revenue composition cards (one item
        // per report title) fill the lists. For any other card both lists stay empty and an empty
        // popup is still built and shown.
        if (quoteCardBase is ValuationCard) {
            quoteCardBase.valuationData?.yearList?.forEachIndexed { index, it ->
                menuItemIds.add(index)
                val optionMenu = OptionMenu(
                    StringUtils.getString(
                        R.string.stock_valuation_year_select_text,
                        it.yearLimit
                    )
                )
                // For example, with three years and menuPosition 1, the ids are [0, 1, 2] and only
                // the second item is checked.
                optionMenu.isChecked = index == quoteCardBase.menuPosition
                // Items are appended in index order, so inserting at index keeps the list position
                // equal to the id.
                entityList.add(index, optionMenu)
            }
        } else if (quoteCardBase is RevenueCompositionData) {
            // Titles are listed in their given order, and the checked item is the one whose index
            // equals the card's menuPosition.
            quoteCardBase.reportTitles.forEachIndexed { index, title ->
                menuItemIds.add(index)
                val optionMenu = OptionMenu(title)
                optionMenu.isChecked = index == quoteCardBase.menuPosition
                entityList.add(index, optionMenu)
            }
        }
        // A new popup replaces the field on every call. The field is kept so onResume and
        // onDestroy can dismiss it.
        popupMenuView = PopupMenuView(
            context,
            R.menu.stock_analysls_year_menu_options,
            R.layout.baseui_layout_vertical_menu_checked_item,
            true,
            MenuBuilder(requireContext()),
            *menuItemIds.toTypedArray()
        )
        popupMenuView?.orientation = LinearLayout.VERTICAL
        popupMenuView?.setMenuItems(entityList)
        // The selected position is sent back with the same card object, which
        // onStockSelectMenuClick then finds again in cardList.
        popupMenuView?.setOnMenuClickListener { position, _ ->
            onStockSelectMenuClick(position, quoteCardBase)
            true
        }
        popupMenuView?.show(view, null)
    }

    /**
     * 更新图表中的某一个内容数据
     */
    private fun updateChartViewData(targetCard: QuoteCardBase? = null) {
        // Rebinds only the view holder that is showing this card. The card object must already
        // hold the new data and error, because bindContent receives the card itself.
        if (targetCard == null) {
            return
        }
        // indexOf uses equals, so if an equal card sits earlier in the list, that row is rebound
        // instead.
        val selectIndex: Int = cardList.indexOf(targetCard)
        if (selectIndex < 0) return
        val absStockAnalysisViewHolder =
            recyclerView.findViewHolderForAdapterPosition(selectIndex)
        // If the row is not currently laid out, the holder is null and nothing is rebound here,
        // although the card's fields have already been updated.
        if (absStockAnalysisViewHolder is AbsStockAnalysisViewHolder) {
            absStockAnalysisViewHolder.bindContent(targetCard)
        }
    }

    /**
     * The meaning of arg depends on which: arg[0] is expected to be the card, and for the filter
     * menu arg[1] is the anchor view. A missing or wrongly typed argument makes the branch do
     * nothing.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            // 名词解释
            CardItemClickWhich.ACTION_STOCK_LABEL_Q_ICON_CLICK -> {
                (arg.getOrNull(0) as? QuoteCardBase)?.let {
                    displayStockGlossary(it.glossaryPosition)
                }
            }

            // 筛选菜单
            CardItemClickWhich.ACTION_STOCK_ARROW_DOWN_MENU_CLICK -> {
                (arg.getOrNull(0) as? QuoteCardBase)?.let {
                    (arg.getOrNull(1) as? View)?.let { selectView ->
                        showPopupOptions(selectView, it)
                    }
                }
            }

            // 机构预测
            CardItemClickWhich.ACTION_STOCK_LABEL_MORE_CLICK -> {
                // The more link opens the prediction screen only when it comes from an
                // OrganPredictionCard, and that screen gets the current symbol.
                if (arg.getOrNull(0) is OrganPredictionCard) {
                    startActivityInKt { stockOrganPredictionIntent(it, symbol) }
                }
            }

            // 蒙层重试
            CardItemClickWhich.ACTION_STOCK_MASK_VIEW_RETRY_CLICK -> {
                (arg.getOrNull(0) as? QuoteCardBase)?.let {
                    onMaskViewRetryClick(it)
                }
            }
        }
    }


    /**
     * The popup is dismissed and dropped before the base teardown. After that, each presenter is
     * detached and set to null, so later retry clicks reach no presenter.
     */
    override fun onDestroy() {
        popupMenuView?.dismiss()
        popupMenuView = null
        super.onDestroy()
        stockValuationPresenter?.detachView()
        stockValuationPresenter = null
        stockBalanceSheetPresenter?.detachView()
        stockBalanceSheetPresenter = null
        stockCashFlowPresenter?.detachView()
        stockCashFlowPresenter = null
        stockOrganPredictionPresenter?.detachView()
        stockOrganPredictionPresenter = null
        stockProfitTrendPresenter?.detachView()
        stockProfitTrendPresenter = null
        stockRevenueCompositionPresenter?.detachView()
        stockRevenueCompositionPresenter = null
        stockExpenseRatioPresenter?.detachView()
        stockExpenseRatioPresenter = null
    }

    /**
     * All seven result callbacks share this shape. A success with non-null data stores the data
     * and clears the error, while anything else clears the data, stores the error and shows it. If
     * stockAnalysisDataHolder is null, the ?. reads below give null, so the card ends up with both
     * data and error set to null.
     */
    override fun onGetStockBalanceSheetDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        stockBalanceSheetData: JsonObject?,
        statusError: StatusError?
    ) {
        dismissLoadingView()
        // A reported success with a null body counts as a failure, so the card gets null data and
        // whatever statusError came with it.
        if (isSuccess && stockBalanceSheetData != null) {
            stockAnalysisDataHolder?.balanceSheetDataModel = stockBalanceSheetData
            stockAnalysisDataHolder?.balanceSheetStatusError = null
        } else {
            stockAnalysisDataHolder?.balanceSheetDataModel = null
            stockAnalysisDataHolder?.balanceSheetStatusError = statusError
            statusError.showError()
        }
        // Only the first BalanceSheetCard in cardList is updated, and a screen without one still
        // stores the result in the holder.
        cardList.firstOrNull{it is BalanceSheetCard}?.let {
            (it as? BalanceSheetCard)?.let {card ->
                card.balanceSheetData = stockAnalysisDataHolder?.balanceSheetDataModel
                card.statusError = stockAnalysisDataHolder?.balanceSheetStatusError
                updateChartViewData(card)
            }
        }
    }

    /**
     * Same flow as the balance sheet result, applied to the cash flow card through its
     * cashFlowData field.
     */
    override fun onGetStockCashFlowDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        stockCashFlowData: JsonObject?,
        statusError: StatusError?
    ) {
        dismissLoadingView()
        if (isSuccess && stockCashFlowData != null) {
            stockAnalysisDataHolder?.stockCashFlowDataModel = stockCashFlowData
            stockAnalysisDataHolder?.stockCashFlowStatusError = null
        } else {
            stockAnalysisDataHolder?.stockCashFlowDataModel = null
            stockAnalysisDataHolder?.stockCashFlowStatusError = statusError
            statusError.showError()
        }

        // The type check in firstOrNull already ensures the cast succeeds, so the as? only narrows
        // the type for the assignments.
        cardList.firstOrNull{it is CashFlowChartModel}?.let {
            (it as? CashFlowChartModel)?.let {card ->
                card.cashFlowData = stockAnalysisDataHolder?.stockCashFlowDataModel
                card.statusError = stockAnalysisDataHolder?.stockCashFlowStatusError
                updateChartViewData(card)
            }
        }
    }

    /**
     * Same flow for the expense ratio card, which receives expenseRatioData and statusError from
     * the holder.
     */
    override fun onGetStockExpenseRatioResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        stockExpenseRatioDataModel: JsonObject?,
        statusError: StatusError?
    ) {
        dismissLoadingView()
        if (isSuccess && stockExpenseRatioDataModel != null) {
            stockAnalysisDataHolder?.stockExpenseRatioDataModel = stockExpenseRatioDataModel
            stockAnalysisDataHolder?.stockExpenseRatioStatusError = null
        } else {
            stockAnalysisDataHolder?.stockExpenseRatioDataModel = null
            stockAnalysisDataHolder?.stockExpenseRatioStatusError = statusError
            statusError.showError()
        }
        cardList.firstOrNull{it is ExpenseRatioCard}?.let {
            (it as? ExpenseRatioCard)?.let {card ->
                card.expenseRatioData = stockAnalysisDataHolder?.stockExpenseRatioDataModel
                card.statusError = stockAnalysisDataHolder?.stockExpenseRatioStatusError
                updateChartViewData(card)
            }
        }
    }

    /**
     * Same flow for the organ prediction card. Its data is a typed model rather than a JsonObject
     * and is set through the prediction field.
     */
    override fun onGetStockOrganPredictionResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        stockOrganPredictionDataModel: StockOrganPredictionDataModel?,
        statusError: StatusError?
    ) {
        dismissLoadingView()
        if (isSuccess && stockOrganPredictionDataModel != null) {
            stockAnalysisDataHolder?.stockOrganPredictionDataModel = stockOrganPredictionDataModel
            stockAnalysisDataHolder?.stockOrganPredictionStatusError = null
        } else {
            stockAnalysisDataHolder?.stockOrganPredictionDataModel = null
            stockAnalysisDataHolder?.stockOrganPredictionStatusError = statusError
            statusError.showError()
        }
        cardList.firstOrNull{it is OrganPredictionCard}?.let {
            (it as? OrganPredictionCard)?.let {card ->
                card.prediction = stockAnalysisDataHolder?.stockOrganPredictionDataModel
                card.statusError = stockAnalysisDataHolder?.stockOrganPredictionStatusError
                updateChartViewData(card)
            }
        }
    }

    /**
     * Same flow for the profit trend card, which receives the stored JsonObject as trendData.
     */
    override fun onGetStockProfitTrendResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        stockProfitTrendDataModel: JsonObject?,
        statusError: StatusError?
    ) {
        dismissLoadingView()
        if (isSuccess && stockProfitTrendDataModel != null) {
            stockAnalysisDataHolder?.stockProfitTrendDataModel = stockProfitTrendDataModel
            stockAnalysisDataHolder?.stockProfitTrendStatusError = null
        } else {
            stockAnalysisDataHolder?.stockProfitTrendDataModel = null
            stockAnalysisDataHolder?.stockProfitTrendStatusError = statusError
            statusError.showError()
        }
        cardList.firstOrNull{it is ProfitTrendModel}?.let {
            (it as? ProfitTrendModel)?.let {card ->
                card.trendData = stockAnalysisDataHolder?.stockProfitTrendDataModel
                card.statusError = stockAnalysisDataHolder?.stockProfitTrendStatusError
                updateChartViewData(card)
            }
        }
    }

    /**
     * Same flow for the revenue composition card. Its typed model goes into revenueComposition,
     * which sits next to the reportTitles that build its filter popup.
     */
    override fun onGetStockRevenueCompositionResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        stockRevenueCompositionData: StockRevenueCompositionDataModel?,
        statusError: StatusError?
    ) {
        dismissLoadingView()
        if (isSuccess && stockRevenueCompositionData != null) {
            stockAnalysisDataHolder?.stockRevenueCompositionDataModel = stockRevenueCompositionData
            stockAnalysisDataHolder?.stockRevenueCompositionStatusError = null
        } else {
            stockAnalysisDataHolder?.stockRevenueCompositionDataModel = null
            stockAnalysisDataHolder?.stockRevenueCompositionStatusError = statusError
            statusError.showError()
        }
        cardList.firstOrNull{it is RevenueCompositionData}?.let {
            (it as? RevenueCompositionData)?.let {card ->
                card.revenueComposition = stockAnalysisDataHolder?.stockRevenueCompositionDataModel
                card.statusError = stockAnalysisDataHolder?.stockRevenueCompositionStatusError
                updateChartViewData(card)
            }
        }
    }

    /**
     * Same flow for the valuation card. Replacing valuationData also changes the yearList that the
     * next filter popup is built from.
     */
    override fun onGetStockValuationResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        stockValuationDataModel: StockValuationDataModel?,
        statusError: StatusError?
    ) {
        dismissLoadingView()
        if (isSuccess && stockValuationDataModel != null) {
            stockAnalysisDataHolder?.stockValuationDataModel = stockValuationDataModel
            stockAnalysisDataHolder?.stockValuationStatusError = null
        } else {
            stockAnalysisDataHolder?.stockValuationDataModel = null
            stockAnalysisDataHolder?.stockValuationStatusError = statusError
            statusError.showError()
        }
        cardList.firstOrNull{it is ValuationCard}?.let {
            (it as? ValuationCard)?.let {card ->
                card.valuationData = stockAnalysisDataHolder?.stockValuationDataModel
                card.statusError = stockAnalysisDataHolder?.stockValuationStatusError
                updateChartViewData(card)
            }
        }
    }

    /**
     * An open filter popup is closed whenever the fragment resumes, so it never stays on screen
     * after returning to this page.
     */
    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume")
        popupMenuView?.dismiss()
    }

    /**
     * The seven feature presenters are created before the base presenter is returned, so they
     * exist by the time any card click or result callback runs. Calling it again replaces them
     * without detaching the earlier ones.
     */
    override fun initPresenter(): StockAnalysisPresenter {
        stockValuationPresenter = StockValuationPresenter(this)
        stockBalanceSheetPresenter = StockBalanceSheetPresenter(this)
        stockCashFlowPresenter = StockCashFlowPresenter(this)
        stockOrganPredictionPresenter = StockOrganPredictionPresenter(this)
        stockProfitTrendPresenter = StockProfitTrendPresenter(this)
        stockRevenueCompositionPresenter = RevenueCompositionPresenter(this)
        stockExpenseRatioPresenter = StockExpenseRatioPresenter(this)
        return super.initPresenter()
    }

}
