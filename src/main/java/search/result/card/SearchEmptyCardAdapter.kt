/*
 * MultiType binder that turns a SearchEmptyCard into a row inflated from a fixed layout id.
 * Binding does nothing, since the card carries no data to show.
 */
package search.result.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import i.v.c.d.u0.listener.SearchWordListener
import com.drakeet.multitype.ItemViewBinder

class SearchEmptyCardAdapter(var listener: SearchWordListener? = null) :
    ItemViewBinder<SearchEmptyCard, SearchEmptyCardAdapter.EmptyViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): EmptyViewHolder {
        // Inflated with attachToRoot false so that RecyclerView attaches the row itself.
        val view = inflater.inflate(2131559157, parent, false)
        return EmptyViewHolder(view)
    }

    override fun onBindViewHolder(holder: EmptyViewHolder, searchWordCard: SearchEmptyCard) {
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

}
