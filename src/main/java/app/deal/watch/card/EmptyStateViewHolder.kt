package app.deal.watch.card

import androidx.recyclerview.widget.RecyclerView

class EmptyStateViewHolder protected constructor() : RecyclerView.ViewHolder(null)
