/*
 * Declares a RecyclerView view holder that has only a protected constructor and no members.
 */
package app.deal.watch.card

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EmptyStateViewHolder protected constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
