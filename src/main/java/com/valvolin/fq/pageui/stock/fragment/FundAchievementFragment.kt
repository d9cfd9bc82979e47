/*
 * Builds a fund's performance tab as a fixed list of cards: a performance chart, indicators,
 * managers, an asset allocation pie, top stock positions and spacer cards, all read from one
 * FundAchievementDataHolder. fetchDataWithCusPresenter asks FundDetailPresenter for data by the
 * symbol stored in the arguments. The presenter answers through onGetFundAchievementDataResult,
 * which keeps the holder on success and then calls processDataList. assembleCardListWithData
 * builds the cards from that stored holder, and fundInfo, copied from the parent in initParam,
 * supplies the quote. Card clicks come back through onCardItemClick, which opens a manager page,
 * the glossary or a period popup, or switches the parent's tab.
 */
package com.valvolin.fq.pageui.stock.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.view.menu.MenuBuilder
import cn.udesk.R
import com.valvolin.common.base.adapter.binder.Blank24dpCard
import com.valvolin.common.base.adapter.binder.Blank24dpCardViewBinder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.Divider20dpCard
import com.valvolin.common.base.adapter.binder.Divider20dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Divider32dpCard
import com.valvolin.common.base.adapter.binder.Divider32dpCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.view.popup.OptionMenu
import com.valvolin.common.view.popup.PopupMenuView
import com.valvolin.fq.pageui.stock.card.AbsFundViewHolder
import com.valvolin.fq.pageui.stock.card.FundManagerCardViewBinder
import com.valvolin.model.AssetAllocationModel
import com.valvolin.model.FundAchievementDataHolder
import com.valvolin.model.FundIndicator
import com.valvolin.model.FundInfo
import com.valvolin.model.FundManagerInfo
import com.valvolin.model.FundManagerModel
import com.valvolin.model.FundPerformance
import com.valvolin.model.FundProductNav
import com.valvolin.model.QuoteResult
import com.valvolin.model.TopPositionModel
import com.blankj.utilcode.util.StringUtils
import app.stock.card.AssetAllocationPieItem
import app.stock.card.AssetAllocationAdapter
import app.stock.card.FundIndicatorCard
import app.stock.card.FundIndicatorCardBinder
import app.stock.card.FundManagerCard
import app.stock.card.FundPerformanceAdapter
import app.stock.card.FundPerformanceCard
import app.stock.card.StockCardBase
import app.stock.card.TopPositionBinder
import app.stock.card.TopPositionCard
import app.fund.callback.FundAchievementDataListener
import app.fund.callback.FundAssetAllocationListener
import app.fund.callback.FundIndicatorListener
import app.fund.callback.FundManagerListener
import app.fund.callback.FundNavPerformanceListener
import app.fund.callback.FundTopPositionListener
import app.finance.presenter.FundDetailPresenter
import app.common.navigation.fundManagerIntent

/**
 * Implements several per-section listener interfaces, but only the combined
 * FundAchievementDataListener callback does any work; the per-section callbacks further down have
 * empty bodies.
 */
class FundAchievementFragment :
        StockAnalysisExposureFragment<Any, FundAchievementDataListener, FundDetailPresenter>(),
        ICardItemClickListener,
        FundAchievementDataListener, FundIndicatorListener, FundAssetAllocationListener,
        FundManagerListener, FundNavPerformanceListener, FundTopPositionListener {

    /**
     * Stays null when the parent is not an AbsStockControllerFragment, and then getQuoteResult
     * returns null to the performance card.
     */
    var fundInfo: FundInfo? = null
    /**
     * Kept as a field so onDestroy can dismiss a popup that is still showing; each call to
     * showPopupOptions replaces it.
     */
    private var popupMenuView: PopupMenuView? = null

    /**
     * The click handler calls this with no argument, so the glossary always gets the default
     * position of -1.
     */
    private fun displayStockGlossary(glossaryPosition: Int = -1) {
        FundGlossaryFragment().display(
                childFragmentManager,
                glossaryPosition
        )
    }

    /**
     * Rebinds the card's visible view holder with the chosen option index. It does nothing for a
     * negative index, a null card, an index equal to card.selectItem, or a card not found in
     * cardList.
     */
    private fun onStockSelectMenuClick(i: Int = -1, card: StockCardBase? = null) {
        if (i < 0 || card == null) {
            return
        }
        val index = i

        if (index != card.selectItem) {
            // Uses the card's index in cardList as its adapter position, so cardList order must
            // match the adapter order.
            val dataIndex = cardList.indexOf(card)
            if (dataIndex < 0) return
            // findViewHolderForAdapterPosition returns null for rows that are not laid out, so a
            // scrolled-away card is not rebound.
            val holder = recyclerView.findViewHolderForAdapterPosition(dataIndex)
            if (holder is AbsFundViewHolder) {
                holder.onCardBound(index, card)
            }
        }
    }

    /**
     * MenuBuilder is a restricted androidx class, so the RestrictedApi lint check is suppressed
     * here.
     */
    @SuppressLint("RestrictedApi")
    private fun showPopupOptions(view: View? = null, card: StockCardBase? = null) {
        if (view == null || card == null) {
            return
        }

        val selectedOptions: MutableList<OptionMenu> = ArrayList()
        val availableData: MutableList<Int> = ArrayList<Int>()
        // Only a FundIndicatorCard supplies options. For example, three labels with selectItem 1
        // give item ids 0, 1 and 2 with only option 1 checked. Any other card type shows a popup
        // with no items.
        if (card is FundIndicatorCard) {
            card.labels.forEachIndexed { index, s ->
                availableData.add(index)
                val option = OptionMenu(
                    s
                )
                option.setChecked(index == card.selectItem)
                selectedOptions.add(index, option)
            }
        }
        // The collected label indices are spread into the constructor's trailing vararg as item
        // ids.
        popupMenuView = PopupMenuView(
            context,
            R.menu.stock_analysls_year_menu_options,
            R.layout.baseui_layout_vertical_menu_checked_item,
            true,
            MenuBuilder(requireContext()),
            *availableData.toTypedArray()
        )
        popupMenuView?.setOrientation(LinearLayout.VERTICAL)
        popupMenuView?.setMenuItems(selectedOptions)
        // The clicked position is passed on as the label index, which matches the ids added above;
        // the handler returns true.
        popupMenuView?.setOnMenuClickListener { position, option ->
            onStockSelectMenuClick(position, card)
            true
        }
        popupMenuView?.show(view, null)
    }

    /**
     * arg[0] carries the clicked item or card, and arg[1] carries the anchor view for the popup; a
     * wrong type or missing value makes that branch do nothing.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            // fund manager item: open the manager page
            CardItemClickWhich.ACTION_FUND_MANAGER_CLICK -> {
                (arg.getOrNull(0) as? FundManagerInfo)
                    ?.let { item ->
                    checkActivityValid { activity ->
                        startActivity(
                                fundManagerIntent(
                                        activity,
                                        item.personCode
                                )
                        )
                    }
                }
            }

            // card title help: show the glossary
            CardItemClickWhich.ACTION_STOCK_LABEL_Q_ICON_CLICK -> {
                (arg.getOrNull(0) as? StockCardBase)
                    ?.let { item ->
                    displayStockGlossary()
                }
            }

            // period selector: show the options popup anchored at the clicked view
            CardItemClickWhich.ACTION_STOCK_ARROW_DOWN_MENU_CLICK -> {
                (arg.getOrNull(0) as? StockCardBase)
                    ?.let { item ->
                    val view = arg.getOrNull(1) as? View ?: return@let
                    // The earlier return@let means the popup is shown only when a View anchor was
                    // passed as the second argument.
                    showPopupOptions(view, item)
                }
            }

            // "more" on bond positions: switch the parent's tab
            CardItemClickWhich.ACTION_MORE_TOP_STOCK_CLICK -> {
                // Switches to tab index 1 only when the direct parent is an AbsStockFragment;
                // under any other parent the click is ignored.
                val pf = this.parentFragment
                if (pf is AbsStockFragment) {
                    pf.notifyTabChang(1)
                }
            }
        }
    }

    companion object {
        /**
         * The symbol is stored under "EXTRA_SYMBOL". A null symbol becomes an empty string when
         * fetchDataWithCusPresenter reads it back.
         */
        fun newInstance(symbol: String?) = FundAchievementFragment().apply {
            arguments = Bundle().apply {
                putString("EXTRA_SYMBOL", symbol)
            }
        }
    }

    /**
     * Ignores the list argument and builds every card from fundAchievementDataHolder. It only
     * appends to cardList, so the same card order is produced on every call.
     */
    override fun assembleCardListWithData(
        list: List<Any>,
        isLoadMore: Boolean
    ) {
        val quoteResult = getQuoteResult()
        val fundPerformanceCard = FundPerformanceCard(
            quoteResult,
            fundAchievementDataHolder.fundPerformance,
            fundAchievementDataHolder.fundProductNav,
            0
        )
        fundPerformanceCard.cardTitle =
                StringUtils.getString(R.string.fund_performance_title)
        cardList.add(fundPerformanceCard)
        val indicatorCard = FundIndicatorCard(
            fundAchievementDataHolder.fundIndicator
        )
        indicatorCard.onlyDisplayLast = false
        indicatorCard.cardTitle = StringUtils.getString(R.string.fund_indicator_title)
        cardList.add(indicatorCard)
        val managerCard = FundManagerCard(
                fundAchievementDataHolder.fundManagerInfo
        )
        managerCard.cardTitle = StringUtils.getString(R.string.fund_manger_title)
        cardList.add(managerCard)
        // A blank spacer separates the manager card from the asset allocation section, and the two
        // dividers close the list.
        cardList.add(Blank24dpCard())
        val assetAllocationPieItem = AssetAllocationPieItem(
            fundAchievementDataHolder.assetAllocation
        )
        assetAllocationPieItem.cardTitle =
                StringUtils.getString(R.string.fund_asset_allocation_title)
        cardList.add(assetAllocationPieItem)

        val stockTopPositionDesc = StringUtils.getString(R.string.fund_top_stock_position_title)
        val topPositionCard = TopPositionCard(
            fundAchievementDataHolder.stockTopPosition, false, stockTopPositionDesc
        )
        topPositionCard.cardTitle =
            StringUtils.getString(R.string.fund_top_position_title)
        cardList.add(topPositionCard)
        cardList.add(Divider20dpCard())
        cardList.add(Divider32dpCard())
    }

    /**
     * Starts as an empty holder, so cards can still be built before any success. After a failed
     * request, the last successful holder, or this empty one, is kept.
     */
    private var fundAchievementDataHolder:FundAchievementDataHolder = FundAchievementDataHolder()
    override fun getQuoteResult(): QuoteResult? {
        return fundInfo?.quoteResult
    }

    override fun initParam() {
        super.initParam()
        // Runs through super.initParam first and then copies fundInfo from the parent.
        if (parentFragment is AbsStockControllerFragment) {
            fundInfo =(parentFragment as AbsStockControllerFragment).fundInfo
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        // Both pull-to-refresh and load-more are turned off, so data comes only from the initial
        // fetch.
        enablePullRefreshAndLoadMore(false, false)
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
         // Always sends LIST_INIT and ignores the requestType it was given.
         presenter?.startGetStockAnalysisResult(HttpRequestType.LIST_INIT, arguments?.getString("EXTRA_SYMBOL")  ?: "")
    }

    override fun onGetFundAchievementDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        fundAchievementDataHolder: FundAchievementDataHolder,
        statusError: StatusError?
    ) {
        if (isSuccess) {
            this.fundAchievementDataHolder = fundAchievementDataHolder
        }
        // Runs on both success and failure, with a one-element placeholder list in place of the
        // real data.
        processDataList(requestType, true, listOf(1))
    }

    /**
     * Each card class added in assembleCardListWithData needs a binder registered here, or the
     * adapter cannot bind it.
     */
    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(
            FundPerformanceCard::class.java,
            FundPerformanceAdapter(this)
        )
        multiTypeAdapter.register(
            FundIndicatorCard::class.java,
            FundIndicatorCardBinder(this)
        )
        multiTypeAdapter.register(
            FundManagerCard::class.java,
            FundManagerCardViewBinder(this)
        )
        multiTypeAdapter.register(
            AssetAllocationPieItem::class.java,
            AssetAllocationAdapter(this)
        )
        multiTypeAdapter.register(
            TopPositionCard::class.java,
            TopPositionBinder(this)
        )
        multiTypeAdapter.register(
            Blank24dpCard::class.java,
            Blank24dpCardViewBinder()
        )
        multiTypeAdapter.register(
            Divider20dpCard::class.java,
            Divider20dpCardViewBinder()
        )
        multiTypeAdapter.register(
            Divider32dpCard::class.java,
            Divider32dpCardViewBinder()
        )
    }

    /**
     * The fragment itself is passed as the presenter's callback target.
     */
    override fun initPresenter(): FundDetailPresenter {
        return FundDetailPresenter(
            this
        )
    }

    /**
     * These per-section callbacks are empty; only onGetFundAchievementDataResult updates the page.
     */
    override fun onGetFundManagerDataResult(requestType: HttpRequestType?, isSuccess: Boolean, fundManagerInfo: FundManagerModel?, statusError: StatusError?) {}
    override fun onGetFundPerformanceDataResult(requestType: HttpRequestType?, isSuccess: Boolean, fundPerformance: FundPerformance?, statusError: StatusError?) {}
    override fun onGetFundIndicatorDataResult(requestType: HttpRequestType?, isSuccess: Boolean, fundIndicator: FundIndicator?, statusError: StatusError?) {}
    override fun onGetFundAssetAllocationDataResult(requestType: HttpRequestType?, isSuccess: Boolean, fundAssetAllocation: AssetAllocationModel?, statusError: StatusError?) {}
    override fun onGetFundStockTopPositionDataResult(requestType: HttpRequestType?, isSuccess: Boolean, stockTopPosition: TopPositionModel?, statusError: StatusError?) {}
    override fun onGetFundBondTopPositionDataResult(requestType: HttpRequestType?, isSuccess: Boolean, bondTopPosition: TopPositionModel?, statusError: StatusError?) {}
    override fun onGetFundNavDataResult(requestType: HttpRequestType?, isSuccess: Boolean, navList: List<FundProductNav>?, statusError: StatusError?) {}

    override fun onDestroy() {
        // Dismisses any open popup before teardown, so it is not left attached to a destroyed
        // fragment.
        popupMenuView?.dismiss()
        popupMenuView = null
        super.onDestroy()
    }
}
