/*
 * Binds StaggeredPortraitCardModel items in the multitype list. onCreateViewHolder inflates this
 * binder's item view into a PortraitStaggeredViewHolder, and onBindViewHolder forwards each card
 * and the constructor's listener to bindView, which is inherited from AbsStaggeredCardViewHolder.
 */
package app.home.topiccards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.pageui.main.subtab.hometab.card.hot.AbsStaggeredCardViewHolder
import com.drakeet.multitype.ItemViewBinder

//首页-瀑布流
class PortraitStaggeredCardBinder(val iCardItemClickListener: ICardItemClickListener?) :
    ItemViewBinder<StaggeredPortraitCardModel, PortraitStaggeredCardBinder.PortraitStaggeredViewHolder>() {


    override fun onBindViewHolder(
        holder: PortraitStaggeredViewHolder,
        card: StaggeredPortraitCardModel
    ) {
        //绑定数据
        holder.bindView(card, iCardItemClickListener)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): PortraitStaggeredViewHolder {
        // Not attached here, since RecyclerView adds the holder's view to parent on its own.
        val itemRecyclerViewHolder =
            inflater.inflate(2131559174, parent, false)
        return PortraitStaggeredViewHolder(
            itemRecyclerViewHolder
        )
    }

    /**
     * Empty subclass whose only role is giving this binder its own holder type.
     */
    class PortraitStaggeredViewHolder(itemView: View) : AbsStaggeredCardViewHolder(itemView)
}
