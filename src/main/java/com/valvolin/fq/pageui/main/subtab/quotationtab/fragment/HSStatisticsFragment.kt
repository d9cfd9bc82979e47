/*
 * Draws a chart of timestamped amounts that arrive through fragment arguments, with optional high
 * and low warning lines taken from a period item. newInstance packs the list and the period into a
 * Bundle. initParam unpacks them into originList and period, and initView then maps the items to
 * chart entries and passes them, with the marker lines, to the chart view. There is no presenter,
 * so the data comes only from the arguments.
 */
package com.valvolin.fq.pageui.main.subtab.quotationtab.fragment

import com.valvolin.common.mvp.BasePresenter
import android.os.Bundle
import android.view.View

import cn.udesk.R

import com.valvolin.chart.helper.DrawToolHelper
import com.valvolin.chart.model.MarkerEntry
import com.valvolin.chart.model.StatisticsEntry
import com.valvolin.chart.widget.StatisticsHsChart
import com.valvolin.common.base.BaseFragment
import com.valvolin.common.model.HsStatisticsItem
import com.valvolin.common.model.HsYearItem
import com.valvolin.fq.R as FqR

class HSStatisticsFragment : BaseFragment<Any, BasePresenter<Any>>() {

    private val originList = arrayListOf<HsStatisticsItem>()
    private var period: HsYearItem? = null

    companion object {
        const val EXTRA_LIST = "extra_list"
        const val EXTRA_PERIOD = "extra_period"

        fun newInstance(list: List<HsStatisticsItem>, item: HsYearItem?): HSStatisticsFragment {
            val args = Bundle().apply {
                putParcelableArrayList(EXTRA_LIST, ArrayList(list))
                putParcelable(EXTRA_PERIOD, item)
            }
            val fragment = HSStatisticsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initParam() {
        // The list is cleared before it is filled, so a repeated initParam call does not duplicate
        // entries.
        originList.clear()
        arguments?.getParcelableArrayList<HsStatisticsItem>(EXTRA_LIST)?.let {
            originList.addAll(it)
        }
        period = arguments?.getParcelable(EXTRA_PERIOD)
    }

    override fun getLayoutId(): Int = 2131558610

    override fun initPresenter(): BasePresenter<Any>? = null

    override fun initView(view: View) {
        val list = originList.map {
            // An item with no amount is plotted at 0.0.
            StatisticsEntry(it.timestamp, it.amt ?: 0.0)
        }.toMutableList()
        val warningEntries = arrayListOf<MarkerEntry>()
        // The first also returns period, so the second marker is added only when period is
        // non-null. Without a period the chart gets no markers; with one, the high marker comes
        // before the low, and each falls back to 0.0.
        period?.also {
            warningEntries.add(
                MarkerEntry(
                    getString(R.string.stock_market_warning_high), DrawToolHelper.red,
                    it.amtHigh ?: 0.0
                )
            )
        }?.
        also {
            warningEntries.add(
                MarkerEntry(
                    getString(R.string.stock_market_warning_low), DrawToolHelper.green,
                    it.amtLow ?: 0.0
                )
            )
        }
        this.view!!.findViewById<StatisticsHsChart>(FqR.id.statistics_chart)?.initData(
            warningEntries, list, true
        )
    }

    override fun initListener() {

    }
}
