/*
 * Binds StaggeredFilteredCardModel items in a multitype list. onCreateViewHolder inflates the card
 * view into a FilteredStaggeredViewHolder, and onBindViewHolder passes each card, along with the
 * listener given to the constructor, to the holder's inherited bindView.
 */
package app.home.topiccards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.pageui.main.subtab.hometab.card.hot.AbsStaggeredCardViewHolder
import com.drakeet.multitype.ItemViewBinder

//首页-瀑布流
class FilteredStaggeredCardBinder(val iCardItemClickListener: ICardItemClickListener?) :
    ItemViewBinder<StaggeredFilteredCardModel, FilteredStaggeredCardBinder.FilteredStaggeredViewHolder>() {


    override fun onBindViewHolder(
        holder: FilteredStaggeredViewHolder,
        card: StaggeredFilteredCardModel
    ) {
        //绑定数据
        holder.bindView(card, iCardItemClickListener)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): FilteredStaggeredViewHolder {
        // attachToRoot is false because RecyclerView adds the returned holder view to parent
        // itself.
        val itemRecyclerViewHolder =
            inflater.inflate(2131559171, parent, false)
        return FilteredStaggeredViewHolder(
            itemRecyclerViewHolder
        )
    }

    /**
     * Adds no members, so all binding comes from AbsStaggeredCardViewHolder.
     */
    class FilteredStaggeredViewHolder(itemView: View) : AbsStaggeredCardViewHolder(itemView)
}
