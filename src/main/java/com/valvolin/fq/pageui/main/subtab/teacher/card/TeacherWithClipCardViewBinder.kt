/*
 * Renders one teacher ranking card in a MultiType list. The binder inflates the card view, and on
 * each bind it passes the TeacherSlotItem and the shared click listener to its ViewHolder. The
 * holder fills in the name, avatar and description. When the score is positive, it picks a rank
 * badge from card.order. It then switches between two variants by card.style: style 0 shows the
 * score on the right with a fans-group icon, and any other style shows the score inline with a
 * follow button. Fans-group membership comes from HomeDataCache and decides between the fans-group
 * label and the follow/following state, while three tap targets report to the listener with the
 * teacher.
 */
package com.valvolin.fq.pageui.main.subtab.teacher.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import cn.udesk.R as UdeskR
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
import com.drakeet.multitype.ItemViewBinder
import app.course.presenter.HomeDataCache
import app.teacher.item.TeacherSlotItem

class TeacherWithClipCardViewBinder(
    iCardItemClickListener: ICardItemClickListener
) : ItemViewBinder<TeacherSlotItem, TeacherWithClipCardViewBinder.ViewHolder>() {

    /**
     * Set once at construction and reused for every bind, so all cards report their taps to the
     * same listener.
     */
    val cardItemClickListener: ICardItemClickListener = iCardItemClickListener

    override fun onBindViewHolder(holder: ViewHolder, item: TeacherSlotItem) {
        // Called again whenever a recycled holder shows another item, which is why bindView sets
        // both the shown and the hidden state in every branch.
        holder.bindView(item, cardItemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView adds the view itself; passing parent still
        // lets its layout params apply.
        val view: View = inflater.inflate(2131559209, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Every lookup is null-safe, so a layout lacking one of these views is tolerated. A null
         * teacher leaves the texts null and gives a score of 0.0, which hides both rank views.
         */
        fun bindView(card: TeacherSlotItem, iCardItemClickListener: ICardItemClickListener) {
            val teacher = card.teacher

            itemView.findViewById<AppCompatTextView?>(R.id.tv_name)?.setTextBold();
            itemView.findViewById<AppCompatTextView?>(R.id.tv_num)?.setDinTTF();
            itemView.findViewById<AppCompatTextView?>(R.id.tv_num)?.setTextBold();

            //显示老师信息
            itemView.findViewById<AppCompatTextView?>(R.id.tv_name)?.text = teacher?.userInfo?.userNameFormat
            itemView.findViewById<AvatarView?>(R.id.avatar)?.loadAvatar(teacher?.userInfo)
            itemView.findViewById<AppCompatTextView?>(R.id.tv_desc)?.text = teacher?.moment
            //推荐语
            if (teacher?.isHighLight == true) {
                // Highlighted recommendations get orange text and all others grey; both branches
                // set a color because a recycled view keeps the previous card's color.
                itemView.findViewById<AppCompatTextView?>(R.id.tv_desc)
                    ?.setTextColor(ColorUtils.getColor(UdeskR.color.xbc_orange))
            } else {
                itemView.findViewById<AppCompatTextView?>(R.id.tv_desc)
                    ?.setTextColor(ColorUtils.getColor(UdeskR.color.xbc_g3))
            }
            /**
             * 粉絲團相關
             */
            // 是否有过粉丝团
            val isFansGroup = HomeDataCache.isUserInFansGroup(teacher?.userInfo)

            // A missing teacher or score counts as 0.0, which takes the branch that hides both the
            // badge image and the number text.
            val score = teacher?.score ?: 0.0
            if (score > 0f) {
                // Orders 0, 1 and 2 are zero-based top-three positions; each shows its own badge
                // image and hides the text number.
                if (card.order == 0) {
                    itemView.findViewById<AppCompatImageView?>(R.id.iv_num)?.setVisible();
                    itemView.findViewById<AppCompatImageView?>(R.id.iv_num)
                        ?.setImageResource(UdeskR.drawable.icon_teacher_num_top_01)
                    itemView.findViewById<AppCompatTextView?>(R.id.tv_num)?.setGone()
                } else if (card.order == 1) {
                    itemView.findViewById<AppCompatImageView?>(R.id.iv_num)?.setVisible();
                    itemView.findViewById<AppCompatImageView?>(R.id.iv_num)
                        ?.setImageResource(UdeskR.drawable.icon_teacher_num_top_02)
                    itemView.findViewById<AppCompatTextView?>(R.id.tv_num)?.setGone()
                } else if (card.order == 2) {
                    itemView.findViewById<AppCompatImageView?>(R.id.iv_num)?.setVisible();
                    itemView.findViewById<AppCompatImageView?>(R.id.iv_num)
                        ?.setImageResource(UdeskR.drawable.icon_teacher_num_top_03)
                    itemView.findViewById<AppCompatTextView?>(R.id.tv_num)?.setGone()
                } else {
                    itemView.findViewById<AppCompatImageView?>(R.id.iv_num)?.setGone();
                    itemView.findViewById<AppCompatTextView?>(R.id.tv_num)?.setVisible();
                    // Text ranks are one-based and padded to two digits: order 3 shows "04", order
                    // 8 shows "09" and order 9 shows "10".
                    if (card.order < 9) {
                        itemView.findViewById<AppCompatTextView?>(R.id.tv_num)?.text =
                            "0" + (card.order + 1).toString()
                    } else {
                        itemView.findViewById<AppCompatTextView?>(R.id.tv_num)?.text =
                            (card.order + 1).toString()
                    }
                }
            } else {
                //没热度，不显示前三位图标
                itemView.findViewById<AppCompatImageView?>(R.id.iv_num)?.setGone();
                itemView.findViewById<AppCompatTextView?>(R.id.tv_num)?.setGone();
            }
            // Style 0 puts the score in tv_hot_num_right, shows the fans-group icon and never
            // shows the follow button. Every other style value puts the score in tv_hot_num
            // instead.
            if (card.style == 0) {
                itemView.findViewById<AppCompatTextView?>(R.id.tv_hot_num)?.setGone();
                itemView.findViewById<AppCompatTextView?>(R.id.tv_hot_num_right)?.setVisible();
                itemView.findViewById<AppCompatTextView?>(R.id.tv_hot_num_right)?.text =
                    teacher?.scoreStr

                // One call shows the icon for members and hides it otherwise, so a recycled card
                // never keeps a stale icon.
                itemView.findViewById<AppCompatImageView?>(R.id.iv_fans_group)?.setVisible(isFansGroup);
                itemView.findViewById<AppCompatTextView?>(R.id.btn_follow)?.setGone();
            } else {
                itemView.findViewById<AppCompatTextView?>(R.id.tv_hot_num)?.setVisible();
                itemView.findViewById<AppCompatTextView?>(R.id.tv_hot_num)?.text = teacher?.scoreStr
                itemView.findViewById<AppCompatTextView?>(R.id.tv_hot_num_right)?.setGone();
                itemView.findViewById<AppCompatImageView?>(R.id.iv_fans_group)?.setGone();
                /**
                 * 关注老师按钮
                 */
                if (teacher?.userInfo?.isUserMySelf == true) {
                    //老师是自己 不显示关注按钮
                    itemView.findViewById<AppCompatTextView?>(R.id.btn_follow)?.setGone()
                } else {
                    // Reached only when the teacher is not the current user. Fans-group membership
                    // takes precedence over follow status for the label.
                    itemView.findViewById<AppCompatTextView?>(R.id.btn_follow)?.setVisible()
                    if (isFansGroup) {
                        //老师有粉丝团，显示已加入粉丝团按钮
                        itemView.findViewById<AppCompatTextView?>(R.id.btn_follow)
                            ?.setText(UdeskR.string.btn_fans_group)
                        // Cleared so the selector background draws its unselected state, whatever
                        // the follow status is.
                        itemView.findViewById<AppCompatTextView?>(R.id.btn_follow)?.isSelected = false
                        itemView.findViewById<AppCompatTextView?>(R.id.btn_follow)
                            ?.setBackgroundResource(UdeskR.drawable.btn_xb_16dp_selector)
                    } else {
                        // A missing followStatus is treated as 0, which shows the follow label.
                        updateFollowButton(teacher?.followStatus ?: 0)
                    }
                }
            }
            itemView.findViewById<AppCompatTextView?>(R.id.tv_clip_title)?.text = teacher?.liveSummary
            // Listeners are reassigned on every bind. They read bindingAdapterPosition when the
            // tap happens, so the reported position stays current after items move. card.teacher
            // may be null here.
            itemView.click {
                iCardItemClickListener.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_TEACHER_CLICK,
                    card.teacher
                )
            }
            // The clip title reports ACTION_TEACHER_CLIP_CLICK with the same position and teacher,
            // so the listener can tell it apart from a tap on the card.
            itemView.findViewById<AppCompatTextView?>(R.id.tv_clip_title)?.click {
                iCardItemClickListener.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_TEACHER_CLIP_CLICK,
                    card.teacher
                )
            }
            //关注
            itemView.findViewById<AppCompatTextView?>(R.id.btn_follow)?.click {
                // Reported the same way for the fans-group label and the follow label, so the
                // listener must check the teacher's state itself.
                iCardItemClickListener.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_FOLLOW_BUTTON_CLICK,
                    card.teacher
                )
            }
        }


        /**
         * Only status 1 counts as following and selects the button; 0 and every other value show
         * the follow label unselected. It changes only the text and selection, never the
         * visibility or background.
         */
        fun updateFollowButton(followStatus: Int) {
            if (followStatus == 1) {
                itemView.findViewById<AppCompatTextView?>(R.id.btn_follow)
                    ?.setText(UdeskR.string.following)
                itemView.findViewById<AppCompatTextView?>(R.id.btn_follow)?.isSelected =
                    true
            } else {
                itemView.findViewById<AppCompatTextView?>(R.id.btn_follow)?.setText(UdeskR.string.follow)
                itemView.findViewById<AppCompatTextView?>(R.id.btn_follow)?.isSelected =
                    false
            }
        }


    }
}
