/*
 * Binds a RatingDataHolder to one card row in a multitype RecyclerView adapter. onCreateViewHolder
 * inflates the row, and onBindViewHolder passes the item and the binder's current clickListener to
 * ViewHolder.bindView. bindView fills text from card.indexRating, builds bold colored spans for
 * the star labels and description, and shows either the description block or a standalone article
 * label depending on investmentPoints. Taps on the description area and on the whole row are
 * reported to the listener with the row position and a which-code.
 */
package com.valvolin.fq.pageui.rating.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.rating.item.RatingDataHolder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.utils.SpanUtils
import com.valvolin.fq.R
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.drakeet.multitype.ItemViewBinder

class IndexRatingNoVipCardViewBinder(clickListener: ICardItemClickListener?) :
    ItemViewBinder<RatingDataHolder, IndexRatingNoVipCardViewBinder.ViewHolder>() {

    /**
     * This is read on every bind, so a new value reaches only rows bound afterwards; click lambdas
     * on already bound rows keep the listener passed to them until they are rebound.
     */
    var clickListener: ICardItemClickListener? = clickListener

    override fun onBindViewHolder(holder: ViewHolder, card: RatingDataHolder) {
        holder.bindView(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the view itself; passing parent
        // still lets the root's layout params resolve.
        return ViewHolder(inflater.inflate(2131558963, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(card: RatingDataHolder, clickListener: ICardItemClickListener?) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.setTextBold()
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setTextBold()
            itemView.findViewById<AppCompatTextView>(R.id.tv_star_left_text)?.setTextBold()
            itemView.findViewById<AppCompatTextView>(R.id.tv_star_right_text)?.setTextBold()

            itemView.findViewById<TextView>(R.id.tv_name)?.text = card.indexRating?.simpleName
            itemView.findViewById<TextView>(R.id.tv_code)?.text = card.indexRating?.code
            itemView.findViewById<TextView>(R.id.tv_tag)?.text = card.indexRating?.plateName
            // isNullOrBlank also covers a null indexRating, and both branches set visibility so a
            // recycled row never keeps the previous item's time state.
            if (card.indexRating?.timestampStr.isNullOrBlank()) {
                itemView.findViewById<AppCompatTextView?>(R.id.tv_time)?.isVisible = false
            } else {
                itemView.findViewById<AppCompatTextView?>(R.id.tv_time)?.isVisible = true
                itemView.findViewById<TextView>(R.id.tv_time)?.text =
                    card.indexRating?.timestampStr
            }
            // The left and right star labels append the same first string and differ only in the
            // second.
            val spannableLeft = SpanUtils().apply {
                append(StringUtils.getString(2131886783))
                append(StringUtils.getString(2131886780))
                setBold()
                setForegroundColor(ColorUtils.getColor(cn.udesk.R.color.xbc_DD5533))
            }
            itemView.findViewById<TextView?>(R.id.tv_star_left_text)
                ?.text = spannableLeft.create()
            val spannable = SpanUtils().apply {
                append(StringUtils.getString(2131886783))
                append(StringUtils.getString(2131886787))
                setBold()
                setForegroundColor(ColorUtils.getColor(cn.udesk.R.color.xbc_DD5533))
            }
            itemView.findViewById<TextView?>(R.id.tv_star_right_text)
                ?.text = spannable.create()
            // With blank investmentPoints the whole description block is hidden and the article
            // shows through tv_article_single only when article is non-null. Otherwise the block
            // is shown and tv_article_single is hidden. At most one of the two article labels is
            // made visible.
            if (card.indexRating?.investmentPoints.isNullOrBlank()) {
                itemView.findViewById<ConstraintLayout?>(R.id.layout_desc)?.isVisible = false
                itemView.findViewById<AppCompatTextView?>(R.id.tv_article_single)?.isVisible =
                    card.indexRating?.article != null
            } else {
                itemView.findViewById<ConstraintLayout?>(R.id.layout_desc)?.isVisible = true
                val spannableDesc = SpanUtils().apply {
                    append(StringUtils.getString(2131886781))
                    append(StringUtils.getString(2131886782))
                    setBold()
                    setForegroundColor(ColorUtils.getColor(cn.udesk.R.color.xbc_DD5533))
                }
                itemView.findViewById<TextView?>(R.id.tv_desc)
                    ?.text = spannableDesc.create()
                itemView.findViewById<AppCompatTextView?>(R.id.tv_article)?.isVisible =
                    card.indexRating?.article != null
                itemView.findViewById<AppCompatTextView?>(R.id.tv_article_single)?.isVisible = false
            }

            // bindingAdapterPosition is read when the tap happens, not at bind time, so it
            // reflects the row's current position. It can be RecyclerView.NO_POSITION if the row
            // was removed.
            itemView.findViewById<ConstraintLayout?>(R.id.layout_desc)?.click {
                clickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    324,
                    card.indexRating
                )
            }
            // The single article label forwards its click to the description area
            itemView.findViewById<AppCompatTextView?>(R.id.tv_article_single)?.click {
                // performClick runs layout_desc's listener, so this tap is reported with the same
                // which-code 324 as a tap on the description area.
                itemView.findViewById<ConstraintLayout?>(R.id.layout_desc)?.performClick()
            }
            // Taps that a child view with its own listener consumes do not reach this row-level
            // listener.
            itemView.click {
                clickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_ITEM_CLICK,
                    card.indexRating
                )
            }
        }
    }

}
