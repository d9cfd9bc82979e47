package app.stock.card

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.R
import com.valvolin.fq.pageui.stock.card.AbsFundViewHolder
import com.valvolin.fq.pageui.stock.card.adapter.TopPositionAdapter
import app.util.ViewLayoutUtil
import com.drakeet.multitype.ItemViewBinder

/**
 * Binds a TopPositionCard into a holder that shows a list of positions plus header texts.
 */
class TopPositionBinder(private var clickListener: ICardItemClickListener?)
    : ItemViewBinder<TopPositionCard, TopPositionBinder.TopPositionViewHolder>() {
    class TopPositionViewHolder(itemView: View) : AbsFundViewHolder(itemView) {
        private var adapter: TopPositionAdapter? = null
        override fun onCardBound(position: Int, card: StockCardBase) {
            super.onCardBound(position, card)
            card.selectItem = position
            if (card is TopPositionCard) {
                bindPositionData(card)
            }
        }

        override fun isEmptyCard(card: StockCardBase?): Boolean {
            if (card is TopPositionCard) {
                // Elvis binds tighter than <=, so this reads as (size ?: 0) <= 0: a null
                // selectedPosition, null list or empty list all count as empty.
                return card.selectedPosition?.list?.size ?: 0 <= 0
            }
            return true
        }

        fun bindCard(item: TopPositionCard, clickListener: ICardItemClickListener?) {
            super.bind(item, clickListener)
            // A fresh adapter is made on every bind and stays null until then, so a
            // bindPositionData call from onCardBound before this fills no list.
            adapter = TopPositionAdapter(item.isBond, ArrayList(), clickListener)
            itemView.findViewById<AppCompatTextView>(R.id.tv_label).visibility =
                if (item.isBond) View.GONE else View.VISIBLE
            itemView.findViewById<AppCompatTextView>(R.id.tv_more).visibility =
                if (item.isBond) View.GONE else View.VISIBLE
            ViewLayoutUtil.setBoldText(itemView.findViewById(R.id.tv_label))
            itemView.findViewById<AppCompatTextView>(R.id.tv_label).text = item.cardTitle
            if (item.isBond) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_stock_ratio_rise).text =
                    XbBaseApplication.INSTANCE.getString(R.string.fund_top_potion_holding)
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_stock_ratio_rise).text =
                    XbBaseApplication.INSTANCE.getString(R.string.fund_top_potion_ratio_rise)
            }
            // This runs after the isBond rule above, so isOnlyDisplayLast alone decides tv_more
            // visibility.
            itemView.findViewById<AppCompatTextView>(R.id.tv_more)?.visibility =
                if (item.onlyDisplayLast) View.VISIBLE else View.GONE
            // The click listener is attached only while tv_more is shown.
            if (item.onlyDisplayLast) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_more)?.setOnClickListener {
                    // bindingAdapterPosition is read at click time, not at bind time.
                    clickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_MORE_TOP_STOCK_CLICK, item, it)
                }
            }

            itemView.findViewById<RecyclerView>(R.id.top_position_container).layoutManager =
                LinearLayoutManager(itemView.context)
            itemView.findViewById<RecyclerView>(R.id.top_position_container).adapter = adapter
            bindPositionData(item)

        }

        @SuppressLint("SetTextI18n")
        fun bindPositionData(p: TopPositionCard) {
            // Runs before the null check so the error state is updated even when no position is
            // selected; with null, the texts and list are cleared.
            updateErrorState(p)
            val position = p.selectedPosition ?: run {
                itemView.findViewById<AppCompatTextView>(R.id.tv_top_position_ratio).text = ""
                itemView.findViewById<AppCompatTextView>(R.id.right_select_label).text = ""
                adapter?.list?.clear()
                adapter?.notifyDataSetChanged()
                return
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_top_position_ratio).text =
                "${p.subTitle}：${position.totalRatio}%"
            itemView.findViewById<AppCompatTextView>(R.id.right_select_label).text =
                if (p.onlyDisplayLast) "更新时间：${position.reportPeriodStr}" else position.reportPeriodStr

            // Replaces the whole list, then redraws it in full.
            adapter?.list?.clear()
            adapter?.list?.addAll(position.list)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: TopPositionViewHolder, item: TopPositionCard) {
        holder.bindCard(item, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TopPositionViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself.
        val root = inflater.inflate(2131558906, parent, false)
        return TopPositionViewHolder(root)
    }
}
