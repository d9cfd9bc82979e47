/*
 * Declares a RecyclerView view holder that is reachable only through its protected constructor.
 */
package app.watch.card.exposure

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ExposureViewHolder protected constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
