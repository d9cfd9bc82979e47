/*
 * Binds InsuranceComplianceText items to rows inflated from item_insurance_compliance_card.
 * onCreateViewHolder builds a holder for each new row. Each onBindViewHolder call hands the
 * current item and the stored listener to the holder's bind, which writes complianceString into
 * the tv_tip text view.
 */
package insurance.compliance.text.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class InsuranceComplianceTextBinder(var listener: ICardItemClickListener? = null): ItemViewBinder<InsuranceComplianceText, InsuranceComplianceTextBinder.InsuranceComplianceTextViewHolder>() {
    override fun onBindViewHolder(holder: InsuranceComplianceTextViewHolder, insuranceComplianceCard: InsuranceComplianceText) {
        holder.bind(insuranceComplianceCard, listener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): InsuranceComplianceTextViewHolder {
        // attachToRoot stays false, since RecyclerView attaches the row itself.
        val view = inflater.inflate(R.layout.item_insurance_compliance_card, parent, false)
        return InsuranceComplianceTextViewHolder(view)
    }

    class InsuranceComplianceTextViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bind(card: InsuranceComplianceText, listener: ICardItemClickListener?) {
            // When complianceString is null, the text view is cleared so a recycled row does not
            // keep what it last showed.
            if (card.complianceString == null) itemView.findViewById<AppCompatTextView?>(R.id.tv_tip)?.text = null
            // Any non-null string, including an empty one, replaces the text. tv_tip is looked up
            // again on each bind, and if the layout lacks it the ?. call skips the update.
            card.complianceString?.let {
                itemView.findViewById<AppCompatTextView?>(R.id.tv_tip)?.text = it
            }
        }
    }
}
