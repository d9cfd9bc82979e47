/*
 * Abstract RecyclerView holder for fund cards. Binding looks up the label icon, action text and
 * error mask in the item view and routes their taps to an ICardItemClickListener. updateErrorState
 * chooses one of three mask states: error if the card carries statusError, empty if the subclass's
 * isEmptyCard says so, otherwise content. The view fields are only filled during bind, so the show
 * helpers do nothing before the first bind. Subclasses must implement isEmptyCard and may override
 * onCardBound.
 */
package com.valvolin.fq.pageui.stock.card

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.stock.card.StockCardBase
import cn.udesk.R
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.blankj.utilcode.util.SizeUtils

abstract class AbsFundViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * These stay null until initViews runs, and every use goes through a safe call, so mask
     * updates made before bind are silently skipped.
     */
    protected var errorMaskView: XbCustomErrorMaskView? = null
    protected var iconView: ImageView? = null
    protected var actionView: TextView? = null

    companion object {
        /**
         * Reports an action-view tap as ACTION_STOCK_ARROW_DOWN_MENU_CLICK. It passes the holder's
         * bindingAdapterPosition read at tap time, the bound card and the tapped view. Nothing
         * happens when the listener is null.
         */
        @JvmStatic
        fun handleClick(
            listener: ICardItemClickListener?,
            viewHolder: AbsFundViewHolder,
            stockCardBase: StockCardBase,
            view: View
        ) {
            listener?.onCardItemClick(
                viewHolder.bindingAdapterPosition,
                CardItemClickWhich.ACTION_STOCK_ARROW_DOWN_MENU_CLICK,
                stockCardBase,
                view
            )
        }
    }

    /**
     * Consulted by updateErrorState only when the card has no statusError, and it may receive a
     * null card.
     */
    abstract fun isEmptyCard(card: StockCardBase?): Boolean

    /**
     * hasEmptyError
     *
     * @param card
     * @return true 有异常
     */
    protected fun updateErrorState(card: StockCardBase?): Boolean {
        var hasEmptyError = false
        // The error check wins over emptiness, so a card with statusError shows the error mask
        // even if it is also empty. The result is true for both error and empty, and false only
        // when content is shown.
        if (card?.statusError != null) {
            hasEmptyError = true
            showError(card?.statusError?.message)
        } else if (isEmptyCard(card)) {
            hasEmptyError = true
            showEmptyState()
        } else {
            showContent()
        }
        return hasEmptyError
    }


    /**
     * Extension hook; the base class does nothing here.
     */
    open fun onCardBound(position: Int, card: StockCardBase) {
        // do nothing
    }

    /**
     * Every bind re-runs the view lookups and replaces the listeners, so the click handlers always
     * capture the card from the latest bind.
     */
    open fun bind(card: StockCardBase, listener: ICardItemClickListener?) {
        initViews(card, listener)
    }

    protected fun showContent() {
        // The mask is reset to its content state and then hidden, so the card's own views are what
        // the user sees.
        errorMaskView?.showContent()
        errorMaskView?.isVisible = false
    }

    protected fun showError(errorStr: String?) {
        errorMaskView?.showError()
        // The error and empty states both make the mask visible over the card.
        errorMaskView?.isVisible = true
    }

    protected fun showEmptyState() {
        errorMaskView?.showEmpty()
        errorMaskView?.isVisible = true
    }

    private fun initViews(card: StockCardBase, listener: ICardItemClickListener?) {
        itemView.findViewById<TextView>(2131364162)
        iconView = itemView.findViewById(R.id.label_icon)
        actionView = itemView.findViewById(R.id.card_action)
        errorMaskView = itemView.findViewById(R.id.error_mask_view)

        // 设置图标点击
        iconView?.click {
            // The position is read when the tap happens, so it reflects any moves since binding.
            listener?.onCardItemClick(
                bindingAdapterPosition,
                CardItemClickWhich.ACTION_STOCK_LABEL_Q_ICON_CLICK,
                card
            )
        }

        // 设置操作按钮
        if (!card.onlyDisplayLast) {
            // When onlyDisplayLast is false, the action text gets a trailing down-arrow with 4dp
            // padding and its taps go through handleClick.
            actionView?.run {
                compoundDrawablePadding = SizeUtils.dp2px(4.0f)
                setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.icon_arrow_down,
                    0
                )
                setOnClickListener { view ->
                    handleClick(
                        listener,
                        this@AbsFundViewHolder,
                        card,
                        view
                    )
                }
            }
        } else {
            // Clearing the drawable and the listener matters for recycled holders: a view last
            // bound to a card with a menu would otherwise keep the arrow and a stale click target.
            actionView?.run {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                setOnClickListener(null)
            }
        }
    }

}
