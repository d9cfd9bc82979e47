/*
 * Shows the user's purchased courses as cards in a RecyclerView, with a separate "more" tile
 * layout for one view type. Callers pass a list to setCourseList, which copies it into the
 * adapter's own items list and redraws every row. Binding then reads from that copy by position.
 * Each card shows a cover thumbnail, a bold title and a status line that depends on whether the
 * course contains a live preview. Taps on either kind of row go to the ICardItemClickListener
 * given at construction, tagged with a CardItemClickWhich action.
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
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.fq.R
import com.valvolin.fq.model.UserCourseInfo
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils

class MineCourseAdapter(private var clickListener: ICardItemClickListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Last list passed to setCourseList, kept only to spot a repeated equal list; rows are drawn
     * from items, not from this field.
     */
    private var courseList: List<UserCourseInfo>? = null

    /**
     * onCreateViewHolder maps this view type to the "more" layout; every other view type gets a
     * course card.
     */
    private val moreViewType = 2

    private var items = mutableListOf<UserCourseInfo>()

    /**
     * Returns null instead of throwing when position is outside items, for example position 3 with
     * 3 items; onBindViewHolder then leaves that card unbound.
     */
    fun getItem(position: Int): UserCourseInfo? {
        return if (position in items.indices) {
            items[position]
        } else {
            null
        }
    }

    fun setCourseList(list: List<UserCourseInfo>?) {
        // Uses List equality, so a different list holding the same elements in the same order
        // skips the copy and the refresh; passing null after a non-null list clears all rows.
        if (courseList != list) {
            this.courseList = list
            // items is cleared and refilled rather than replaced, so later changes to the caller's
            // list do not reach the adapter until the next call.
            items.clear()
            list?.let {
                items.addAll(it)
            }
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CourseViewHolder) {
            val item = getItem(position)
            item?.let { data ->
                holder.itemView.findViewById<SimpleDraweeView>(R.id.iv_cover)
                    ?.setImageURI(getImageThumbUrl(data.coverUrl))
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.setTextBold()
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_progress)?.setTextBold()
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.text = data.productTitle
                // Live-preview courses show the planned start date as month/day in the orange
                // color, and other courses show their total count in the grey color.
                if (data.isContainerLivePreview) {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_progress)
                        ?.setTextColor(ColorUtils.getColor(R.color.xbc_orange))
                    var planStartTime = data.liveStreamInfo?.planStartTime

                    // A missing liveStreamInfo or a missing start time both fall back to 0, so the
                    // formatter always receives a value.
                    if (planStartTime == null) {
                        planStartTime = 0
                    }
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_progress)?.text =
                        StringUtils.getString(
                            R.string.purchased_course_live_time2,
                            XbFormatUtil.formatDateTime(
                                planStartTime, "MM/dd"
                            )
                        )
                } else {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_progress)
                        ?.setTextColor(ColorUtils.getColor(R.color.xbc_g3))
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_progress)?.text =
                        StringUtils.getString(
                            R.string.purchased_course_count,
                            data.totalNum
                        )
                }
                // The click handler is set again on every bind. bindingAdapterPosition is read at
                // tap time, so it follows any moves since binding, while data is the item captured
                // when the row was bound.
                holder.itemView.click {
                    // 310: course item click
                    clickListener?.onCardItemClick(
                        holder.bindingAdapterPosition,
                        CardItemClickWhich.ACTION_MINE_COURSE_CLICK,
                        data
                    )
                }
            }
        } else if (holder is MoreViewHolder) {
            holder.itemView.click {
                // 311: "more" item click
                clickListener?.onCardItemClick(
                    holder.bindingAdapterPosition,
                    CardItemClickWhich.ACTION_MINE_COURSE_MORE_CLICK
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A viewType equal to moreViewType selects the "more" layout. Any other value, such as 0,
        // inflates a course card.
        return if (viewType == moreViewType) {
            val binding = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_mine_course_more, parent, false)
            MoreViewHolder(binding)
        } else {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_mine_course_card, parent, false)
            CourseViewHolder(itemView)
        }
    }


    class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class MoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
