/*
 * Binds EmptyRecommendModel items in a MultiType list to a view inflated from a fixed layout;
 * binding sets no data, so everything shown comes from the layout itself.
 */
package app.deal.watch.card.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class EmptyRecommendBinder() : ItemViewBinder<EmptyRecommendModel, EmptyRecommendBinder.EmptyRecommendViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): EmptyRecommendViewHolder {
        // Inflating with attachToRoot false lets the RecyclerView add the view itself, while
        // parent still supplies the layout params.
        val view = inflater.inflate(R.layout.z_fq_layout_item_watch_empty_recommend, parent, false)
        return EmptyRecommendViewHolder(view)
    }

    /**
     * Nothing to bind, because the model has no fields.
     */
    override fun onBindViewHolder(holder: EmptyRecommendViewHolder, card: EmptyRecommendModel) {
    }


    class EmptyRecommendViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
    }
}
