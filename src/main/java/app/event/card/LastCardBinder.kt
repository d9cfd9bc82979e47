/*
 * Shows the fixed trailing item of a hotspot list for each LastCardModel. The item comes from
 * item_hotspot_last_card. onBindViewHolder sets nothing, because the model has no fields, so every
 * holder looks the same.
 */
package app.event.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class LastCardBinder : ItemViewBinder<LastCardModel, LastCardBinder.LastCardViewHolder>() {

    override fun onBindViewHolder(holder: LastCardViewHolder, card: LastCardModel) {
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LastCardViewHolder {
        return LastCardViewHolder(inflater.inflate(R.layout.item_hotspot_last_card, parent, false))
    }

    class LastCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
