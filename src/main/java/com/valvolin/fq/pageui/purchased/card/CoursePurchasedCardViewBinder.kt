/*
 * Binds a CourseInfoHolder into a RecyclerView row for a multitype adapter. onCreateViewHolder
 * inflates the row, and onBindViewHolder passes the card and the binder's current clickListener to
 * ViewHolder.bindView. bindView fills the cover, title, expire badge, description, the
 * lecturer-and-count line and an optional live section from card.courseInfo. It then wires row and
 * live-section clicks to the listener. When courseInfo is null nothing is rebound, so a recycled
 * holder keeps whatever an earlier card left in its views.
 */
package com.valvolin.fq.pageui.purchased.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import app.course.purchased.model.CourseInfoHolder
import com.blankj.utilcode.util.StringUtils
import com.drakeet.multitype.ItemViewBinder

/**
 * 已购课程卡片 binder
 */
class CoursePurchasedCardViewBinder(var clickListener: ICardItemClickListener?) :
    ItemViewBinder<CourseInfoHolder, CoursePurchasedCardViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, card: CourseInfoHolder) {
        // clickListener is a var read on every bind, so a listener swapped later reaches only rows
        // bound after the swap.
        holder.bindView(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView adds the returned view to the parent itself.
        val root = inflater.inflate(2131558820, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(card: CourseInfoHolder, listener: ICardItemClickListener?) {
            card.courseInfo?.let {
                itemView.findViewById<SimpleDraweeView?>(R.id.iv_cover)?.setImageURI(it.coverUrl)
                itemView.findViewById<AppCompatTextView?>(R.id.tv_title)?.apply {
                    setTextBold()
                    text = it.productTitle
                }
                itemView.findViewById<AppCompatTextView?>(R.id.tv_expire)
                    ?.setVisible(it.userExpireStatus == 2)
                itemView.findViewById<TextView?>(R.id.tv_desc)?.text = it.simpleDesc
                // lecturer name prefix only when it is not blank
                val teacherName =
                    it.lecturerUser?.userNameFormat?.takeIf { name -> name.isNotBlank() }
                        ?.let { name -> "${name} | " } ?: ""
                // For example, lecturer name "Tom" and totalNum 12 give "Tom | " followed by the
                // formatted count string, while a null or blank name leaves only the count.
                val totalCount =
                    StringUtils.getString(R.string.purchased_course_count, it.totalNum)
                itemView.findViewById<TextView?>(R.id.tv_progress)?.apply {
                    text = teacherName + totalCount
                }
                // isContainerLivePreview is nullable, so comparing with true treats null the same
                // as false and hides the live section.
                if (it.isContainerLivePreview == true) {
                    itemView.findViewById<ConstraintLayout?>(R.id.layout_live)?.setVisible()
                    itemView.findViewById<TextView?>(R.id.tv_live_time)?.apply {
                        // A missing liveStreamInfo or planStartTime falls back to 0L, which is
                        // still formatted as MM/dd HH:mm rather than hiding the time.
                        text =
                            StringUtils.getString(
                                R.string.purchased_course_live_time,
                                XbFormatUtil.formatDateTime(
                                    it.liveStreamInfo?.planStartTime ?: 0L,
                                    "MM/dd HH:mm"
                                )
                            )
                    }
                    itemView.findViewById<TextView?>(R.id.tv_live_desc)?.apply {
                        text = it.liveStreamInfo?.liveTitle
                    }
                } else {
                    itemView.findViewById<ConstraintLayout?>(R.id.layout_live)?.setGone()
                }
                // bindingAdapterPosition is read when the click happens, not at bind time, so it
                // follows later moves; the courseInfo passed is the one captured at this bind.
                itemView.click { _ ->
                    listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_COURSE_TAB_CLICK, it)
                }
                // The live-section handler is set on every bind even when the section is gone, and
                // it reports ACTION_LIVE_ITEM_CLICK with the same position and courseInfo.
                itemView.findViewById<ConstraintLayout?>(R.id.layout_live)?.click { _ ->
                    listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_LIVE_ITEM_CLICK, it)
                }
            }
        }
    }
}
