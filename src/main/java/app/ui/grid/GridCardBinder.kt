/*
 * Binds a GridFunctionCard into a row that holds a nested grid RecyclerView of function items. The
 * binder's styleType picks which layout to inflate, while each card's own style type, read in
 * bindCard, sets the grid's column count and spacing. Each holder starts as a 4-column grid and
 * keeps its layout manager and adapter across binds, only swapping the item list. Settings from a
 * previous card therefore stay unless the new card's style overwrites them.
 */
package app.ui.grid

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.view.decoration.GridSpacingItemDecoration2
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.adapter.XbGridFunctionGridAdapter
import com.drakeet.multitype.ItemViewBinder

class GridCardBinder(private val clickListener: ICardItemClickListener? = null,
                         private val styleType: Int = 1) : ItemViewBinder<GridFunctionCard, GridCardBinder.GridViewHolder>() {

    override fun onBindViewHolder(holder: GridViewHolder, card: GridFunctionCard) {
        holder.bindCard(card,clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): GridViewHolder {
        val type = styleType
        // Layout by binder styleType: 3 and 5 have their own layouts, and every other value,
        // including the default 1, uses layout_module_recycler_view.
        val layoutId = if (type == 3) {
            R.layout.layout_new_normal_module_recycler_view
        } else if (type == 5) {
            R.layout.layout_new_module_recycler_view
        } else {
            R.layout.layout_module_recycler_view
        }
        return GridViewHolder(inflater.inflate(layoutId,parent,false))
    }

    class GridViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView){

        private val spanFour = 4

        private val spanThree = 3

        private val spanFive = 5

        private var adapter: XbGridFunctionGridAdapter? = null

        /**
         * The grid starts with four columns; only card styles 3, 4, 5 and 6 change the count
         * later, so other styles keep whatever count the holder last had.
         */
        init{
            val layoutManager = GridLayoutManager(itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).context,spanFour)
            itemView.findViewById<RecyclerView>(R.id.vw_recyclerview)?.setLayoutManager(layoutManager)
            itemView.findViewById<RecyclerView>(R.id.vw_recyclerview)?.setHasFixedSize(true)
        }

        fun bindCard(card:GridFunctionCard,clickListener: ICardItemClickListener?){
            val list = card.getFunctionInfoList()
            // A null list empties the adapter and returns early, so a reused holder shows none of
            // the previous card's items.
            if(list == null){
                adapter?.setItems(null)
                return
            }
            val styleType = card.getStyleType()
            var span = 0

            // Style 3 fixes three columns; styles 4 and 5 use one column per item, capped at 4 and
            // 5; style 6 uses one per item with no cap. Example: 7 items give 4 columns in style
            // 4, 5 in style 5 and 7 in style 6, and an empty list gives 1.
            when(styleType){
                3 -> {
                    val linearLayoutManager =  itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).layoutManager
                    // The span changes only if the layout manager is a GridLayoutManager; any
                    // other manager is left untouched.
                    val gridLayoutManager = if(linearLayoutManager is GridLayoutManager){
                        linearLayoutManager
                    } else{
                        null
                    }
                    gridLayoutManager?.spanCount = spanThree
                    itemView.findViewById<RecyclerView>(R.id.vw_recyclerview)?.let { rv ->
                        if ((0 until rv.itemDecorationCount).none { rv.getItemDecorationAt(it) is GridSpacingItemDecoration2 }) {
                            rv.addItemDecoration(GridSpacingItemDecoration2(spanThree, DisplayUtils.dipToPx(8f),false))
                        }
                    }
                }
                4 -> {
                    span = list.size.coerceAtLeast(1)
                    if(span > spanFour){
                        span = spanFour
                    }
                    val linearLayoutManager =  itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).layoutManager
                    val gridLayoutManager = if(linearLayoutManager is GridLayoutManager){
                        linearLayoutManager
                    } else{
                        null
                    }
                    gridLayoutManager?.spanCount = span
                }
                5 -> {
                    span = list.size.coerceAtLeast(1)
                    if(span > spanFive){
                        span = spanFive
                    }
                    val linearLayoutManager =  itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).layoutManager
                    val gridLayoutManager = if(linearLayoutManager is GridLayoutManager){
                        linearLayoutManager
                    } else{
                        null
                    }
                    gridLayoutManager?.spanCount = span
                }

                6 -> {
                    span = list.size.coerceAtLeast(1)
                    val linearLayoutManager =  itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).layoutManager
                    val gridLayoutManager = if(linearLayoutManager is GridLayoutManager){
                        linearLayoutManager
                    } else{
                        null
                    }
                    gridLayoutManager?.spanCount = span
                }
            }

            // The adapter is built once per holder from the first bound card's click listener,
            // page name and style; later cards reuse it and only replace its items.
            if(adapter == null){
                adapter = XbGridFunctionGridAdapter(clickListener,card.getPageName(),card.getStyleType())
                itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).adapter = adapter
            }
            adapter?.setItems(list)
        }
    }
}
