/*
 * Renders each LineCard by inflating the line card layout into a plain RecyclerView.ViewHolder.
 * LineCard has no fields, so binding is a no-op and a recycled holder needs no reset. How the line
 * looks is set entirely by the layout.
 */
package app.chat.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class LineCardBinder : ItemViewBinder<LineCard, LineCardBinder.LineCardViewHolder>() {

    class LineCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(
        inflater: LayoutInflater, parent: ViewGroup
    ): LineCardViewHolder {
        return LineCardViewHolder(
            itemView = inflater.inflate(
                R.layout.xb_item_chat_line_card, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: LineCardViewHolder, card: LineCard) {}
}
