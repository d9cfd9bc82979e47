package app.watch.card.exposure

import androidx.recyclerview.widget.RecyclerView

class PlaceholderViewHolder protected constructor() : RecyclerView.ViewHolder(null)
