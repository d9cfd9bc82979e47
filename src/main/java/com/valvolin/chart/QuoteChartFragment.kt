/*
 * Hosts a stock quote chart that swaps one of four lazily built chart views (time-sharing,
 * day/week K-line, minute K-line, year chart) into a single FrameLayout according to the selected
 * period. Period changes reach QuoteChartViewModel, and its currentPeriod observer calls
 * handleChartWith, which picks the view and starts loading. doObserve routes each LiveData stream
 * only to the container that consumes it. The containers call back through
 * OnKlineChartChangedListener to redraw the header text, page older data and report long presses,
 * and the fragment forwards click events to the parent fragment. onCreate needs the symbol
 * argument, initChartPeriod only takes effect if called before onCreate, and polling runs between
 * onStart and onStop.
 */
package com.valvolin.chart

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.github.mikephil.charting.R
import com.valvolin.chart.helper.DrawToolHelper
import com.valvolin.chart.helper.QuoteChartSettingManager
import com.valvolin.chart.listener.OnDetailListPressListener
import com.valvolin.chart.listener.OnKlineChartChangedListener
import com.valvolin.chart.listener.OnKlineChartClickListener
import com.valvolin.chart.model.BaseEntry
import com.valvolin.chart.model.KlineEntry
import com.valvolin.chart.model.Period
import com.valvolin.chart.model.QuoteResult
import com.valvolin.chart.model.TimeSharingEntry
import com.valvolin.chart.model.TradeDetailModel
import com.valvolin.chart.widget.BuySellContainer
import com.valvolin.chart.widget.KlineContainer
import com.valvolin.chart.widget.OnPeriodSelectListener
import com.valvolin.chart.widget.PeriodBoxContainer
import com.valvolin.chart.widget.SingleAuxChartContainer
import com.valvolin.chart.widget.TimeSharingAnimateView
import com.valvolin.chart.widget.TimeSharingAuxChartContainer
import com.valvolin.chart.widget.TimeSharingContainer
import com.valvolin.chart.widget.YearsContainer
import com.valvolin.common.ktex.click
import com.valvolin.common.model.RealTime
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.utils.AppFeatureFlags
import com.valvolin.common.utils.DensityUtil
import com.valvolin.common.view.popup.OptionMenu
import com.valvolin.common.view.popup.PopupMenuView
import com.valvolin.common.xblog.XbLog
import com.valvolin.model.ConfigInfoResult
import com.valvolin.model.QuoteInfo


/**
 * The fragment receives callbacks from the chart containers, the period bar, the settings dialog
 * and the buy/sell panel. Subclasses can override layoutId, style, isHorizontal, handleChartWith
 * and onQuoteLoaded.
 */
open class QuoteChartFragment : Fragment(), OnKlineChartChangedListener, OnPeriodSelectListener,
    OnChartSettingChangedListener,
    OnDetailListPressListener

{
    companion object {
        /**
         * arguments 传参
         */
        const val EXTRA_SYMBOL = "extra_symbol"
        /**
         * Tags the ChartSettingFragment in childFragmentManager, so a second tap on the settings
         * button finds the same dialog instead of stacking another.
         */
        const val SETTING_TAG = "setting_tag"

        /**
         * Puts the symbol into arguments under EXTRA_SYMBOL, where onCreate reads it to build the
         * view model factory.
         */
        fun newInstance(
            symbol: String,
            onKlineChartClickListener: OnKlineChartClickListener? = null
        ): QuoteChartFragment {
            val args = Bundle()
            args.putString(EXTRA_SYMBOL, symbol)
            return QuoteChartFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * init from parent
     */
    private var initMainChart: Period? = null
    // initMainChart and initAuxChart are set by initChartPeriod. onCreate copies both to the view
    // model only when initMainChart is non-null, so an aux period given alone is never applied.
    private var initAuxChart: Period? = null

    //未加载初始化一次的QuoteInfo
    private var initQuoteInfo:QuoteInfo? = null

    // A subclass layout must contain every id looked up here. Several lookups dereference the
    // result directly, for example the scale buttons and buy_sell_container, so a missing id
    // crashes.
    open val layoutId: Int = R.layout.xb_chart_fragment_quote_chart

    // The same style value is passed as both the attribute and the style argument to every
    // container constructor.
    open val style: Int = if (AppFeatureFlags.isPadDevice()) R.style.VerticalPadStyle else R.style.VerticalStyle

    // Passed to the time-sharing container and to the settings dialog so both can lay out for
    // landscape.
    open val isHorizontal = false

    // Assigned only in onCreate, and only when EXTRA_SYMBOL is present.
    lateinit var viewModel: QuoteChartViewModel


    // Kept across view destruction. onCreateView inflates only while this is null, so a recreated
    // view reuses the same tree, including the charts already inside chartContainer.
    var root: View? = null

    var periodContainer: PeriodBoxContainer? = null

    // Single host for the visible chart. Each do* method clears it before adding its chart, so at
    // most one chart, plus the time-sharing animation view, is attached at a time.
    private var chartContainer: FrameLayout? = null

    // The containers are created on first use of their period and kept for the fragment's life, so
    // switching back reuses their cached data. Day/week and minute periods use separate
    // KlineContainer instances.
    var klineChart: KlineContainer? = null
    var timeSharingChart: TimeSharingContainer? = null
    var yearChart: YearsContainer? = null
    var minuteKlineChart: KlineContainer? = null

    private var onChartLongPressListener: OnChartLongPressListener? = null

    // The last entry reported by onLongPressed. While it holds an entry, onRealTimeChanged and
    // onKlineEntryComputed draw that entry in the header instead of the latest data.
    private var pressEntry: BaseEntry? = null

    // The latest real-time quote. onKlineEntryComputed fills it from the last time-sharing point
    // when no quote has arrived yet, so the header can be drawn before the first push.
    private var lastRealTime: RealTime? = null

    /**
     * 初始主图 辅图指标
     */
    fun initChartPeriod(main:Period?,aux:Period?) {
        // Has an effect only when called before onCreate, which is the one place these values are
        // copied into the view model.
        initMainChart = main
        initAuxChart = aux
    }

    /**
     * 初始化code 信息
     */
    fun initQuoteInfo(quoteInfo: QuoteInfo?) {
        // Stored here and replayed through onQuoteLoaded in onViewCreated. Quote data that arrives
        // before the view exists therefore still sets up the period bar, which onQuoteLoaded needs
        // requireView for.
        this.initQuoteInfo = quoteInfo
    }


    // Builds a vertical checked popup of four minute periods. periodsList and tittles must keep
    // the same order and length, because a clicked position indexes both. prePosition marks the
    // current period, for example "m60" checks index 2, and a non-minute period gives -1, which
    // checks nothing.
    @SuppressLint("RestrictedApi")
    private fun displayMinuteKlinePopWindow(period:Period) {
        val items = ArrayList<OptionMenu>()
        val itemsIds = ArrayList<Int>()
        var i = 0
        val periodsList = arrayListOf("m15","m30","m60", "m120")
        val tittles = arrayListOf("15分", "30分", "60分", "120分")
        val currentPeriod = viewModel.currentPeriod.value
        val prePosition = periodsList.indexOf(currentPeriod?.period)
        tittles.forEach {
            itemsIds.add(i)
            val option = OptionMenu(it)
            option.setChecked(i == prePosition)
            items.add(i, option)
            i++
        }
        val menu = PopupMenuView(
            context,
            R.menu.stock_analysls_year_menu_options,
            R.layout.baseui_layout_vertical_menu_checked_item,
            true,
            MenuBuilder(
                requireContext()
            ),
            *itemsIds.toTypedArray<Int>()
        )
        menu.orientation = LinearLayout.VERTICAL
        menu.setMenuItems(items)
        // The period bar is updated first so its outside-handled button shows the choice. The view
        // model then changes the period, which triggers handleChartWith, and the parent is told
        // the item title. Returning true consumes the click.
        menu.setOnMenuClickListener { position, _ ->
            val selectPeriod = viewModel.getMinuteKlinePeriod(periodsList[position])
            periodContainer?.handleLastPeriodOutside(selectPeriod)
            viewModel.onPeriodChanged(selectPeriod)
            onKChartTimeClick(tittles[position])
            true
        }
        menu.setSites(3)
        // The popup is anchored to the period bar's last child. Sequence.last throws on an empty
        // sequence, so the bar must already be populated by onQuoteLoaded.
        val view : View? = periodContainer?.children?.last()
        view?.let { menu.show(it, null) }
    }

    /**
     * 当前主图周期与辅图指标
     */
    fun currentPeriods(): Pair<Period?, Period?> {
        // The aux value comes from viewModel.initAuxChart, which onAuxChanged keeps updated, so
        // this pair reflects the user's latest indicator and not only the initial one.
        return Pair(viewModel.currentPeriod.value, viewModel.initAuxChart)
    }

    // Applies a main and aux period from outside, for example when leaving full screen. fixUI
    // syncs the bar, and viewModel.onPeriodChanged drives the chart switch through the
    // currentPeriod observer. The aux is pushed only into the aux container of the matching main
    // chart. That container is found by tag, so a chart that was never shown is null and the aux
    // is skipped.
    fun onPeriodChanged(period: Period?, aux: Period?) {
        period?.let { periodContainer?.fixUI(it) }
        period?.let { viewModel.onPeriodChanged(it) }
        aux?.let {
            // The branch is keyed on the main period string. Every value other than "day", "week",
            // "timesharing" and "m15"–"m120" takes the else branch.
            when (period?.period) {
                "day", "week" -> {
                    //主图是K线
                    val klineAuxContainer =
                        klineChart?.findViewWithTag<SingleAuxChartContainer>("KlineAuxContainer")
                    // The tag must match the one set inside KlineContainer. The year chart uses
                    // "YearKlineAuxContainer" and time-sharing uses
                    // "TimeSharingAuxChartContainer", so each branch looks up its own tag.
                    klineAuxContainer?.onPeriodSelected(aux)
                    klineAuxContainer?.fixIndicatorUi(aux)
                }

                "timesharing" -> {
                    val minuteKlineAuxContainer =
                        timeSharingChart?.findViewWithTag<TimeSharingAuxChartContainer>("TimeSharingAuxChartContainer")
                    minuteKlineAuxContainer?.onPeriodSelected(aux)
                    minuteKlineAuxContainer?.fixIndicatorUi(aux)
                }

                "m15", "m30", "m60", "m120" -> {
                    val minuteAuxContainer =
                        minuteKlineChart?.findViewWithTag<SingleAuxChartContainer>("KlineAuxContainer")
                    minuteAuxContainer?.onPeriodSelected(aux)
                    minuteAuxContainer?.fixIndicatorUi(aux)
                }

                else -> {
                    //主图是年K
                    val yearKlineAuxContainer =
                        yearChart?.findViewWithTag<SingleAuxChartContainer>("YearKlineAuxContainer")
                    yearKlineAuxContainer?.onPeriodSelected(aux)
                    yearKlineAuxContainer?.fixIndicatorUi(aux)
                }
            }
        }
        // Forces the charts that exist to redraw with the new period and indicator.
        timeSharingChart?.doInvalidate() //画新线
        klineChart?.doInvalidate()
        yearChart?.doInvalidate()
    }

    // Creates the time-sharing chart once. The unchecked cast of parentFragment sits in a try
    // block, so a parent that does not implement OnKlineChartClickListener, or no parent at all,
    // just leaves the click listener unset.
    private fun doTimeSharing(){
        if (timeSharingChart == null) {
            timeSharingChart = TimeSharingContainer(requireContext(), null,style,style)


            timeSharingChart?.let { chartView ->
                val quoteResult = QuoteResult(viewModel.symbol, viewModel.type, viewModel.unit)
                chartView.initBasicInfo(quoteResult,isHorizontal)
                chartView.setKlineChartChangedListener(this)
                try {
                    chartView.setKlineChartClickListener(parentFragment as OnKlineChartClickListener)
                }catch (_:Exception){}
            }
        }
        // removeAllViews also drops the animation view from the previous call, and the lines below
        // add a fresh one each time.
        chartContainer?.removeAllViews()
        chartContainer?.addView(timeSharingChart)

        //添加动画
        val chartAnimateView = TimeSharingAnimateView(requireContext())
        // The animation view is sized to twice maxRadius in both dimensions, a square box that
        // fits its largest circle, and pinned at the top-start corner.
        val params = FrameLayout.LayoutParams(chartAnimateView.maxRadius * 2, chartAnimateView.maxRadius * 2)
        params.marginStart = 0
        params.topMargin = 0
        chartContainer?.addView(chartAnimateView, params)

        timeSharingChart?.bindAnimate(chartAnimateView)

        // Time-sharing data, bid/offer levels and trade details are requested on every switch to
        // this period, with no cache check. The scale buttons are hidden because only the K-line
        // charts respond to them.
        viewModel.loadTimeSharing()
        viewModel.loadBidOffer()
        viewModel.loadTradeDetails()
        requireView().findViewById<ImageView>(R.id.scale_narrow).isVisible = false
        requireView().findViewById<ImageView>(R.id.scale_enlarge).isVisible = false
        requireView().findViewById<ImageView>(R.id.buy_sell_container_icon)?.isVisible = viewModel.isSupportBidOfferAndTradeDetail()
        requireView().findViewById<BuySellContainer>(R.id.buy_sell_container).isVisible = viewModel.isSupportBidOfferAndTradeDetail()
    }

    /**
     * day and week
     */
    private fun doKlineWithPeriod(period: Period){
        if (klineChart == null){
            val quoteResult = QuoteResult(viewModel.symbol, viewModel.type, viewModel.unit,viewModel.currentPeriod.value?.period)
            klineChart = KlineContainer(quoteResult, requireContext(), null,style,style)
            klineChart?.initBasicInfo(quoteResult)
            klineChart?.setKlineChartChangedListener(this)
            try {
                klineChart?.setKlineChartClickListener(parentFragment as OnKlineChartClickListener)
            }catch (_:Exception){}

        }
        chartContainer?.removeAllViews()
        chartContainer?.addView(klineChart)
        // The non-null assertion holds because the block above has just created klineChart if it
        // was null.
        if (klineChart!!.isCached(period.period)){
            //do nothing
        }else{
            viewModel.loadKline()
        }
        //kline mode change
        klineChart?.onPeriodChanged(period.period)
        requireView().findViewById<ImageView>(R.id.scale_narrow).isVisible = true
        requireView().findViewById<ImageView>(R.id.scale_enlarge).isVisible = true
        requireView().findViewById<BuySellContainer>(R.id.buy_sell_container)?.isVisible = false
        requireView().findViewById<ImageView>(R.id.buy_sell_container_icon)?.isVisible = false
    }
    /**
     * doYearWithPeriod
     */
    private fun doYearChartWithPeriod(period: Period) {
        if (yearChart == null) {
            val quoteResult = QuoteResult(viewModel.symbol, viewModel.type, viewModel.unit)
            yearChart = YearsContainer(quoteResult, requireContext(), null,style,style)
            yearChart?.initBasicInfo(quoteResult)
            yearChart?.setKlineChartChangedListener(this)
            try {
                yearChart?.setKlineChartClickListener(parentFragment as OnKlineChartClickListener)
            }catch (_:Exception){}
        }

        chartContainer?.removeAllViews()
        chartContainer?.addView(yearChart)

        repeat(1) {
            if (yearChart!!.isCached(period.period)) {
            } else {
                viewModel.loadKline()
            }
        }

        yearChart?.onPeriodChanged(period.period)
        requireView().findViewById<ImageView>(R.id.scale_narrow).isVisible = false
        requireView().findViewById<ImageView>(R.id.scale_enlarge).isVisible = false
        requireView().findViewById<ImageView>(R.id.buy_sell_container_icon)?.isVisible = false
    }
    /**
     * minute k line
     */
    private fun doMinuteKLineWithPeriod(period: Period) {

        if (minuteKlineChart == null) {
            val quoteResult = QuoteResult(viewModel.symbol, viewModel.type, viewModel.unit,viewModel.currentPeriod.value?.period)
            minuteKlineChart = KlineContainer(quoteResult, requireContext(), null,style,style)
            minuteKlineChart?.initBasicInfo(quoteResult)
            minuteKlineChart?.setKlineChartChangedListener(this)
            try {
                minuteKlineChart?.setKlineChartClickListener(parentFragment as OnKlineChartClickListener)
            }catch (_:Exception){}
        }

        chartContainer?.removeAllViews()
        chartContainer?.addView(minuteKlineChart)

        repeat(1) {
            if (minuteKlineChart!!.isCached(period.period)) {
            } else {
                viewModel.loadMinuteKline()
            }
        }

        //kline mode change
        minuteKlineChart?.onPeriodChanged(period.period)
        requireView().findViewById<ImageView>(R.id.scale_narrow).isVisible = true
        requireView().findViewById<ImageView>(R.id.scale_enlarge).isVisible = true
        requireView().findViewById<ImageView>(R.id.buy_sell_container_icon)?.isVisible = false
    }

    // Dispatches on the period string. Any string outside the listed cases leaves the current
    // chart in place. Because this runs from the currentPeriod observer, LiveData replays it with
    // the latest value whenever the view is recreated, which reloads the time-sharing data.
    open fun handleChartWith(period: Period) {
        when (period.period) {
            "timesharing" -> {
                doTimeSharing()
            }
            "m15", "m30", "m60","m120" -> {
                doMinuteKLineWithPeriod(period)
            }
            "day", "week" -> {
                doKlineWithPeriod(period)
            }
            "1y", "3y", "5y" -> {
                doYearChartWithPeriod(period)
            }
            else -> {
            }
        }
        // Runs after every branch, so the buy/sell panel shows only for "timesharing" on symbols
        // that support it and is hidden for every other period.
        requireView().findViewById<BuySellContainer>(R.id.buy_sell_container)
            ?.let { it.isVisible = period.period == "timesharing" && viewModel.isSupportBidOfferAndTradeDetail() }
    }

    /**
     * do observe data change
     */
    private fun doObserve() {
        viewModel.currentPeriod.observe(viewLifecycleOwner
        ) {
            handleChartWith(it)
        }

        viewModel.klineItems.observe(viewLifecycleOwner
        ) {
            // The container receives the period string together with the data, which lets it keep
            // a separate cache per period; isCached later checks that cache.
            klineChart?.onKlineDataChanged(viewModel.currentPeriod.value!!.period, it)
        }

        viewModel.realTimeKlineItems.observe(viewLifecycleOwner) {
            klineChart?.onRealTimeKlineDataChanged(viewModel.currentPeriod.value!!.period, it)
        }

        viewModel.yearKlineItems.observe(viewLifecycleOwner) {
            yearChart?.onKlineDataChanged(viewModel.currentPeriod.value!!.period, it)
        }

        viewModel.timeSharing.observe(viewLifecycleOwner
        ) {
            timeSharingChart?.onTimeSharingChanged(it)
        }

        viewModel.minuteKlineItems.observe(viewLifecycleOwner
        ) {
            minuteKlineChart?.onKlineDataChanged(viewModel.currentPeriod.value!!.period, it)
        }
        viewModel.bidOffer.observe(viewLifecycleOwner) {
            // The buy/sell panel is looked up on every emission. It receives bid/offer levels, the
            // first detail page, appended older pages (flag true) and single real-time trades.
            requireView().findViewById<BuySellContainer>(R.id.buy_sell_container)?.onWudangLoaded(it)
        }
        viewModel.tradeDetailItems.observe(viewLifecycleOwner
        ) {
            requireView().findViewById<BuySellContainer>(R.id.buy_sell_container)?.onBuySellDetailLoaded(it)
        }
        viewModel.moreTradeDetailItems.observe(viewLifecycleOwner
        ) {
            requireView().findViewById<BuySellContainer>(R.id.buy_sell_container)?.onBuySellDetailLoaded(it, true)
        }
        viewModel.realtimeTradeDetail.observe(viewLifecycleOwner
        ) {
            requireView().findViewById<BuySellContainer>(R.id.buy_sell_container)?.onBuySellRealTime(it)
        }
    }

    /**
     * buysell loadmore
     */
    override fun loadOldDetails(last: TradeDetailModel) {
        viewModel.loadTradeDetails(last)
    }

    // ViewModelProvider(this) scopes the view model to this fragment, so it survives configuration
    // changes. The initial periods are copied only while initMainChart is set, and a recreated
    // instance has them null again, so the retained view model keeps its values.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getString(EXTRA_SYMBOL)?.let { symbol ->
            val factory = QuoteChartViewModelFactory(symbol)
            viewModel = ViewModelProvider(this,factory)[QuoteChartViewModel::class.java]
            initMainChart?.let {
                viewModel.initAuxChart = initAuxChart
                viewModel.initMainChart = it
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflation and view lookups happen once. Later calls return the cached root.
        if (root == null) {
            root = inflater.inflate(layoutId, container, false)
            periodContainer =
                (root as ViewGroup).findViewById<PeriodBoxContainer>(R.id.quote_period_container)

            chartContainer = (root as ViewGroup).findViewById<FrameLayout>(R.id.quote_chart_container)
        }
        return root
    }

    // Cancels pending long-press callbacks in the K-line and year containers and clears the state
    // held by QuoteChartSettingManager.
    override fun onDestroy() {
        super.onDestroy()
        klineChart?.cancelLongPressRunnable()
        yearChart?.cancelLongPressRunnable()
        minuteKlineChart?.cancelLongPressRunnable()
        QuoteChartSettingManager.reset()
    }

    /**
     * buysell
     */
    override fun onDetailListPressed() {
        (root as ViewGroup).requestDisallowInterceptTouchEvent(true)
        // While a finger is on the trade detail list, the root and the panel ask their ancestors
        // not to intercept touches, so a scrolling parent cannot take the gesture. The parent
        // fragment is notified only if it implements OnKlineChartClickListener.
        requireView().findViewById<BuySellContainer>(R.id.buy_sell_container)?.requestDisallowInterceptTouchEvent(true)
        (parentFragment as? OnKlineChartClickListener)?.onDetailListPressed()
    }

    /**
     * buysell
     */
    override fun onDetailListReleased() {
        (root as ViewGroup).requestDisallowInterceptTouchEvent(false)
        // Undoes the touch-interception block set in onDetailListPressed.
        requireView().findViewById<BuySellContainer>(R.id.buy_sell_container)?.requestDisallowInterceptTouchEvent(false)
        (parentFragment as? OnKlineChartClickListener)?.onDetailListReleased()
    }

    // Ignores quotes for other symbols, and proceeds only when the view model accepts the quote.
    // The period bar is then populated using currentPeriod.value!!, so the view model must have
    // set a period by then. requireView means this must run after the view exists.
    open fun onQuoteLoaded(symbol: String?, type: Int?, config: ConfigInfoResult?, lastClose: Double? = null) {
        if (symbol == viewModel.symbol && viewModel.onQuoteLoaded(symbol, type, config,lastClose)) {
            periodContainer?.initPeriod(viewModel.periods, viewModel.currentPeriod.value!!, null)
            periodContainer?.initPeriodSelectListener(this)
            requireView().findViewById<BuySellContainer>(R.id.buy_sell_container).run {
                initConfig(lastClose,this@QuoteChartFragment)
                val isTimeSharing = viewModel.currentPeriod.value?.period == "timesharing"
                isVisible = isTimeSharing && viewModel.isSupportBidOfferAndTradeDetail()
            }
            requireView().findViewById<ImageView>(R.id.buy_sell_container_icon)?.run {
                isVisible = viewModel.isSupportBidOfferAndTradeDetail()
            }
        }
    }

    // The view model's schedule runs only while the fragment is started, so updates stop in the
    // background.
    override fun onStart() {
        super.onStart()
        viewModel.startSchedule()
    }

    override fun onStop() {
        super.onStop()
        viewModel.stopSchedule()
    }

    // Stores the quote even when another period is shown, so the header is current after switching
    // to time-sharing. A long-pressed TimeSharingEntry takes priority and returns early, so pushes
    // do not overwrite the pressed point. Type 101 sets the first label flag, and a null type
    // passes -1 to formatPattern.
    fun onRealTimeChanged(realTime: RealTime?) {
        lastRealTime = realTime
        val textView = root?.findViewById<TextView>(R.id.quote_chart_top_content)
        val period = viewModel.currentPeriod.value
        if (period?.period == "timesharing") {
            val isPanKou = viewModel.type == 101

            pressEntry?.let {
                if (it is TimeSharingEntry) {
                    textView?.text = it.run {
                        DrawToolHelper.drawTimesharingLabel(isPanKou, avg, c, chg, chgP, DrawToolHelper.formatPattern(viewModel.type?:-1))
                    }
                    return
                }
            }

            lastRealTime?.let {
                textView?.text = it.run {
                    DrawToolHelper.drawTimesharingLabel(isPanKou, avg, current, chg, chgPercent, DrawToolHelper.formatPattern(viewModel.type?:-1))
                }
            }
        }
    }

    // Refreshes the header after a container computes its entries. For time-sharing it hides the
    // settings icon, builds a RealTime from the last point when no quote has arrived, and
    // delegates to onRealTimeChanged. Other periods show the settings icon and draw statistics or
    // MA text.
    override fun onKlineEntryComputed() {
        val textView = root?.findViewById<TextView>(R.id.quote_chart_top_content)
        val currentPeriod = viewModel.currentPeriod.value
        if (currentPeriod?.period == "timesharing") {
            requireView().findViewById<ImageView>(R.id.quote_chart_top_setting).isVisible = false
            if (lastRealTime == null) {
                timeSharingChart?.provideLastTimeSharing()?.let {
                    // Fills only the price, change, change-percent and average slots. The
                    // remaining fields are null or empty.
                    lastRealTime = RealTime(
                        viewModel.symbol,
                        it.c,
                        null,
                        it.chg,
                        null,
                        it.chgP,
                        it.avg,
                        ""
                    )
                }
            }
            onRealTimeChanged(lastRealTime)
            return
        } else {
            requireView().findViewById<ImageView>(R.id.quote_chart_top_setting).isVisible = true
        }
        // Both preferences default to true, so the header is shown unless both are switched off.
        // In that case it is cleared.
        val isStatistics = SpUtil.getBooleanValue(QuoteChartSettingManager.maAll, true) ||
                SpUtil.getBooleanValue(QuoteChartSettingManager.statistics, true)
        if (!isStatistics) {
            textView?.text = ""
            return
        }
        val mode: Int
        val klineEntries: ArrayList<KlineEntry>?
        if (currentPeriod?.period == "day" || currentPeriod?.period == "week") {
            mode = klineChart?.provideKlineMode() ?: 0
            klineEntries = klineChart?.provideLastKlineEntry()
        } else if (currentPeriod?.isMinuteKline() == true) {
            mode = minuteKlineChart?.provideKlineMode() ?: 0
            klineEntries = minuteKlineChart?.provideLastKlineEntry()
        } else {
            mode = yearChart?.provideKlineMode() ?: 0
            klineEntries = yearChart?.provideLastKlineEntry()
        }
        klineEntries?.let {
            // Mode 0 draws statistics and mode 1 draws MA values for the pressed KlineEntry, or
            // else the last entry. An empty list in mode 1, or any other mode, writes an empty
            // header.
            val text: CharSequence = when (mode) {
                0 -> {
                    //statistics
                    DrawToolHelper.drawStatistics(it)
                }
                1 -> {
                    //ma
                    if (it.isNotEmpty()) {
                        val last = viewModel.currentPeriod.value?.period

                        val entry =
                            if (pressEntry is KlineEntry) pressEntry as KlineEntry else it.last()

                        DrawToolHelper.drawMaLabel(last, entry)
                    } else {
                        ""
                    }
                }
                else -> {
                    ""
                }
            }

            textView?.text = text
        }
    }

    /**
     * onSettingChanged
     */
    override fun onSettingChanged() {
        when (viewModel.currentPeriod.value?.period) {
            "day", "week" -> {
                klineChart?.doInvalidate()
            }
            else -> {
                if (viewModel.currentPeriod.value?.isMinuteKline() == true){
                    minuteKlineChart?.doInvalidate()
                }else{
                    yearChart?.doInvalidate()
                }
            }
        }

    }

    // The guards ensure the fragment is attached and its activity is alive before the parent
    // fragment is reached.
    fun onKChartButtonClick(buttonName: String? = null) {
        if (activity != null && !(requireActivity().isFinishing) && isAdded) {
            (parentFragment as? OnKlineChartClickListener)?.onKlineChartButtonClick(buttonName)
        }
    }

    /**
     * onPeriodSelected
     */
    override fun onPeriodSelected(period: Period) {
        if (period.isHandleOutside) {
            displayMinuteKlinePopWindow(period)
        } else {
            viewModel.onPeriodChanged(period)
        }
        onKChartTimeClick(period.name)
    }

    /**
     * onKChartTimeClick
     */
    private fun onKChartTimeClick(timeButtonName: String? = null) {
        if (activity != null && !(requireActivity().isFinishing) && isAdded) {
            (parentFragment as? OnKlineChartClickListener)?.onKlineChartTimeClick(timeButtonName)
        }
    }

    /**
     * onFunctionButtonClick
     */
    private fun onFunctionButtonClick(timeButtonName: String? = null) {
        if (activity != null && !(requireActivity().isFinishing) && isAdded) {
            (parentFragment as? OnKlineChartClickListener)?.onFunctionButtonClick(timeButtonName)
        }
    }

    /**
     * onKlineHeaderModeChanged
     */
    override fun onKlineHeaderModeChanged(mode: Int) {
    }

    /**
     * loadmore
     */
    override fun provideKlineLoadMore(klineEntry: KlineEntry) {

        when (viewModel.currentPeriod.value?.period) {
            "day", "week" -> {
                viewModel.loadKline(klineEntry)
            }
            else -> {
                //not loadmore
            }
        }
    }

    // Keeps the view model's aux period in sync, so currentPeriods and the full-screen button
    // report the user's current indicator.
    override fun onAuxChanged(period: Period) {
        viewModel.initAuxChart = period
    }

    fun setOnLongPressListener(onChartLongPressListener: OnChartLongPressListener?) {
        this.onChartLongPressListener = onChartLongPressListener
    }

    // Every entry, including a TimeSharingEntry, is stored for the header. The listener fires only
    // for null or a KlineEntry, so a long press on the time-sharing chart updates the header only.
    override fun onLongPressed(klineEntry: BaseEntry?) {
        pressEntry = klineEntry
        if (klineEntry == null || klineEntry is KlineEntry) {
            onChartLongPressListener?.onLongPress(
                klineEntry as? KlineEntry,
                viewModel.currentPeriod.value
            )
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are registered before the quote replay at the end, so the period set by
        // onQuoteLoaded reaches handleChartWith.
        doObserve()
        requireView().findViewById<ImageView>(R.id.quote_chart_top_setting).click {
            //K线设置
            var dialog = childFragmentManager.findFragmentByTag(SETTING_TAG) as ChartSettingFragment?
            if (null == dialog) {
                // A newly created dialog gets this fragment as its listener. One found by tag
                // keeps the listener it already had.
                dialog = ChartSettingFragment.newInstance(isHorizontal)
                dialog.setOnChartSettingChangedListener(this)
            }
            // Tapping the button while the dialog is showing closes it, so the button toggles the
            // dialog.
            if (dialog.isAdded) {
                dialog.dismiss()
            } else {
                dialog.show(childFragmentManager.beginTransaction(), SETTING_TAG)
            }
            onFunctionButtonClick("设置")
        }
        requireView().findViewById<LinearLayout>(R.id.quote_chart_operation_container)?.apply {
            if (AppFeatureFlags.isPadDevice()) {
                (layoutParams as FrameLayout.LayoutParams).apply {
                    // On pad devices the operation buttons move 380dp down. The cast assumes the
                    // container's parent is a FrameLayout.
                    topMargin = DensityUtil.dp2px(380F)
                }.also {
                    layoutParams = it
                }
            }
        }
        requireView().findViewById<ImageView>(R.id.scale_enlarge).setOnClickListener {
            // Scaling is applied to both K-line containers if they exist, so a hidden one keeps
            // the new zoom. Enlarge uses 1.2 and narrow uses 0.8 (lines below).
            klineChart?.onChartScale(null, 1.2f, 0f)
            minuteKlineChart?.onChartScale(null, 1.2f, 0f)
            onFunctionButtonClick("放大")
        }
        requireView().findViewById<ImageView>(R.id.scale_narrow).setOnClickListener {
            klineChart?.onChartScale(null, 0.8f, 0f)
            minuteKlineChart?.onChartScale(null, 0.8f, 0f)
            onFunctionButtonClick("缩小")
        }
        requireView().findViewById<ImageView>(R.id.buy_sell_container_icon)?.setOnClickListener {
            // Flips the panel's visibility. The icon is set for the new state: hiding the panel
            // shows the expand icon, and showing it shows the hide icon.
            val nowVisible = requireView().findViewById<BuySellContainer>(R.id.buy_sell_container).isVisible
            requireView().findViewById<BuySellContainer>(R.id.buy_sell_container)?.let {
                it.isVisible = !nowVisible
            }
            requireView().findViewById<ImageView>(R.id.buy_sell_container_icon)?.setImageResource(if (nowVisible) R.drawable.xb_chart_expand_buy_sell_container else R.drawable.xb_chart_hide_buy_sell_container)
        }

        requireView().findViewById<ImageView>(R.id.full_chart_narrow).setOnClickListener {
            // Passes the current main period and aux indicator, so a full-screen chart can open in
            // the same state.
            onChartLongPressListener?.onFullChartIconClick(
                viewModel.currentPeriod.value,
                viewModel.initAuxChart
            )
            onFunctionButtonClick("全屏")
        }

        // initQuoteInfo is not cleared, so this replays on every view creation. onQuoteLoaded's
        // symbol and view model checks decide whether the period bar is set up again.
        initQuoteInfo?.let {
            val info = Triple(
                it.quoteResult?.symbol,
                it.quoteResult?.type,
                it.configInfoResult
            )
            XbLog.v("initQuoteInfo onQuoteLoaded")
            onQuoteLoaded(info.first,info.second,info.third,it.quoteResult?.lastClose)
        }
    }
}
