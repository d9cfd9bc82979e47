/*
 * Drives the chart cards of an index analysis page. initPresenter adds valuation, ROE and dividend
 * yield presenters next to the base presenter, and each reports back through one of the three
 * listener callbacks here. Every callback stores its model or error in indexAnalysisDataHolder,
 * copies it into the first StockValuationCard in cardList, and rebinds that card's row if it is
 * laid out. onCardItemClick routes card clicks by their which code, and the year popup it can open
 * sends picks through onStockSelectMenuClick to the row holder's onSwitchTab. cardList,
 * recyclerView and indexAnalysisDataHolder come from the base class; popupMenuView is the only UI
 * state held here.
 */
package com.valvolin.fq.pageui.stock.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.view.menu.MenuBuilder
import app.common.navigation.ServerSettingManager
import app.common.navigation.hotClipWholeIntent
import app.common.navigation.loginBottomDialogIntent
import app.common.navigation.openActionUrl
import app.common.navigation.stockOrganPredictionIntent
import app.fund.callback.IndexRoeListener
import app.fund.callback.IndexYieldListener
import app.fund.callback.StockValuationListener
import app.finance.presenter.IndexAnalysisPresenter
import app.finance.presenter.IndexRoePresenter
import app.finance.presenter.IndexYieldPresenter
import app.finance.presenter.StockValuationPresenter
import app.stock.card.IndexRatingCard
import app.stock.card.OrganPredictionCard
import app.stock.card.QuoteCardBase
import app.stock.card.RevenueCompositionData
import app.stock.card.SpecialIndicatorStatsCard
import app.stock.card.StockValuationCard
import app.stock.card2.TagCard as IndexLabelCard
import app.stock.card2.QuoteCard
import app.util.BusinessUtils
import cn.udesk.R
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.view.popup.OptionMenu
import com.valvolin.common.view.popup.PopupMenuView
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.stock.MoreRelateFundActivity
import com.valvolin.fq.pageui.stock.card.AbsStockAnalysisViewHolder
import com.valvolin.fq.pageui.stock.card.IndexAnalysisRatingCardViewBinder
import com.valvolin.model.FundResult
import com.valvolin.model.IndexDivYieldDataModel
import com.valvolin.model.IndexRoeDataModel
import com.valvolin.model.StockValuationDataModel
import com.blankj.utilcode.util.StringUtils

/**
 * 指数详情页 指数分析 抽象类
 */
abstract class AbsIndexAnalysisChartFragment : AbsIndexAnalysisFragment(), StockValuationListener,
    IndexRoeListener, IndexYieldListener {
    /**
     * Holds at most one popup at a time; each showPopupOptions call replaces it with a new one.
     */
    private var popupMenuView: PopupMenuView? = null
    /**
     * The three presenters are created in initPresenter with this fragment as their listener, and
     * they stay null until then; onDestroy detaches and clears them.
     */
    private var indexValuationPresenter: StockValuationPresenter? = null
    private var indexRoePresenter: IndexRoePresenter? = null
    private var indexYieldPresenter: IndexYieldPresenter? = null

    /**
     * Builds the three chart presenters before returning the base presenter from super, so they
     * exist before anything the base class starts with that presenter.
     */
    override fun initPresenter(): IndexAnalysisPresenter {
        indexValuationPresenter = StockValuationPresenter(this)
        indexRoePresenter = IndexRoePresenter(this)
        indexYieldPresenter = IndexYieldPresenter(this)
        return super.initPresenter()
    }

    /**
     * A retry acts only for a StockValuationCard; any other card type falls through the when and
     * nothing is reloaded. The loading view shown here is hidden again in
     * onGetStockValuationResult, which the reload answers.
     */
    private fun onMaskViewRetryClick(card: Any? = null) {
        when (card) {
            is StockValuationCard -> {
                showLoadingView()
                indexValuationPresenter?.loadValuation(
                    HttpRequestType.LIST_REFRESH,
                    symbol
                )
            }
        }
    }

    /**
     * A menu pick is ignored when there is no index or card, or when the picked index equals the
     * card's current menuPosition. The switch goes to the holder of the picking card's own row.
     * If that row is not laid out, the lookup yields null
     * and the pick is dropped.
     */
    private fun onStockSelectMenuClick(i: Int = -1, optionCard: QuoteCardBase? = null) {
        if (i < 0 || optionCard == null) {
            return
        }
        if (i == optionCard.menuPosition) {
            return
        }

        // Identity (===) matching finds this exact card instance, not merely an equal one.
        val stockQuoteCardIndex = cardList.indexOfFirst {
            it === optionCard
        }
        if (stockQuoteCardIndex < 0) {
            return
        }

        // The card's index in cardList is used as the adapter position, which holds only while the
        // adapter shows cardList in the same order. For example, picking 2 while menuPosition is 1
        // on the card at index 4 calls onSwitchTab(2, card) on the holder at position 4.
        val quoteCardViewHolder =
            recyclerView.findViewHolderForAdapterPosition(stockQuoteCardIndex)
        if (quoteCardViewHolder is AbsStockAnalysisViewHolder) {
            quoteCardViewHolder.onSwitchTab(i, optionCard)
        }
    }

    /**
     * MenuBuilder is a restricted appcompat API, so the lint warning for it is silenced here.
     */
    @SuppressLint("RestrictedApi")
    private fun showPopupOptions(v: View? = null, optionCard: QuoteCardBase? = null) {
        if (v == null || optionCard == null) {
            return
        }

        // menuIds and options are filled in step, so menu id n always pairs with option n. A card
        // type not listed below leaves both lists empty.
        val options = mutableListOf<OptionMenu>()
        val menuIds = mutableListOf<Int>()
        when (optionCard) {
            is StockValuationCard -> {
                val valuationData = optionCard.getValuationData()
                // With a yearList of three entries, the ids are 0, 1 and 2; if menuPosition is 1,
                // only the second option is checked. If the valuation data or its yearList is
                // null, the popup still opens, with no items.
                valuationData?.yearList?.forEachIndexed { menuId, valuationYear ->
                    menuIds.add(menuId)
                    options.add(
                        menuId,
                        OptionMenu(
                            StringUtils.getString(
                                R.string.stock_valuation_year_select_text,
                                valuationYear.yearLimit
                            )
                        ).apply {
                            isChecked = menuId == optionCard.menuPosition
                        }
                    )
                }
            }

            is RevenueCompositionData -> {
                // Revenue composition options get no checked state; each report title becomes one
                // plain option.
                optionCard.reportTitles?.forEachIndexed { menuId, title ->
                    menuIds.add(menuId)
                    options.add(
                        menuId,
                        OptionMenu(title)
                    )
                }
            }

            is SpecialIndicatorStatsCard -> {
                optionCard.yearList.forEachIndexed { menuId, year ->
                    menuIds.add(menuId)
                    options.add(
                        menuId,
                        OptionMenu(
                            StringUtils.getString(
                                R.string.stock_valuation_year_select_text,
                                year.yearLimit
                            )
                        ).apply {
                            // Unlike the valuation case, the checked option is chosen by matching
                            // yearLimit against getYearLimit2(), not by list position.
                            isChecked = year.yearLimit == optionCard.getYearLimit2()
                        }
                    )
                }
            }
        }

        // The popup is kept in a field so onResume and onDestroy can close it.
        popupMenuView = PopupMenuView(
            context,
            R.menu.stock_analysls_year_menu_options,
            R.layout.baseui_layout_vertical_menu_checked_item,
            true,
            MenuBuilder(requireContext()),
            *menuIds.toTypedArray()
        )

        popupMenuView?.orientation = LinearLayout.VERTICAL
        popupMenuView?.setMenuItems(options)
        // The menu index is passed on as the picked position, the same number used as the option's
        // menu id. The listener returns true for every pick.
        popupMenuView?.setOnMenuClickListener { menuIndex, item ->
            onStockSelectMenuClick(menuIndex, optionCard)
            return@setOnMenuClickListener true
        }
        popupMenuView?.show(v, null)
    }

    private fun updateChartViewData(card: QuoteCardBase? = null) {
        // Lookup uses indexOf, so it matches by equality rather than identity.
        card ?: return
        val index = cardList.indexOf(card)
        if (index < 0) {
            return
        }

        // A row that is not laid out has no holder, so nothing is rebound here for it. Only
        // AbsStockAnalysisViewHolder rows get bindContent.
        val holder =
            recyclerView?.findViewHolderForAdapterPosition(index)
        when (holder) {
            is AbsStockAnalysisViewHolder -> {
                holder.bindContent(card)
            }
        }
    }

    /**
     * 立即开通
     */
    private fun vipLockClick() {
        if (!XbUserManager.isLogin()) {
            startActivityInKt { loginBottomDialogIntent(it) }
        } else {
            val vipCenterJumpUrl = ServerSettingManager.getVipCenterH5Url()
            if (vipCenterJumpUrl.isNotBlank()) {
                checkActivityValid {
                    openActionUrl(it, vipCenterJumpUrl)
                }
            }
        }
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            // Needs the card at arg[0] and the anchor view at arg[1]; if either is missing or of
            // the wrong type, no popup is shown.
            CardItemClickWhich.ACTION_STOCK_ARROW_DOWN_MENU_CLICK -> {
                //走势图，切换年份事件
                val card = arg.getOrNull(0) as? QuoteCardBase
                if (card == null) {
                    return
                }
                val view: View? = arg.getOrNull(1) as? View
                view?.let {
                    showPopupOptions(it, card)
                }
            }

            CardItemClickWhich.ACTION_INDEX_ANALYSIS_RELATE_FUND_BT -> {
                //相关产品点击
                val product = arg.getOrNull(0) as? FundResult ?: return
                // The buy link opens only when arg[1] is exactly true; a null or false flag
                // returns early.
                val isBuyButtonClick = arg.getOrNull(1) as? Boolean
                if (isBuyButtonClick != true) {
                    return
                }
                checkActivityValid {
                    ActionManager(it).processActionLinkOrSchemeUrl(product.buyLink)
                }
                // This log call sits outside checkActivityValid, so it runs whether or not the
                // link was opened. It passes productType and the tag "按钮".
                StatisticManager.stockDetailPageFundProductClick(
                    symbol,
                    indexName,
                    indexInfo?.quoteResult?.productSubType,
                    product.productCode,
                    product.name,
                    product.productType,
                    "按钮"
                )
            }

            CardItemClickWhich.ACTION_INDEX_ANALYSIS_RELATE_FUND -> {
                //相关产品点击
                val product = arg.getOrNull(0) as? FundResult ?: return
                // Opens the product's general link instead of buyLink, and the log below passes
                // productSubType and the tag "产品".
                checkActivityValid {
                    ActionManager(it).processActionLinkOrSchemeUrl(product.link)
                }
                StatisticManager.stockDetailPageFundProductClick(
                    symbol,
                    indexName,
                    indexInfo?.quoteResult?.productSubType,
                    product.productCode,
                    product.name,
                    product.productSubType,
                    "产品"
                )
            }

            CardItemClickWhich.ACTION_STOCK_MASK_VIEW_RETRY_CLICK -> {
                //重新请求
                val retryCard = arg.getOrNull(0) as? QuoteCardBase
                retryCard?.let {
                    onMaskViewRetryClick(it)
                }
            }

            CardItemClickWhich.ACTION_STOCK_LABEL_Q_ICON_CLICK -> {
                // The card's glossaryPosition picks which glossary entry displayStockGlossary
                // shows.
                val librariesCard = arg.getOrNull(0) as? QuoteCardBase
                librariesCard?.let {
                    displayStockGlossary(it.glossaryPosition)
                }
            }

            CardItemClickWhich.ACTION_STOCK_LABEL_MORE_CLICK -> {
                //预测点击
                val predictionCard = arg.getOrNull(0)
                // Only an OrganPredictionCard opens the prediction screen for the current symbol;
                // other cards sent with this code are ignored.
                if (predictionCard is OrganPredictionCard) {
                    startActivityInKt {
                        stockOrganPredictionIntent(it, symbol)
                    }
                }
            }

            // Handles which code 355 with an IndexLabelCard at arg[0]. Type 1 opens the related
            // fund list, type 2 opens the clip screen, and any other type does nothing.
            355 -> {
                val card = arg.firstOrNull() as? IndexLabelCard
                if (card == null) {
                    return
                }
                checkActivityValid {
                    if (card.type == 1) {
                        //基金
                        StatisticManager.stockDetailPageDataModuleButtonClick(
                            symbol,
                            indexName,
                            indexInfo?.quoteResult?.productSubType,
                            StringUtils.getString(R.string.index_page_fund_label_text),
                            StringUtils.getString(R.string.index_page_fund_sub_label_text_more)
                        )
                        // The fund list screen gets its symbol and name through the "extra_symbol"
                        // and "extra_name" extras.
                        val intent = Intent(
                            requireActivity(),
                            MoreRelateFundActivity::class.java
                        )
                        intent.putExtra(
                            "extra_symbol",
                            symbol
                        )
                        intent.putExtra(
                            "extra_name",
                            indexName
                        )
                        startActivity(intent)
                    } else if (card.type == 2) {
                        StatisticManager.stockDetailPageDataModuleButtonClick(
                            symbol,
                            indexName,
                            indexInfo?.quoteResult?.productSubType,
                            StringUtils.getString(R.string.index_page_live_clip_label_text),
                            StringUtils.getString(R.string.index_page_live_clip_label_more_text)
                        )
                        // The clip screen gets its title from the quote result's name, which may
                        // be null, and not from indexName.
                        startActivity(
                            hotClipWholeIntent(
                                it,
                                symbol,
                                indexInfo?.quoteResult?.name
                            )
                        )
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // The popup is dismissed before super.onDestroy runs, while its window can still be
        // closed.
        popupMenuView?.dismiss()
        popupMenuView = null
        super.onDestroy()
        // Each presenter got this fragment as its listener in initPresenter; detaching and
        // clearing each one ends that pairing.
        indexValuationPresenter?.detachView()
        indexValuationPresenter = null
        indexRoePresenter?.detachView()
        indexRoePresenter = null
        indexYieldPresenter?.detachView()
        indexYieldPresenter = null
    }

    override fun onResume() {
        super.onResume()
        XbLog.v(TAG, "onResume")
        // An open popup is closed whenever the page comes back to the foreground.
        popupMenuView?.dismiss()
    }

    override fun onGetStockValuationResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        stockValuationDataModel: StockValuationDataModel?,
        statusError: StatusError?
    ) {
        dismissLoadingView()

        // A call that reports success but carries a null model takes the failure branch: the model
        // is cleared, the error is stored and shown.
        if (isSuccess && stockValuationDataModel != null) {
            indexAnalysisDataHolder?.stockValuationDataModel = stockValuationDataModel
            indexAnalysisDataHolder?.stockValuationStatusError = null
        } else {
            indexAnalysisDataHolder?.stockValuationDataModel = null
            indexAnalysisDataHolder?.stockValuationStatusError = statusError
            BusinessUtils.showError(statusError)
        }

        // Only the first StockValuationCard in cardList is updated. If there is none, the result
        // stays in the data holder alone.
        val index =
            cardList.indexOfFirst {
                it is StockValuationCard
            }
        if (index >= 0) {
            // The cast cannot fail, because index came from a match on StockValuationCard.
            val card = cardList.getOrNull(index) as StockValuationCard
            // The card reads from the data holder, not the callback argument, so a null holder
            // leaves the card with null data.
            card.setValuationData(indexAnalysisDataHolder?.stockValuationDataModel)
            card.statusError = indexAnalysisDataHolder?.stockValuationStatusError

            updateChartViewData(card)
        }
    }

    override fun onGetIndexROEResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        indexROEDataModel: IndexRoeDataModel?,
        statusError: StatusError?
    ) {
        dismissLoadingView()

        // ROE data goes into the same StockValuationCard as the valuation data, through
        // setRoeData.
        if (isSuccess && indexROEDataModel != null) {
            indexAnalysisDataHolder?.let {
                it.indexRoeDataModel = indexROEDataModel
            }
            indexAnalysisDataHolder?.indexRoeStatusError = null
        } else {
            indexAnalysisDataHolder?.indexRoeDataModel = null
            indexAnalysisDataHolder?.indexRoeStatusError = statusError
            BusinessUtils.showError(statusError)
        }

        val index =
            cardList.indexOfFirst {
                it is StockValuationCard
            }
        if (index >= 0) {
            val card = cardList.getOrNull(index) as StockValuationCard

            card.setRoeData(indexAnalysisDataHolder?.indexRoeDataModel)
            card.statusError = indexAnalysisDataHolder?.stockValuationStatusError

            updateChartViewData(card)
        }
    }

    override fun onGetIndexYieldResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        indexDivYieldDataModel: IndexDivYieldDataModel?,
        statusError: StatusError?
    ) {
        dismissLoadingView()

        // Dividend yield data also goes into the shared StockValuationCard, through
        // setDivYieldData; as with the other callbacks, success without a model counts as a
        // failure.
        if (isSuccess && indexDivYieldDataModel != null) {
            indexAnalysisDataHolder?.indexDivYieldDataModel = indexDivYieldDataModel
            indexAnalysisDataHolder?.indexDivYieldStatusError = null
        } else {
            indexAnalysisDataHolder?.indexDivYieldDataModel = null
            indexAnalysisDataHolder?.indexDivYieldStatusError = statusError
            BusinessUtils.showError(statusError)
        }

        val index =
            cardList.indexOfFirst {
                it is StockValuationCard
            }
        if (index >= 0) {
            val card = cardList.getOrNull(index) as StockValuationCard

            card.setDivYieldData(indexAnalysisDataHolder?.indexDivYieldDataModel)
            card.statusError = indexAnalysisDataHolder?.stockValuationStatusError

            updateChartViewData(card)
        }
    }


    /**
     * Rebinds only the rating state of the first IndexRatingCard, and only when its row is laid
     * out and its holder is the rating binder's ViewHolder. If there is no such card or no holder,
     * it returns without doing anything.
     */
    fun updateIndustryAnalysisRatingByUserInfoChange() {
        val index =
            cardList.indexOfFirst {
                it is IndexRatingCard
            }
        if (index < 0) {
            return
        }

        val card = cardList.getOrNull(index) as IndexRatingCard
        val holderIndex = cardList.indexOf(card)
        if (holderIndex < 0) {
            return
        }

        val holder =
            recyclerView.findViewHolderForAdapterPosition(holderIndex)
        when (holder) {
            is IndexAnalysisRatingCardViewBinder.ViewHolder -> {
                holder.bindRatingState(card)
            }
        }
    }
}
