/*
 * Renders a LabelItem row from a fixed label layout; the item carries no data, so binding only
 * restyles the label text as bold.
 */
package fund.manager.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.ktex.setTextBold
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class LabelDelegate:ItemViewBinder<LabelItem, LabelDelegate.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: LabelItem) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView=inflater.inflate(R.layout.valvolin_manager_holder_style_label,parent,false)
        return ViewHolder(itemView)
    }

    class ViewHolder(itemView:View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: LabelItem) {
            // Runs on each bind rather than at creation, and a layout without tv_label skips it
            // through the safe call.
            itemView.findViewById<AppCompatTextView?>(R.id.tv_label)
                ?.setTextBold()
        }
    }
}
