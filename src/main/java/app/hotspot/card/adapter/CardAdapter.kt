package app.hotspot.card.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.exposure.adapter.ExposureAdapter

import com.valvolin.common.base.adapter.binder.ICardItemClickListener

/**
 * Only the click listener and two holder types live here.
 */
class CardAdapter : ExposureAdapter<RecyclerView.ViewHolder>() {
    /**
     * Starts null; callers set it after construction.
     */
    var clickListener: ICardItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        CardViewHolder(View(parent.context))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    /** The adapter holds no cards, so RecyclerView never creates or binds a holder. */
    override fun getItemCount(): Int = 0

    class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
