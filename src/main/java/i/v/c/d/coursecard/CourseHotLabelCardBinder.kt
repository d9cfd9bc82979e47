/*
 * Binds the hot-course label row. The only per-item state is whether its divider line shows, and
 * that comes from isHaveBoutiqueCard.
 */
package i.v.c.d.coursecard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class CourseHotLabelCardBinder : ItemViewBinder<CourseHotLabelCard, CourseHotLabelCardBinder.CourseHotLabelViewHolder>(){

    override fun onBindViewHolder(holder: CourseHotLabelViewHolder, courseHotLabelCard: CourseHotLabelCard) {
        holder.bindCard(courseHotLabelCard)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CourseHotLabelViewHolder {
        val itemView = inflater.inflate(2131558813, parent, false)
        return CourseHotLabelViewHolder(itemView)
    }

    class CourseHotLabelViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){

        fun bindCard(card: CourseHotLabelCard){
            // Both states are set on every bind so a recycled holder never keeps the previous
            // row's line.
            itemView.findViewById<View>(R.id.view_line).visibility = if(card.isHaveBoutiqueCard)View.VISIBLE else View.GONE
        }
    }
}
