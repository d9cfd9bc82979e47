/*
 * Renders section header rows of search results; the binder inflates the label layout and the
 * ViewHolder sets a bold title chosen by the item's tabIndex, plus an optional "more" link.
 * tabIndex 6 shows the item's own label with highlighting, other known indexes map to fixed string
 * resources, and unknown indexes show empty text. Taps on "more" go to the optional click listener
 * together with the item.
 */
package com.valvolin.fq.pageui.search.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder
import search.result.card.SearchTabItem
import app.util.SearchHighlightUtil

class SearchResultLabelCardViewBinder(var clickListener: ICardItemClickListener?) :
    ItemViewBinder<SearchTabItem, SearchResultLabelCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: SearchTabItem) {
        holder.bindLabel(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.item_search_result_label_card, parent, false))

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindLabel(card: SearchTabItem, clickListener: ICardItemClickListener?) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setTextBold()
            // Tab type 6 shows the card's own label with highlighting
            if (card.tabIndex == 6) {
                SearchHighlightUtil.showHighlightTextDefaultColor(
                    card.label,
                    itemView.findViewById<AppCompatTextView>(R.id.tv_label)
                )
            } else {
                // Indexes 1 to 5 and 7 map to fixed category strings; for example, 7 gives the
                // hotspot label. Any other value, such as 0, leaves the label empty.
                itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.text = when (card.tabIndex) {
                    1 ->
                        itemView.context.getString(R.string.search_result_label_stock)

                    2 ->
                        itemView.context.getString(R.string.search_result_label_fund)

                    3 ->
                        itemView.context.getString(R.string.search_result_label_user)

                    4 ->
                        itemView.context.getString(R.string.search_result_label_live)

                    5 ->
                        itemView.context.getString(R.string.search_result_label_question)

                    7 ->
                        itemView.context.getString(R.string.search_result_label_hotspot)
                    else -> ""
                }
            }
            // Visibility is set on every bind, because a recycled row may still show the previous
            // item's state.
            itemView.findViewById<AppCompatTextView>(R.id.tv_label_more)?.visibility =
                if (card.showMore) View.VISIBLE else View.GONE
            // The handler is attached even when the link is hidden. The position is read at tap
            // time, not at bind time.
            itemView.findViewById<AppCompatTextView>(R.id.tv_label_more)?.click {
                clickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_MORE_CLICK, card)
            }
        }
    }
}
