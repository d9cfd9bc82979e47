/*
 * Shows one of two detail lists for a fund, chosen by the parcelable extras it receives. If a
 * FundPerformance is present, getPerformance expands it into nine period rows of return and rank.
 * Otherwise a list of FundProductNav entries becomes one row per date with net values and daily
 * change. Each header is shown or hidden on its own from its extra. The rows are inflated into a
 * shared container after it has been cleared.
 */
package com.valvolin.fq.pageui.stock

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.stock.card.PerformanceInfo
import com.valvolin.common.base.BaseEventActivity
import com.valvolin.common.model.WatchModel
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.widgets.TitleBar
import com.valvolin.fq.R
import com.valvolin.model.FundPerformance
import com.valvolin.model.FundProductNav
import com.blankj.utilcode.util.StringUtils

class PerformanceDetailActivity: BaseEventActivity() {

    /**
     * Read from the EXTRA_FUND_NAV extra. It stays null when that extra is absent, and then that
     * section is skipped.
     */
    private var fundNav: List<FundProductNav>? = null
    private var fundPerformance: FundPerformance? = null

    /**
     * Returns exactly nine rows and reads labels 0 to 8, so the section array needs at least nine
     * entries or indexing throws. A null performance still yields nine rows whose values are all
     * null. Each row pairs a period return with its rank and that period's total count. The last
     * row has no rank, so it later shows "--/--".
     */
    private fun getPerformance(performance: FundPerformance?): List<PerformanceInfo> {
        val result = ArrayList<PerformanceInfo>()
        val sectionList = StringUtils.getStringArray(R.array.array_performance_section)
        result.add(PerformanceInfo(sectionList[0], performance?.sylZ, performance?.rankW, performance?.wsc))
        result.add(PerformanceInfo(sectionList[1], performance?.sylY, performance?.rankM, performance?.msc))
        result.add(PerformanceInfo(sectionList[2], performance?.syl3Y, performance?.rankQ, performance?.qsc))
        result.add(PerformanceInfo(sectionList[3], performance?.syl6Y, performance?.rankHy, performance?.hysc))
        result.add(PerformanceInfo(sectionList[4], performance?.syl1N, performance?.rankY, performance?.ysc))
        result.add(PerformanceInfo(sectionList[5], performance?.syl3N, performance?.rankTry, performance?.trysc))
        result.add(PerformanceInfo(sectionList[6], performance?.syl5N, performance?.rankFy, performance?.fysc))
        result.add(PerformanceInfo(sectionList[7], performance?.sylJn, performance?.rankSy, performance?.sysc))
        result.add(PerformanceInfo(sectionList[8], performance?.sylLn, null, null))

        return result
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_performance_detail)
        fundPerformance = intent.getParcelableExtra("EXTRA_FUND_PERFORMANCE")
        fundNav = intent.getParcelableArrayListExtra("EXTRA_FUND_NAV")
        // Both headers are set on their own from their extras, but only one list is filled below,
        // with performance first. When both extras are present, the nav header can show with no
        // nav rows.
        findViewById<ConstraintLayout>(R.id.fund_performance_header).visibility = if (fundPerformance!= null) View.VISIBLE else View.GONE
        // An empty nav list hides its header. The list below is still entered but adds no rows.
        findViewById<ConstraintLayout>(R.id.fund_nav_header).visibility = if (fundNav.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (fundPerformance!= null) {
            findViewById<TitleBar>(R.id.title_bar).setTitleInfo(R.drawable.ic_webview_close, "区间涨跌幅")
            // Clearing first makes sure that rows from an earlier fill do not pile up in the
            // container.
            findViewById<LinearLayout>(R.id.fund_performance_container)?.removeAllViews()
            for (item in getPerformance(fundPerformance)) {
                // Inflating with attachToRoot false uses the container only for layout params, and
                // addView attaches the row afterwards.
                val view = LayoutInflater.from(this).inflate(
                    R.layout.item_performance_detail,
                    findViewById<LinearLayout>(
                        R.id.fund_performance_container
                    ), false
                )
                view.findViewById<AppCompatTextView>(R.id.tv_performance_label).text = item.section
                val labelView = view.findViewById<AppCompatTextView>(R.id.tv_performance_change_label)
                labelView.text = XbFormatUtil.scaleStockPercentNum(item.change)
                // Styles the label from the sign of the change, using the same value that was
                // formatted just above.
                WatchModel.calcNumberStyle(item.change, labelView)
                val rank = item.rank ?: "--"
                val totalRank = item.totalRank ?: "--"
                // A rank of 12 out of 340 displays as 12/340, and a missing part shows as "--".
                view.findViewById<AppCompatTextView>(R.id.tv_performance_rank_label).text = "${rank}/${totalRank}"
                findViewById<LinearLayout>(R.id.fund_performance_container)?.addView(view)
            }
        } else if (fundNav != null) {
            findViewById<TitleBar>(R.id.title_bar).setTitleInfo(R.drawable.ic_app_bar_close, "历史净值")
            findViewById<LinearLayout>(R.id.fund_performance_container)?.removeAllViews()
            for (item in fundNav?: arrayListOf()) {
                val view = LayoutInflater.from(this).inflate(
                    R.layout.item_nav_detail,
                    findViewById<LinearLayout>(
                        R.id.fund_performance_container
                    ), false
                )
                // A null changeDate falls back to 0L, which is then formatted as MM-dd like any
                // other time.
                view.findViewById<TextView>(R.id.tv_nav_label).text = XbFormatUtil.formatDateTime(item.changeDate?: 0L, "MM-dd")
                // A null nav value shows as "--" rather than as the text null.
                view.findViewById<TextView>(R.id.tv_nav_value_label).text = item.fundNav?.toString()?: "--"
                view.findViewById<TextView>(R.id.tv_nav_history_label).text =item.fundAccNav?.toString()?: "--"
                val labelView = view.findViewById<AppCompatTextView>(R.id.tv_nav_change_label)
                labelView.text = XbFormatUtil.scaleStockPercentNum(item.dailyIncrease)
                WatchModel.calcNumberStyle(item.dailyIncrease, labelView)
                findViewById<LinearLayout>(R.id.fund_performance_container)?.addView(view)
            }
        }
    }
}
