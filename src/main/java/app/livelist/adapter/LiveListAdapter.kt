/*
 * Shows live cards in a RecyclerView. setItems copies a new list into models and refreshes every
 * row, and getItemCount and getItem read that copy. Each row inflates item_live_card and is bound
 * through bindLiveView with the listener given at construction.
 */
package app.livelist.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.exposure.adapter.ExposureAdapter
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.LiveListItemDataModel
import com.valvolin.fq.R
import com.valvolin.fq.pageui.abstracts.AbsLiveItemViewHolder

class LiveListAdapter(private var itemClickListener: ICardItemClickListener?) : ExposureAdapter<RecyclerView.ViewHolder>() {

    private var models: MutableList<LiveListItemDataModel> = mutableListOf()

    fun getItem(position: Int): LiveListItemDataModel? {
        return models[position]
    }

    fun setItems(items: List<LiveListItemDataModel>?) {
        // The comparison uses list equality, so a list with the same elements in the same order
        // skips both the copy and the refresh, while null and an empty list still count as
        // different.
        if (this.items != items) {
            this.items = items
            models.clear()
            // A null input leaves models empty, so getItemCount returns zero.
            if (items != null) {
                models.addAll(items)
            }
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return models.size
    }

    private var items: List<LiveListItemDataModel>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LiveItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_live_card, parent, false),
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LiveItemViewHolder) {
            getItem(position)?.let {
                holder.bindLiveView(it, itemClickListener)
            }
        }
    }


    class LiveItemViewHolder(itemView: View) : AbsLiveItemViewHolder(itemView)

}
