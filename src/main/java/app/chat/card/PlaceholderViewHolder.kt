/*
 * ViewHolder whose protected constructor passes its parent a null item view through an unchecked
 * cast.
 */
package app.chat.card

import androidx.recyclerview.widget.RecyclerView

class PlaceholderViewHolder protected constructor() : RecyclerView.ViewHolder(nullItemView())

// 以 null 视图调用父类构造
@Suppress("UNCHECKED_CAST")
private fun <T> nullItemView(): T = null as T
