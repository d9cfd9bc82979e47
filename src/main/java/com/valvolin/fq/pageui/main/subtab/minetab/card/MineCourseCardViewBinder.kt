/*
 * Renders a card holding a horizontal list of the user's courses, built with the MultiType
 * ItemViewBinder API. onCreateViewHolder inflates the card, and each bind passes the card's course
 * list to a nested RecyclerView driven by MineCourseAdapter. A holder creates that adapter on its
 * first bind with a non-null list and reuses it on later binds, so only the list contents change.
 * Taps on the "more" label go to the shared listener with ACTION_MINE_COURSE_MORE_CLICK.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.discovery.minetab.card.MyCourseListExposureInfo
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.fq.R
import com.valvolin.fq.model.UserCourseInfo
import com.valvolin.fq.pageui.main.subtab.minetab.adapter.MineCourseAdapter
import com.drakeet.multitype.ItemViewBinder

class MineCourseCardViewBinder(
    private val clickListener: ICardItemClickListener?,
) : ItemViewBinder<MyCourseListExposureInfo, MineCourseCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: MyCourseListExposureInfo) {
        holder.bindView(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself; parent only
        // supplies layout params.
        val itemView = inflater.inflate(R.layout.item_mine_tab_course, parent, false)
        return ViewHolder(itemView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var courseAdapter: MineCourseAdapter? = null

        /**
         * The layout manager is set once per holder, so recycled holders keep their horizontal,
         * non-reversed list without rebuilding it on every bind.
         */
        init {
            val linearLayoutManager = LinearLayoutManager(
                itemView.context,
                LinearLayoutManager.HORIZONTAL,
                false,
            )
            itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).layoutManager = linearLayoutManager
            // Fixed size tells the inner list that its own size does not depend on its items, so
            // item updates skip re-measuring it.
            itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).setHasFixedSize(true)
        }

        fun bindView(card: MyCourseListExposureInfo, clickListener: ICardItemClickListener?) {
            val courseList: List<UserCourseInfo>? = card.userCourseList

            // A null list changes nothing, so the inner list keeps whatever it showed before.
            if (courseList != null) {
                // The listener goes into the adapter only here, on the first bind; later binds
                // only call setCourseList.
                if (courseAdapter == null) {
                    courseAdapter = MineCourseAdapter(
                        clickListener = clickListener,
                    )
                    itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).adapter = courseAdapter
                }
                courseAdapter?.setCourseList(courseList)
            }

            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setTextBold()
            // bindingAdapterPosition is read when tapped, not at bind time, so the listener gets
            // the card's current position.
            itemView.findViewById<AppCompatTextView>(R.id.tv_more)?.click {
                clickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_MINE_COURSE_MORE_CLICK
                )
            }
        }
    }
}
