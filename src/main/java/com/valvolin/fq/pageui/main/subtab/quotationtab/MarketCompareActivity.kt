/*
 * Shows a comparison page built from one presenter response: a tip line, one row per comparison
 * target and a multi-series minute chart. initView shows the loading mask and asks the presenter
 * to load. onGetMarketCompareInfoResult then reveals the content and passes each part of the model
 * to its own renderer. Each renderer returns early on null input, which leaves whatever it drew
 * before in place. Tapping a row hands that target's link to ActionManager.
 */
package com.valvolin.fq.pageui.main.subtab.quotationtab

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.valvolin.chart.model.MultiTimeSharingEntry
import com.valvolin.chart.model.Range
import com.valvolin.chart.widget.MultiTimeSharingChart
import com.valvolin.common.base.BaseActivity
import com.valvolin.common.ktex.click
import com.valvolin.common.model.CompareTarget
import com.valvolin.common.model.WatchModel
import com.valvolin.common.model.MarketCompareDataModel
import com.valvolin.common.model.Minute
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager

import app.market.callback.MarketCompareCallback
import app.market.presenter.MarketComparePresenter

class MarketCompareActivity: BaseActivity<MarketCompareCallback,MarketComparePresenter>(), MarketCompareCallback {


    override fun getLayoutId(): Int {
        return 2131558476
    }

    override fun initView() {
        findViewById<AppCompatTextView>(R.id.tvBarTitle)?.text = getString(R.string.stock_index_compare_title)
        findViewById<AppCompatImageView>(R.id.ivBarBack)?.click { finish() }

        findViewById<XbCustomErrorMaskView>(R.id.vw_mask_view)?.setRootViewBackgroundColor(R.color.xbc_white)
        findViewById<XbCustomErrorMaskView>(R.id.vw_mask_view)?.showLoading()
        this.presenter?.loadMarketCompare()
        StatisticManager.changeComparePageView()
    }

    override fun initXbPageName(): String = "行情-北向资金"

    override fun initPresenter(): MarketComparePresenter {
        return MarketComparePresenter(this)
    }

    override fun onGetMarketCompareInfoResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        marketBigSmallCompareDataModel: MarketCompareDataModel?,
        statusError: StatusError?
    ) {
        // The mask switches to content regardless of isSuccess, so a failed request shows the page
        // with whatever the model provides.
        findViewById<XbCustomErrorMaskView>(R.id.vw_mask_view)?.showContent()
        // A null model or null text shows "--" rather than a blank tip.
        findViewById<AppCompatTextView>(R.id.market_compare_tip).text = marketBigSmallCompareDataModel?.text ?: "--"
        renderCompareDetail(marketBigSmallCompareDataModel?.data)
        renderMultiTimeSharingChart(marketBigSmallCompareDataModel?.minute)
    }

    override fun onCreateComplete() {}

    /**
     * Suppresses the lint warning for building displayed text by concatenation, as done for the
     * parenthesised full name.
     */
    @SuppressLint("SetTextI18n")
    private fun renderCompareDetail(data: ArrayList<CompareTarget>?) {
        if (data == null) return
        // Removes the rows from any earlier result first, so a repeated callback does not append
        // duplicate rows.
        findViewById<LinearLayout>(R.id.market_compare_detail_container).removeAllViews()
        data.forEach {
            // With attachToRoot false, the row gets the container's layout parameters but is not
            // added yet. The addView at the end of the loop adds it once every field is filled.
            val itemCompareView = LayoutInflater.from(this).inflate(
                2131558799,
                findViewById<LinearLayout>(R.id.market_compare_detail_container),
                false
            )
            itemCompareView.findViewById<AppCompatTextView>(R.id.market_compare_simple_name).text = it.showName
            // For example, a name of ABC is shown as (ABC).
            itemCompareView.findViewById<AppCompatTextView>(R.id.market_compare_full_name).text = "(${it.name})"

            itemCompareView.findViewById<TextView>(R.id.market_compare_percent).text =
                XbFormatUtil.scaleStockPercentNum(it.chgPercent, null, true)
            // Styling is derived from the raw chgPercent value, not from the formatted text set
            // above.
            WatchModel.calcNumberStyle(
                it.chgPercent,
                itemCompareView.findViewById(R.id.market_compare_percent)
            )

            itemCompareView.findViewById<AppCompatTextView>(R.id.market_compare_amount).text =
                XbFormatUtil.formatStockNum(it.amt, null, "0.00")

            itemCompareView.findViewById<AppCompatTextView>(R.id.market_compare_year_on_year).text =
                XbFormatUtil.formatStockNum(it.yearOnYear, null, "0.00")

            // The year-on-year cell is styled from its raw value in the same way as the percent
            // cell.
            WatchModel.calcNumberStyle(
                it.yearOnYear,
                itemCompareView.findViewById(R.id.market_compare_year_on_year)
            )

            // The click lambda names its own parameter _, so it here still refers to the current
            // CompareTarget from forEach, and each row opens its own link.
            itemCompareView.click { _ ->
                ActionManager(this).processActionLinkOrSchemeUrl(it.link)
            }
            findViewById<LinearLayout>(R.id.market_compare_detail_container).addView(itemCompareView)
        }
    }


    private fun renderMultiTimeSharingChart(minute: Minute?) {
        if (minute == null) return
        // Null fields in a minute point become 0 or 0.0, so every chart entry carries numbers. A
        // null list gives an empty entry list.
        val multiTimeSharingChartEntries =
            minute.list?.map {
                MultiTimeSharingEntry(
                    it.timestamp ?: 0,
                    it.bigAmt ?: 0.0,
                    it.middleAmt ?: 0.0,
                    it.smallAmt ?: 0.0,
                    it.bigChgPercent ?: 0.0,
                    it.middleChgPercent ?: 0.0,
                    it.smallChgPercent ?: 0.0,
                )
            }?.toMutableList() ?: mutableListOf()
        // Each range is copied field for field from start and end, and a null range list becomes
        // an empty one.
        val ranges = minute.range?.map {
            Range(it.start, it.end)
        }?.toMutableList() ?: mutableListOf()
        // The entries and ranges are passed with minute.total unchanged; the chart receives lists
        // that are empty rather than null.
        findViewById<MultiTimeSharingChart>(R.id.market_compare_minute_chart).initData(
            multiTimeSharingChartEntries, ranges,minute.total
        )
    }

}
