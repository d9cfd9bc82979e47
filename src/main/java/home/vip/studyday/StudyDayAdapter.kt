/*
 * Renders a row of study days, one per HomeVipStudyDayInfo, with a mission-status icon, either a
 * today marker or date text, and lines connecting neighbours. setData copies the given list into
 * items and refreshes. getItemCount and onBindViewHolder read only that copy, and every holder
 * uses one layout.
 */
package home.vip.studyday

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import cn.udesk.R.drawable
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.HomeVipStudyDayInfo
import com.valvolin.fq.R

class StudyDayAdapter(val isHideLastItemRightViewLine: Boolean, val iCardItemClickListener: ICardItemClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items: MutableList<HomeVipStudyDayInfo> = mutableListOf()
    private var data: List<HomeVipStudyDayInfo>? = null

    /**
     * Indexes items directly, so position must be in 0 until itemCount.
     */
    fun getItem(position: Int): HomeVipStudyDayInfo? {
        return items[position]
    }

    fun setData(newData: List<HomeVipStudyDayInfo>?) {
        // The lists are compared with equals, so passing the same list, or one with equal
        // elements, causes no rebind; null empties the row.
        if (data != newData) {
            data = newData
            items.clear()
            if (data != null) {
                items.addAll(data!!)
            }
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is StudyDayViewHolder) {
            val item = getItem(position)
            if (item != null) {
                // Past days show either finished or missed, and today and later days show either
                // finished or unselected.
                if (item.isBefore) {
                    holder.itemView.findViewById<AppCompatImageView>(R.id.iv_icon)?.setImageResource(
                        if (item.isFinishMission) drawable.icon_vip_study_mission_finish
                        else drawable.icon_vip_study_mission_miss
                    )
                } else {
                    holder.itemView.findViewById<AppCompatImageView>(R.id.iv_icon)?.setImageResource(
                        if (item.isFinishMission) drawable.icon_vip_study_mission_finish
                        else drawable.icon_vip_study_mission_unselect
                    )
                }
                // Each view's state is set in both branches because recycled holders keep whatever
                // a previous item set.
                if (item.isToday) {
                    holder.itemView.findViewById<AppCompatImageView>(R.id.iv_today)?.visibility = View.VISIBLE
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_day_text)?.visibility = View.GONE
                } else {
                    holder.itemView.findViewById<AppCompatImageView>(R.id.iv_today)?.visibility = View.GONE
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_day_text)?.visibility = View.VISIBLE
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_day_text)?.text = item.dateString
                }
                // The first item hides its left line. With the flag set, the last item also hides
                // its right line, e.g. position 6 of 7 items.
                holder.itemView.findViewById<View>(R.id.view_line_left)?.visibility = if (position > 0) View.VISIBLE else View.GONE
                //按需隐藏最后一项右侧连线
                holder.itemView.findViewById<View>(R.id.view_line_right)?.visibility =
                    if (isHideLastItemRightViewLine && position == itemCount - 1) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * viewType is ignored, since every item uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(2131559249, parent, false)
        return StudyDayViewHolder(view)
    }

    class StudyDayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
