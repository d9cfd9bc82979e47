/*
 * A RecyclerView adapter built on ExposureAdapter that holds an optional card click listener and
 * declares two view holder types that only wrap their item view.
 */
package app.hotspot.card.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import app.exposure.adapter.ExposureAdapter

import com.valvolin.common.base.adapter.binder.ICardItemClickListener

class CardAdapter : ExposureAdapter<RecyclerView.ViewHolder>() {
    var clickListener: ICardItemClickListener? = null

    class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
