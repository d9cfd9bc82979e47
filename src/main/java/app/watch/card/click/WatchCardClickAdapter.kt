/*
 * Extends ExposureAdapter with a settable item click listener, null by default, and a nested view
 * holder whose constructor is protected.
 */
package app.watch.card.click

import androidx.recyclerview.widget.RecyclerView
import app.exposure.adapter.ExposureAdapter
import com.valvolin.common.base.adapter.binder.ICardItemClickListener

class WatchCardClickAdapter : ExposureAdapter<RecyclerView.ViewHolder>() {
    var clickListener : ICardItemClickListener? = null


    class ClickViewHolder protected constructor(itemView: android.view.View) : RecyclerView.ViewHolder(itemView)
}
