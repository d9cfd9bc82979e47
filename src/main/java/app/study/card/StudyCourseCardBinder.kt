/*
 * Binds a StudyCourseCard to a row containing a horizontal nested RecyclerView of courses. The
 * holder sets up the layout manager once in init. It creates a CourseCardAdapter on the first bind
 * that has a course list, and after that only replaces the adapter's items, so a recycled row
 * reuses the same adapter. The binder's click listener reaches the adapter only when the adapter
 * is created.
 */
package app.study.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import study.card.course.CourseCardAdapter
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class StudyCourseCardBinder(private var listener: ICardItemClickListener?) :
    ItemViewBinder<StudyCourseCard, StudyCourseCardBinder.StudyCourseViewHolder>() {

    override fun onBindViewHolder(holder: StudyCourseViewHolder, card: StudyCourseCard) {
        holder.bind(card, listener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): StudyCourseViewHolder {
        return StudyCourseViewHolder(inflater.inflate(2131559200, parent, false))
    }

    class StudyCourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var adapter: CourseCardAdapter? = null

        init {
            val layoutManager =
                LinearLayoutManager(itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).context, LinearLayoutManager.HORIZONTAL, false)
            // Lets the outer list prefetch the first four nested items when this row is about to
            // appear.
            layoutManager.initialPrefetchItemCount = 4
            itemView.findViewById<RecyclerView>(R.id.vw_recyclerview)?.layoutManager = layoutManager
            // Tells RecyclerView that item changes do not resize the nested list, so it can skip a
            // full relayout.
            itemView.findViewById<RecyclerView>(R.id.vw_recyclerview)?.setHasFixedSize(true)
        }

        fun bind(card: StudyCourseCard, listener: ICardItemClickListener?) {
            // A null course list skips binding, so a recycled row keeps the courses it showed
            // before.
            card.courseList?.let {
                if (adapter == null) {
                    adapter = CourseCardAdapter(listener)
                    itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).adapter = adapter
                }

                adapter?.replaceItems(it)
            }
        }
    }
}
