/*
 * Builds a strip of aux-indicator tabs above one AuxChart and passes each tab choice to that chart
 * and to the provider's listeners. The init block picks the tabs from auxConfig, inflates the
 * layout, sizes the strip and registers this view as its select listener. chartContainerProvider
 * starts null, so selections reach no listener until initDataSourceProvider runs. That call also
 * sets the chart's starting aux type to match the first tab.
 */
package com.valvolin.chart.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.github.mikephil.charting.R
import com.valvolin.chart.listener.IChartContentProvider
import com.valvolin.chart.model.AuxConfig
import com.valvolin.chart.model.Period
import com.valvolin.common.utils.DensityUtil

class SingleAuxChartContainer constructor(
    context: Context,
    attributeSet: AttributeSet?,
    private val auxConfig: AuxConfig = AuxConfig()
) : FrameLayout(context, attributeSet), OnPeriodSelectListener {
    private var chartContainerProvider: IChartContentProvider? = null
    private val periods: MutableList<Period> = ArrayList()

    init {
        // Minute klines get no valuation tabs. Otherwise PE is added unless the type is 102 or
        // 103, and PB and PS only for type 100. For example, type 100 gives PE, PB, PS, VOLUME,
        // AMOUNT, MACD.
        if (!auxConfig.isMinuteKline) {
            if (auxConfig.type != 102
                && auxConfig.type != 103
            ) {
                periods.add(Period("市盈率", "PE"))
            }
            if (auxConfig.type == 100) {
                periods.add(Period("市净率", "PB"))
                periods.add(Period("市销率", "PS"))
            }
        }
        periods.add(Period("成交量", "VOLUME"))
        periods.add(Period("成交额", "AMOUNT"))
        periods.add(Period("MACD", "MACD"))
        val view =
            LayoutInflater.from(context).inflate(R.layout.xb_chart_single_aux_container, this, false)

        val container = view.findViewById<PeriodBoxContainer>(R.id.single_aux_chart_indicator)
        val layoutParams = container.layoutParams
        // Each period tab is 50dp wide
        layoutParams.width = DensityUtil.dp2px(50F) * periods.size
        // Six tabs give a strip 300dp wide, converted to pixels.
        container.layoutParams = layoutParams
        // VOLUME, AMOUNT and MACD are always added, so periods[0] always exists.
        container.initPeriod(periods, periods[0])
        container.initPeriodSelectListener(this)

        addView(view)
    }

    fun fixIndicatorUi(period: Period) {
        findViewById<PeriodBoxContainer>(R.id.single_aux_chart_indicator)?.fixUI(period)
    }

    fun initDataSourceProvider(provider: IChartContentProvider) {
        this.chartContainerProvider = provider
        val layoutAuxChart = findViewById<AuxChart>(R.id.single_aux_chart)
        val layoutPeriodBoxContainer =
            findViewById<PeriodBoxContainer>(R.id.single_aux_chart_indicator)
        layoutPeriodBoxContainer.visibility =
            if (provider.isIndicatorVisible()) VISIBLE else GONE
        // This matches the first tab built in init: VOLUME whenever PE was left out, otherwise PE.
        val auxType =
            if (auxConfig.type == 102
                || auxConfig.type == 103
                || auxConfig.isMinuteKline
            ) "VOLUME"
            else "PE"
        layoutAuxChart.auxType = auxType
        layoutAuxChart.isScale = auxConfig.isScale
        layoutAuxChart.initDataSourceProvider(provider)
    }

    /**
     * The chart takes the period's code as its aux type and is redrawn. The provider's listeners
     * then get the period and its name, and both calls are skipped while no provider is set.
     */
    override fun onPeriodSelected(period: Period) {
        val zoomAuxChart = findViewById<AuxChart>(R.id.single_aux_chart)
        zoomAuxChart.auxType = period.period
        zoomAuxChart.invalidate()
        chartContainerProvider?.provideKlineChartChangedListener()?.onAuxChanged(period)
        chartContainerProvider?.provideKlineChartClickListener()
            ?.onKlineChartButtonClick(period.name)
    }

    fun reDraw() {
        findViewById<AuxChart>(R.id.single_aux_chart).invalidate()
    }

}
