package app.topic.card

import androidx.recyclerview.widget.RecyclerView

/**
 * 占位ViewHolder
 */
class PlaceholderViewHolder protected constructor() : RecyclerView.ViewHolder(null as View)
