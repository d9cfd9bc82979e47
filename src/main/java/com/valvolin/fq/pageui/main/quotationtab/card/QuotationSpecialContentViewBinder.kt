/*
 * Binds a special-date timeline entry into a RecyclerView row for the MultiType adapter.
 * onCreateViewHolder inflates the row, and onBindViewHolder hands the item and the shared click
 * listener to the holder. The holder fills in the time, text and highlight colours. The text shows
 * either five lines or all of it, and the model's isUnfold flag keeps that choice across rebinds.
 * A check run after layout decides whether the collapsed row shows its expand button. Taps on the
 * comment icon go out through the listener.
 */
package com.valvolin.fq.pageui.main.quotationtab.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R

import com.drakeet.multitype.ItemViewBinder
import app.home.card.SpecialDateItem

/**
 * The listener is a var, so any later change affects every row bound after it.
 */
class QuotationSpecialContentViewBinder(var cardItemClickListener: ICardItemClickListener?) :
    ItemViewBinder<SpecialDateItem, QuotationSpecialContentViewBinder.ViewHolder>() {
    class ViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        // Shows the expand/collapse button only when the collapsed text is truncated
        private fun updateEllipsisState(it: ViewHolder) {
            // The count is read from the last visible line; if the text needs 8 lines but maxLines
            // is 5, line index 4 is ellipsized and the count is above 0. Before layout, layout is
            // null, so the count falls back to 0.
            val ellipsisCount = it.itemView.findViewById<TextView>(R.id.special_content_content)?.layout?.getEllipsisCount(
                it.itemView.findViewById<AppCompatTextView>(R.id.special_content_content).lineCount - 1
            ) ?: 0
            if (ellipsisCount > 0)
                it.itemView.findViewById<TextView>(R.id.special_content_all)?.visibility = View.VISIBLE
            else
                it.itemView.findViewById<TextView>(R.id.special_content_all)?.visibility = View.INVISIBLE
        }

        fun bidView(card: SpecialDateItem, cardItemClickListener: ICardItemClickListener?) {
            // When specialInfo is null, this whole block is skipped. Here time, isUnfold and
            // focusFlag must be non-null, because !! throws otherwise.
            card.specialInfo?.let {
                itemView.findViewById<TextView>(R.id.special_content_time).text = XbFormatUtil.formatDateTime(it.time!!, "HH:mm")
                itemView.findViewById<AppCompatTextView>(R.id.special_content_content).text = it.content
                if (it.isUnfold!!) {
                    // The value 1000 marks the expanded state; the click handler below compares
                    // maxLines against it, so the two must stay equal.
                    itemView.findViewById<AppCompatTextView>(R.id.special_content_content).maxLines = 1000
                    // In the expanded state the button always shows, so the user can collapse the
                    // text again.
                    itemView.findViewById<TextView>(R.id.special_content_all).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.special_content_all).text =
                        itemView.context.resources.getString(R.string.text_special_pack)
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.special_content_content).maxLines = 5
                    itemView.findViewById<TextView>(R.id.special_content_all).text =
                        itemView.context.resources.getString(R.string.text_special_expand)
                    // This is posted so it runs after the new text and the 5-line limit have been
                    // laid out, when the ellipsis count is up to date.
                    itemView.findViewById<AppCompatTextView>(R.id.special_content_content).post {
                        updateEllipsisState(this)
                    }
                }

                // Each tap flips between 1000 and 5 lines and writes isUnfold back to the model,
                // so the state returns on the next bind.
                itemView.findViewById<TextView>(R.id.special_content_all).setOnClickListener {
                    if (itemView.findViewById<AppCompatTextView>(R.id.special_content_content).maxLines == 1000) {
                        card.specialInfo?.isUnfold = false
                        itemView.findViewById<AppCompatTextView>(R.id.special_content_content).maxLines = 5
                        itemView.findViewById<TextView>(R.id.special_content_all).text =
                            itemView.context.resources.getString(R.string.text_special_expand)
                    } else {
                        card.specialInfo?.isUnfold = true
                        itemView.findViewById<AppCompatTextView>(R.id.special_content_content).maxLines = 1000
                        itemView.findViewById<TextView>(R.id.special_content_all).text =
                            itemView.context.resources.getString(R.string.text_special_pack)
                    }
                }
                // adapterPosition is read when the tap happens, not at bind time, so it follows
                // any moves of the row.
                itemView.findViewById<ImageView>(R.id.special_content_comment).click {
                    cardItemClickListener?.onCardItemClick(
                        adapterPosition, CardItemClickWhich.ACTION_QUOTATION_SPECIAL_COMMENT, card.specialInfo
                    )
                }
                // Focused entries get the selected dot and orange time and text. The else branch
                // resets the colours, which recycled rows need.
                if (it.focusFlag!!) {
                    itemView.findViewById<ImageView>(R.id.special_content_dot).setBackgroundResource(R.drawable.item_special_date_dot_selected)
                    itemView.findViewById<TextView>(R.id.special_content_time)
                        .setTextColor(itemView.context.resources.getColor(R.color.xbc_orange))
                    itemView.findViewById<AppCompatTextView>(R.id.special_content_content)
                        .setTextColor(itemView.context.resources.getColor(R.color.xbc_orange))
                }else{
                    itemView.findViewById<ImageView>(R.id.special_content_dot).setBackgroundResource(R.drawable.item_special_date_dot)
                    itemView.findViewById<TextView>(R.id.special_content_time).setTextColor(itemView.context.resources.getColor(R.color.xbc_g5))
                    itemView.findViewById<AppCompatTextView>(R.id.special_content_content).setTextColor(itemView.context.resources.getColor(R.color.xbc_g1))
                }
            }


        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val root = inflater.inflate(R.layout.item_quotation_special_content, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: SpecialDateItem) {
        holder.bidView(item, cardItemClickListener)
    }


}
