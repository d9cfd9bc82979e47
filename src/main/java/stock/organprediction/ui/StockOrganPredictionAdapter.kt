/*
 * Lists up to five organisation forecast rows. Each row shows a name, a publish date and three
 * yearly values, with an optional year-on-year percent under each value. `setItems` replaces the
 * stored list and redraws. `getItemCount` caps the count, so extra items are kept but never bound.
 * Each bind looks up its views by id and asks the `PercentValueVisibility` given to the adapter
 * whether to show the percents; if not, it hides them.
 */
package stock.organprediction.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import cn.udesk.R
import com.valvolin.common.model.WatchModel
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R.id
import com.valvolin.model.StockOrganPredictionCategoryResult

/**
 * 个股机构预期
 */
class StockOrganPredictionAdapter(private var percentListener: PercentValueVisibility?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Filled by copying elements in `setItems`, so later changes to the caller's list do not reach
     * the rows.
     */
    private var items = mutableListOf<StockOrganPredictionCategoryResult>()
    private val maxItemCount = 5

    /**
     * Throws for an index out of range; `onBindViewHolder` only passes positions below
     * `getItemCount`.
     */
    fun getItem(position: Int) = items[position]

    /**
     * A null list clears every row.
     */
    fun setItems(list: List<StockOrganPredictionCategoryResult>?) {
        items.clear()
        list?.let {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * For example, 8 items give 5 rows and 3 items give 3.
     */
    override fun getItemCount() =
        if (items.size > maxItemCount) maxItemCount else items.size


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // `onCreateViewHolder` only creates `CategoryViewHolder`, so this check always holds here.
        if (holder is CategoryViewHolder) {
            holder.bind(getItem(position), percentListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemV = LayoutInflater.from(parent.context)
            .inflate(R.layout.stock_organ_predcition_item_acitivity_predictcard, parent, false)
        return CategoryViewHolder(itemV)
    }


    /**
     * This is a nested class, not an inner one, so it cannot read the adapter's listener and takes
     * it as a parameter instead.
     */
    open class CategoryViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(
            result: StockOrganPredictionCategoryResult?,
            percentListener: PercentValueVisibility?
        ) {
            // Fallback text used when the name or the date is absent.
            val defaultStr =
                view.context.getString(R.string.stock_page_default_text)
            view.findViewById<AppCompatTextView>(id.tv_name)?.text =
                result?.organName ?: defaultStr
            // The date is formatted only when it is above zero; null becomes 0L and so shows the
            // default text, as does a negative value.
            view.findViewById<AppCompatTextView>(id.tv_publish_time)?.text =
                if ((result?.publishDate
                        ?: 0L) > 0L
                ) XbFormatUtil.formatDateTime(result?.publishDate
                    ?: 0L, "yyyy-MM-dd") else defaultStr
            // `getOrNull` keeps a value list shorter than three from throwing and passes null for
            // the missing year.
            view.findViewById<AppCompatTextView>(id.tv_year1)?.text =
                XbFormatUtil.formatStockNum(result?.valueList?.getOrNull(
                    0
                )?.value)
            // The listener is asked again for each of the three slots; a null listener counts as
            // false and hides the percents.
            if (percentListener?.isShowPercentValue() == true) {                //显示同比涨跌幅
                val originPercent = result?.valueList?.getOrNull(0)?.yearOnYearOriginal
                view.findViewById<AppCompatTextView>(id.tv_percent_year1)?.apply {
                    // Styles the text view from the raw percent before its text is set.
                    WatchModel.calcNumberStyle(originPercent, this)
                    this.text = XbFormatUtil.formatStockPercentNum(originPercent)
                    this.isVisible = true
                }
            } else {
                // Hiding is explicit so a recycled view does not keep a percent shown by an
                // earlier bind.
                view.findViewById<View>(id.tv_percent_year1)?.isVisible = false
            }
            // The second year reads index 1 of the same list.
            view.findViewById<AppCompatTextView>(id.tv_year2)?.text =
                XbFormatUtil.formatStockNum(result?.valueList?.getOrNull(
                    1
                )?.value)
            if (percentListener?.isShowPercentValue() == true) {                //显示同比涨跌幅
                val originPercent = result?.valueList?.getOrNull(1)?.yearOnYearOriginal
                view.findViewById<AppCompatTextView>(id.tv_percent_year2)?.apply {
                    WatchModel.calcNumberStyle(originPercent, this)
                    this.text = XbFormatUtil.formatStockPercentNum(originPercent)
                    this.isVisible = true
                }
            } else {
                view.findViewById<AppCompatTextView>(id.tv_percent_year2).isVisible = false
            }
            // The third year reads index 2; any values after it are never shown.
            view.findViewById<AppCompatTextView>(id.tv_year3)?.text =
                XbFormatUtil.formatStockNum(result?.valueList?.getOrNull(
                    2
                )?.value)
            if (percentListener?.isShowPercentValue() == true) {                //显示同比涨跌幅
                val originPercent = result?.valueList?.getOrNull(2)?.yearOnYearOriginal
                view.findViewById<AppCompatTextView>(id.tv_percent_year3)?.apply {
                    WatchModel.calcNumberStyle(originPercent, this)
                    this.text = XbFormatUtil.formatStockPercentNum(originPercent)
                    this.isVisible = true
                }
            } else {
                view.findViewById<AppCompatTextView>(id.tv_percent_year3).isVisible = false
            }

        }
    }

    //涨跌幅是否展示
    interface PercentValueVisibility {
        /**
         * Read on every bind, so a change only shows once the rows are bound again, for example
         * after `setItems`.
         */
        fun isShowPercentValue(): Boolean
    }
}
