/*
 * Renders a StockNoticeItem as a list row showing a notice title, an optional financial report
 * summary and the notice time. onCreateViewHolder inflates the row, and the holder looks up its
 * views once when it is constructed. onBindViewHolder then passes each item and the shared click
 * listener to bindNotice. Each bind sets or hides every view it shows, so recycled rows carry
 * nothing over. Clicking a row reports its adapter position, the stock-notice action and the
 * notice to the listener.
 */
package app.stock.card

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.WatchModel
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class StockNoticeBinder(private var clickListener: ICardItemClickListener?)
  : ItemViewBinder<StockNoticeItem, StockNoticeBinder.StockNoticeViewHolder>() {

  override fun onBindViewHolder(holder: StockNoticeViewHolder, item: StockNoticeItem) {
    holder.bindNotice(item, clickListener)
  }

  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): StockNoticeViewHolder {
    val root = inflater.inflate(2131559187, parent, false)
    return StockNoticeViewHolder(root)
  }

  class StockNoticeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Views are resolved once per holder rather than on every bind, so all later binds reuse these
     * references.
     */
    private val reportContainer: View = itemView.findViewById(R.id.report_container)
    private val title: AppCompatTextView = itemView.findViewById(R.id.tv_title)
    private val year: AppCompatTextView = itemView.findViewById(R.id.tv_year)
    private val revenue: AppCompatTextView = itemView.findViewById(R.id.tv_revenue)
    private val revenueRate: AppCompatTextView = itemView.findViewById(R.id.tv_revenue_rate)
    private val profit: AppCompatTextView = itemView.findViewById(R.id.tv_profit)
    private val profitRate: AppCompatTextView = itemView.findViewById(R.id.tv_profit_rate)
    private val time: AppCompatTextView = itemView.findViewById(R.id.tv_time)

    @SuppressLint("SetTextI18n")
    fun bindNotice(item: StockNoticeItem, clickListener: ICardItemClickListener?) {
      // A null notice clears the views and the click listener, so a recycled row does not
      // keep what it showed before.
      val notice = item.itemData ?: run {
        title.text = ""
        reportContainer.visibility = View.GONE
        time.text = ""
        itemView.setOnClickListener(null)
        return
      }
      title.text = "       ${notice.noticeTitle}"
      if (notice.reportList.isNullOrEmpty()) {
        reportContainer.visibility = View.GONE
      } else {

        // Only the first report in the list is shown; any further entries are ignored.
        val report = notice.reportList!![0]
        reportContainer.visibility = View.VISIBLE
        year.text = "${report.year}年 ${report.reportPeriodCategoryStr}"
        revenue.text = XbFormatUtil.formatStockNum(report.totalRevenue)
        revenueRate.text = XbFormatUtil.formatStockPercentNum(report.totalRevenueRate, null, true)
        // Each rate view is styled from the raw rate value right after its text is set, so the
        // text and the style come from the same report.
        WatchModel.calcNumberStyle(report.totalRevenueRate, revenueRate)
        profit.text = XbFormatUtil.formatStockNum(report.netProfit)
        profitRate.text = XbFormatUtil.formatStockPercentNum(report.netProfitRate, null, true)
       WatchModel.calcNumberStyle(report.netProfitRate, profitRate)
      }
      time.text = XbFormatUtil.getStockNoticeTimeFormat(notice.noticeAt)
      // bindingAdapterPosition is read when the click happens, not at bind time, so the reported
      // position follows later moves; item.itemData is the same notice checked above.
      itemView.setOnClickListener {
        clickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_STOCK_NOTICE_CLICK, item.itemData)
      }
    }
  }
}
