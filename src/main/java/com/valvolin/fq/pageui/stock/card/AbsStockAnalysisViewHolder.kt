/*
 * Provides a shared base for stock analysis card rows: it finds the title, tab, indicator, mask
 * and action views once, then binds them to a BaseCard on each bind. bindLabelView and
 * bindSwitchTabView attach click handlers that forward events with the current adapter position to
 * an ICardItemClickListener. The selected tab lives on the card (selectedTab), so tab highlight
 * and indicators are restored from it on rebind. Subclasses supply content binding, tab switching
 * and the empty-data test that applyStatusError uses to choose between error, empty and content
 * states.
 */
package com.valvolin.fq.pageui.stock.card

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.stock.card.BaseCard
import app.util.ViewLayoutUtil

import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.fq.R
import com.valvolin.model.StockAnalysisModel

/**
 * 个股页分析卡片的公共 ViewHolder，负责标题栏与 tab 切换的绑定
 */
abstract class AbsStockAnalysisViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var titleView: TextView? = null
    var iconView: ImageView? = null
    var descView: TextView? = null
    /**
     * Any indicator or tab view stays null when the inflated layout lacks that id, so every use
     * goes through a safe call.
     */
    var firstIndicator: View? = null
    var secondIndicator: View? = null
    var thirdIndicator: View? = null
    var fourthIndicator: View? = null
    var fifthIndicator: View? = null
    var tab1View: TextView? = null
    var tab2View: TextView? = null
    var tab3View: TextView? = null
    var tab4View: TextView? = null
    var tab5View: TextView? = null
    var errorMaskView: XbCustomErrorMaskView? = null
    var actionView: TextView? = null
    var defaultText: String? = null

    /**
     * Runs once per holder, so the mask's error text and hidden error button are set up here
     * rather than on every bind.
     */
    init {
        titleView = itemView.findViewById(R.id.tvTitle)
        iconView = itemView.findViewById(R.id.ivIcon)
        descView = itemView.findViewById(R.id.tvDescribe)
        firstIndicator = itemView.findViewById(R.id.indicator1)
        secondIndicator = itemView.findViewById(R.id.indicator2)
        thirdIndicator = itemView.findViewById(R.id.indicator3)
        fourthIndicator = itemView.findViewById(R.id.indicator4)
        fifthIndicator = itemView.findViewById(R.id.indicator5)

        tab1View = itemView.findViewById(R.id.tvTitle1)
        tab2View = itemView.findViewById(R.id.tvTitle2)
        tab3View = itemView.findViewById(R.id.tvTitle3)
        tab4View = itemView.findViewById(R.id.tvTitle4)
        tab5View = itemView.findViewById(R.id.tvTitle5)

        errorMaskView = itemView.findViewById(R.id.stockFourMaskView)
        errorMaskView?.setErrorTextId(cn.udesk.R.string.net_exception_data_error)
        errorMaskView?.goneErrorButton()
        actionView = itemView.findViewById<TextView>(R.id.btnAction)
        defaultText = XbBaseApplication.INSTANCE.getString(cn.udesk.R.string.stock_page_default_text)
    }

    fun showContentState() {
        errorMaskView?.showContent()
        errorMaskView?.visibility = View.GONE
    }

    fun showEmptyState() {
        errorMaskView?.showEmpty()
        errorMaskView?.visibility = View.VISIBLE
    }

    fun showErrorState(message: String?) {
        errorMaskView?.showError()
        errorMaskView?.visibility = View.VISIBLE
    }

    /**
     * Stores the tab on the card first, so the choice survives recycling even when tab is 0 or
     * negative and no view is changed.
     */
    open fun updateTabSelection(card: BaseCard, tab: Int) {
        card.selectedTab = tab
        if (tab > 0) {
            tab1View?.isSelected = tab == 1
            tab2View?.isSelected = tab == 2
            tab4View?.isSelected = tab == 4
            tab5View?.isSelected = tab == 5
            tab3View?.isSelected = tab == 3
            // For a quote with isUSHKStock true and analysisType 6, the second tab and first
            // indicator are hidden instead of updating the indicators.
            if (card.quoteResult?.isUSHKStock == true && card.analysisType == 6) {
                tab2View?.visibility = View.GONE
                firstIndicator?.visibility = View.GONE
            } else if (secondIndicator == null || fourthIndicator == null) {
                firstIndicator?.visibility = if (tab == 1 || tab == 2 || tab == 4) View.VISIBLE else View.INVISIBLE
                thirdIndicator?.visibility = if (tab == 4 || tab == 5) View.VISIBLE else View.INVISIBLE
                fifthIndicator?.visibility = if (tab == 3 || tab == 2 || tab == 5) View.VISIBLE else View.INVISIBLE
            } else {
                // In the five-indicator layout each tab lights two indicators; for tab 4, first
                // and second are visible while fourth and fifth are invisible.
                firstIndicator?.visibility = if (tab == 1 || tab == 4) View.VISIBLE else View.INVISIBLE
                secondIndicator?.visibility = if (tab == 4 || tab == 2) View.VISIBLE else View.INVISIBLE
                fourthIndicator?.visibility = if (tab == 2 || tab == 5) View.VISIBLE else View.INVISIBLE
                fifthIndicator?.visibility = if (tab == 3 || tab == 5) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    /**
     * Reads card.selectedTab, so it must run after updateTabSelection has stored the new tab, or
     * it reports the old tab's label.
     */
    open fun reportModuleButtonClick(card: BaseCard) {
        // The label is taken from the tab view's current text; any tab outside 1 to 5 reports an
        // empty name.
        val name = when (card.selectedTab) {
            1 -> tab1View?.text?.toString()
            2 -> tab2View?.text?.toString()
            3 -> tab3View?.text?.toString()
            4 -> tab4View?.text?.toString()
            5 -> tab5View?.text?.toString()
            else -> ""
        }
        StatisticManager.stockDetailPageDataModuleButtonClick(
            card.quoteResult?.symbol,
            card.quoteResult?.name,
            card.quoteResult?.productSubType,
            StockAnalysisModel.valueStr(card.analysisType),
            name
        )
    }

    abstract fun onSwitchTab(tab: Int, card: BaseCard?)

    abstract fun bindContent(card: BaseCard?)

    /**
     * Listeners are replaced on each bind so they capture the current card; bindingAdapterPosition
     * is read when the click happens, not when binding.
     */
    fun bindLabelView(card: BaseCard, iCardItemClickListener: ICardItemClickListener?) {
        ViewLayoutUtil.setBoldText(titleView)
        titleView?.text = card.label
        // A glossaryPosition of 0 or more shows the help icon; -1 hides it.
        iconView?.visibility = if (card.glossaryPosition >= 0) View.VISIBLE else View.GONE
        // 有更多按钮
        if (card.moreText.isNullOrBlank()) {
            descView?.visibility = View.GONE
        } else {
            descView?.visibility = View.VISIBLE
            descView?.text = card.moreText
        }
        iconView?.click {
            iCardItemClickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_STOCK_LABEL_Q_ICON_CLICK, card)
        }

        errorMaskView?.setOnClickListener {
            iCardItemClickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_STOCK_MASK_VIEW_RETRY_CLICK, card)
        }

        descView?.click {
            iCardItemClickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_STOCK_LABEL_MORE_CLICK, card)
        }
        actionView?.click { view ->
            iCardItemClickListener?.onCardItemClick(
                bindingAdapterPosition,
                CardItemClickWhich.ACTION_STOCK_ARROW_DOWN_MENU_CLICK,
                card,
                view
            )
        }
    }


    /**
     * Applies the stored tab before attaching handlers so a recycled row shows its own card's
     * selection.
     */
    fun bindSwitchTabView(card: BaseCard, iCardItemClickListener: ICardItemClickListener?) {
        updateTabSelection(card, card.selectedTab)
        val clickBlock: (BaseCard, Int) -> Unit = { paramCard, tab ->
            if (errorMaskView?.state != 2 && paramCard.selectedTab != tab) {
                // Selection is updated before reporting and notifying, so both the statistic and
                // the listener see the new selectedTab.
                updateTabSelection(paramCard, tab)
                reportModuleButtonClick(paramCard)
                iCardItemClickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_STOCK_SWITCH_TAB_CLICK, paramCard)
            }
        }
        tab1View?.click {
            clickBlock.invoke(card, 1)
        }
        tab2View?.click {
            clickBlock.invoke(card, 2)
        }
        tab3View?.click {
            clickBlock.invoke(card, 3)
        }
        tab4View?.click {
            clickBlock.invoke(card, 4)
        }
        tab5View?.click {
            clickBlock.invoke(card, 5)
        }
    }

    /**
     * Returns true whenever the mask is shown; a non-null statusError wins over empty data, and
     * hasEmptyData is only checked when there is no error.
     */
    fun applyStatusError(card: BaseCard?): Boolean {
        return if (card?.statusError != null) {
            showErrorState(card?.statusError?.message)
            true
        } else if (hasEmptyData()) {
            showEmptyState()
            true
        } else {
            showContentState()
            false
        }
    }

    /**
     * Decides whether a card without statusError gets the empty mask instead of content.
     */
    abstract fun hasEmptyData(): Boolean
}
