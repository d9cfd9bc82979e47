/*
 * Shows three bond-rate panels, one China series and two US series, each as a chart plus text
 * labels for a single selected point. Once the view exists, the presenter is asked to load data.
 * The result callback stores the page model, and handleBondRate turns each present series into
 * chart entries, attaches a press listener and shows that series' last item. While a chart is
 * pressed, its listener calls the matching display method with the touched item, and on release
 * with the last item again. The display methods read names and line labels from the stored model,
 * so it must be set before they run.
 */
package com.valvolin.fq.pageui.main.subtab.quotationtab.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.market.callback.BondRateCallback
import app.market.presenter.BondRatePresenter
import com.valvolin.common.utils.NumberFormatUtil2
import com.valvolin.chart.model.StatisticsEntry
import com.valvolin.chart.widget.StatisticsHsChart
import com.valvolin.common.base.BaseFragment
import com.valvolin.common.ktex.setDinTTF
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.model.BondRateItem
import com.valvolin.common.model.BoundRatePageData
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R

class ValuationBondRateFragment : BaseFragment<BondRateCallback, BondRatePresenter<BondRateCallback>>(),
    BondRateCallback {

    /**
     * Holds the page model from the latest callback. It is null until the first result arrives and
     * is overwritten by every later call, including one with a null model.
     */
    private var bondRateDataModel: BoundRatePageData? = null

    companion object {
        fun create(): ValuationBondRateFragment {
            return ValuationBondRateFragment()
        }
    }


    /**
     * Only styles the labels: bold for the two section titles and setDinTTF for the date and value
     * views. Their text is filled in later by the display methods.
     */
    override fun initView(view: View) {
         view.findViewById<AppCompatTextView>(R.id.tv_label_china)?.setTextBold()
        view.findViewById<AppCompatTextView>(R.id.tv_label_us)?.setTextBold()
        view.findViewById<AppCompatTextView>(R.id.current_date_china)?.setDinTTF()
        view.findViewById<AppCompatTextView>(R.id.bond_rate_gains_china)?.setDinTTF()

        view.findViewById<AppCompatTextView>(R.id.current_date_us_double)?.setDinTTF()
        view.findViewById<AppCompatTextView>(R.id.bond_rate_gains_us_double)?.setDinTTF()
        view.findViewById<AppCompatTextView>(R.id.bond_rate_gains_us_double_oneyear)?.setDinTTF()
        view.findViewById<AppCompatTextView>(R.id.current_date_us_margin)?.setDinTTF()
        view.findViewById<AppCompatTextView>(R.id.bond_rate_gains_us_margin)?.setDinTTF()
    }

    /**
     * Fills the China panel for one item. The day and month come from its timestamp, and the name,
     * line label and description come from the page model. The rate is shown with four fraction
     * digits. A null item returns before any view is touched. Because requireView is used, this
     * must run while the fragment has a view.
     */
    @SuppressLint("SetTextI18n")
    internal fun displayBondRateChina(item: BondRateItem? = null) {
        if (null == item){
            return
        }
        val bondRateData = item
        val lastTime = XbFormatUtil.getCalcDayOfMonth(bondRateData.timestamp)
        val lastMonth = XbFormatUtil.getCalcMonth(bondRateData.timestamp)
        requireView().findViewById<AppCompatTextView>(R.id.current_date_china)?.text = lastTime
        requireView().findViewById<AppCompatTextView>(R.id.current_month_china)?.text = "${lastMonth}月"
        // The name label is rewritten only when a name exists, so a missing name keeps the
        // previous text. The line label and description fall back to an empty string instead.
        bondRateDataModel?.cnBondRate?.name?.let {
            requireView().findViewById<AppCompatTextView>(R.id.bond_rate_name_china)?.text = "$it:"
        }
        requireView().findViewById<AppCompatTextView>(R.id.marker_bond_rate_name_china)?.text = "${bondRateDataModel?.cnBondRate?.line?:""}"
        // A null rate is formatted as 0.0 rather than left blank.
        requireView().findViewById<AppCompatTextView>(R.id.bond_rate_gains_china)?.text =
            NumberFormatUtil2.format(item.rate?:0.0, 4) + "%"
        requireView().findViewById<AppCompatTextView>(R.id.bond_rate_desc_china)?.text = "${bondRateDataModel?.cnBondRate?.desc ?: ""}"
    }

    /**
     * Fills the US two-line panel. Both series names and line labels come from the page model, and
     * firstRate and secondRate are each shown with two fraction digits, matching the chart's two
     * lines.
     */
    @SuppressLint("SetTextI18n")
    internal fun displayBondRateUsDouble(item: BondRateItem? = null) {
        if (null == item){
            return
        }
        val bondRateData = item
        val lastTime = XbFormatUtil.getCalcDayOfMonth(bondRateData.timestamp)
        val lastMonth = XbFormatUtil.getCalcMonth(bondRateData.timestamp)
        requireView().findViewById<AppCompatTextView>(R.id.current_date_us_double)?.text = lastTime
        requireView().findViewById<AppCompatTextView>(R.id.current_month_us_double)?.text = "${lastMonth}月"
        // Both name labels are skipped together when the model has no two-line series.
        bondRateDataModel?.usBondDoubleRate?.let {
            requireView().findViewById<AppCompatTextView>(R.id.bond_rate_name_us_double)?.text = "${it.nameFirst}:"
            requireView().findViewById<AppCompatTextView>(R.id.bond_rate_name_us_double_oneyear)?.text = "${it.nameSecond}:"
        }
        requireView().findViewById<AppCompatTextView>(R.id.marker_bond_rate_name_us_double)?.text = "${bondRateDataModel?.usBondDoubleRate?.lineFirst ?: ""}"
        requireView().findViewById<AppCompatTextView>(R.id.marker_bond_rate_name_us_double_oneyear)?.text = "${bondRateDataModel?.usBondDoubleRate?.lineSecond ?: ""}"
        requireView().findViewById<AppCompatTextView>(R.id.bond_rate_gains_us_double)?.text =
            NumberFormatUtil2.format(item.firstRate?:0.0, 2) + "%"
        requireView().findViewById<AppCompatTextView>(R.id.bond_rate_gains_us_double_oneyear)?.text =
            NumberFormatUtil2.format(item.secondRate?:0.0, 2) + "%"
    }

    /**
     * Fills the US margin panel the same way as the China panel, but with two fraction digits and
     * no description text.
     */
    @SuppressLint("SetTextI18n")
    internal fun displayBondRateUsMargin(item: BondRateItem? = null) {
        if (null == item){
            return
        }
        val bondRateData = item
        val lastTime = XbFormatUtil.getCalcDayOfMonth(bondRateData.timestamp)
        val lastMonth = XbFormatUtil.getCalcMonth(bondRateData.timestamp)
        requireView().findViewById<AppCompatTextView>(R.id.current_date_us_margin)?.text = lastTime
        requireView().findViewById<AppCompatTextView>(R.id.current_month_us_margin)?.text = "${lastMonth}月"
        bondRateDataModel?.usBondRateMargin?.name?.let {
            requireView().findViewById<AppCompatTextView>(R.id.bond_rate_name_us_margin)?.text = "$it:"
        }
        requireView().findViewById<AppCompatTextView>(R.id.marker_bond_rate_name_us_margin)?.text = "${bondRateDataModel?.usBondRateMargin?.line ?: ""}"
        requireView().findViewById<AppCompatTextView>(R.id.bond_rate_gains_us_margin)?.text =
            NumberFormatUtil2.format(item.rate?:0.0, 2) + "%"
    }

    /**
     * Runs the same three steps for each series present in the model. It maps the items to chart
     * entries, gives the chart those entries plus a listener over the same item list, then
     * displays the last item. A missing series or item list skips that panel entirely. An empty
     * list gives the chart no entries and displays nothing, since lastOrNull returns null.
     */
    private fun handleBondRate() {
        bondRateDataModel?.cnBondRate?.let {
            val items = it.items
            items?.let { item ->
                val datas = item.map { model ->
                    StatisticsEntry(
                        timestamp = model.timestamp,
                        value = model.rate?:0.0
                    )
                }
                // The listener searches this same list by timestamp, so entries and items must
                // come from one list for a long press to find its item.
                requireView().findViewById<StatisticsHsChart>(R.id.statistics_chart_china)?.apply {
                    initData(
                        arrayListOf(), datas.toMutableList()
                    )
                    setOnChartListener(ChinaChartListener(item, this@ValuationBondRateFragment))
                }
                displayBondRateChina(item.lastOrNull())
            }
        }
        bondRateDataModel?.usBondDoubleRate?.let {
            val items = it.items
            items?.let { item ->
                val datas = item.map { model ->
                    StatisticsEntry(
                        timestamp = model.timestamp,
                        value = model.firstRate?:0.0,
                        valueSecond = model.secondRate ?: 0.0
                    )
                }
                requireView().findViewById<StatisticsHsChart>(R.id.statistics_chart_us_double)?.apply {
                    // isDrawSecondLine makes the chart use valueSecond, which is filled from
                    // secondRate. A null rate on either line is plotted as 0.0.
                    initData(
                        arrayListOf(), datas.toMutableList(),
                        isDrawSecondLine = true, pressFractionDigits = 2
                    )
                    setOnChartListener(UsDoubleChartListener(item, this@ValuationBondRateFragment))
                }
                displayBondRateUsDouble(item.lastOrNull())
            }
        }
        bondRateDataModel?.usBondRateMargin?.let {
            val items = it.items
            items?.let { item ->
                val datas = item.map { model ->
                    StatisticsEntry(
                        timestamp = model.timestamp,
                        value = model.rate?:0.0
                    )
                }
                requireView().findViewById<StatisticsHsChart>(R.id.statistics_chart_us_margin)?.apply {
                    // pressFractionDigits matches the two digits used in the US text panels. The
                    // China chart keeps the chart's default.
                    initData(
                        arrayListOf(), datas.toMutableList(),
                        pressFractionDigits = 2
                    )
                    setOnChartListener(UsMarginChartListener(item, this@ValuationBondRateFragment))
                }
                displayBondRateUsMargin(item.lastOrNull())
            }
        }
    }


    override fun onGetBondRateResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        bondRateDataModel: BoundRatePageData?,
        statusError: StatusError?
    ) {
        // isSuccess and statusError are not read, and the model is stored whatever the outcome. A
        // null model makes handleBondRate skip every panel.
        this.bondRateDataModel = bondRateDataModel
        handleBondRate()
    }


    override fun initListener() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts only after the base class has handled view creation. If presenter is
        // null, no request is made.
        presenter?.loadBondRate(HttpRequestType.LIST_INIT)

    }

    override fun initPresenter(): BondRatePresenter<BondRateCallback> {
        // Hands the presenter this fragment, which implements BondRateCallback.
        return BondRatePresenter<BondRateCallback>(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.framgent_quotation_valuation_bond_rate
    }


}
