/*
 * Binds the ETF label header card in a multitype list. It inflates the card's layout, bolds the
 * label, and routes taps on the more view to the shared card click listener, tagged as the
 * industry-more action. It then reports the tap to analytics.
 */
package app.etf.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.setTextBold
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class EtfLabelBinder(private var clickListener: ICardItemClickListener?) : ItemViewBinder<EtfLabelCard, EtfLabelBinder.EtfLabelViewHolder>() {
	override fun onBindViewHolder(holder: EtfLabelViewHolder, card: EtfLabelCard) {
		holder.bind(card, clickListener)
	}

	override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): EtfLabelViewHolder {
		val itemView = inflater.inflate(R.layout.item_etf_label_card, parent, false)
		return EtfLabelViewHolder(itemView)
	}

	class EtfLabelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		fun bind(card: EtfLabelCard, clickListener: ICardItemClickListener?) {
			// Bolding is reapplied on every bind because view holders are reused.
			itemView.findViewById<AppCompatTextView?>(R.id.tv_label)?.setTextBold()
			val tvMore: AppCompatTextView? = itemView.findViewById<AppCompatTextView?>(R.id.tv_more)
			// The position is read when the view is tapped, not when it is bound, so it follows
			// the item after moves. The listener is replaced on every bind.
			tvMore?.setOnClickListener(View.OnClickListener { v: View? ->
				clickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_ETF_INDUSTRY_MORE_CLICK)
				SensorsDataAutoTrackHelper.trackViewOnClick(v)
			})
		}
	}
}
