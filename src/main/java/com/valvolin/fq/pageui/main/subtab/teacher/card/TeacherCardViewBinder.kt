/*
 * Fills one ranked teacher card in a MultiType RecyclerView list from a TeacherItem. The binder
 * inflates item_teacher_card, and ViewHolder.bindView does all the view work on each bind. When
 * the score is positive, bindView picks a rank badge or a rank number from card.order. It then
 * switches between style 0 (score on the right, fans-group icon, no follow button) and every other
 * style (score on the left plus a follow button). Fans-group membership and the mentor account
 * come from HomeDataCache. Taps on the card and on the follow button both go to the one
 * ICardItemClickListener, with the adapter position and the teacher.
 */
package com.valvolin.fq.pageui.main.subtab.teacher.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.course.presenter.HomeDataCache
import app.teacher.item.TeacherItem
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setDinTTF
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.fq.R
import com.valvolin.fq.view.AvatarView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.drakeet.multitype.ItemViewBinder

/**
 * Every row shares the one listener passed in here, and each click tells it apart with a
 * CardItemClickWhich action.
 */
class TeacherCardViewBinder(val cardItemClickListener: ICardItemClickListener): ItemViewBinder<TeacherItem, TeacherCardViewBinder.ViewHolder>() {

    /**
     * Runs each time a recycled holder gets a new item. bindView sets the visibility and
     * background it toggles on every path, so a row does not keep those from its previous item.
     */
    override fun onBindViewHolder(holder: ViewHolder, card: TeacherItem) {
        holder.bindView(card, cardItemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup):ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
        // only so the layout params resolve.
        val view = inflater.inflate(R.layout.item_teacher_card, parent, false)
        return ViewHolder(view)
    }

    /**
     * Views are looked up by id on each bind rather than cached, so each step below repeats its
     * findViewById.
     */
    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        fun bindView(card: TeacherItem, iCardItemClickListener: ICardItemClickListener){
            // The bold and DIN styling is applied again on every bind, which is harmless on a
            // recycled row.
            itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.setTextBold()
            itemView.findViewById<AppCompatTextView>(R.id.tv_num)?.setDinTTF()
            itemView.findViewById<AppCompatTextView>(R.id.tv_num)?.setTextBold()

            // The teacher can be null. The safe calls then set the name and description text to
            // null and pass null to loadAvatar.
            val teacherApiModel = card.teacher
            itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.text = teacherApiModel?.userInfo?.userNameFormat
            itemView.findViewById<AvatarView>(R.id.avatar)?.loadAvatar(teacherApiModel?.userInfo)
            itemView.findViewById<AppCompatTextView>(R.id.tv_desc)?.text = teacherApiModel?.moment
            // Only an exact true highlights the description. A false or null value falls back to
            // xbc_g3, so a recycled row never keeps the orange color.
            if (teacherApiModel?.isHighLight == true) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_desc)?.setTextColor(ColorUtils.getColor(R.color.xbc_orange))
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_desc)?.setTextColor(ColorUtils.getColor(R.color.xbc_g3))
            }

            // Computed once because both style branches need it: style 0 uses it for the
            // fans-group icon, and other styles use it for the follow button.
            val isFansGroup = HomeDataCache.isUserInFansGroup(card.teacher?.userInfo)
            // A missing teacher or score counts as 0.0, which takes the no-rank branch below.
            val score = card.teacher?.score ?: 0.0
            if (score > 0) {
                // order is zero-based. Orders 0, 1 and 2 get the top-three badge images, and in
                // style 1 they still keep a plain white background.
                when (card.order) {
                    0 -> {
                        itemView.findViewById<AppCompatImageView>(R.id.iv_num)?.setVisible()
                        itemView.findViewById<AppCompatImageView>(R.id.iv_num)?.setImageResource(R.drawable.icon_teacher_num_top_01)
                        itemView.findViewById<AppCompatTextView>(R.id.tv_num)?.setGone()

                        if (card.style == 1) {
                            itemView.findViewById<ConstraintLayout>(R.id.layout_container)?.setBackgroundResource(R.color.xbc_white)
                        } else {
                            itemView.findViewById<ConstraintLayout>(R.id.layout_container)?.setBackgroundResource(R.drawable.image_teacher_top_01)
                        }
                    }
                    1 -> {
                        itemView.findViewById<AppCompatImageView>(R.id.iv_num)?.setVisible()
                        itemView.findViewById<AppCompatImageView>(R.id.iv_num)?.setImageResource(R.drawable.icon_teacher_num_top_02)
                        itemView.findViewById<AppCompatTextView>(R.id.tv_num)?.setGone()

                        if (card.style == 1) {
                            itemView.findViewById<ConstraintLayout>(R.id.layout_container)?.setBackgroundResource(R.color.xbc_white)
                        } else {
                            itemView.findViewById<ConstraintLayout>(R.id.layout_container)?.setBackgroundResource(R.drawable.image_teacher_top_02)
                        }
                    }
                    2 -> {
                        itemView.findViewById<AppCompatImageView>(R.id.iv_num)?.setVisible()
                        itemView.findViewById<AppCompatImageView>(R.id.iv_num)?.setImageResource(R.drawable.icon_teacher_num_top_03)
                        itemView.findViewById<AppCompatTextView>(R.id.tv_num)?.setGone()

                        if (card.style == 1) {
                            itemView.findViewById<ConstraintLayout>(R.id.layout_container)?.setBackgroundResource(R.color.xbc_white)
                        } else {
                            itemView.findViewById<ConstraintLayout>(R.id.layout_container)?.setBackgroundResource(R.drawable.image_teacher_top_03)
                        }
                    }
                    else -> {
                        itemView.findViewById<AppCompatImageView>(R.id.iv_num)?.setGone()
                        itemView.findViewById<AppCompatTextView>(R.id.tv_num)?.setVisible()
                        // Ranks below 10 get a leading zero
                        if (card.order < 9) {
                            // The number shown is order + 1. For example, order 3 shows "04" and
                            // order 8 shows "09".
                            itemView.findViewById<AppCompatTextView>(R.id.tv_num)?.text = "0${card.order + 1}"
                        } else {
                            // From order 9 upward no padding is added, so order 9 shows "10".
                            itemView.findViewById<AppCompatTextView>(R.id.tv_num)?.text = "${card.order + 1}"
                        }
                        itemView.findViewById<ConstraintLayout>(R.id.layout_container)?.setBackgroundResource(R.color.xbc_white)
                    }
                }
            } else {
                // A zero or negative score hides both the badge and the number.
                itemView.findViewById<AppCompatImageView>(R.id.iv_num)?.setGone()
                itemView.findViewById<AppCompatTextView>(R.id.tv_num)?.setGone()
                itemView.findViewById<ConstraintLayout>(R.id.layout_container)?.setBackgroundResource(R.color.xbc_white)
            }
            // Only style 0 takes this branch. Any other style value, not just 1, gets the
            // follow-button layout.
            if (card.style == 0) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_hot_num)?.setGone()
                itemView.findViewById<AppCompatTextView>(R.id.tv_hot_num_right)?.setVisible()
                itemView.findViewById<AppCompatTextView>(R.id.tv_hot_num_right)?.text = card.teacher?.scoreStr
                itemView.findViewById<AppCompatImageView>(R.id.iv_fans_group)?.setVisible(isFansGroup)
                itemView.findViewById<AppCompatTextView>(R.id.btn_follow)?.setGone()
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_hot_num)?.setVisible()
                itemView.findViewById<AppCompatTextView>(R.id.tv_hot_num)?.text = card.teacher?.scoreStr
                itemView.findViewById<AppCompatTextView>(R.id.tv_hot_num_right)?.setGone()
                itemView.findViewById<AppCompatImageView>(R.id.iv_fans_group)?.setGone()
                // A card for the current user never shows a follow button.
                if (card.teacher?.userInfo?.isUserMySelf == true) {
                    itemView.findViewById<AppCompatTextView>(R.id.btn_follow)?.setGone()
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.btn_follow)?.setVisible()
                    if (isFansGroup) {
                        val account = HomeDataCache.getMentorAccountForUser(card.teacher?.userInfo)
                        // Uses the mentor account's ad button text when present, otherwise the
                        // default fans-group string.
                        itemView.findViewById<AppCompatTextView>(R.id.btn_follow)?.text = account?.adGoods?.buttonText ?: StringUtils.getString(R.string.btn_fans_group)
                        itemView.findViewById<AppCompatTextView>(R.id.btn_follow)?.isSelected = false
                        // Unselected state and a different background mark this as the fans-group
                        // action, not the follow toggle.
                        itemView.findViewById<AppCompatTextView>(R.id.btn_follow)?.setBackgroundResource(R.drawable.btn_xb_16dp_selector)
                    } else {
                        // A missing followStatus becomes 0 and shows the follow state.
                        updateFollowButton(card.teacher?.followStatus ?: 0)
                    }
                }
            }
            // bindingAdapterPosition is read when the tap happens, not at bind time, so it
            // reflects later moves. It is RecyclerView.NO_POSITION if the holder is no longer
            // bound.
            itemView.click {
                // The teacher passed on can be null.
                iCardItemClickListener.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_TEACHER_CLICK, card.teacher)
            }
            // The listener is attached on every bind, even when the button is gone, and captures
            // the current card.
            itemView.findViewById<AppCompatTextView>(R.id.btn_follow)?.click {
                iCardItemClickListener.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_FOLLOW_BUTTON_CLICK, card.teacher)
            }
        }

        /**
         * A status of 1 means following. Any other value shows the follow state. isSelected drives
         * the button's selector drawable state.
         */
        fun updateFollowButton(isOn: Int){
            if(isOn == 1){
                itemView.findViewById<AppCompatTextView>(R.id.btn_follow)?.setText(R.string.following)
                itemView.findViewById<AppCompatTextView>(R.id.btn_follow)?.isSelected = true
            }else{
                itemView.findViewById<AppCompatTextView>(R.id.btn_follow)?.setText(R.string.follow)
                itemView.findViewById<AppCompatTextView>(R.id.btn_follow)?.isSelected = false
            }
        }
    }

}
