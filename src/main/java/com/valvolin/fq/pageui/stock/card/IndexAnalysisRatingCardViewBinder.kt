/*
 * Renders an index rating card in a RecyclerView list, showing star ratings and a linked report to
 * VIP users and only an upgrade image to everyone else. The binder inflates one layout per holder.
 * Each bind sets text styles, then applies VIP-dependent visibility and data through
 * bindRatingState, then attaches click handlers. Clicks are not handled here: each one is
 * forwarded to the supplied ICardItemClickListener with the item position, an integer type code
 * and the card's rating. The holder keeps a single StarRatingAdapter that is reused across binds.
 */
package com.valvolin.fq.pageui.stock.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.stock.card.IndexRatingCard
import stock.organprediction.ui.StarRatingAdapter
import cn.udesk.R as UdeskR
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.model.IndexRatingModel
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.view.flowlayout.AutoFlowLayout
import com.valvolin.fq.R
import com.blankj.utilcode.util.StringUtils
import com.drakeet.multitype.ItemViewBinder

/**
 * Connects IndexRatingCard items to ViewHolder for a multitype adapter. The listener may be null,
 * in which case clicks do nothing.
 */
class IndexAnalysisRatingCardViewBinder(
    val clickListener: ICardItemClickListener?
) :
    ItemViewBinder<IndexRatingCard, IndexAnalysisRatingCardViewBinder.ViewHolder>() {

    /**
     * Looks up every view with findViewById on each bind instead of caching references, so a
     * missing id is skipped silently through the safe calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Created on the first VIP bind and kept for the holder's lifetime, so later binds only
         * replace its items.
         */
        var ratingAdapter: StarRatingAdapter? = null

        init {
            // A span count of 1 makes the grid lay out the star rows as a single vertical column.
            val gridLayoutManager = GridLayoutManager(itemView.context, 1)
            itemView.findViewById<RecyclerView?>(R.id.recycler_view)?.layoutManager =
                gridLayoutManager
            itemView.findViewById<RecyclerView?>(R.id.recycler_view)?.setHasFixedSize(true)
        }

        /**
         * Runs on every bind, including rebinds of a recycled holder, so every view state it sets
         * must be set again each time.
         */
        fun bindView(card: IndexRatingCard, clickListener: ICardItemClickListener?) {
            itemView.findViewById<AppCompatTextView?>(R.id.tv_label)?.setTextBold()
            itemView.findViewById<AppCompatTextView?>(R.id.tv_star_left_text)?.setTextBold()
            itemView.findViewById<AppCompatTextView?>(R.id.tv_star_right_text)?.setTextBold()

            itemView.findViewById<AppCompatTextView?>(R.id.tv_link_label)?.setTextBold()

            itemView.findViewById<AppCompatTextView?>(R.id.tv_report_label)?.setTextBold()
            itemView.findViewById<AppCompatTextView?>(R.id.tv_feed_title)?.setTextBold()
            // Sets visibility and data before the listeners are attached, so hidden views may
            // still receive listeners.
            bindRatingState(card)

            // 各点击区域以不同的类型码回调评级数据
            itemView.findViewById<AppCompatImageView?>(R.id.iv_vip_image)?.click {
                // The position is read when the click happens, not when the card is bound, so it
                // stays correct after items move. The rating passed may be null.
                clickListener?.onCardItemClick(bindingAdapterPosition, 332, card.rating)
            }

            itemView.findViewById<AppCompatTextView?>(R.id.tv_report_more)?.click {
                clickListener?.onCardItemClick(bindingAdapterPosition, 331, card.rating)
            }

            itemView.findViewById<ConstraintLayout?>(R.id.layout_report)?.click {
                clickListener?.onCardItemClick(bindingAdapterPosition, 330, card.rating)
            }
        }

        /**
         * Sets visibility in both branches rather than relying on the layout defaults, because a
         * recycled holder may still carry the other user state.
         */
        fun bindRatingState(card: IndexRatingCard) {
            // The VIP check is made on every bind, so a change in VIP status shows up the next
            // time the card is bound.
            if (XbUserManager.isXbVip()) {
                //用户为VIP ,则显示星级评分部分和研报部分
                itemView.findViewById<ConstraintLayout?>(R.id.layout_star)?.isVisible = true
                itemView.findViewById<ConstraintLayout?>(R.id.layout_star_desc)?.isVisible = true

                itemView.findViewById<AppCompatTextView?>(R.id.tv_link_label)?.isVisible = true
                itemView.findViewById<RecyclerView?>(R.id.recycler_view)?.isVisible = true

                itemView.findViewById<AppCompatTextView?>(R.id.tv_report_label)?.isVisible = true
                itemView.findViewById<ConstraintLayout?>(R.id.layout_report)?.isVisible = true


                // The upgrade image is the only view hidden for VIP users, which mirrors the
                // non-VIP branch.
                itemView.findViewById<AppCompatImageView?>(R.id.iv_vip_image)?.isVisible = false
                val rating = card.rating
                // When rating is null, none of this block runs, and the star text, bar and cycle
                // icon keep whatever values they already have.
                rating?.run {
                    itemView.findViewById<AppCompatTextView?>(R.id.tv_star_left_text)?.text =
                        StringUtils.getString(UdeskR.string.index_page_rating_star_left_text, this.rank)

                    // The integer rank drives both the formatted left text and the bar, for
                    // example rank 3 gives a bar value of 3.0f.
                    itemView.findViewById<AppCompatRatingBar?>(R.id.rating_bar)
                        ?.setRating(this.rank.toFloat())

                    val resourceId = IndexRatingModel.cycleLocationImageResId(this.cycleLocation)
                    // A resource id of 0 means no image, and INVISIBLE keeps the icon's space so
                    // the right text does not shift.
                    if (resourceId != 0) {
                        itemView.findViewById<AppCompatImageView?>(R.id.iv_image)?.visibility =
                            View.VISIBLE
                        itemView.findViewById<AppCompatImageView?>(R.id.iv_image)
                            ?.setImageResource(resourceId)
                    } else {
                        itemView.findViewById<AppCompatImageView?>(R.id.iv_image)?.visibility =
                            View.INVISIBLE
                    }
                    itemView.findViewById<AppCompatTextView>(R.id.tv_star_right_text)?.text =
                        this.cycleLocationText
                }

                // This lazy creation keeps the same adapter attached, so rebinding does not reset
                // the RecyclerView's adapter.
                if (ratingAdapter == null) {
                    ratingAdapter = StarRatingAdapter()
                    itemView.findViewById<RecyclerView?>(R.id.recycler_view)?.adapter =
                        ratingAdapter
                }
                // The list may be null when there is no rating or no list.
                ratingAdapter?.setItems(card.rating?.list)
                // The report section is filled only when article info exists. Otherwise the else
                // branch hides it.
                if (card.rating?.ratingArticleInfo != null) {
                    itemView.findViewById<AppCompatTextView?>(R.id.tv_report_label)?.isVisible = true
                    itemView.findViewById<ConstraintLayout?>(R.id.layout_report)?.isVisible = true
                    itemView.findViewById<AppCompatTextView?>(R.id.tv_feed_title)?.text =
                        card.rating?.ratingArticleInfo?.title

                    val summary = card.rating?.ratingArticleInfo?.summary
                    // Both null and whitespace-only summaries, such as "  ", hide the description
                    // instead of showing empty space.
                    if (summary.isNullOrBlank()) {
                        itemView.findViewById<AppCompatTextView?>(R.id.tv_desc)?.isVisible = false
                    } else {
                        itemView.findViewById<AppCompatTextView?>(R.id.tv_desc)?.text = summary
                        itemView.findViewById<AppCompatTextView?>(R.id.tv_desc)?.isVisible = true
                    }
                    itemView.findViewById<AppCompatTextView?>(R.id.tv_time)?.text =
                        card.rating?.ratingArticleInfo?.publishedTimeText

                    // Allows the tag flow layout to wrap onto as many lines as there are tags.
                    itemView.findViewById<AutoFlowLayout?>(R.id.layout_tags)?.setSingleLine(false)
                    itemView.findViewById<AutoFlowLayout?>(R.id.layout_tags)
                        ?.setMaxLines(Int.MAX_VALUE)
                    if (!card.rating?.ratingArticleInfo?.indexPlates.isNullOrEmpty()) {
                        // Old tags are removed first because a reused holder would otherwise add
                        // the new tags after the previous card's tags.
                        itemView.findViewById<AutoFlowLayout?>(R.id.layout_tags)?.clearViews()

                        card.rating?.ratingArticleInfo?.indexPlates?.forEach {
                            // Inflated with no parent and then added to the flow layout, so the
                            // flow layout decides the final layout params.
                            val event = LayoutInflater.from(itemView.context)
                                .inflate(R.layout.item_vip_feed_tag, null)
                            event.findViewById<TextView>(R.id.tv_label).text = it.plateName
                            itemView.findViewById<AutoFlowLayout>(R.id.layout_tags)?.addView(event)
                        }
                        itemView.findViewById<AutoFlowLayout?>(R.id.layout_tags)?.visibility =
                            View.VISIBLE
                    } else {
                        itemView.findViewById<AutoFlowLayout?>(R.id.layout_tags)?.visibility =
                            View.GONE
                    }
                } else {
                    // With no article, the report label, the "more" link and the report block are
                    // all removed from layout.
                    itemView.findViewById<AppCompatTextView?>(R.id.tv_report_label)?.visibility =
                        View.GONE
                    itemView.findViewById<AppCompatTextView?>(R.id.tv_report_more)?.visibility =
                        View.GONE
                    itemView.findViewById<ConstraintLayout?>(R.id.layout_report)?.visibility =
                        View.GONE
                }
            } else {
                // Non-VIP users see none of the rating or report views, and GONE lets the card
                // collapse to the upgrade image.
                itemView.findViewById<ConstraintLayout?>(R.id.layout_star)?.visibility = View.GONE
                itemView.findViewById<ConstraintLayout?>(R.id.layout_star_desc)?.visibility =
                    View.GONE

                itemView.findViewById<AppCompatTextView?>(R.id.tv_link_label)?.visibility =
                    View.GONE
                itemView.findViewById<RecyclerView?>(R.id.recycler_view)?.visibility = View.GONE

                itemView.findViewById<AppCompatTextView?>(R.id.tv_report_label)?.visibility =
                    View.GONE
                itemView.findViewById<AppCompatTextView?>(R.id.tv_report_more)?.visibility =
                    View.GONE
                itemView.findViewById<ConstraintLayout?>(R.id.layout_report)?.visibility = View.GONE

                // The upgrade image is the only view shown here. Its click sends the 332 code.
                itemView.findViewById<AppCompatImageView?>(R.id.iv_vip_image)?.visibility = View.VISIBLE
            }

        }
    }

    /**
     * Passes the binder's listener to each holder, and all data binding happens inside the holder.
     */
    override fun onBindViewHolder(holder: ViewHolder, card: IndexRatingCard) {
        holder.bindView(card, clickListener)
    }

    /**
     * Inflates with attachToRoot false because RecyclerView adds the view to the parent itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view =
            inflater.inflate(R.layout.item_index_cycle_location_rating_card, parent, false)
        return ViewHolder(view)
    }
}
