/*
 * Declares a RecyclerView adapter that holds only a settable card click listener.
 */
package app.home.adapter

import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener

class CardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var clickListener: ICardItemClickListener? = null
}
