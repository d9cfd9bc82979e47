/*
 * Binds StaggeredLandscapeCardModel items for the multitype list. onCreateViewHolder inflates the
 * item view into a LandscapeStaggeredViewHolder, and onBindViewHolder hands each card, with the
 * listener from the constructor, to the holder's inherited bindView.
 */
package app.home.topiccards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.pageui.main.subtab.hometab.card.hot.AbsStaggeredCardViewHolder
import com.drakeet.multitype.ItemViewBinder

//首页-瀑布流-横版
class LandscapeStaggeredCardBinder(val iCardItemClickListener: ICardItemClickListener?) :
    ItemViewBinder<StaggeredLandscapeCardModel, LandscapeStaggeredCardBinder.LandscapeStaggeredViewHolder>() {


    override fun onBindViewHolder(
        holder: LandscapeStaggeredViewHolder,
        card: StaggeredLandscapeCardModel
    ) {
        //绑定数据
        holder.bindView(card, iCardItemClickListener)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): LandscapeStaggeredViewHolder {
        // Inflated with attachToRoot false, because RecyclerView attaches holder views itself.
        val itemRecyclerViewHolder =
            inflater.inflate(2131559172, parent, false)
        return LandscapeStaggeredViewHolder(
            itemRecyclerViewHolder
        )
    }

    /**
     * Declares nothing of its own, so binding comes entirely from AbsStaggeredCardViewHolder.
     */
    class LandscapeStaggeredViewHolder(itemView: View) : AbsStaggeredCardViewHolder(itemView)
}
