/*
 * Binds a BondInfoCard into a list row by filling a container with one inflated cell per summary
 * item. onCreateViewHolder inflates the row layout, and onBindViewHolder hands the card to the
 * holder. The holder bolds the label, empties the container and adds a label/value cell for each
 * entry that getSummaryItems returns. Because the container is cleared on every bind, a recycled
 * row holds only the current card's cells.
 */
package app.stock.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewLayoutUtil
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.setAutoTextSize
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class FundBaseInfoBinder2(private var clickListener: ICardItemClickListener?) :
  ItemViewBinder<BondInfoCard, FundBaseInfoBinder2.FundBaseInfoViewHolder>() {
  class FundBaseInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bindFundInfo(item: BondInfoCard, clickListener: ICardItemClickListener?) {
      ViewLayoutUtil.setBoldText(itemView.findViewById(R.id.tv_label))
      val container = itemView.findViewById<LinearLayout>(R.id.fund_base_info_container)
      // Clearing first stops a rebind from stacking cells left by an earlier card; the safe call
      // skips the clearing when no container is found.
      container?.removeAllViews()
      item.getSummaryItems().forEach {
        // Each cell is inflated with the container as parent but attachToRoot false, so its layout
        // params come from the container while addView below attaches it; an empty summary list
        // leaves the container empty.
        val root = LayoutInflater.from(itemView.context).inflate(
          2131558880,
          itemView.findViewById<LinearLayout>(R.id.fund_base_info_container),
          false
        )
        root.findViewById<AppCompatTextView>(R.id.tv_cell_label).text = it.label
        root.findViewById<AppCompatTextView>(R.id.tv_cell_value).text = it.value
        // Lets the value text size vary within the bounds 10 and 15 given to setAutoTextSize.
        root.findViewById<AppCompatTextView>(R.id.tv_cell_value).setAutoTextSize(10, 15)
        itemView.findViewById<LinearLayout>(R.id.fund_base_info_container)?.addView(root)
      }
    }
  }

  override fun onBindViewHolder(holder: FundBaseInfoViewHolder, item: BondInfoCard) {
    holder.bindFundInfo(item, clickListener)
  }

  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): FundBaseInfoViewHolder {
    val root = inflater.inflate(2131558878, parent, false)
    return FundBaseInfoViewHolder(root)
  }
}
