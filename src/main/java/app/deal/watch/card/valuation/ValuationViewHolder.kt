package app.deal.watch.card.valuation

import androidx.recyclerview.widget.RecyclerView

class ValuationViewHolder protected constructor() : RecyclerView.ViewHolder(null)
