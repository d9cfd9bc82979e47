/*
 * A RecyclerView view holder type that can only be built through its protected no-argument
 * constructor.
 */
package app.rating.item

import androidx.recyclerview.widget.RecyclerView

class RatingItemHolder protected constructor() : RecyclerView.ViewHolder(null!!)
