/*
 * Declares a RecyclerView adapter for card items: the standard create, bind and count callbacks
 * plus an accessor typed to an optional ICardItemClickListener. The adapter keeps no list data or
 * fields of its own.
 */
package app.share

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener

class CardItemAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        TODO("Not yet implemented")
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        TODO("Not yet implemented")
    }

    override fun getItemCount(): Int {
        TODO("Not yet implemented")
    }

    fun getItemClickListener(): ICardItemClickListener? {
        throw NullPointerException()
    }
}
