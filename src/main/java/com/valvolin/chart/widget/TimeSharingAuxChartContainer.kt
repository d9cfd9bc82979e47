/*
 * Hosts the auxiliary time-sharing chart together with a selector that offers two periods: volume
 * and amount. The view is built from an inflated layout in `init`. Choosing a period sets the
 * chart's `auxType` from the period's value, redraws the chart, and forwards the choice to the
 * provider's chart-changed listener. `initDataSourceProvider` stores the provider, shows or hides
 * the selector, resets the chart and selector to volume, and then hands the provider to the chart.
 */
package com.valvolin.chart.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.github.mikephil.charting.R
import com.valvolin.chart.listener.IChartContentProvider
import com.valvolin.chart.model.Period

class TimeSharingAuxChartContainer(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet), OnPeriodSelectListener {

    /**
     * Order matters: index 0 (volume) is the default selection both in `init` and in
     * `initDataSourceProvider`.
     */
    private val periods: MutableList<Period> = ArrayList()

    var chartContentProvider: IChartContentProvider? = null

    init {
        periods.add(Period("成交量", TimeSharingAuxChart.VOLUME))
        periods.add(Period("成交额", TimeSharingAuxChart.AMOUNT))

        // Inflated without attaching, then added explicitly below so the view is attached exactly
        // once.
        val view = LayoutInflater.from(context).inflate(
            R.layout.xb_chart_timesharing_single_aux_container, this, false
        )
        view.findViewById<PeriodBoxContainer>(R.id.single_aux_chart_indicator).apply {
            this.initPeriod(periods, periods[0])
            initPeriodSelectListener(this@TimeSharingAuxChartContainer)
        }

        this.addView(view)
    }

    fun fixIndicatorUi(period: Period) {
        val layout = findViewById<PeriodBoxContainer>(R.id.single_aux_chart_indicator)
        // A safe call, so nothing happens if the selector is not present in the hierarchy.
        layout?.fixUI(period)
    }

    fun initDataSourceProvider(provider: IChartContentProvider) {
        this.chartContentProvider = provider
        val chart = findViewById<TimeSharingAuxChart>(R.id.single_aux_chart)
        val indicatorContainer = findViewById<PeriodBoxContainer>(R.id.single_aux_chart_indicator)
        indicatorContainer.visibility = if (provider.isIndicatorVisible()) View.VISIBLE else View.GONE
        chart.auxType = TimeSharingAuxChart.VOLUME
        indicatorContainer.fixUI(periods[0])
        chart.initDataSourceProvider(provider)
    }

    override fun onPeriodSelected(period: Period) {
        val chart = findViewById<TimeSharingAuxChart>(R.id.single_aux_chart)
        // The period value must match one of the chart's constants; any other value draws no bars.
        chart.auxType = period.period
        chart.invalidate()
        val chartChangedListener = chartContentProvider?.provideKlineChartChangedListener()
        // The listener is notified only when a provider has been set.
        chartChangedListener?.onAuxChanged(period)
    }

    /**
     * Redraws the chart without changing its type.
     */
    fun reDraw() {
        val chart = findViewById<TimeSharingAuxChart>(R.id.single_aux_chart)
        chart.invalidate()
    }
}
