package app.topic.card

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 占位ViewHolder
 */
class PlaceholderViewHolder protected constructor() : RecyclerView.ViewHolder(null as View)
