/*
 * RecyclerView holder for a chapter resource row, whose bind takes the chapter detail to show.
 */
package course.card.item

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.model.CourseChapterDetailInfo

class ChapterResourceViewHolder protected constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(info: CourseChapterDetailInfo?) {
    }
}
