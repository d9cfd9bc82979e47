/*
 * Feeds a horizontal RecyclerView with three kinds of membership card: course, VIP and AI VIP.
 * setItems replaces the backing list and refreshes everything, and getItemViewType reads each
 * model's type. onCreateViewHolder turns that number into one of three layouts and holder classes,
 * and onBindViewHolder dispatches on the holder class to fill the views from the matching part of
 * the model. Every tap goes to the shared clickListener with a CardItemClickWhich action, the
 * holder's current position and, for most cards, the tapped data. Login state from XbUserManager
 * is read at bind time, so a change in it shows only after the card is bound again.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.fq.R
import com.valvolin.fq.model.MinePageVipHoriModel
import com.valvolin.common.utils.ResourceUtils

/**
 * 我的页 VIP 区域横滑 Adapter
 */
class MineVipHoriAdapter(var clickListener: ICardItemClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Owned by the adapter and changed only through setItems. getItem reads it with getOrNull, so
     * an out-of-range position yields null instead of throwing.
     */
    private val items: MutableList<MinePageVipHoriModel> = arrayListOf()

    fun getItem(position: Int) = items.getOrNull(position)

    /**
     * Replaces the whole list, and a null argument leaves the adapter empty. The elements are
     * copied into items, so later changes to the newItems list itself are not seen.
     * notifyDataSetChanged redraws every card rather than diffing.
     */
    fun setItems(newItems: List<MinePageVipHoriModel>?) {
        items.clear()
        newItems?.also {
            items.addAll(it)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Falls back to 3 when the position has no item. onCreateViewHolder maps 1 to the AI VIP
     * layout, 2 to the VIP layout, and every other value, 3 included, to the course layout.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position)?.type ?: 3
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Branches on the holder class, which onCreateViewHolder already chose from the row's
        // type. Recycled holders keep their earlier text and visibility, so each optional view
        // below is set in both its filled and its empty case.
        when (holder) {
            is MineCourseViewHolder -> {
                // Only the model's course part feeds this card. When course is null, nothing in
                // the holder is updated.
                getItem(position)?.course?.also { item ->
                    // 封面图片
                    holder.itemView.findViewById<SimpleDraweeView>(R.id.iv_course_cover)?.scaleType
                    holder.itemView.findViewById<SimpleDraweeView>(R.id.iv_course_cover)?.apply {
                        setImageURI(getImageThumbUrl(item.backgroundUrl))
                    }
                    // 标题
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_course_text)?.apply {
                        setTextBold()
                        text = item.productTitle
                    }
                    // 有效期
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_course_desc)?.apply {
                        // expireAt is formatted as a yyyy-MM-dd date and placed into the same
                        // expiry template the VIP card uses.
                        text = ResourceUtils.getFormattedString(R.string.mine_page_vip_expire_time_tip_valid, XbFormatUtil.formatDateTime(item.expireAt, "yyyy-MM-dd"))
                    }
                    // 底部文案
                    item.serviceTitles?.getOrNull(0).also { desc ->
                        if (desc.isNullOrBlank()) {
                            // The first two serviceTitles each get their own slot, and a missing
                            // or blank title calls setGone on its slot. For example, ["A", ""]
                            // shows only A, and entries past index 1 are never shown.
                            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_course_bottom_desc_01)?.apply {
                                setGone()
                            }
                        } else {
                            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_course_bottom_desc_01)?.apply {
                                setVisible()
                                text = desc
                            }
                        }
                    }
                    item.serviceTitles?.getOrNull(1).also { desc ->
                        if (desc.isNullOrBlank()) {
                            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_course_bottom_desc_02)?.apply {
                                setGone()
                            }
                        } else {
                            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_course_bottom_desc_02)?.apply {
                                setVisible()
                                text = desc
                            }
                        }
                    }
                    // bindingAdapterPosition is read at tap time rather than captured at bind, so
                    // it reflects moves since binding. RecyclerView gives NO_POSITION (-1) when
                    // the holder is no longer bound. The course model itself is the payload.
                    holder.itemView.click {
                        clickListener?.onCardItemClick(
                            holder.bindingAdapterPosition,
                            CardItemClickWhich.ACTION_MINE_VIP_HORI_COURSE_CLICK,
                            item
                        )
                    }
                }
            }
            is MineVipViewHolder -> {
                // The VIP card reads item.userVipInfo throughout. A null userVipInfo still binds,
                // leaving the title null and the not-open description in place.
                getItem(position)?.also { item ->
                    // VIP 标题
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_vip_text)?.apply {
                        setTextBold()
                        text = item.userVipInfo?.title
                    }
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_vip_open)?.setTextBold()
                    // VIP 描述
                    var vipDesc = ResourceUtils.getString(R.string.mine_vip_noopen)
                    // vipDesc starts as the not-open text, and only a logged-in course member
                    // replaces it with an expiry date. Logged-out users get a string looked up by
                    // a literal resource id on the open button.
                    if (!XbUserManager.isLogin()) {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_vip_open)?.text = ResourceUtils.getString(2131887109)
                    } else {
                        if (item.userVipInfo?.isCourseMember == true) {
                            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_vip_open)?.text = ResourceUtils.getString(R.string.vip_renew)

                            // A missing expireAt is passed as 0L, so the formatter receives a
                            // number rather than null.
                            vipDesc = ResourceUtils.getFormattedString(
                                R.string.mine_page_vip_expire_time_tip_valid,
                                XbFormatUtil.formatDateTime(
                                    item.userVipInfo?.expireAt ?: 0L,
                                    "yyyy-MM-dd"
                                )
                            )
                        } else {
                            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_vip_open)?.text = ResourceUtils.getString(R.string.vip_opening)
                        }
                    }

                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_vip_desc)?.apply {
                        text = vipDesc
                    }

                    // Taps on the card body send userVipInfo, which may be null, with
                    // ACTION_MINE_VIP_CARD_CLICK.
                    holder.itemView.click {
                        clickListener?.onCardItemClick(
                            holder.bindingAdapterPosition,
                            CardItemClickWhich.ACTION_MINE_VIP_CARD_CLICK,
                            item.userVipInfo
                        )
                    }

                    // Up to four navigationBars entries become function slots. getOrNull makes a
                    // shorter or null list give null entries instead of an exception.
                    val function01Item = item.userVipInfo?.navigationBars?.getOrNull(0)
                    val function02Item = item.userVipInfo?.navigationBars?.getOrNull(1)
                    val function03Item = item.userVipInfo?.navigationBars?.getOrNull(2)
                    val function04Item = item.userVipInfo?.navigationBars?.getOrNull(3)

                    // Slots 1 and 2 are never hidden here. With fewer entries, their text is set
                    // to null.
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_function_01)?.text = function01Item?.title
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_function_02)?.text = function02Item?.title

                    // Slot 3 gates slots 3 and 4: if its title is blank, both slots and both
                    // divider lines are set gone, even when entry 4 exists. For example, three
                    // entries show slots 1 to 3 with only view_line_02, and two entries show slots
                    // 1 and 2 with neither line.
                    if (function03Item?.title.isNullOrBlank()) {
                        holder.itemView.findViewById<View>(R.id.view_line_02)?.setGone()
                        holder.itemView.findViewById<View>(R.id.view_line_03)?.setGone()
                        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_function_03)?.apply {
                            setGone()
                        }
                        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_function_04)?.apply {
                            setGone()
                        }
                    } else {
                        holder.itemView.findViewById<View>(R.id.view_line_02)?.setVisible()
                        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_function_03)?.apply {
                            setVisible()
                            text = function03Item?.title

                        }

                        // Reached only when slot 3 is shown. view_line_03 follows slot 4's
                        // visibility.
                        if (function04Item?.title.isNullOrBlank()) {
                            holder.itemView.findViewById<View>(R.id.view_line_03)?.setGone()
                            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_function_04)?.apply {
                                setGone()
                            }
                        } else {
                            holder.itemView.findViewById<View>(R.id.view_line_03)?.setVisible()
                            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_function_04)?.apply {
                                setVisible()
                                text = function04Item?.title
                            }
                        }
                    }


                    // Each slot's handler re-reads its entry from item.userVipInfo at tap time. A
                    // slot with no entry sends null as the payload with
                    // ACTION_MINE_FUNCTION_CLICK.
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_function_01)?.click {
                        clickListener?.onCardItemClick(
                            holder.bindingAdapterPosition,
                            CardItemClickWhich.ACTION_MINE_FUNCTION_CLICK,
                            item.userVipInfo?.navigationBars?.getOrNull(0)
                        )
                    }
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_function_02)?.click {
                        clickListener?.onCardItemClick(
                            holder.bindingAdapterPosition,
                            CardItemClickWhich.ACTION_MINE_FUNCTION_CLICK,
                            item.userVipInfo?.navigationBars?.getOrNull(1)
                        )
                    }
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_function_03)?.click {
                        clickListener?.onCardItemClick(
                            holder.bindingAdapterPosition,
                            CardItemClickWhich.ACTION_MINE_FUNCTION_CLICK,
                            item.userVipInfo?.navigationBars?.getOrNull(2)
                        )
                    }
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_function_04)?.click {
                        clickListener?.onCardItemClick(
                            holder.bindingAdapterPosition,
                            CardItemClickWhich.ACTION_MINE_FUNCTION_CLICK,
                            item.userVipInfo?.navigationBars?.getOrNull(3)
                        )
                    }
                }
            }
            is MineAiVipViewHolder -> {
                // The AI VIP card reads item.aiVipInfo. A vipStatus of 1 is the only value treated
                // as active, so null or any other number shows the opening text on the button.
                getItem(position)?.also { item ->
                    // AI VIP 标题
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_ai_vip_text)?.apply {
                        setTextBold()
                        text = item.aiVipInfo?.vipCard?.vipName ?: ResourceUtils.getString(R.string.mine_page_ai_vip)
                    }
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_ai_vip_open)?.apply {
                        setTextBold()
                        if (!XbUserManager.isLogin()) {
                            text = ResourceUtils.getString(2131887109)
                        } else {
                            if (item.aiVipInfo?.vipStatus == 1) {
                                text = ResourceUtils.getString(R.string.vip_renew)
                            } else {
                                text = ResourceUtils.getString(R.string.vip_opening)
                            }
                        }
                    }
                    // AI VIP 描述
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_ai_vip_desc)?.apply {
                        // A non-null vipCard.prompt wins outright. Otherwise an active member sees
                        // expireTime inserted into the expiry template unformatted, unlike the
                        // other two cards, and anyone else sees the not-open text.
                        text = item.aiVipInfo?.vipCard?.prompt ?: if (item.aiVipInfo?.vipStatus == 1) {
                            ResourceUtils.getFormattedString(
                                R.string.mine_page_vip_expire_time_tip_valid,
                                item.aiVipInfo?.expireTime
                            )
                        } else {
                            ResourceUtils.getString(R.string.mine_vip_noopen)
                        }
                    }

                    // The first right is never hidden and is set to an empty string when there are
                    // none. Only the second right switches its view between setGone and
                    // setVisible.
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_ai_vip_bottom_desc_01)?.apply {
                        text = item.aiVipInfo?.vipCard?.vipRights?.firstOrNull() ?: ""
                    }

                    item.aiVipInfo?.vipCard?.vipRights?.getOrNull(1).also { desc ->
                        if (desc.isNullOrBlank()) {
                            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_ai_vip_bottom_desc_02)?.apply {
                                setGone()
                            }
                        } else {
                            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_ai_vip_bottom_desc_02)?.apply {
                                setVisible()
                                text = desc
                            }
                        }
                    }

                    // The AI card sends no payload, only its position and
                    // ACTION_MINE_AI_VIP_CARD_CLICK.
                    holder.itemView.click {
                        clickListener?.onCardItemClick(
                            holder.bindingAdapterPosition,
                            CardItemClickWhich.ACTION_MINE_AI_VIP_CARD_CLICK
                        )
                    }
                }
            }
        }
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches item views itself. viewType
     * comes from getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_mine_page_ai_vip, parent, false)
                MineAiVipViewHolder(view)
            }
            2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_mine_page_vip, parent, false)
                MineVipViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_mine_page_course, parent, false)
                MineCourseViewHolder(view)
            }
        }
    }

    /**
     * The three holders store no view references, so onBindViewHolder finds every child with
     * findViewById on each bind. The safe calls skip any id a layout lacks.
     */
    class MineCourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class MineVipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class MineAiVipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
