/*
 * Renders a live room description row in a lifecycle-aware recycler adapter. onCreateViewHolder
 * inflates the description layout, and onBindViewHolder runs the base bindItem before the holder's
 * own bindCard. The holder only styles its label: it sizes the text from a base of 20 using the
 * font adjustment, and makes it bold.
 */
package live.detail.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.ui.lifecycle.adapter.FontSizeAwareViewHolder
import app.ui.lifecycle.adapter.LifecycleRecyclerAdapter
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setXbTextSize
import com.valvolin.fq.R

class LiveDescCardBinder(var clickListener: ICardItemClickListener?) : LifecycleRecyclerAdapter<LiveDescCard, LiveDescCardBinder.LiveDescCardViewHolder>() {

    class LiveDescCardViewHolder(itemView: View) : FontSizeAwareViewHolder(itemView) {
        /**
         * Receives the font adjustment and resizes only the description label, starting from a
         * base size of 20.
         */
        override fun onResult(fontAdjust: Int) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_live_desc_label)?.setXbTextSize(20f, fontAdjust)
        }

        fun bindCard(card: LiveDescCard, clickListener: ICardItemClickListener?) {
            // Font size is refreshed on every bind, so a recycled row is restyled too, before the
            // label is made bold.
            refreshFontSize()
            itemView.findViewById<AppCompatTextView>(R.id.tv_live_desc_label)?.setTextBold()
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LiveDescCardViewHolder {
        val view = inflater.inflate(R.layout.item_live_detail_desc, parent, false)
        return LiveDescCardViewHolder(view)
    }


    override fun onBindViewHolder(holder: LiveDescCardViewHolder, card: LiveDescCard) {
        super.bindItem(holder, card)
        holder.bindCard(card, clickListener)
    }

}
