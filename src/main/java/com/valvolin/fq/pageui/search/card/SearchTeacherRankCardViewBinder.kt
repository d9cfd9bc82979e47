/*
 * Binds a teacher ranking row in search results, showing a bold name, avatar and score text plus a
 * rank badge. The badge appears only for a positive score. orderIndex 0 to 2 get icon images and
 * special backgrounds, and later ranks get a two-digit number on white. onCreateViewHolder
 * inflates the row, and onBindViewHolder passes each item to ViewHolder.bindView, which also
 * reports taps as ACTION_TEACHER_CLICK with the teacher.
 */
package com.valvolin.fq.pageui.search.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import search.result.card.SearchTeacherItem
import cn.udesk.R
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setDinTTF
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.fq.R.id
import com.valvolin.fq.view.AvatarView
import com.drakeet.multitype.ItemViewBinder

/**
 * The listener is non-null and is passed unchanged into every bind.
 */
class SearchTeacherRankCardViewBinder(val iCardItemClickListener: ICardItemClickListener) :
    ItemViewBinder<SearchTeacherItem, SearchTeacherRankCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: SearchTeacherItem) {
        holder.bindView(item, iCardItemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(2131559155, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(
            card: SearchTeacherItem,
            iCardItemClickListener: ICardItemClickListener
        ) {
            // Fonts are re-applied on every bind, so recycled rows keep the same styling.
            itemView.findViewById<AppCompatTextView>(id.tv_name)?.setTextBold()
            itemView.findViewById<AppCompatTextView>(id.tv_num)?.setDinTTF()
            itemView.findViewById<AppCompatTextView>(id.tv_num)?.setTextBold()
            itemView.findViewById<TextView>(id.tv_name)?.text =
                card.teacher?.userInfo?.userNameFormat
            itemView.findViewById<AvatarView>(id.avatar)
                ?.loadAvatar(card.teacher?.userInfo)
            // A null teacher or null score counts as 0.0, so the rank badge is hidden and the
            // background reset to white.
            if ((card.teacher?.score ?: 0.0) > 0.0) {
                // orderIndex is zero-based: 0, 1 and 2 are the first three places.
                when (card.orderIndex) {
                    0 -> {
                        itemView.findViewById<AppCompatImageView>(id.iv_num)?.setVisible()
                        itemView.findViewById<AppCompatImageView>(id.iv_num)
                            ?.setImageResource(R.drawable.icon_teacher_num_top_01)
                        itemView.findViewById<AppCompatTextView>(id.tv_num)?.setGone()
                        itemView.findViewById<ConstraintLayout>(id.layout_container)
                            ?.setBackgroundResource(R.drawable.image_teacher_top_01)
                    }
                    1 -> {
                        itemView.findViewById<AppCompatImageView>(id.iv_num)?.setVisible()
                        itemView.findViewById<AppCompatImageView>(id.iv_num)
                            ?.setImageResource(R.drawable.icon_teacher_num_top_02)
                        itemView.findViewById<AppCompatTextView>(id.tv_num)?.setGone()
                        itemView.findViewById<ConstraintLayout>(id.layout_container)
                            ?.setBackgroundResource(R.drawable.image_teacher_top_02)
                    }
                    2 -> {
                        itemView.findViewById<AppCompatImageView>(id.iv_num)?.setVisible()
                        itemView.findViewById<AppCompatImageView>(id.iv_num)
                            ?.setImageResource(R.drawable.icon_teacher_num_top_03)
                        itemView.findViewById<AppCompatTextView>(id.tv_num)?.setGone()
                        itemView.findViewById<ConstraintLayout>(id.layout_container)
                            ?.setBackgroundResource(R.drawable.image_teacher_top_03)
                    }
                    else -> {
                        itemView.findViewById<AppCompatImageView>(id.iv_num)?.setGone()
                        itemView.findViewById<AppCompatTextView>(id.tv_num)?.setVisible()
                        // The index is shifted to a one-based rank and padded to two digits below
                        // ten. orderIndex 4 shows "05", and orderIndex 9 shows "10" without
                        // padding.
                        if (card.orderIndex < 9) {
                            itemView.findViewById<TextView>(id.tv_num)?.text =
                                "0" + (card.orderIndex + 1)
                        } else {
                            itemView.findViewById<TextView>(id.tv_num)?.text =
                                (card.orderIndex + 1).toString()
                        }
                        // The white background overwrites any top-three background left on a
                        // recycled row.
                        itemView.findViewById<ConstraintLayout>(id.layout_container)
                            ?.setBackgroundResource(R.color.xbc_white)
                    }
                }
            } else {
                // Both the image and the numeric badge are hidden when there is no positive score.
                itemView.findViewById<AppCompatImageView>(id.iv_num)?.setGone()
                itemView.findViewById<AppCompatTextView>(id.tv_num)?.setGone()
                itemView.findViewById<ConstraintLayout>(id.layout_container)
                    ?.setBackgroundResource(R.color.xbc_white)
            }
            // The score text is set in every branch, whether or not a rank badge is shown.
            itemView.findViewById<TextView>(id.tv_hot_num_right)?.text =
                card.teacher?.scoreStr
            // The position is read when the tap happens, and the teacher passed on may be null.
            itemView.click {
                iCardItemClickListener.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_TEACHER_CLICK,
                    card.teacher
                )
            }
        }
    }
}
