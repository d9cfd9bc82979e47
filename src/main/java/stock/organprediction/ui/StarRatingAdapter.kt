/*
 * Shows rating rows, each with a bold name, a value text and four star views. setItems copies the
 * caller's list into the adapter and refreshes everything. In each row, max decides whether the
 * third and fourth stars take part, and current decides how many stars are selected.
 */
package stock.organprediction.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.model.IndexAnalysisRatingItemModel
import com.valvolin.fq.R

/**
 * @Description:星级评分条目适配器
 */
class StarRatingAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter's own copy of the rows, so later changes to the caller's list do not reach it.
     */
    private val items = ArrayList<IndexAnalysisRatingItemModel>()

    /**
     * Kept only to compare against the next call, so an equal list, including the same instance,
     * causes no copy and no refresh.
     */
    private var sourceItems: List<IndexAnalysisRatingItemModel>? = null

    fun getItem(position: Int): IndexAnalysisRatingItemModel? {
        return items.getOrNull(position)
    }

    /**
     * Null clears every row. Any other changed list replaces all rows, followed by a full
     * notifyDataSetChanged.
     */
    fun setItems(childList: List<IndexAnalysisRatingItemModel>?) {
        if (this.sourceItems != childList) {
            this.sourceItems = childList
            this.items.clear()
            if (null != childList) {
                this.items.addAll(childList)
            }
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type, and positions past the end of the list, are skipped.
        if (holder !is StarRatingViewHolder) return
        val item = getItem(position) ?: return
        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.let {
            it.setTextBold()
        }
        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.let {
            it.text = item.name
        }
        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_desc)?.let {
            it.text = item.value
        }
        // INVISIBLE keeps each star's space in the layout. For example, max 2 hides stars 3 and 4,
        // max 3 hides only star 4, and max 4 or more shows both.
        if (item.max < 3) {
            //最高星级小于3，则隐藏第三、四颗星
            holder.itemView.findViewById<View>(R.id.view_star_04)?.let {
                it.visibility = View.INVISIBLE
            }
            holder.itemView.findViewById<View>(R.id.view_star_03)?.let {
                it.visibility = View.INVISIBLE
            }
        } else if (item.max < 4) {
            //最高星级小于4，则隐藏第四颗星
            holder.itemView.findViewById<View>(R.id.view_star_04)?.let {
                it.visibility = View.INVISIBLE
            }
            holder.itemView.findViewById<View>(R.id.view_star_03)?.let {
                it.visibility = View.VISIBLE
            }
        } else {
            holder.itemView.findViewById<View>(R.id.view_star_04)?.let {
                it.visibility = View.VISIBLE
            }
            holder.itemView.findViewById<View>(R.id.view_star_03)?.let {
                it.visibility = View.VISIBLE
            }
        }
        // Stars 1 to N are selected for current N. For example, current 2 selects stars 1 and 2,
        // current 0 selects none, and this also applies to hidden stars.
        holder.itemView.findViewById<View>(R.id.view_star_01)?.let {
            it.isSelected = item.current >= 1
        }
        holder.itemView.findViewById<View>(R.id.view_star_02)?.let {
            it.isSelected = item.current >= 2
        }
        holder.itemView.findViewById<View>(R.id.view_star_03)?.let {
            it.isSelected = item.current >= 3
        }
        holder.itemView.findViewById<View>(R.id.view_star_04)?.let {
            it.isSelected = item.current >= 4
        }
    }

    /**
     * Every row uses the same layout, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_card_organ_star_rating, parent, false)
        return StarRatingViewHolder(itemView)
    }

    private class StarRatingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
