/*
 * Multitype binder that draws a HotVideoCard as a two-column grid of posts. onCreateViewHolder
 * inflates the card layout, and the ViewHolder's init sets up the inner RecyclerView once. Each
 * bind then passes the card's post list to a HotVideoGridAdapter that is owned by that holder. The
 * click listener goes to the adapter only when the adapter is created.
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
import com.valvolin.fq.pageui.main.card.MainTabTrainingCourseCardViewBinder
import com.valvolin.fq.pageui.main.subtab.hometab.adapter.HotVideoGridAdapter
import com.drakeet.multitype.ItemViewBinder

class HotVideoCardViewBinder(var listener:ICardItemClickListener?)
    : ItemViewBinder<HotVideoCard, HotVideoCardViewBinder.ViewHolder>(){

    override fun onBindViewHolder(holder: ViewHolder, courseHotCard: HotVideoCard) {
        holder.bind(courseHotCard,listener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_home_tab_hot_video_grid, parent, false)
        return ViewHolder(view)
    }

    /**
     * Reuses the training course card's ViewHolder as its base and keeps one grid adapter per
     * holder.
     */
    class ViewHolder(itemView: View):
        MainTabTrainingCourseCardViewBinder.ViewHolder(itemView) {
        var adapter: HotVideoGridAdapter? = null

        /**
         * Setup runs once per holder, not on every bind, so the spacing decoration is added only
         * once and does not stack up on recycled holders.
         */
        init {
            val recyclerView = itemView.findViewById<RecyclerView>(R.id.vw_recyclerview)
            val layoutManager = GridLayoutManager(recyclerView.context, 2)
            recyclerView.layoutManager = layoutManager
            recyclerView.setHasFixedSize(true)
            // Uses the same column count of 2 as the layout manager, with 8dp converted to pixels.
            recyclerView.addItemDecoration(GridSpacingItemDecoration2(
                2,
                DisplayUtils.dipToPx(8f),
                false
            ))
        }

        fun bind(hotCard: HotVideoCard,listener: ICardItemClickListener?){
            // A null list drops the adapter and returns early, so a recycled holder shows no items.
            val list = hotCard.getHotVideoPosts()
            if (list == null) {
                adapter = null
                itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).adapter = null
                return
            }
            // The adapter is built at most once per holder, or again after a null list has cleared
            // it, so the listener it holds is the one current at that moment.
            if(adapter == null){
                adapter = HotVideoGridAdapter(listener)
                val recyclerView = itemView.findViewById<RecyclerView>(R.id.vw_recyclerview)
                recyclerView.adapter = adapter
            }
            // Every bind sends the new list to the same adapter instead of replacing the adapter.
            adapter?.setVideoList(list)
        }


    }
}
