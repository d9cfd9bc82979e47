/*
 * Binds one RatingHolder's index rating data into a card row for a multitype RecyclerView list and
 * forwards taps to an optional ICardItemClickListener. onCreateViewHolder inflates the row and
 * onBindViewHolder hands each item to ViewHolder.bindCard along with whatever listener is current
 * at that moment. bindCard fills the texts, star rating, cycle icon and investment-points block,
 * treating a null model as empty values. It then installs three click handlers, one of which
 * reuses another through performClick.
 */
package com.valvolin.fq.pageui.rating.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.rating.item.RatingHolder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setInvisible
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.IndexRatingModel
import com.valvolin.fq.R
import com.blankj.utilcode.util.StringUtils
import com.drakeet.multitype.ItemViewBinder

/**
 * clickListener is a var that is read on every bind, so a replacement only reaches rows bound
 * after the change.
 */
class IndexRatingCardViewBinderV2(var clickListener: ICardItemClickListener?) :
    ItemViewBinder<RatingHolder, IndexRatingCardViewBinderV2.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: RatingHolder) {
        holder.bindCard(card,clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the root's layout params resolve.
        val layoutView = inflater.inflate(2131558961, parent, false)
        return ViewHolder(layoutView)
    }

    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        open fun bindCard(card: RatingHolder, listener: ICardItemClickListener?) {
            // Bolding is reapplied on every bind, so recycled rows always carry it whatever
            // happened to them before.
            itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.setTextBold()

            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setTextBold()

            itemView.findViewById<AppCompatTextView>(R.id.tv_star_left_text)?.setTextBold()

            itemView.findViewById<AppCompatTextView>(R.id.tv_star_right_text)?.setTextBold()


            val indexRatingModel = card.indexRating
            itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.text = indexRatingModel?.simpleName

            itemView.findViewById<AppCompatTextView>(R.id.tv_code)?.text =
                indexRatingModel?.code

            itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.text =
                indexRatingModel?.plateName

            //最新时间
            if (indexRatingModel?.timestampStr.isNullOrBlank()) {
                // A null or blank timestamp hides the view with gone so it takes no space;
                // otherwise it is shown and formatted through a string resource with the timestamp
                // as its argument.
                itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.setGone()
            } else {
                // Visibility is restored explicitly because a recycled holder may have hidden this
                // view for an earlier item.
                itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.setVisible()
                itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.text =
                    StringUtils.getString(
                        2131886792,
                        indexRatingModel?.timestampStr
                    )

            }

            //指数推荐 星级
            itemView.findViewById<AppCompatRatingBar>(R.id.rating_bar)?.rating = indexRatingModel?.rank?.toFloat() ?: 0f
            // A null model or rank falls back to 0, so the bar shows no stars and the text formats
            // 0; a rank of 3 gives rating 3.0f and formats 3.
            itemView.findViewById<AppCompatTextView>(R.id.tv_star_left_text)?.text =
                StringUtils.getString(R.string.index_page_rating_star_left_text,indexRatingModel?.rank ?: 0)

            //指数推荐 周期位置 图标
            val cycleLocationResId =
                IndexRatingModel.cycleLocationImageResId(indexRatingModel?.cycleLocation ?: 0)
            // A result of 0 is treated as no icon. Invisible, not gone, keeps the icon's space so
            // the right text does not shift.
            if (cycleLocationResId != 0) {
                itemView.findViewById<AppCompatImageView>(R.id.iv_image)?.setVisible()
                itemView.findViewById<AppCompatImageView>(R.id.iv_image)
                    ?.setImageResource(cycleLocationResId)
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.iv_image)?.setInvisible()
            }

            // The right text is set even when no icon is shown.
            itemView.findViewById<AppCompatTextView>(R.id.tv_star_right_text)?.text =
                indexRatingModel?.cycleLocationText

            //投资点 - 文章
            if (indexRatingModel?.investmentPoints.isNullOrBlank()) {
                // Without investment points the whole description block is gone, and the
                // standalone article label appears only when an article exists.
                itemView.findViewById<ConstraintLayout>(R.id.layout_desc)?.setGone()

                itemView.findViewById<AppCompatTextView>(R.id.tv_article_single)?.setVisible(indexRatingModel?.article != null)
            } else {
                // With investment points the block shows them, the inline article label follows
                // article presence, and the standalone label is hidden.
                itemView.findViewById<ConstraintLayout>(R.id.layout_desc)?.setVisible()

                itemView.findViewById<AppCompatTextView>(R.id.tv_desc)?.text =
                    indexRatingModel?.investmentPoints
                itemView.findViewById<AppCompatTextView>(R.id.tv_article)?.setVisible(indexRatingModel?.article != null)

                itemView.findViewById<AppCompatTextView>(R.id.tv_article_single)?.setGone()
            }

            // This handler is set even while the block is gone, because the standalone article
            // label below triggers it.
            itemView.findViewById<ConstraintLayout>(R.id.layout_desc)?.click { //整个投资点都可以点击
                listener?.onCardItemClick(
                    bindingAdapterPosition,
                    324,
                    card.indexRating
                )
            }

            // performClick runs layout_desc's listener regardless of its visibility, so both
            // article labels report the same action code and model.
            itemView.findViewById<AppCompatTextView>(R.id.tv_article_single)?.click { //单文章整个都可以点击
                itemView.findViewById<ConstraintLayout>(R.id.layout_desc)?.performClick()
            }

            // bindingAdapterPosition is read at click time, so it reflects moves since binding and
            // can be NO_POSITION (-1) for a removed item.
            itemView.click {
                listener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_ITEM_CLICK,
                    card.indexRating
                )
            }


        }

    }
}
