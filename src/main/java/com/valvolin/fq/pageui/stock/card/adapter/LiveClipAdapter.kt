/*
 * Shows live-stream clip cards from a list the adapter owns, with two bind paths chosen by a mode
 * flag that setClips stores together with the data. The normal path loads the cover from the full
 * background URL. The sync path, also callable through RecycleSyncAdapter, displays the thumbnail
 * URL synchronously with a placeholder drawable. Both paths then share bindClipInfo for the texts,
 * the avatar and the click that reports the clip to the listener.
 */
package com.valvolin.fq.pageui.stock.card.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.RecycleSyncAdapter
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.model.StockDetailLiveClipModel
import com.valvolin.common.utils.FrescoUtils
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.fq.R
import com.valvolin.fq.view.AvatarView

class LiveClipAdapter(
    var clickListener: ICardItemClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), RecycleSyncAdapter {

    var clips: MutableList<StockDetailLiveClipModel> = ArrayList()
    var syncMode = false

    /**
     * Replaces the contents and the mode together and redraws everything; null data leaves the
     * list empty. Elements are copied into the adapter's own list, so later changes to the
     * caller's list are not seen.
     */
    fun setClips(data: List<StockDetailLiveClipModel>?, sync: Boolean) {
        clips.clear()
        syncMode = sync
        if (data != null) {
            clips.addAll(data)
        }
        notifyDataSetChanged()
    }

    /**
     * Returns null for an out-of-range position, so the bind paths skip the row instead of
     * throwing.
     */
    fun getClipAt(position: Int): StockDetailLiveClipModel? {
        return clips.getOrNull(position)
    }

    override fun getItemCount(): Int {
        return clips.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_detail_clip, parent, false)
        return ClipViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (syncMode) {
            onBindViewHolderSync(holder, position)
        } else {
            if (holder is ClipViewHolder) {
                val data = getClipAt(position)
                data?.apply {
                    holder.itemView.findViewById<SimpleDraweeView>(R.id.iv_cover)?.setImageURI(
                        this.clipInfoDetail?.backgroundUrl
                    )

                    bindClipInfo(holder, this, holder.bindingAdapterPosition)
                }
            }
        }
    }

    override fun onBindViewHolderSync(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is ClipViewHolder) {
            val data = getClipAt(position)
            data?.apply {
                bindClipInfo(holder, this, holder.bindingAdapterPosition)
                // Here the cover is looked up inside layout_container, unlike the normal path,
                // which searches the whole item.
                holder.itemView.findViewById<View>(R.id.layout_container)
                    ?.findViewById<SimpleDraweeView>(R.id.iv_cover)?.let {
                        FrescoUtils.displayImageSync(
                            getImageThumbUrl(clipInfoDetail?.backgroundUrl)
                                ?.let { url -> Uri.parse(url) },
                            it,
                            cn.udesk.R.drawable.bg_rect_color_g7
                        )
                    }
            }
        }
    }

    /**
     * A missing title, time or name falls back to an empty string, so a recycled row does not keep
     * the previous clip's text.
     */
    fun bindClipInfo(holder: ClipViewHolder, data: StockDetailLiveClipModel, position: Int) {
        // 标题
        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_clip_title)?.setTextBold()
        holder.itemView
            .findViewById<AppCompatTextView>(R.id.tv_clip_title)
            ?.text = data.clipInfoDetail?.videoClipTitle ?: ""

        //时间
        holder.itemView
            .findViewById<AppCompatTextView>(R.id.tv_clip_time)
            ?.text = data.liveStreamStarInfo?.planStartTimeText ?: ""

        //头像
        holder.itemView
            .findViewById<AvatarView>(R.id.avatar)
            ?.loadAvatar(data.liveStreamStarInfo?.userInfo?.headImgUrl)


        //姓名
        holder.itemView
            .findViewById<AppCompatTextView>(R.id.tv_user_name)
            ?.text = data.liveStreamStarInfo?.userInfo?.userNameFormat ?: ""


        //视频卡片点击
        holder.itemView?.click {
            // Uses the position passed at bind time, not the one current at click time, and the
            // clip object captured then.
            clickListener?.onCardItemClick(
                position,
                CardItemClickWhich.ACTION_LIVE_ITEM_CLICK,
                data
            )

        }

    }

    /**
     * Plain holder; every view is found by id on each bind.
     */
    class ClipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
