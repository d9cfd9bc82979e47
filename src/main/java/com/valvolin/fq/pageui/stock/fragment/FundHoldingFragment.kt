/*
 * Shows a fund's holdings as a vertical list of cards, all built from one FundHoldingDataHolder.
 * fetchDataWithCusPresenter asks the presenter for data using the symbol stored in the arguments.
 * onGetFundHoldingDataResult keeps a successful holder and calls processDataList. The cards come
 * from assembleCardListWithData, which reads the stored holder and not the list passed to
 * processDataList. Card binders report clicks through onCardItemClick: an arrow-down click opens a
 * popup of the card's labels, and a choice is handed to that card's visible view holder. The popup
 * is kept in a field so onDestroy can dismiss it.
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
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.view.popup.OptionMenu
import com.valvolin.common.view.popup.PopupMenuView
import com.valvolin.fq.pageui.stock.card.AbsFundViewHolder
import com.valvolin.model.AssetAllocationModel
import com.valvolin.model.FundHoldingDataHolder
import com.valvolin.model.FundIndicator
import com.valvolin.model.FundInfo
import com.valvolin.model.QuoteResult
import com.valvolin.model.TopPositionModel

import com.blankj.utilcode.util.StringUtils

import app.stock.card.AssetAllocationAdapter
import app.stock.card.AssetAllocationPieItem as AssetAllocationCard
import app.stock.card.HolderStructureBinder
import app.stock.card.HolderStructureCard
import app.stock.card.IndustryAllocationAdapter
import app.stock.card.IndustryAllocationCard
import app.stock.card.ScaleChangeCard
import app.stock.card.ScaleChangeCardBinder
import app.stock.card.StockCardBase
import app.stock.card.TopPositionBinder
import app.stock.card.TopPositionCard

import app.fund.callback.FundAssetAllocationListener
import app.fund.callback.FundHoldingListener
import app.fund.callback.FundIndicatorListener
import app.fund.callback.FundTopPositionListener

import app.finance.presenter.FundHoldingPresenter

/*
 基金--------- 持仓fragment
*/
class FundHoldingFragment
    : StockAnalysisExposureFragment<Any, FundHoldingListener, FundHoldingPresenter>(),
    ICardItemClickListener,
    FundHoldingListener,
    FundIndicatorListener,
    FundAssetAllocationListener,
    FundTopPositionListener {
    // Copied from the parent fragment in initParam only when the parent is an
    // AbsStockControllerFragment; otherwise it stays null and getQuoteResult returns null.
    var fundInfo: FundInfo? = null
    // Holds the last popup opened by showPopupOptions; each open replaces it, and onDestroy
    // dismisses it.
    private var popupMenuView: PopupMenuView? = null
    // Source of every card's data; it starts as a fresh holder and is replaced only by a
    // successful holding result.
    var fundHoldingDataHolder = FundHoldingDataHolder()

    // Hands a popup choice to the card's on-screen view holder, relying on a card's index in
    // cardList being its adapter position. Example: a card with three labels and selectItem 0;
    // choosing 2 finds the card at, say, index 1 and calls onCardBound(2, card), while choosing 0
    // stops at the first check.
    private fun onStockSelectMenuClick(
        menuIndex: Int = -1, card: StockCardBase? = null
    ) {
        // The defaults of -1 and null make a bare call a no-op, and choosing the already selected
        // entry does nothing.
        if (menuIndex < 0 || card == null || menuIndex == card.selectItem) {
            return
        }
        val cardIndex = cardList.indexOf(card)
        if (cardIndex >= 0) {
            // Gives null for a card that is not laid out, so an off-screen card is left as it is;
            // selectItem is not written here.
            val holder = recyclerView.findViewHolderForAdapterPosition(cardIndex)
            if (holder is AbsFundViewHolder) {
                holder.onCardBound(menuIndex, card)
            }
        }
    }

    // MenuBuilder is a restricted AppCompat API, hence the suppression.
    @SuppressLint("RestrictedApi")
    private fun showPopupOptions(
        anchorView: View? = null, card: StockCardBase? = null
    ) {
        // Cards with onlyDisplayLast set get no popup.
        if (anchorView == null || card == null || card.onlyDisplayLast) {
            return
        }
        val items = mutableListOf<OptionMenu>()
        val keys = mutableListOf<Int>()
        // Adds one entry per label, keyed by its index, with only the entry equal to selectItem
        // checked; keys and items share the same order, so an index maps back to its label.
        card.labels.forEachIndexed { index, label ->
            keys.add(index)
            items.add(index, OptionMenu(label).apply {
                isChecked = index == card.selectItem
            })
        }

        popupMenuView = PopupMenuView(
            context,
            R.menu.stock_analysls_year_menu_options,
            R.layout.baseui_layout_vertical_menu_checked_item,
            true,
            MenuBuilder(requireContext()),
            *keys.toTypedArray()
        ).apply {
            setOrientation(LinearLayout.VERTICAL)
            setMenuItems(items)
            // The clicked item value, not the position, becomes the menu index.
            setOnMenuClickListener { item, position ->
                onStockSelectMenuClick(item, card)
                true
            }

        }
        popupMenuView?.show(anchorView, null)

    }

    // Ignores list and rebuilds every card from fundHoldingDataHolder in a fixed order: asset
    // allocation, stock top positions, bond top positions when there are any, a spacer, industry
    // allocation, scale change, holder structure and a closing spacer. Every card here except the
    // scale change card and the spacers sets onlyDisplayLast to false, so showPopupOptions can
    // open for them.
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        //asset allocation
        val assetAllocationCard =
            AssetAllocationCard(fundHoldingDataHolder.assetAllocation).apply {
                onlyDisplayLast = false
                cardTitle = StringUtils.getString(R.string.fund_asset_allocation_title)
            }
        cardList.add(assetAllocationCard)


        //stock top position
        val topPositionStockCardTitle = StringUtils.getString(R.string.fund_top_stock_position_title)
        // The constructor receives the stock-specific title, while cardTitle is then set to the
        // shared holding title.
        TopPositionCard(fundHoldingDataHolder.stockTopPosition,
            false,
            topPositionStockCardTitle).apply {
            onlyDisplayLast = false
            cardTitle = StringUtils.getString(R.string.fund_holding_title)
        }.let {
            cardList.add(it)
        }




        //bond top position
        if ((fundHoldingDataHolder.bondTopPosition?.items?.size ?: 0) > 0) {
            val topPositionBondCardTitle =
                StringUtils.getString(R.string.fund_top_bond_position_title)
            TopPositionCard(fundHoldingDataHolder.bondTopPosition,
                true,
                topPositionBondCardTitle).apply {
                onlyDisplayLast = false
                cardTitle = StringUtils.getString(R.string.fund_holding_title)
            }.let {
                cardList.add(it)
            }
        }





        //blank card
        cardList.add(Blank24dpCard())
        //industryAllocation
        IndustryAllocationCard(fundHoldingDataHolder.industryAllocation).apply {
            cardTitle = StringUtils.getString(R.string.fund_industry_title)
            onlyDisplayLast = false
        }.let {
            cardList.add(it)
        }

        //scale change
        ScaleChangeCard(fundHoldingDataHolder.fundScaleChangeModel).apply {
            cardTitle = StringUtils.getString(R.string.fund_scale_change_title)
        }.let {
            cardList.add(it)
        }
        //holder struct
        HolderStructureCard(fundHoldingDataHolder.holderStructureModel).apply {
            cardTitle = StringUtils.getString(R.string.fund_holder_structure_title)
            onlyDisplayLast = false
        }.let {
            cardList.add(it)
        }


        //blank card
        cardList.add(Blank24dpCard())
    }

    // Always sends LIST_INIT, whatever requestType is, and sends an empty symbol when the argument
    // is missing.
    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        presenter?.loadFundHolding(HttpRequestType.LIST_INIT, arguments?.getString("EXTRA_SYMBOL") ?: "")
    }

    override fun getQuoteResult(): QuoteResult? {
        return fundInfo?.quoteResult
    }

    override fun initParam() {
        super.initParam()
        val fragment = parentFragment
        if (fragment is AbsStockControllerFragment) {
            fundInfo = fragment.fundInfo
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        // This list has neither pull-to-refresh nor load-more.
        enablePullRefreshAndLoadMore(false, false)
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            // For which == CardItemClickWhich.ACTION_STOCK_ARROW_DOWN_MENU_CLICK, arg must hold the card first and then the anchor view. Anything
            // else is ignored.
            CardItemClickWhich.ACTION_STOCK_ARROW_DOWN_MENU_CLICK -> {
                // A missing argument or one of the wrong type returns early, and no popup opens.
                val card = (arg.getOrNull(0) as? StockCardBase) ?: return
                val view = (arg.getOrNull(1) as? View) ?: return
                showPopupOptions(view, card)
            }

            else -> {}
        }
    }

    /*
    -------------------------------------------
    ---------------interface callback----------
     */
    override fun onGetFundHoldingDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        fundHoldingDataHolder: FundHoldingDataHolder,
        statusError: StatusError?
    ) {
        // On failure the previous holder is kept and the result is passed on as a failure. The
        // list is built from a one-element placeholder.
        if (isSuccess) {
            this.fundHoldingDataHolder = fundHoldingDataHolder
        }
        // The content of this list is never read by assembleCardListWithData.
        processDataList(requestType, isSuccess, listOf(1))
    }

    override fun onGetFundStockTopPositionDataResult(
        requestType: HttpRequestType?, isSuccess: Boolean,
        stockTopPosition: TopPositionModel?, statusError: StatusError?
    ) {

    }

    override fun onGetFundBondTopPositionDataResult(
        requestType: HttpRequestType?, isSuccess: Boolean,
        bondTopPosition: TopPositionModel?, statusError: StatusError?
    ) {

    }

    // Maps each card class to its binder; the binders that receive this send their clicks to
    // onCardItemClick.
    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(AssetAllocationCard::class.java, AssetAllocationAdapter(this))
        multiTypeAdapter.register(TopPositionCard::class.java, TopPositionBinder(this))
        multiTypeAdapter.register(IndustryAllocationCard::class.java, IndustryAllocationAdapter(this))
        multiTypeAdapter.register(ScaleChangeCard::class.java, ScaleChangeCardBinder(this))
        multiTypeAdapter.register(HolderStructureCard::class.java, HolderStructureBinder(this))
        multiTypeAdapter.register(Blank24dpCard::class.java, Blank24dpCardViewBinder())
        multiTypeAdapter.register(Blank24dpCard::class.java, Blank24dpCardViewBinder())
    }


    override fun onGetFundAssetAllocationDataResult(
        requestType: HttpRequestType?, isSuccess: Boolean,
        fundAssetAllocation: AssetAllocationModel?, statusError: StatusError?
    ) {

    }

    override fun onGetFundIndicatorDataResult(
        requestType: HttpRequestType?, isSuccess: Boolean,
        fundIndicator: FundIndicator?, statusError: StatusError?
    ) {

    }

    override fun initPresenter(): FundHoldingPresenter {
        // The presenter reports back through this fragment as FundHoldingListener.
        return FundHoldingPresenter(this)
    }

    companion object {
        /**
         * Stores the symbol under EXTRA_SYMBOL, the key fetchDataWithCusPresenter reads; a null
         * symbol becomes an empty string at fetch time.
         */
        fun newInstance(symbol: String?): FundHoldingFragment {

            val args = Bundle()
            args.putString(
                "EXTRA_SYMBOL", symbol
            )

            val fragment = FundHoldingFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onDestroy() {
        // The popup is dismissed and released before the base teardown runs.
        popupMenuView?.dismiss()
        popupMenuView = null
        super.onDestroy()
    }
}
