/*
 * Binds the notice-type tab header. bind finds which of up to four types in card.itemData matches
 * card.currentType, stores a tab code in card.selectedTab, then sets up the switch tabs through
 * the base holder and labels them. reportModuleButtonClick does the reverse: it turns selectedTab
 * back into a type and sends it to the listener saved during bind, so bind must run before it.
 */
package app.stock.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder as CardViewBinder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.stock.card.AbsStockAnalysisViewHolder

/**
 * description: 个股详情-重大信息-公告类型tab
 */
class NoticeTypeHeaderBinder(var clickListener: ICardItemClickListener?) :
    CardViewBinder<NoticeTypeCard, NoticeTypeHeaderBinder.NoticeTypeHeaderViewHolder>() {

    class NoticeTypeHeaderViewHolder(itemView: View) : AbsStockAnalysisViewHolder(itemView) {
        override fun bindContent(card: QuoteCardBase?) {

        }

        var clickListener: ICardItemClickListener? = null


        fun bind(card: NoticeTypeCard, onCardItemClickListener: ICardItemClickListener?) {
            clickListener = onCardItemClickListener
            card.itemData?.let {
                for (index in it.indices) {
                    val noticeType = it[index]
                    if (noticeType.type == card.currentType?.type) {
                        // 当前类型所在下标对应的tab值
                        var tab = 1
                        // Indices 0 to 3 map to tab codes 1, 4, 5 and 3; an index of 4 or more
                        // keeps the default 1. If no type matches, selectedTab is left unchanged,
                        // and if several match, the last one wins.
                        when (index) {
                            0 -> {
                                tab = 1
                            }
                            1 -> {
                                tab = 4
                            }
                            2 -> {
                                tab = 5
                            }
                            3 -> {
                                tab = 3
                            }
                        }
                        card.selectedTab = tab
                    }
                }
            }
            bindSwitchTabView(card,onCardItemClickListener)
            // The labels follow the same order as the mapping: tab1, tab2, tab5 and tab3 show the
            // names at indices 0 to 3.
            tab1View?.text = getTypeName(card, 0)
            tab2View?.text = getTypeName(card, 1)
            tab5View?.text = getTypeName(card, 2)
            tab3View?.text = getTypeName(card, 3)
        }

        /**
         * Returns -- when itemData is null, when the entry or its name is null, or when i is past
         * the end; in that last case the list lookup throws, and the exception is caught and
         * logged.
         */
        fun getTypeName(card: NoticeTypeCard, i: Int): String {
            if (card.itemData == null) {
                return "--"
            }

            var name = "--"
            try {
                card.itemData?.let {
                    name = it[i]?.name ?: "--"
                }
            } catch (e: java.lang.Exception) {
                XbLog.d("解析分组数据失败")
            }
            return name
        }

        override fun hasEmptyData(): Boolean {
            return false
        }


        override fun onSwitchTab(position: Int, card: QuoteCardBase?) {

        }

        override fun reportModuleButtonClick(card: QuoteCardBase) {
            val types = (card as NoticeTypeCard).itemData
            if (types == null || types.isEmpty()) {
                return
            }

            var selectIndex = 0
            // Reverse of the mapping in bind: codes 1, 4, 5 and 3 give indices 0 to 3, and any
            // other code gives 0. An index beyond the list falls back to the first type, so with
            // two types and selectedTab 5, index 2 sends types[0].
            when (card.selectedTab) {
                1 -> {
                    selectIndex = 0
                }
                4 -> {
                    selectIndex = 1
                }
                5 -> {
                    selectIndex = 2
                }
                3 -> {
                    selectIndex = 3
                }
            }
            val appendData = if (selectIndex >= types.size) {
                types[0]
            } else {
                types[selectIndex]
            }
            clickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_STOCK_SWITCH_TAB_CLICK, appendData)
        }
    }

    override fun onBindViewHolder(holder: NoticeTypeHeaderViewHolder, item: NoticeTypeCard) {
        holder.bind(item, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): NoticeTypeHeaderViewHolder {
        val v = inflater.inflate(R.layout.layout_stock_notice_type_card_header, parent, false)
        return NoticeTypeHeaderViewHolder(v)
    }

}
