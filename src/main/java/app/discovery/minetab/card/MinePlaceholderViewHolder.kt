/*
 * An empty RecyclerView holder type whose only constructor is protected.
 */
package app.discovery.minetab.card

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MinePlaceholderViewHolder
protected constructor() : RecyclerView.ViewHolder(null as View)
