/*
 * Binds section label rows. The card's type picks one of three string resources for tv_label, and
 * isShowMore decides whether the more container is shown and clickable. A click on that container
 * goes to the shared listener with ACTION_MAIN_TAB_CARD_MORE and the card, then is reported to the
 * Sensors Data tracker.
 */
package i.v.c.d.coursecard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ripple.HoverRippleFrameLayout
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class MainTabLabelCardBinder(private val iCardItemClickListener: ICardItemClickListener?) : ItemViewBinder<MainTabLabelCard, MainTabLabelCardBinder.MainTabLabelViewHolder>(){

    override fun onBindViewHolder(holder: MainTabLabelViewHolder, mainTabLabelCard: MainTabLabelCard) {
        holder.bindCard(mainTabLabelCard, iCardItemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MainTabLabelViewHolder {
        val itemView = inflater.inflate(2131558819, parent, false)
        return MainTabLabelViewHolder(itemView)
    }

    class MainTabLabelViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){

        fun bindCard(card: MainTabLabelCard, listener: ICardItemClickListener?){
            // Only types 1, 2 and 3 set text, and any other type leaves tv_label as it was.
            when(card.type){
                1 -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setText(2131886991)
                }
                2 -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setText(2131886990)
                }
                3 -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setText(2131886340)
                }
            }

            val view = itemView.findViewById<HoverRippleFrameLayout>(R.id.container_more)
            // Safe calls mean a layout without container_more is skipped instead of crashing.
            view?.visibility = if(card.isShowMore) View.VISIBLE else View.GONE

            // The listener is only attached when the container is visible, and a hidden container
            // cannot be tapped.
            if(card.isShowMore){
                val container = itemView.findViewById<HoverRippleFrameLayout>(R.id.container_more)
                container?.setOnClickListener {
                    // adapterPosition is read when the tap happens, not at bind time, so it
                    // reflects the item's current place in the list.
                    listener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_MAIN_TAB_CARD_MORE, card)
                    // Tracking runs after the listener, and the same clicked view is passed to the
                    // tracker.
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
        }
    }
}
