/*
 * Declares a RecyclerView adapter and a listener contract for actions raised inside a card. As
 * written it reports zero items, so a RecyclerView using it shows nothing and never asks it for a
 * holder.
 */
package stock.organprediction.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.stock.card.UnsupportedStub

class CardListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var cardModel: UnsupportedStub? = null

    private var actionListener: CardActionListener? = null

    private class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ) {
        fun bind() {
            throw NullPointerException()
        }
    }

    /**
     * Implementers get the card model, which may be null, and the position of the event inside the
     * card.
     */
    interface CardActionListener {
        /**
         * @param position card中触发事件的位置
         */
        fun onAction(cardModel: UnsupportedStub?, position: Int)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        throw NullPointerException()
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
    }

    override fun getItemCount(): Int {
        return 0
    }
}
