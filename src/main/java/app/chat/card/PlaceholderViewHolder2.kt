/*
 * Declares a view holder subclass whose only constructor is protected.
 */
package app.chat.card

import androidx.recyclerview.widget.RecyclerView

class PlaceholderViewHolder2 protected constructor() : RecyclerView.ViewHolder(null!!)
