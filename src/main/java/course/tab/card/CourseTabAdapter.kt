/*
 * Binds CourseTabCard items into RecyclerView rows through a MultiType ItemViewBinder.
 * onCreateViewHolder inflates the row, and onBindViewHolder passes the card and the adapter's
 * current click listener to CourseTabViewHolder.bind. bind fills the cover, title, progress and
 * status text from the card's course. It picks wording and colour by whether the course is a
 * training camp, then by its trainingCampStatus or by completeNum. A card without course data
 * clears the row and removes its click handler.
 */
package course.tab.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class CourseTabAdapter(var iCardItemClickListener: ICardItemClickListener?) :
    ItemViewBinder<CourseTabCard, CourseTabAdapter.CourseTabViewHolder>() {

    override fun onBindViewHolder(
        holder: CourseTabViewHolder,
        courseTabCard: CourseTabCard
    ) {
        // The listener is read at bind time, so replacing iCardItemClickListener only affects rows
        // bound afterwards.
        holder.bind(courseTabCard, iCardItemClickListener)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): CourseTabViewHolder {
        // The row is inflated with attachToRoot false, because RecyclerView attaches item views
        // itself.
        return CourseTabViewHolder(
            inflater.inflate(
                2131558824,
                parent,
                false
            )
        )
    }

    /**
     * Views are looked up with findViewById on every bind rather than cached. Each lookup is
     * null-safe, so a layout lacking one of these ids just skips that view.
     */
    class CourseTabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(card: CourseTabCard, listener: ICardItemClickListener?) {
            // Without course info, the holder clears its views and click listener and returns.
            val course = card.courseInfo ?: run {
                // The cast selects the String overload of setImageURI, so the null argument
                // resolves to one method and clears the image.
                itemView.findViewById<SimpleDraweeView>(R.id.iv_cover)?.setImageURI(null as String?)
                itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text = ""
                itemView.findViewById<AppCompatTextView>(R.id.tv_progress)?.text = ""
                itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.text = ""
                itemView.findViewById<AppCompatTextView>(R.id.tv_training_camp)?.visibility =
                    View.GONE
                // Removing the listener keeps a recycled row from reporting a click for a course
                // bound earlier.
                itemView.setOnClickListener(null)
                return
            }
            itemView.findViewById<SimpleDraweeView>(R.id.iv_cover)?.setImageURI(course.coverUrl)
            itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text = course.productTitle
            // isTrainingCampCourse decides the progress string resource and how tv_time is filled:
            // by trainingCampStatus in this branch, by completeNum in the other.
            if (course.isTrainingCampCourse()) {
                //是训练营
                itemView.findViewById<AppCompatTextView>(R.id.tv_training_camp)?.visibility =
                    View.VISIBLE
                // Progress is passed as the text completeNum/totalNum; for example, 3 done of 10
                // gives "3/10".
                itemView.findViewById<AppCompatTextView>(R.id.tv_progress)?.text =
                    itemView.context.getString(
                        2131886346,
                        "${course.completeNum}/${course.totalNum}"
                    )
                // Status values other than 0 to 3 match no branch, so tv_time's text and colour
                // are not updated for them.
                when (course.trainingCampStatus) {
                    // Status 0 shows termStartTime, formatted by XbFormatUtil.getCalcMills, in the
                    // grey xbc_g3 colour. Statuses 1 to 3 use xbc_orange.
                    0 -> {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.text =
                            itemView.context.getString(
                                2131887002,
                                XbFormatUtil.getCalcMills(course.termStartTime)
                            )
                        itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.xbc_g3
                            )
                        )
                    }
                    // Statuses 1 and 2 both show chapterTitle, or an empty string if it is null,
                    // through different string resources.
                    1 -> {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.text =
                            itemView.context.getString(
                                2131887003,
                                course.chapterTitle ?: ""
                            )
                        itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.xbc_orange
                            )
                        )
                    }
                    2 -> {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.text =
                            itemView.context.getString(
                                2131887004,
                                course.chapterTitle ?: ""
                            )
                        itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.xbc_orange
                            )
                        )
                    }
                    // Status 3 shows a fixed string with no argument.
                    3 -> {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.text =
                            itemView.context.getString(
                                2131887005
                            )
                        itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.xbc_orange
                            )
                        )
                    }
                }
            } else {
                //不是训练营
                itemView.findViewById<AppCompatTextView>(R.id.tv_training_camp)?.visibility =
                    View.GONE
                // The plain course uses its own progress string resource with the same
                // "completeNum/totalNum" argument.
                itemView.findViewById<AppCompatTextView>(R.id.tv_progress)?.text =
                    itemView.context.getString(
                        2131886345, "${course.completeNum}/${course.totalNum}"
                    )
                // A completeNum above zero shows resourceTitle, or an empty string if null, in
                // orange. Zero or less falls to a grey text with no argument.
                if (course.completeNum > 0) {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.text =
                        itemView.context.getString(
                            2131886343,
                            course.resourceTitle ?: ""
                        )
                    itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.xbc_orange
                        )
                    )
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.text =
                        itemView.context.getString(
                            2131886344
                        )
                    itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.xbc_g3
                        )
                    )
                }
            }
            //设置点击事件
            itemView.setOnClickListener {
                // adapterPosition is read when the click happens, not at bind time. It can be
                // RecyclerView.NO_POSITION while the row is being removed. The course passed is
                // the one captured at bind.
                listener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_COURSE_TAB_CLICK, course)
                // SensorsDataAutoTrackHelper records the click after the listener has run.
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }
}
