/*
 * Declares a view holder that also serves as the card list's action listener.
 */
package app.stock.card

import androidx.recyclerview.widget.RecyclerView
import stock.organprediction.ui.CardListAdapter

class CardPlaceholderViewHolder protected constructor() :
    RecyclerView.ViewHolder(null!!), CardListAdapter.CardActionListener
