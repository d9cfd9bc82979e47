/*
 * Renders a MinePageGridCard as a titled RecyclerView grid of function items. Each view holder
 * installs a GridLayoutManager once when it is created. On every bind it sets the column count
 * from the number of items, sets the title and passes the items to a MineFunctionGridAdapter
 * created on the first bind.
 */
package app.discovery.minetab.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.setTextBold
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.minetab.adapter.MineFunctionGridAdapter
import com.drakeet.multitype.ItemViewBinder
import kotlinx.android.synthetic.main.item_mine_function_grid.view.*

class MinePageGridCardBinder(private var clickListener: ICardItemClickListener?) : ItemViewBinder<MinePageGridCard, MinePageGridCardBinder.MinePageGridViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MinePageGridViewHolder {
        val itemView = inflater.inflate(R.layout.item_mine_function_grid, parent, false)
        return MinePageGridViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MinePageGridViewHolder, mineFunctionGridCard: MinePageGridCard) {
        holder.bind(mineFunctionGridCard, clickListener)
    }


    class MinePageGridViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var adapter: MineFunctionGridAdapter? = null
        private var spanCount = 5
        init {
            //自动适应行数
            val gridLayoutManager = GridLayoutManager(itemView.vw_recyclerview.context, spanCount)
            itemView.vw_recyclerview.layoutManager = gridLayoutManager
            itemView.vw_recyclerview.setHasFixedSize(true)
        }

        fun bind(card: MinePageGridCard, listener: ICardItemClickListener?) {
            val minePageFunction = card.minePageGridFunction ?: return
            // With isNeedFilter set, both the count and the list come from
            // getSubItemsUnNeedApprovalFilter, otherwise from subItems, and a null list counts as
            // 0.
            val count = if (card.isNeedFilter) minePageFunction.getSubItemsUnNeedApprovalFilter()?.size ?: 0 else minePageFunction.subItems?.size ?: 0
            //设置行数
            var spanOfSize = count

            val spanCntVal = card.spanCount
            // Columns are the item count capped by card.spanCount, or by the holder's 5 when
            // card.spanCount is 0 or less; with spanCount 4, seven items give 4 columns and three
            // items give 3.
            if (spanCntVal > 0) {
                spanOfSize = if (count > spanCntVal) spanCntVal else count
            } else {
                spanOfSize = if (count > spanCount) spanCount else count
            }

            var gridLayoutManager = itemView.vw_recyclerview.layoutManager
            if (gridLayoutManager is GridLayoutManager) {
                // An empty list gives 0 columns, which coerceAtLeast raises to 1 because
                // GridLayoutManager rejects a span count below 1.
                gridLayoutManager.spanCount = spanOfSize.coerceAtLeast(1)
            }

            //标题
            itemView.tv_label?.setTextBold()
            itemView.tv_label?.text = minePageFunction.containerTitle

            // The adapter is created once per holder, so the listener from the first bind stays in
            // use on later binds.
            if (adapter == null) {
                adapter = MineFunctionGridAdapter(listener)
                itemView.vw_recyclerview.adapter = adapter
            }
            if (card.isNeedFilter) {
                adapter?.setFunctionList(minePageFunction.getSubItemsUnNeedApprovalFilter()?.toMutableList())
            } else {
                adapter?.setFunctionList(minePageFunction.subItems)
            }
        }


    }
}
