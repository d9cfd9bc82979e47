/*
 * Binds a ReadTitleCard into a row of a MultiType list: onCreateViewHolder inflates the row, and
 * onBindViewHolder passes the card to the holder, which writes the card's title into tv_title.
 */
package app.listen.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class ReadTitleCardBinder : ItemViewBinder<ReadTitleCard, ReadTitleCardBinder.ReadTitleViewHolder>() {

    override fun onBindViewHolder(holder: ReadTitleViewHolder, card: ReadTitleCard) {
        holder.bind(card)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ReadTitleViewHolder {
        // Passing false for attachToRoot lets RecyclerView add the row itself.
        return ReadTitleViewHolder(inflater.inflate(2131558978, parent, false))
    }

    class ReadTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(card: ReadTitleCard) {
            // The safe call skips rows without tv_title, and a null title leaves the text empty.
            itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text = card.title
        }
    }
}
