/*
 * Landscape (horizontal) variant of QuoteChartFragment that adds a selector for the auxiliary
 * indicator shown under the main chart. When a main chart period is chosen, handleChartWith shows
 * the buy/sell panel only for the time-sharing chart. It then builds the list of auxiliary
 * indicators allowed for that period and gives it to the period box container. Picks from that
 * container go through onAuxPeriodSelected to the auxiliary containers inside whichever chart
 * matches the current period. onQuoteLoaded sets up the main period selector and buy/sell panel
 * only for the fragment's own symbol, and only when the view model reports that the quote was
 * accepted.
 */
package com.valvolin.chart

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.github.mikephil.charting.R
import com.valvolin.chart.listener.OnKlineChartClickListener
import com.valvolin.chart.model.Period
import com.valvolin.chart.widget.BuySellContainer
import com.valvolin.chart.widget.OnPeriodSelectListener
import com.valvolin.chart.widget.PeriodBoxContainer
import com.valvolin.chart.widget.SingleAuxChartContainer
import com.valvolin.chart.widget.TimeSharingAuxChartContainer
import com.valvolin.model.ConfigInfoResult
import androidx.core.view.children
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.SizeUtils

class FullQuoteChartFragment : QuoteChartFragment() {

    override val isHorizontal: Boolean
        get() = true

    // 安卓平板用这个style.
    private val styleRes = if (DeviceUtils.isTablet()) {
        R.style.HorizontalPadStyle
    } else {
        R.style.HorizontalStyle
    }

    override val layoutId: Int get() {
        return R.layout.xb_chart_fragment_full_quote_chart
    }

    /**
     * Returns the style picked once when the instance was built, so the tablet check is not
     * repeated.
     */
    override val style: Int get() {
        return styleRes
    }

    override fun handleChartWith(mainChart: Period) {
        super.handleChartWith(mainChart)
        // The panel shows only when the main chart is time-sharing and the view model supports
        // bid/offer data; a missing container is skipped through the safe call.
        view!!.findViewById<BuySellContainer>(R.id.buy_sell_container)
            ?.let { container ->
                container.visibility =
                    if (mainChart.period == "timesharing" && viewModel.isSupportBidOfferAndTradeDetail()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }
        // Order matters here: entries appear in this order, and the first one is the default when
        // no earlier auxiliary choice exists.
        val aux = mutableListOf<Period>()
        when (mainChart.period) {
            "day", "week" -> {
                // PE is left out for types 102 and 103, while PB and PS are added only for type
                // 100. For example, a day chart of type 100 lists PE, PB, PS, VOLUME, AMOUNT and
                // MACD; type 102 lists only VOLUME, AMOUNT and MACD.
                if (viewModel.type != 102 && viewModel.type != 103) {
                    aux.add(Period("市盈率", "PE"))
                }
                if (viewModel.type == 100) {
                    aux.add(Period("市净率", "PB"))
                    aux.add(Period("市销率", "PS"))
                }
                aux.add(Period("成交量", "VOLUME"))
                aux.add(Period("成交额", "AMOUNT"))
                aux.add(Period("MACD", "MACD"))
            }
            "timesharing" -> {
                aux.add(Period("成交量", "VOLUME"))
                aux.add(Period("成交额", "AMOUNT"))
                // Time-sharing offers only volume and amount, so any other stored choice is reset
                // to VOLUME to keep the initial selection inside the list.
                if (viewModel.initAuxChart?.period != "VOLUME" &&
                    viewModel.initAuxChart?.period != "AMOUNT"
                ) {
                    viewModel.initAuxChart = Period("成交量", "VOLUME")
                }
            }
            else -> {
                // Valuation ratios are added only when isMinuteKline() is false; a null current
                // period gives null, which is not equal to false, so the ratios are left out.
                if (viewModel.currentPeriod.value?.isMinuteKline() == false) {
                    if (viewModel.type != 102 && viewModel.type != 103) {
                        aux.add(Period("市盈率", "PE"))
                    }
                    if (viewModel.type == 100) {
                        aux.add(Period("市净率", "PB"))
                        aux.add(Period("市销率", "PS"))
                    }
                }
                aux.add(Period("成交量", "VOLUME"))
                aux.add(Period("成交额", "AMOUNT"))
                aux.add(Period("MACD", "MACD"))
            }
        }
        root?.findViewById<PeriodBoxContainer>(R.id.chart_period_container)
            ?.let {
                val layoutParams = it.layoutParams
                // The selector column is fixed at 60dp wide in landscape.
                layoutParams.width = SizeUtils.dp2px(60.0f)
                it.layoutParams = layoutParams
                // Every branch adds VOLUME and AMOUNT, so aux is never empty and aux[0] exists as
                // the fallback.
                it.initPeriod(aux, viewModel.initAuxChart ?: aux[0])
                it.initPeriodSelectListener(object : OnPeriodSelectListener {
                    override fun onPeriodSelected(period: Period) {
                        onAuxPeriodSelected(period)
                    }
                })
                // Applies the stored choice to the charts at once so they match the selector; with
                // no stored choice, nothing is pushed.
                viewModel.initAuxChart?.let(::onAuxPeriodSelected)
            }
    }

    /**
     * The target chart is chosen by the view model's current period rather than by the period
     * given to handleChartWith; only direct children of the matching container type receive the
     * pick.
     */
    private fun onAuxPeriodSelected(period: Period) {
        when (viewModel.currentPeriod.value?.period) {
            "day", "week" -> {
                klineChart?.let {
                    for (view in it.children) {
                        if (view is SingleAuxChartContainer) {
                            view.onPeriodSelected(period)
                        }
                    }
                }
            }
            "m15", "m30",
            "m60", "m120"
            -> {
                // The minute periods m15 to m120 use the minute K-line chart.
                minuteKlineChart?.let {
                    for (view in it.children) {
                        if (view is SingleAuxChartContainer) {
                            view.onPeriodSelected(period)
                        }
                    }
                }
            }
            "timesharing" -> {
                timeSharingChart?.let {
                    for (view in it.children) {
                        if (view is TimeSharingAuxChartContainer) {
                            // The time-sharing auxiliary container gets only VOLUME or AMOUNT; for
                            // example, a MACD pick made while on time-sharing is sent as VOLUME.
                            if (period.period == "VOLUME" || period.period == "AMOUNT") {
                                view.onPeriodSelected(period)
                            } else {
                                view.onPeriodSelected(Period("成交量", "VOLUME"))
                            }
                        }
                    }
                }
            }
            else -> {
                // Any period not matched above, null included, goes to the year chart.
                yearChart?.let {
                    for (view in it.children) {
                        if (view is SingleAuxChartContainer) {
                            view.onPeriodSelected(period)
                        }
                    }
                }
            }
        }
    }

    override fun onQuoteLoaded(symbol: String?, type: Int?, config: ConfigInfoResult?, lastClose: Double?) {
        // Quote callbacks for other symbols are ignored so this fragment never reconfigures from
        // foreign data.
        if (symbol != viewModel.symbol) {
            return
        }
        if (viewModel.onQuoteLoaded(symbol, type, config, lastClose)) {
            // The `!!` needs the view model to have a current period once onQuoteLoaded has
            // returned true.
            periodContainer?.initPeriod(viewModel.periods, viewModel.currentPeriod.value!!, null)
            periodContainer?.initPeriodSelectListener(this)
            view!!.findViewById<BuySellContainer>(R.id.buy_sell_container)
                .initConfig(lastClose, this)
            // The buy/sell panel and its icon share one visibility. Both show only on time-sharing
            // with bid/offer support and are hidden on every other period.
            if (viewModel.currentPeriod.value?.period == "timesharing") {
                view!!.findViewById<BuySellContainer>(R.id.buy_sell_container).apply {
                    visibility = if (viewModel.isSupportBidOfferAndTradeDetail()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
                view!!.findViewById<ImageView>(R.id.buy_sell_container_icon)
                    ?.let {
                        it.visibility = if (viewModel.isSupportBidOfferAndTradeDetail()) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    }
            } else {
                view!!.findViewById<BuySellContainer>(R.id.buy_sell_container).apply {
                    visibility = View.GONE
                }
                view!!.findViewById<ImageView>(R.id.buy_sell_container_icon)
                    ?.let {
                        it.visibility = View.GONE
                    }
            }
        }
    }

    companion object {
        const val EXTRA_SYMBOL = "extra_symbol"
        const val SETTING_TAG = "setting_tag"

        fun newInstance(
            symbol: String,
            listener: OnKlineChartClickListener? = null
        ): FullQuoteChartFragment {
            // Only the symbol goes into the arguments Bundle, under EXTRA_SYMBOL, so it is kept
            // when the fragment is recreated.
            val bundle = Bundle()
            bundle.putString(EXTRA_SYMBOL, symbol)
            return FullQuoteChartFragment().apply {
                arguments = bundle
            }
        }
    }
}
