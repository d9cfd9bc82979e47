/*
 * Shows product cards in a RecyclerView, highlights one chosen row and passes taps on to a
 * listener. The adapter binds straight from the list given to its constructor, and `data` returns
 * that same list. `setSelectedPosition` stores an index and rebinds every row, so each holder
 * compares its own position with it to pick the background colour. A tap reports the row's current
 * adapter position, the `ACTION_DEAL_STOCK_CLICK` kind and the item bound to that row.
 */
package stock.organprediction.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import cn.udesk.R
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.setAutoTextSize
import com.valvolin.common.model.DealStockProductItemData

class ProductCardAdapter(private val items :MutableList<DealStockProductItemData>,
    private val clickListener: ICardItemClickListener) :
        RecyclerView.Adapter<ProductCardAdapter.ProductViewHolder>() {

    /**
     * -1 means no row is highlighted, since no bound position is negative.
     */
    private var selectedPosition = -1



    /**
     * Edits made through this list change what the rows show, but they are only drawn after a
     * notify call.
     */
    val data: MutableList<DealStockProductItemData>
        get() {
            return items
        }

    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
        // A full rebind both clears the old highlight and draws the new one, e.g. moving the
        // selection from 2 to 5 repaints both rows.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_product_card_layout,
                parent, false)
        return ProductViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        holder.bind(items.get(position), clickListener,position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    open inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: AppCompatTextView?
        val codeView: AppCompatTextView?
        val topLine: View?
        val background: View?
        init {
            // Any of these views may be missing from the layout, so the fields are nullable and
            // `bind` uses safe calls.
            nameView = itemView.findViewById(R.id.name)
            codeView = itemView.findViewById(R.id.code)
            topLine = itemView.findViewById(R.id.top_line)
            background = itemView.findViewById(R.id.background)
        }

        fun bind(data: DealStockProductItemData?, clickListener: ICardItemClickListener,
                 position: Int) {
            data?.let {
                nameView?.text = it.productName
                nameView?.setAutoTextSize(6, 16)
                codeView?.text = data.displayCode;
            }
            if (position == selectedPosition) {
                background?.setBackgroundResource(R.color.xbc_horizontal_watch_list_select)
            } else {
                background?.setBackgroundResource(R.color.xbc_white)
            }
            // Only the first card shows the top line; GONE means other rows keep no space for it.
            topLine?.visibility = if (position == 0) View.VISIBLE else View.GONE
            itemView.setOnClickListener {
                // The position is read when the tap happens, not taken from bind, so it follows
                // rows that have moved since; `data` is the item captured at bind time and may be
                // null.
                clickListener.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_DEAL_STOCK_CLICK, data)
            }
        }
    }
}
