/*
 * Keeps a list of course display items and shows each one in a course preview row. It uses a view
 * holder type taken from the main tab training course binder. replaceItems swaps in the whole list
 * and redraws every row. Each bind restyles the cover image and its shadow strip, then passes the
 * item, the course container, the listener and the position to updateCourseView.
 */
package study.card.course

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.fq.R
import com.valvolin.fq.model.CourseDisplayInfo
import com.valvolin.fq.pageui.main.card.MainTabTrainingCourseCardViewBinder
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder

class CourseCardAdapter(private var clickListener: ICardItemClickListener?): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val courses: MutableList<CourseDisplayInfo> = mutableListOf()

    fun getItem(position: Int): CourseDisplayInfo? {
        // Reads the list by index, so position must be in 0 until getItemCount().
        return courses.get(position)
    }

    fun replaceItems(newItems: List<CourseDisplayInfo>?) {
        this.courses.clear()
        // A null list leaves the adapter empty, with no rows.
        if(newItems != null) {
            this.courses.addAll(newItems)
        }
        // Redraws every row, because the list is replaced as a whole.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return courses.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is CourseCardViewHolder) {
            // A null item skips the bind, leaving the row as it was.
            val itemViewModel = getItem(position) ?: return
           try {
                // Fresco takes the radii in the order top-left, top-right, bottom-right,
                // bottom-left, so only the top corners get a 4dp radius.
                val channelRoundingParams = RoundingParams().setCornersRadii(
                    DisplayUtils.dipToPx(4f).toFloat(),
                    DisplayUtils.dipToPx(4f).toFloat(),0f,0f)
                // A new hierarchy is built on every bind and replaces the cover's current one.
                val channelImageHierarchy = GenericDraweeHierarchyBuilder(XbBaseApplication.INSTANCE.resources).build()
                channelImageHierarchy.setRoundingParams(channelRoundingParams)

                holder.itemView.findViewById<View>(R.id.container_course)?.findViewById<SimpleDraweeView>(R.id.iv_cover)?.hierarchy = channelImageHierarchy

                 holder.itemView.findViewById<AppCompatImageView>(R.id.iv_cover_shadow)?.layoutParams?.height =  DisplayUtils.dipToPx(20f)
                 holder.itemView.findViewById<AppCompatImageView>(R.id.iv_cover_shadow)?.setImageResource(R.drawable.shape_000_to_20_000)
            }catch(exception: Exception) {
            }

            holder.updateCourseView(itemViewModel, holder.itemView.findViewById<View>(R.id.container_course) , clickListener, holder.bindingAdapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.item_courses_preview, parent, false)
        return CourseCardViewHolder(view)
    }

    /**
     * Adds no members; its type is what onBindViewHolder checks before binding.
     */
    class CourseCardViewHolder(itemView: View): MainTabTrainingCourseCardViewBinder.ViewHolder(itemView) {
    }
}
