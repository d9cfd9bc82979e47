/*
 * Builds the important-notice summary card. bind flattens the grouped notices, keeps at most the
 * first three items, and inflates one row view per item into the container, filling the date, the
 * tag and the text summary. A click on the refresh view reports the whole notice model to the
 * listener.
 */
package app.stock.card

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder as CardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.ImportantNotice
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R

/**
 * description: 个股详情-重大信息
 */
class ImportantNoticeListBinder(var clickListener: ICardItemClickListener?) :
    CardViewBinder<ImportantNoticeListCard, ImportantNoticeListBinder.ImportantNoticeListViewHolder>() {

    class ImportantNoticeListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bind(card: ImportantNoticeListCard, onCardItemClickListener: ICardItemClickListener?) {
            // Items are taken in group order across all groups until three are collected. With
            // groups of 2 and 4 items, both items of the first group and one of the second are
            // kept, and the loop still walks the remaining items without adding them. A null
            // notices model or a null items list leaves the list empty.
            val list = arrayListOf<ImportantNotice>()
            if (card.notices != null) {
                var count = 0
                // 最多取前3条
                card.notices?.items?.forEach {
                    for (item in it.dataList) {
                        if (count < 3) {
                            list.add(item)
                            count++
                        }
                    }
                }

            }

            val contentView = itemView.findViewById<LinearLayout>(R.id.ll_notice_container)
            // Old rows are removed before new ones are added, since a recycled holder would
            // otherwise stack rows from earlier binds.
            contentView.removeAllViews()
            list.forEachIndexed { index, item ->
                val view = LayoutInflater.from(itemView.context).inflate(R.layout.layout_important_notice_card_item, contentView, false)

                val summaryCard = view.findViewById<View>(R.id.summary_card)
                val summaryGainCard = view.findViewById<View>(R.id.summary_gain_card) // 业绩卡片

                val topLine = view.findViewById<View>(R.id.top_line)
                val bottomLine = view.findViewById<View>(R.id.bottom_line)

                val dateText = view.findViewById<AppCompatTextView>(R.id.date_text)
                val tagText = view.findViewById<AppCompatTextView>(R.id.tag_text)
                val targetTagText = view.findViewById<AppCompatTextView>(R.id.target_tag_text)
                val showText = view.findViewById<AppCompatTextView>(R.id.show_text)

                // Rows here always use the text summary and the formatted notice date; the
                // earnings card and the second tag stay hidden.
                dateText.text = XbFormatUtil.getStockNoticeTimeFormat(item.noticeDate, "MM.dd")
                tagText.text = item.tag
                targetTagText.visibility = View.GONE
                summaryCard.visibility = View.VISIBLE
                summaryGainCard.visibility = View.GONE
                showText.text = item.showText
                topLine.visibility = View.VISIBLE
                bottomLine.visibility = View.VISIBLE
                // Index 0 hides the top line and index 2 the bottom one; with only one or two
                // items, no row hides its bottom line.
                when (index) {
                    0 -> topLine.visibility = View.GONE
                    2 -> bottomLine.visibility = View.GONE
                }
                contentView.addView(view)
            }
            // The listener receives the fixed code 348 and card.notices, which can be null, with
            // the position read at click time.
            itemView.findViewById<View>(R.id.view_refresh).setOnClickListener {
                onCardItemClickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    348,
                    card.notices
                )
            }

        }

    }


    override fun onBindViewHolder(holder: ImportantNoticeListViewHolder, item: ImportantNoticeListCard) {
        holder.bind(item, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ImportantNoticeListViewHolder {
        val v = inflater.inflate(R.layout.layout_important_notice_stock_card, parent, false)
        return ImportantNoticeListViewHolder(v)
    }

}
