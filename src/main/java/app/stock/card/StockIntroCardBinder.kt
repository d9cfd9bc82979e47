/*
 * Fills a company introduction row from the card's stock description, using one text view per
 * field. Every field falls back to a default string, as does the whole description when it is
 * absent. Each view lookup is null-safe, so a layout that lacks one of these ids simply skips that
 * field.
 */
package app.stock.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.udesk.R
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R.id
import com.drakeet.multitype.ItemViewBinder

class StockIntroCardBinder :
    ItemViewBinder<StockIntroductionState, StockIntroCardBinder.StockIntroViewHolder>() {

    override fun onBindViewHolder(holder: StockIntroViewHolder, card: StockIntroductionState) {
        holder.bind(card)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): StockIntroViewHolder {
        return StockIntroViewHolder(inflater.inflate(2131559182, parent, false))
    }

    class StockIntroViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(card: StockIntroductionState) {
            val defaultText = XbBaseApplication.INSTANCE.getString(R.string.stock_page_default_text)
            itemView.findViewById<TextView>(id.tv_company_name_value)?.text = card.stockDescInfo?.name ?: defaultText
            itemView.findViewById<TextView>(id.tv_company_industry_value)?.text = card.stockDescInfo?.industry
                ?: defaultText
            itemView.findViewById<TextView>(id.tv_company_address_value)?.text = card.stockDescInfo?.area
                ?: defaultText
            // listedDate is converted with toLong and formatted as a timestamp with a
            // year-month-day pattern. A null date, or a null formatted result, shows the default
            // text instead.
            itemView.findViewById<TextView>(id.tv_company_time_value)?.text = card.stockDescInfo?.listedDate?.let {
                XbFormatUtil.formatDateTime(it.toLong(), "yyyy-MM-dd")
            } ?: defaultText
            itemView.findViewById<TextView>(id.tv_company_ceo_value)?.text = card.stockDescInfo?.chairman
                ?: defaultText
            itemView.findViewById<TextView>(id.tv_company_composition_value)?.text = card.stockDescInfo?.mainBusiness
                ?: defaultText
            itemView.findViewById<TextView>(id.tv_company_desc)?.text = card.stockDescInfo?.content ?: defaultText
        }
    }
}
