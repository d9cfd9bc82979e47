/*
 * Shows a list of live-stream previews on the study page and turns taps into listener calls.
 * setItems replaces the adapter's own list and redraws every row. onCreateViewHolder inflates one
 * row layout, and onBindViewHolder fills in the avatar, nickname, title and formatted start time,
 * then styles the subscribe button through bindSubscribeState. Taps on the whole row and on the
 * button reach the same listener with different action constants, along with the row's current
 * position and the item.
 */
package com.valvolin.fq.pageui.study.card.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewLayoutUtil
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.LiveListItemDataModel
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.loadAvatar
import de.hdodenhof.circleimageview.CircleImageView
import com.valvolin.fq.R

/**
 * 课程 直播预告列表适配器
 */
internal class StudyLivePreviewAdapter(
    private var clickListener: ICardItemClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter owns this list; setItems copies entries into it, so later changes to the
     * caller's list do not alter the rows.
     */
    private var items: MutableList<LiveListItemDataModel> = ArrayList()

    fun getItem(position: Int): LiveListItemDataModel? {
        return items[position]
    }

    /**
     * A null list leaves the adapter empty. Clearing before addAll stops entries from piling up
     * across calls, and notifyDataSetChanged redraws every row because no diff is worked out.
     */
    fun setItems(list: List<LiveListItemDataModel>?) {
        items.clear()
        if (list != null) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only PreviewViewHolder rows are filled in, which is the only type onCreateViewHolder
        // creates.
        if (holder is PreviewViewHolder) {
            val item = getItem(position)
            // The label lets the button's lambda, where this is the TextView, still pass the item
            // as this@liveItem.
            item?.apply liveItem@{
                holder.itemView.findViewById<CircleImageView>(R.id.avatar)?.apply {
                    loadAvatar(userInfo?.headImgUrl)
                }
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_user_name)?.apply {
                    text = userInfo?.userNicknameFormat
                }
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_live_name)?.apply {
                    text = liveTitle
                }
                ViewLayoutUtil.setBoldText(holder.itemView.findViewById<AppCompatTextView>(R.id.tv_live_name))
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_live_time)?.apply {
                    // A missing start time is formatted as 0.
                    text = XbFormatUtil.getForeshadowDate(planStartTime?:0)
                }
                // This runs on every bind because a recycled holder still shows the previous
                // item's button text, background and colour.
                holder.bindSubscribeState(this)
                // bindingAdapterPosition is read when the tap happens, not when the row is bound,
                // so it follows any moves since binding.
                holder.itemView.click {
                    clickListener?.onCardItemClick(
                        holder.bindingAdapterPosition,
                        CardItemClickWhich.ACTION_STUDY_PAGE_LIVE_PREVIEW_CLICK,
                        this
                    )
                }
                // The button sends its own action constant, so the listener can tell a subscribe
                // tap from a tap on the row.
                holder.itemView.findViewById<AppCompatTextView>(R.id.btn_live_preview)?.apply {
                    click {
                        clickListener?.onCardItemClick(
                            holder.bindingAdapterPosition,
                            CardItemClickWhich.ACTION_STUDY_PAGE_LIVE_PREVIEW_BUTTON_CLICK,
                            this@liveItem
                        )
                    }
                }
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_xb_study_live_preview_item, parent, false)
        return PreviewViewHolder(view)
    }


    /**
     * 直播预告viewholder
     */
    class PreviewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * 同步订阅/取消订阅状态
         */
        fun bindSubscribeState(item: LiveListItemDataModel?) {
            // A null item and a false or null status both fall through to the unsubscribed style,
            // because only an exact true matches.
            if (item?.isSubscribeStatus == true) {
                itemView.findViewById<AppCompatTextView>(R.id.btn_live_preview)?.apply {
                    text = itemView.context.getString(R.string.live_preview_foreshadow)
                    setBackgroundResource(R.drawable.backdrop_item_home_vip_foreshadow_item2)
                    setTextColor(ContextCompat.getColor(itemView.context, R.color.xbc_g5))
                }
            }else{
                itemView.findViewById<AppCompatTextView>(R.id.btn_live_preview)?.apply {
                    text = itemView.context.getString(R.string.live_preview_foreshadow_no)
                    setBackgroundResource(R.drawable.btn_xb_24dp_selector)
                    setTextColor(ContextCompat.getColor(itemView.context, R.color.xbc_btn_text))
                }
            }
        }
    }
}
