/*
 * Wraps an item view as a RecyclerView holder and exposes showChapter, which receives a chapter
 * detail together with its resource model.
 */
package course.card.item

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.model.CourseChapterDetailInfo
import com.valvolin.fq.model.CourseResourceDetailModel

class ChapterDetailViewHolder protected constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun showChapter(info: CourseChapterDetailInfo?,
                    model: CourseResourceDetailModel?) {
    }
}
