/*
 * Binds CourseHotCard rows that show up to two courses side by side. Each holder reuses
 * MainTabTrainingCourseCardViewBinder.ViewHolder.updateCourseView for the left and right
 * containers. It gives each course its own position so the click listener can tell them apart.
 */
package i.v.c.d.coursecard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.card.MainTabTrainingCourseCardViewBinder
import com.drakeet.multitype.ItemViewBinder

class CourseHotCardBinder(private val iCardItemClickListener: ICardItemClickListener?) : ItemViewBinder<CourseHotCard, CourseHotCardBinder.CourseHotCardViewHolder>() {
    override fun onBindViewHolder(holder: CourseHotCardViewHolder, courseHotCard: CourseHotCard) {
        holder.bindCard(courseHotCard, iCardItemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CourseHotCardViewHolder {
        val itemView = inflater.inflate(2131558812, parent, false)
        return CourseHotCardViewHolder(itemView)
    }

    class CourseHotCardViewHolder(itemView: View): MainTabTrainingCourseCardViewBinder.ViewHolder(itemView) {
        fun bindCard(card: CourseHotCard, listener: ICardItemClickListener?) {
            card.firstCourse?.let {
                updateCourseView(
                    it,
                    itemView.findViewById(R.id.container_left_course), listener, card.index
                )
            }
            // Visibility is set on every bind because holders are recycled, so a row with only one
            // course hides a right side left over from an earlier bind.
            itemView.findViewById<View>(R.id.container_right_course).visibility =
                if (card.secondCourse != null) View.VISIBLE else View.GONE
            card.secondCourse?.let {
                // The right course is numbered one past the left, for example index 4 gives left 4
                // and right 5.
                updateCourseView(
                    it,
                    itemView.findViewById(R.id.container_right_course),listener, card.index+1
                )
            }
        }
    }
}
