package app.watch.card.click

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.exposure.adapter.ExposureAdapter
import com.valvolin.common.base.adapter.binder.ICardItemClickListener

class WatchCardClickAdapter : ExposureAdapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until the owner assigns it.
     */
    var clickListener : ICardItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(View(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    /** The adapter holds no cards, so RecyclerView never creates or binds a holder. */
    override fun getItemCount(): Int = 0


    class ClickViewHolder protected constructor(itemView: android.view.View) : RecyclerView.ViewHolder(itemView)
}
