package app.watch.card.exposure

import androidx.recyclerview.widget.RecyclerView

class ExposureViewHolder protected constructor() : RecyclerView.ViewHolder(null)
