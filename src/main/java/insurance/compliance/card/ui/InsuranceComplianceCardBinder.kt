/*
 * Supplies the multitype view binder for InsuranceComplianceCard rows: each row inflates
 * item_insurance_top_card and gets a view holder with no fields.
 */
package insurance.compliance.card.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class InsuranceComplianceCardBinder(private var listener: ICardItemClickListener? = null): ItemViewBinder<InsuranceComplianceCard, InsuranceComplianceCardBinder.InsuranceComplianceCardViewHolder>() {
    /**
     * Binding does nothing, so every row shows the layout exactly as inflated.
     */
    override fun onBindViewHolder(holder: InsuranceComplianceCardViewHolder, insuranceComplianceCard: InsuranceComplianceCard) {
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): InsuranceComplianceCardViewHolder {
        // attachToRoot is false because RecyclerView adds the item view to parent itself.
        val view = inflater.inflate(R.layout.item_insurance_top_card, parent, false)
        return InsuranceComplianceCardViewHolder(view)
    }

    class InsuranceComplianceCardViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    }
}
