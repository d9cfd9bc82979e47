/*
 * Memberless RecyclerView.ViewHolder subclass with only a protected, argument-less constructor.
 */
package app.ui.grid.placeholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PlaceholderStartViewHolder protected constructor() :
    RecyclerView.ViewHolder(null as View)
