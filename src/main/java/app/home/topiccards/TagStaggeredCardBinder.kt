/*
 * Binds StaggeredTagCardModel items for the multitype list. onCreateViewHolder inflates the item
 * view into a TagStaggeredViewHolder, and onBindViewHolder gives each card and the constructor's
 * listener to the holder's inherited bindView.
 */
package app.home.topiccards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.pageui.main.subtab.hometab.card.hot.AbsStaggeredCardViewHolder
import com.drakeet.multitype.ItemViewBinder

//首页-瀑布流
class TagStaggeredCardBinder(val iCardItemClickListener: ICardItemClickListener?) :
    ItemViewBinder<StaggeredTagCardModel, TagStaggeredCardBinder.TagStaggeredViewHolder>() {


    override fun onBindViewHolder(
        holder: TagStaggeredViewHolder,
        card: StaggeredTagCardModel
    ) {
        //绑定数据
        holder.bindView(card, iCardItemClickListener)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): TagStaggeredViewHolder {
        // attachToRoot stays false because RecyclerView attaches the holder view itself.
        val itemRecyclerViewHolder =
            inflater.inflate(2131559173, parent, false)
        return TagStaggeredViewHolder(
            itemRecyclerViewHolder
        )
    }

    /**
     * Adds no members; AbsStaggeredCardViewHolder does the binding.
     */
    class TagStaggeredViewHolder(itemView: View) : AbsStaggeredCardViewHolder(itemView)
}
