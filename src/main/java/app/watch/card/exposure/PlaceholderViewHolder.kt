/*
 * Declares a RecyclerView view holder with a protected constructor and no members.
 */
package app.watch.card.exposure

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PlaceholderViewHolder protected constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
