/*
 * Renders a MarketProfileCard as a RecyclerView row. onCreateViewHolder inflates
 * item_market_profile_card, and onBindViewHolder hands the card and clickListener to
 * MarketProfileViewHolder.bind. bind fills three sub-rows that share one layout, in fixed order:
 * index 0 shows the hsgtCapital net buy amount, index 1 the chgCompare big/small ratio, and index
 * 2 the traded amount. Each sub-row sends its own CardItemClickWhich action to the listener and
 * logs a StatisticManager event. bind then passes marketUpDownStats to the MarketProfileChart, and
 * getChangeColorSpan colours values by their sign.
 */
package app.quotation.card.binder

import android.annotation.SuppressLint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.chart.helper.CalculateHelper
import com.valvolin.chart.model.MarketProfileItem
import com.valvolin.chart.widget.MarketProfileChart
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.WatchModel
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.drakeet.multitype.ItemViewBinder

/**
 * @desp  : 市场概况卡片
 */
class MarketProfileCardBinder(
    var clickListener: ICardItemClickListener?
) : ItemViewBinder<MarketProfileCard, MarketProfileCardBinder.MarketProfileViewHolder>() {

    override fun onBindViewHolder(holder: MarketProfileViewHolder, card: MarketProfileCard) {
        holder.bind(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MarketProfileViewHolder {
        val view = inflater.inflate(R.layout.item_market_profile_card, parent, false)
        return MarketProfileViewHolder(view)
    }

    class MarketProfileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Null counts as zero; for example, 1.2 gives xbc_chart_red, -0.3 gives xbc_chart_green,
         * and 0.0 or null gives xbc_chart_g3.
         */
        fun getChangeColorSpan(dataDouble: Double?): ForegroundColorSpan {
            val double = dataDouble ?: 0.0
            return when {
                double > 0.0 -> ForegroundColorSpan(ColorUtils.getColor(R.color.xbc_chart_red))
                double < 0.0 -> ForegroundColorSpan(ColorUtils.getColor(R.color.xbc_chart_green))
                else -> ForegroundColorSpan(ColorUtils.getColor(R.color.xbc_chart_g3))
            }
        }

        @SuppressLint("SetTextI18n")
        fun bind(data: MarketProfileCard, listener: ICardItemClickListener?) {
            val container = itemView.findViewById<LinearLayout>(R.id.market_profile_container)
            // The sub-rows are inflated only while the container is empty, so a recycled holder
            // reuses them and bind must overwrite every field a previous card set.
            if (container?.childCount == 0) {
                for (i in 0 until 3) {
                    val view = LayoutInflater.from(itemView.context).inflate(R.layout.item_market_profile_market_info, container, false)
                    container.addView(view)
                }
            }
            // This check guards the fixed indexes 0 to 2 below; a null container or any other
            // child count skips all three sections but still reaches the chart.
            if (container?.childCount == 3) {
                /*---hgt资金---*/
                val frameLayout = container.getChildAt(0)
                val title = frameLayout.findViewById<TextView>(R.id.tv_title)
                val value1 = frameLayout.findViewById<TextView>(R.id.tv_value_1)
                val value2 = frameLayout.findViewById<TextView>(R.id.tv_value_2)
                val desp = frameLayout.findViewById<TextView>(R.id.tv_desp)
                title.text = StringUtils.getString(R.string.stock_market_profile_hgst)

                value1.text = XbFormatUtil.formatStockNum(data.marketProfileData?.hsgtCapital?.netBuyAmt, pattern = "0.00")
                WatchModel.calcNumberStyle(data.marketProfileData?.hsgtCapital?.netBuyAmt, value1)
                val profileChange = XbFormatUtil.formatStockNum(data.marketProfileData?.hsgtCapital?.netBuyAmtChg, pattern = "0.00")
                // The prefix is fixed text followed by one space before the formatted number.
                val changeSb = SpannableStringBuilder("较前一日 $profileChange")
                // The span covers the number plus the space before it; for example, with a
                // 10-character string and "+1.23" (5 characters), it starts at 10 - 5 - 1 = 4.
                changeSb.setSpan(
                    getChangeColorSpan(data.marketProfileData?.hsgtCapital?.netBuyAmtChg),
                    changeSb.length - profileChange.length - 1,
                    changeSb.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // subSequence of a SpannableStringBuilder keeps its spans, so the colour span
                // carries over to the TextView.
                desp.text = changeSb.subSequence(0, changeSb.length)
                frameLayout.setOnClickListener {
                    // bindingAdapterPosition is read when the click happens, not at bind time, so
                    // it follows the row's current position.
                    listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_MARKET_PROFILE_HSGT_CLICK, null)
                    StatisticManager.marketModuleOptClick("概况-北向")
                }

                /*---对比---*/
                val frameLayout2 = container.getChildAt(1)
                val title2 = frameLayout2.findViewById<TextView>(R.id.tv_title)
                val value1st = frameLayout2.findViewById<TextView>(R.id.tv_value_1)
                val value2nd = frameLayout2.findViewById<TextView>(R.id.tv_value_2)
                val desp2 = frameLayout2.findViewById<TextView>(R.id.tv_desp)
                title2.text = StringUtils.getString(R.string.stock_market_profile_compare)

                // Both sides are scaled into one-decimal percent strings, and each side is
                // coloured by the sign of its own raw value.
                val bigValue = XbFormatUtil.scaleStockPercentNum(data.marketProfileData?.chgCompare?.big, pattern = "0.0")
                val smallValue = XbFormatUtil.scaleStockPercentNum(data.marketProfileData?.chgCompare?.small, pattern = "0.0")
                val compareSb = SpannableStringBuilder("$bigValue : $smallValue")
                compareSb.setSpan(
                    getChangeColorSpan(data.marketProfileData?.chgCompare?.big),
                    0,
                    bigValue.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // The second span starts at bigValue.length + 1, which is the colon; for "2.5% :
                // -1.0%" it runs from index 5 to the end, so the colon takes the small side's
                // colour.
                compareSb.setSpan(
                    getChangeColorSpan(data.marketProfileData?.chgCompare?.small),
                    bigValue.length + 1,
                    compareSb.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                value1st.text = compareSb.subSequence(0, compareSb.length)
                // The text size and the hidden value2nd are applied only to child 1; the other
                // sub-rows keep their layout defaults.
                value1st.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
                value2nd.visibility = View.GONE
                // A missing comparison text shows as "--".
                desp2.text = data.marketProfileData?.chgCompare?.text ?: "--"
                frameLayout2.setOnClickListener {
                    listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_MARKET_PROFILE_BIG_SMALL_CLICK, null)
                    StatisticManager.marketModuleOptClick("概况-对比")
                }

                /*---成交额---*/
                val frameLayout3 = container.getChildAt(2)
                val title3 = frameLayout3.findViewById<TextView>(R.id.tv_title)
                val value1st3 = frameLayout3.findViewById<TextView>(R.id.tv_value_1)
                val value2nd3 = frameLayout3.findViewById<TextView>(R.id.tv_value_2)
                val desp3 = frameLayout3.findViewById<TextView>(R.id.tv_desp)
                title3.text = StringUtils.getString(R.string.stock_market_profile_amt)
                // A missing amount is formatted from 0.0 instead of being hidden.
                value1st3.text = CalculateHelper.formatDisplayValue(data.marketProfileData?.amt?.amt ?: 0.0, 0)
                value1st3.setTextColor(ColorUtils.getColor(R.color.xbc_red))
                // The description is hidden whenever the text is null, so the "--" fallback set
                // below never shows for this sub-row.
                desp3.visibility = if (data.marketProfileData?.amt?.text == null) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                desp3.text = data.marketProfileData?.amt?.text ?: "--"
                frameLayout3.setOnClickListener {
                    listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_MARKET_PROFILE_AMT_CLICK, null)
                    StatisticManager.marketModuleOptClick("概况-成交额")
                }
            }

            // the chart is only updated when up/down stats are present
            val marketUpDownStats = data.marketProfileData?.marketUpDownStats ?: return
            // Each stat becomes one MarketProfileItem of chgP and count, in source order; when the
            // stats are null, the return above leaves a recycled chart with its earlier data.
            val chartData = mutableListOf<MarketProfileItem>()
            marketUpDownStats.forEach {
                chartData.add(MarketProfileItem(it.chgP, it.count))
            }

            // The safe call skips the update if the layout has no chart view.
            itemView.findViewById<MarketProfileChart>(R.id.market_profile_chart)?.onMarketProfileLoaded(
                chartData
            )
        }
    }
}
