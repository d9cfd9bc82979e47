/*
 * Turns a PredictionTitleCard into a row of three year header labels. The binder inflates the row
 * and passes each card to its view holder, which reads the year strings of the first three entries
 * of the card's result value list. When the card type is 0, each year is put into a year title
 * string resource; for any other type the raw string is shown. A missing result, list or entry
 * shows the page's default text instead.
 */
package app.stock.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class PredictionTitleBinder :
    ItemViewBinder<PredictionTitleCard, PredictionTitleBinder.PredictionTitleViewHolder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): PredictionTitleViewHolder {
        // Passing false leaves the row unattached, because RecyclerView attaches it itself.
        val v = inflater.inflate(2131559190, parent, false)
        return PredictionTitleViewHolder(v)
    }

    override fun onBindViewHolder(
        holder: PredictionTitleViewHolder,
        card: PredictionTitleCard
    ) {
        holder.bindCard(card)
    }

    class PredictionTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindCard(card: PredictionTitleCard) {
            // This default comes from the application instance rather than the item's context and
            // fills any year slot that has no data.
            val default = XbBaseApplication.INSTANCE.getString(R.string.stock_page_default_text)
            // Example: with a two-entry valueList, slots 1 and 2 show their years, and slot 3 gets
            // the default because getOrNull(2) returns null.
            if (card.type == 0) {
                // The lookup is typed as nullable, so a layout without this label skips it instead
                // of throwing.
                itemView.findViewById<AppCompatTextView?>(R.id.tv_title_year1)
                    ?.run {
                        text = itemView.context.getString(
                            R.string.stock_organ_prediction_table_title_year,
                            card.result?.valueList?.getOrNull(0)?.predictionYearStr ?: default
                        )
                    }

                itemView.findViewById<AppCompatTextView?>(R.id.tv_title_year2)
                    ?.run {
                        text = itemView.context.getString(
                            R.string.stock_organ_prediction_table_title_year,
                            card.result?.valueList?.getOrNull(1)?.predictionYearStr ?: default
                        )
                    }

                itemView.findViewById<AppCompatTextView?>(R.id.tv_title_year3)
                    ?.run {
                        text = itemView.context.getString(
                            R.string.stock_organ_prediction_table_title_year,
                            card.result?.valueList?.getOrNull(2)?.predictionYearStr ?: default
                        )
                    }
            } else {
                // Types other than 0 show the year string without formatting.
                itemView.findViewById<AppCompatTextView?>(R.id.tv_title_year1)
                    ?.run {
                        text = card.result?.valueList?.getOrNull(0)?.predictionYearStr ?: default
                    }

                itemView.findViewById<AppCompatTextView?>(R.id.tv_title_year2)
                    ?.run {
                        text = card.result?.valueList?.getOrNull(1)?.predictionYearStr ?: default
                    }

                itemView.findViewById<AppCompatTextView?>(R.id.tv_title_year3)
                    ?.run {
                        text = card.result?.valueList?.getOrNull(2)?.predictionYearStr ?: default
                    }
            }
        }

    }
}
