/*
 * Binds a DescItem row in a MultiType list: the binder inflates the description card layout, and
 * the holder writes the item's text into its description view on each bind.
 */
package fund.manager.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

/**
 * 描述文本 Delegate
 */
class DescDelegate : ItemViewBinder<DescItem, DescDelegate.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, data: DescItem) {
        holder.bind(data)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.valvolin_item_manager_holder_desc_card, parent, false)
        return ViewHolder(itemView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * A null desc clears the view's text, and if the layout has no tv_desc view the safe call
         * skips the write.
         */
        fun bind(data: DescItem) {
            itemView.findViewById<TextView?>(R.id.tv_desc)
                ?.text =data.desc
        }
    }
}
