/*
 * Shows one row of the mine-tab list inside a RecyclerView run by a multitype adapter. The outer
 * binder inflates the row and passes each MinePageCacheConfig, with the shared click listener, to
 * ViewHolder.bindView. bindView sets the background from the card's flags, then the icon and label
 * from itemLimit, then the sub-label, the arrow and the tap handler. Holders are recycled, so most
 * views are written on every bind to replace what an earlier card left behind. Taps go to the
 * listener with ACTION_MINE_HORI_BAR_CLICK and the whole card as payload.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.udesk.R
import app.discovery.minetab.card.MinePageCacheConfig
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R as AppR
import com.drakeet.multitype.ItemViewBinder as CardViewBinder

/**
 * The listener is nullable and is called with ?., so when it is null a tap does nothing.
 */
class MineHoriBarCardViewBinder(private var clickListener: ICardItemClickListener?) :
    CardViewBinder<MinePageCacheConfig, MineHoriBarCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, mineHoriBarCard: MinePageCacheConfig) {
        holder.bindView(mineHoriBarCard, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Passing parent with attachToRoot false lets the XML layout params apply, while the
        // RecyclerView itself adds the view to the list.
        val root = inflater.inflate(2131559055, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(card: MinePageCacheConfig, clickListener: ICardItemClickListener?) {
            // highlighted is checked before compact, so a card with both flags true gets the top
            // shadow. compact alone gives the bottom shadow, and neither flag gives the middle
            // one. The root_view lookup uses ?., so if it is missing the background is skipped.
            when {
                card.highlighted -> itemView.findViewById<ConstraintLayout>(AppR.id.root_view)
                    ?.setBackgroundResource(R.drawable.shadow_ffffff_8_top)

                card.compact -> itemView.findViewById<ConstraintLayout>(AppR.id.root_view)
                    ?.setBackgroundResource(R.drawable.shadow_ffffff_8_bottom)

                else -> itemView.findViewById<ConstraintLayout>(AppR.id.root_view)
                    ?.setBackgroundResource(R.drawable.shadow_ffffff_8_middle)
            }
            // Item types: 1 phone, 2 service, 3 about, 4 check update, 5 user id
            when (card.itemLimit) {
                // An itemLimit outside 1..5 matches no branch, so the icon and label stay as the
                // recycled holder last showed them.
                1 -> {
                    itemView.findViewById<AppCompatImageView>(AppR.id.iv_icon)
                        .setImageResource(R.drawable.icon_mine_hori_bar_phone)
                    itemView.findViewById<AppCompatTextView>(AppR.id.tv_label)
                        .setText(2131887102)
                }
                2 -> {
                    itemView.findViewById<AppCompatImageView>(AppR.id.iv_icon)
                        .setImageResource(R.drawable.icon_mine_hori_bar_service)
                    itemView.findViewById<AppCompatTextView>(AppR.id.tv_label)
                        .setText(2131887106)
                }
                3 -> {
                    itemView.findViewById<AppCompatImageView>(AppR.id.iv_icon)
                        .setImageResource(R.drawable.icon_mine_hori_bar_about)
                    itemView.findViewById<AppCompatTextView>(AppR.id.tv_label)
                        .setText(2131887115)
                }
                4 -> {
                    itemView.findViewById<AppCompatImageView>(AppR.id.iv_icon)
                        .setImageResource(R.drawable.icon_mine_hori_bar_check_update)
                    itemView.findViewById<AppCompatTextView>(AppR.id.tv_label)
                        .setText(2131887079)
                }
                5 -> {
                    itemView.findViewById<AppCompatImageView>(AppR.id.iv_icon)
                        .setImageResource(R.drawable.icon_mine_hori_bar_userid)
                    itemView.findViewById<AppCompatTextView>(AppR.id.tv_label)
                        .setText(2131887107)
                }
            }
            // Every sub-label view is hidden first so a recycled row does not keep one from a
            // previous card. Only tv_sub_label can be shown again below, so the service-call views
            // and the message count stay hidden. tv_message_count uses ?., so a layout without it
            // is tolerated.
            itemView.findViewById<AppCompatTextView>(AppR.id.tv_sub_label).visibility = View.GONE
            itemView.findViewById<AppCompatTextView>(AppR.id.tv_sub_label_service_call).visibility =
                View.GONE
            itemView.findViewById<AppCompatTextView>(AppR.id.tv_sub_label_service_call_desc).visibility =
                View.GONE
            itemView.findViewById<AppCompatTextView>(AppR.id.tv_message_count)?.visibility = View.GONE
            when {
                card.itemLimit == 1 -> {
                    itemView.findViewById<AppCompatTextView>(AppR.id.tv_sub_label).visibility =
                        View.VISIBLE
                    // With a bound mobile, the number from XbUserManager passes through
                    // XbFormatUtil.covertPhone before it is shown. Otherwise a fixed string
                    // resource appears.
                    if (XbUserManager.isBoundMobile()) {
                        itemView.findViewById<AppCompatTextView>(AppR.id.tv_sub_label)
                            .setText(XbFormatUtil.covertPhone(XbUserManager.getMobile()))
                    } else {
                        itemView.findViewById<AppCompatTextView>(AppR.id.tv_sub_label)
                            .setText(2131887078)
                    }
                }
                card.itemLimit == 3 -> {
                    itemView.findViewById<AppCompatTextView>(AppR.id.tv_sub_label).visibility =
                        View.VISIBLE
                    // This row's sub-label is a fixed literal and is not read from any runtime
                    // source.
                    itemView.findViewById<AppCompatTextView>(AppR.id.tv_sub_label)
                        .setText("8.8.1")
                }
                card.itemLimit == 5 -> {
                    itemView.findViewById<AppCompatTextView>(AppR.id.tv_sub_label).visibility =
                        View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(AppR.id.tv_sub_label)
                        .setText(XbUserManager.getUserIdString())
                }
                card.itemLimit == 2 -> {
                    itemView.findViewById<AppCompatTextView>(AppR.id.tv_sub_label).visibility =
                        View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(AppR.id.tv_sub_label)
                        .setText(2131888255)
                }
                else -> {
                    // Item 4 and any unknown itemLimit land here, so the sub-label stays hidden as
                    // it was set above.
                    itemView.findViewById<AppCompatTextView>(AppR.id.tv_sub_label).visibility =
                        View.GONE
                }
            }
            // The arrow depends only on enabled. The tap handler below is attached whatever that
            // flag holds.
            itemView.findViewById<AppCompatImageView>(AppR.id.iv_arrow).visibility =
                if (card.enabled) View.VISIBLE else View.GONE
            // bindingAdapterPosition is read inside the lambda, so it is the position at tap time,
            // not at bind time. It can be RecyclerView.NO_POSITION if the holder is no longer
            // bound.
            itemView.click {
                clickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_MINE_HORI_BAR_CLICK,
                    card
                )
            }
        }
    }
}
