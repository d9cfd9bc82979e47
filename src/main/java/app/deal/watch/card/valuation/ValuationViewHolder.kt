/*
 * Declares a RecyclerView view holder that has only a protected constructor.
 */
package app.deal.watch.card.valuation

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ValuationViewHolder protected constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
