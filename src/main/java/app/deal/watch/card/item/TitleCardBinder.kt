/*
 * Renders a list's title row as a MultiType item: onCreateViewHolder inflates the title layout,
 * and onBindViewHolder passes the card and the binder's scroll listener to the holder. The holder
 * sizes its three column labels from the screen width, then hands the listener to the base
 * holder's horizontal scroll setup.
 */
package app.deal.watch.card.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.view.CustomHorizontalScrollView
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.dealtab.card.AbsHScrollViewHolder
import com.drakeet.multitype.ItemViewBinder

class TitleCardBinder (val scrollListener :CustomHorizontalScrollView.OnCustomScrollChangeListener?) : ItemViewBinder<TitleCard, TitleCardBinder.TitleCardViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TitleCardViewHolder {
        val view = inflater.inflate(R.layout.z_fq_layout_fund_code_title_card, parent, false)
        return TitleCardViewHolder(view)
    }

    override fun onBindViewHolder(holder: TitleCardViewHolder, card: TitleCard) {
        holder.bindCard(card, scrollListener)
    }

    class TitleCardViewHolder(itemView : View) : AbsHScrollViewHolder(itemView){
        // Column widths are derived from the screen width; the valuation column takes the remaining space
        private val navWidth :Int = (DisplayUtils.getScreenWidth(XbBaseApplication.INSTANCE) * 0.24f).toInt()

        /**
         * Example: on a 1080 px screen where dipToPx gives 423 and 108, navWidth is 259 (1080 ×
         * 0.24 = 259.2, truncated), so this is 1080 − 423 − 259 − 108 = 290 px.
         */
        private val valuationWidth : Int = DisplayUtils.getScreenWidth(XbBaseApplication.INSTANCE) - DisplayUtils.dipToPx(141f) - navWidth - DisplayUtils.dipToPx(36f)

        /**
         * The date column reuses navWidth, so both columns are 24 percent of the screen width.
         */
        private val dateWidth : Int = navWidth

        fun bindCard( card : TitleCard, scrollListener : CustomHorizontalScrollView.OnCustomScrollChangeListener?){

            // The ?. chain skips any label that is missing from the layout instead of throwing;
            // the widths are set before bindHScrollView runs.
            itemView.findViewById<AppCompatTextView>(R.id.tv_fund_valuation)?.layoutParams?.width = valuationWidth
            itemView.findViewById<AppCompatTextView>(R.id.tv_fund_nav)?.layoutParams?.width = navWidth
            itemView.findViewById<AppCompatTextView>(R.id.tv_fund_date)?.layoutParams?.width = dateWidth

            bindHScrollView(scrollListener)
        }
    }
}
