package app.discovery.minetab.card

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 *
 * 占位item
 *
 */
internal class PlaceholderViewHolder protected constructor() : RecyclerView.ViewHolder(null as View) {
}
