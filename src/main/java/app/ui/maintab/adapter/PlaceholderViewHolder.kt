/*
 * A RecyclerView ViewHolder that adds nothing to its base; its constructor is protected.
 */
package app.ui.maintab.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PlaceholderViewHolder protected constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
