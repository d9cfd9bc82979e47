/*
 * Binds a ColumnDetailCard into one column row of a MultiType list. onCreateViewHolder inflates
 * the row, and onBindViewHolder hands the card and the binder's listener to ViewHolder.bindView.
 * bindView fills in the avatar, title, introduction, a yyyy-MM-dd update date and the article
 * count from the card's detailInfo. It shows or hides a newest-resource block depending on
 * firstArticle. It then wires two click targets that report different CardItemClickWhich actions,
 * each with the detail as payload.
 */
package com.valvolin.fq.pageui.column.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.column.card.ColumnDetailCard
import cn.udesk.R
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.loadAvatar
import de.hdodenhof.circleimageview.CircleImageView
import com.valvolin.fq.R.id
import com.drakeet.multitype.ItemViewBinder

/**
 * itemClickListener is a mutable JvmField. A new value reaches only rows bound after the change,
 * because bindView's click lambdas capture the listener passed to them.
 */
class ColumnCardViewBinder(@JvmField var itemClickListener: ICardItemClickListener?) :
    ItemViewBinder<ColumnDetailCard, ColumnCardViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, columnCard: ColumnDetailCard) {
        holder.bindView(columnCard, itemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false so that RecyclerView attaches the row itself.
        val root = inflater.inflate(2131558794, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(card: ColumnDetailCard, listener: ICardItemClickListener?) {
            // When detailInfo is null, nothing is set, so a recycled holder keeps the previous
            // card's text, images and click handlers.
            card.detailInfo?.let { detail ->

                itemView.findViewById<CircleImageView>(id.column_circle_image).loadAvatar(
                    detail.imageUrl
                )
                itemView.findViewById<AppCompatTextView>(id.tv_column_name).text = detail.title
                itemView.findViewById<AppCompatTextView>(id.tv_column_desc).text =
                    detail.introduction

                //最新动态
                if (detail.firstArticle == null) {
                    // With no first article, the newest block, its icon and both badges are
                    // hidden. The other branch sets each of these views again, because recycled
                    // holders would otherwise carry over old visibility.
                    itemView.findViewById<View>(id.view_newest_resource).visibility = View.GONE
                    itemView.findViewById<AppCompatTextView>(id.tv_newest_resource_desc).visibility =
                        View.GONE
                    itemView.findViewById<AppCompatTextView>(id.tv_newest_resource_desc).visibility =
                        View.GONE
                    itemView.findViewById<AppCompatImageView>(id.iv_newest_resource_icon).visibility =
                        View.GONE
                    itemView.findViewById<AppCompatImageView>(id.iv_column_vip).visibility =
                        View.GONE
                    itemView.findViewById<AppCompatImageView>(id.iv_column_newest).visibility =
                        View.GONE
                } else {
                    itemView.findViewById<View>(id.view_newest_resource).visibility =
                        View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(id.tv_newest_resource_desc).visibility =
                        View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(id.tv_newest_resource_desc).visibility =
                        View.VISIBLE
                    itemView.findViewById<AppCompatImageView>(id.iv_newest_resource_icon).visibility =
                        View.VISIBLE
                    // The VIP badge shows only when the first article reports VIP type.
                    itemView.findViewById<AppCompatImageView>(id.iv_column_vip).visibility =
                        if (detail.firstArticle?.isXbVipType() == true) View.VISIBLE else View.GONE
                    // The VIP badge and the newest badge never show together. A VIP article hides
                    // the newest badge; otherwise the newest badge follows card.displayNewestIcon.
                    // For example, a non-VIP article with displayNewestIcon true shows only the
                    // newest badge, and with it false shows neither.
                    if (itemView.findViewById<AppCompatImageView>(id.iv_column_vip).visibility == View.VISIBLE) {
                        itemView.findViewById<AppCompatImageView>(id.iv_column_newest).visibility =
                            View.GONE
                    } else {
                        itemView.findViewById<AppCompatImageView>(id.iv_column_newest).visibility =
                            if (card.displayNewestIcon) View.VISIBLE else View.GONE
                    }
                    // Audio and video both get the play icon, and any other content gets the text
                    // icon. Audio is checked first, but both branches give the same icon, so the
                    // order does not change the result.
                    if (detail.firstArticle?.isContainerAudio() == true) {
                        itemView.findViewById<AppCompatImageView>(id.iv_newest_resource_icon)
                            .setImageResource(R.drawable.icon_play_24)
                    } else if (detail.firstArticle?.isContainerVideo() == true) {
                        itemView.findViewById<AppCompatImageView>(id.iv_newest_resource_icon)
                            .setImageResource(R.drawable.icon_play_24)
                    } else {
                        itemView.findViewById<AppCompatImageView>(id.iv_newest_resource_icon)
                            .setImageResource(R.drawable.icon_text_24)
                    }
                    itemView.findViewById<AppCompatTextView>(
                        id.tv_newest_resource_desc
                    ).text = detail.firstArticle?.title
                }

                //更新时间
                itemView.findViewById<AppCompatTextView>(id.tv_column_update_time).text =
                    itemView.context.getString(
                        2131886256,
                        XbFormatUtil.formatDateTime(
                            detail.articleUpdatedAt,
                            "yyyy-MM-dd"
                        )
                    )

                //已更多少集
                itemView.findViewById<AppCompatTextView>(
                    id.tv_column_resource_count
                ).text =
                    itemView.context.getString(
                        2131886255, detail.articleCount.toString()
                    )
                // A click anywhere on the row reports ACTION_COLUMN_CLICK with the detail.
                // adapterPosition is read when the click happens, not at bind time, so it reflects
                // the row's current position.
                itemView.click {
                    listener?.onCardItemClick(
                        adapterPosition,
                        CardItemClickWhich.ACTION_COLUMN_CLICK,
                        detail
                    )
                }

                //最新动态
                itemView.findViewById<View>(id.view_newest_resource)?.click {
                    // displayNewestIcon is cleared on the card model itself, so the badge stays
                    // hidden when this card is bound again. The badge is also hidden on the
                    // current view right away, before ACTION_COLUMN_NEWEST_RESOURCE_CLICK is
                    // reported.
                    card.displayNewestIcon = false
                    itemView.findViewById<AppCompatImageView>(id.iv_column_newest).visibility =
                        View.GONE
                    listener?.onCardItemClick(
                        adapterPosition,
                        CardItemClickWhich.ACTION_COLUMN_NEWEST_RESOURCE_CLICK,
                        detail
                    )
                }

            }
        }
    }
}
