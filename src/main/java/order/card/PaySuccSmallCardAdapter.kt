/*
 * Supplies MultiType with view holders for OrderUnusedCardModelB items. Each item inflates one
 * fixed layout. Binding sets nothing, so the row always shows exactly what the layout holds.
 */
package order.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder

class PaySuccSmallCardAdapter : ItemViewBinder<OrderUnusedCardModelB, PaySuccSmallCardAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, paySuccSmallCard: OrderUnusedCardModelB) {
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // pay success small card layout
        val view = inflater.inflate(2131559104, parent, false)
        return ViewHolder(view)
    }

    /**
     * Holds only the item view; no child views are looked up.
     */
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    }
}
