/*
 * Memberless RecyclerView.ViewHolder subclass with only a protected, argument-less constructor.
 */
package app.ui.grid

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PlaceholderViewHolder protected constructor() :
    RecyclerView.ViewHolder(null as View)
