/*
 * Binds one NoticeEntry per RecyclerView row for the important-notice list. onCreateViewHolder
 * inflates the item layout and the holder looks up its views once. onBindViewHolder passes the
 * entry and the binder's click listener to bind. bind fills the date and tag texts, shows one of
 * two summary cards, sets the divider lines by adapter position and installs a row click. Because
 * holders are recycled, bind sets each visibility on every call.
 */
package app.stock.card

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder as CardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R

/**
 * description: 个股详情-重大信息-列表
 */
class ImportantNoticeBinder(var clickListener: ICardItemClickListener?) :
    CardViewBinder<NoticeEntry, ImportantNoticeBinder.ImportantNoticeViewHolder>() {

    class ImportantNoticeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val summaryCard: View = itemView.findViewById(R.id.summary_card)
        val summaryGainCard: View = itemView.findViewById(R.id.summary_gain_card) // 业绩卡片

        val topLine: View = itemView.findViewById(R.id.top_line)
        val bottomLine: View = itemView.findViewById(R.id.bottom_line)

        val dateText: AppCompatTextView = itemView.findViewById(R.id.date_text)
        val tagText: AppCompatTextView = itemView.findViewById(R.id.tag_text)
        val targetTagText: AppCompatTextView = itemView.findViewById(R.id.target_tag_text)
        val showText: AppCompatTextView = itemView.findViewById(R.id.show_text)

        val reportTypeText: AppCompatTextView = itemView.findViewById(R.id.report_type) // 报告期
        val totalRevenueText: AppCompatTextView = itemView.findViewById(R.id.total_revenue)
        val totalRevenueYoyText: AppCompatTextView = itemView.findViewById(R.id.total_revenue_yoy)
        val netProfitText: AppCompatTextView = itemView.findViewById(R.id.net_profit)
        val netProfitYoyText: AppCompatTextView = itemView.findViewById(R.id.net_profit_yoy)

        @SuppressLint("SetTextI18n")
        fun bind(card: NoticeEntry, onCardItemClickListener: ICardItemClickListener?) {
            // A null notice clears the texts, hides both cards and drops the click listener, so a
            // recycled holder keeps nothing of the previous row.
            val item = card.notice ?: run {
                dateText.text = ""
                tagText.text = ""
                targetTagText.visibility = View.GONE
                summaryCard.visibility = View.GONE
                summaryGainCard.visibility = View.GONE
                itemView.setOnClickListener(null)
                return
            }
            val date = card.left

            dateText.text = if (date.isNullOrEmpty()) {
                card.left
            } else {
                XbFormatUtil.getStockNoticeTimeFormat(item.noticeDate, "MM.dd")
            }

            // 显示股票名称和tag
            if (card.category == NoticeEntry.getCategoryDefault()) {
                tagText.text = item.symbolName
                targetTagText.text = item.tag
                targetTagText.visibility = View.VISIBLE
            } else {
                tagText.text = item.tag
                targetTagText.visibility = View.GONE
            }

            // showType 1 shows the plain text summary; showType 2 shows the earnings card only
            // when showCard is present; any other value, or 2 without showCard, hides both cards.
            if (item.showType == 1) {
                summaryCard.visibility = View.VISIBLE
                summaryGainCard.visibility = View.GONE
                showText.text = card.notice?.showText
            } else if (item.showCard != null && item.showType == 2) {
                summaryCard.visibility = View.GONE
                summaryGainCard.visibility = View.VISIBLE
                item.showCard?.let {
                    reportTypeText.text = it.reportType
                    totalRevenueText.text = it.totalRevenue
                    totalRevenueYoyText.text = it.totalRevenueYearOnYearOriginal
                    // Color.parseColor accepts strings such as #RRGGBB or a named colour and
                    // throws IllegalArgumentException for anything else, so the colour fields must
                    // arrive in that form.
                    totalRevenueYoyText.setTextColor(Color.parseColor(it.totalRevenueColor))
                    netProfitText.text = it.netProfit
                    netProfitYoyText.text = it.netProfitYearOnYearOriginal
                    netProfitYoyText.setTextColor(Color.parseColor(it.netProfitColor))
                }
            } else {
                summaryCard.visibility = View.GONE
                summaryGainCard.visibility = View.GONE
            }

            // Both lines are reset to visible first so a recycled holder keeps no hidden line.
            // Because of the else-if, a one-row list (position 0, itemCount 1) hides only the top
            // line; with three rows, position 0 hides the top line and position 2 the bottom one.
            topLine.visibility = View.VISIBLE
            bottomLine.visibility = View.VISIBLE
            if (bindingAdapterPosition == 0) {
                topLine.visibility = View.GONE
                // 最后一张卡片时需要隐藏子项底部线条
            } else if (bindingAdapterPosition + 1 == bindingAdapter?.itemCount) {
                bottomLine.visibility = View.GONE
            }

            // The position is read when the click happens, not when the row is bound, and is sent
            // with the fixed code 349 and the notice; a null listener makes the click do nothing.
            itemView.setOnClickListener {
                onCardItemClickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    349,
                    card.notice
                )
            }
        }
    }

    override fun onBindViewHolder(holder: ImportantNoticeViewHolder, item: NoticeEntry) {
        holder.bind(item, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ImportantNoticeViewHolder {
        val v = inflater.inflate(R.layout.layout_important_notice_card_item, parent, false)
        return ImportantNoticeViewHolder(v)
    }

}
