/*
 * Binds a countdown card to a row that shows either a running countdown or a zero-state text. The
 * time comes from the card's page model, and a positive value starts the CountdownView. When the
 * countdown ends, the click listener is told with the row position, and the row then switches to
 * the zero state. A card whose page model is null leaves the row untouched.
 */
package live.detail.card

import com.drakeet.multitype.ItemViewBinder as CardViewBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import cn.iwgang.countdownview.CountdownView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.R

class CountDownBinder(var clickListener: ICardItemClickListener?) :
    CardViewBinder<LiveDetailCountDownCard, CountDownBinder.CountDownViewHolder>() {
    override fun onBindViewHolder(holder: CountDownViewHolder, card: LiveDetailCountDownCard) {
        holder.bindCard(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CountDownViewHolder {
        val view = inflater.inflate(R.layout.layout_live_detail_count_down_card, parent, false)
        return CountDownViewHolder(view)
    }

    class CountDownViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindCard(card: LiveDetailCountDownCard, listener: ICardItemClickListener?) {
            card.liveDetailInfo?.let { liveDetailCard ->
                val countDownTime = liveDetailCard.getCountDownTime()
                // Example: a value of 0 or below goes to the else branch, which hides the
                // countdown instead of starting it.
                if (countDownTime > 0) {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_count_down)?.setText(
                        cn.udesk.R.string.live_detail_count_down_text
                    )
                    itemView.findViewById<CountdownView>(R.id.layout_count_down)?.visibility = View.VISIBLE
                    itemView.findViewById<CountdownView>(R.id.layout_count_down)?.
                        setOnCountdownEndListener {
                        // bindingAdapterPosition is read when the countdown ends, not at bind
                        // time, so it reflects where the row sits at that moment.
                        listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_LIVE_DETAIL_COUNT_DOWN_END)
                        // The end listener removes itself before the reset, so it does not stay
                        // attached to this view after firing.
                        itemView.findViewById<CountdownView>(R.id.layout_count_down)?.setOnCountdownEndListener(null)
                        resetCountDown()
                    }
                    itemView.findViewById<CountdownView>(R.id.layout_count_down)?.start(countDownTime)
                } else {
                    resetCountDown()
                }
            }
        }

        /**
         * Shared by the end callback and the non-positive branch: it sets the zero text, hides the
         * countdown and stops it.
         */
        fun resetCountDown() {
            itemView.findViewById<AppCompatTextView>(R.id.tv_count_down)?.setText(
                cn.udesk.R.string.live_detail_count_down_zero_text
            )
            itemView.findViewById<CountdownView>(R.id.layout_count_down)?.visibility = View.GONE
            itemView.findViewById<CountdownView>(R.id.layout_count_down)?.stop()
        }
    }
}
