/*
 * Shows one quote full screen in landscape: a chart fragment, the price header, a row of up to six
 * key figures, market tags and, when a group id is passed, a side list of watched products.
 * onCreate reads the intent, builds a StockPresenter through StockPresenterFactory and registers
 * observers on its LiveData before asking it to load. One observer per category (stock, index,
 * fund, bond) fills the figures and header. Real-time ticks flash the price, patch the cached
 * quote and re-post it. onStart and onStop start and stop the presenter's refresh schedule, and
 * the back button returns the chart periods and current symbol to the caller.
 */
package com.valvolin.fq.pageui.stock

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvolin.chart.FullQuoteChartFragment
import com.valvolin.chart.OnChartLongPressListener
import com.valvolin.chart.QuoteChartFragment
import com.valvolin.chart.helper.DrawToolHelper
import com.valvolin.chart.helper.QuoteChartSettingManager
import com.valvolin.chart.listener.OnKlineChartClickListener
import com.valvolin.chart.model.KlineEntry
import com.valvolin.chart.model.Period
import com.valvolin.chart.widget.HorizontalPressCardView
import com.valvolin.common.base.BaseEventActivity
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.setAutoTextSize
import com.valvolin.common.model.DealStockProductItemData
import com.valvolin.common.model.WatchModel
import com.valvolin.common.model.RealTime
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import com.valvolin.model.BaseItemTarget
import com.valvolin.model.MarketInfoInfoResult
import com.valvolin.model.QuoteResult
import com.valvolin.model.QuoteResultType

import com.valvolin.common.utils.DensityUtil
import com.valvolin.common.utils.ResourceUtils
import com.valvolin.common.utils.ScreenUtils2

import i.v.c.d.z0.p.StockPresenter
import i.v.c.d.z0.p.StockPresenterFactory
import stock.organprediction.ui.ProductCardAdapter

class FullStockActivity : BaseEventActivity(), OnChartLongPressListener, OnKlineChartClickListener, ICardItemClickListener {

    /**
     * Assigned in onCreate only after the intent passes its checks, and always before
     * addSubscriber, fetchData and the click listeners that read it.
     */
    private lateinit var fullStockViewModel: StockPresenter

    /**
     * Created only when a group id is present, so every use goes through a safe call and does
     * nothing on screens without the watch list.
     */
    private var watchAdapter: ProductCardAdapter? = null // 自选

    @SuppressLint("SetTextI18n")
    private fun addSubscriber() {
        fullStockViewModel.mutableQuoteResult.observe(this) {
            // Picks the config for the chart by quote type, checked in order stock, floor fund,
            // index; any other type, including a null quote read as type 0, falls through to the
            // bond config.
            val lineType = if (QuoteResultType.isStockType(it?.type ?: 0)) {
                Triple(it?.symbol, it?.type, fullStockViewModel.stockInfo.value?.configInfoResult)
            } else if (QuoteResultType.isFloorFundType(it?.type ?: 0)) {
                Triple(it?.symbol, it?.type, fullStockViewModel.fundInfo.value?.configInfoResult)
            } else if (QuoteResultType.isIndexType(it?.type ?: 0)) {
                Triple(it?.symbol, it?.type, fullStockViewModel.indexInfo.value?.configInfoResult)
            } else {
                Triple(it?.symbol, it?.type, fullStockViewModel.bondInfo.value?.configInfoResult)
            }
            // The chart may not have been added yet or may be a different fragment type, so it is
            // only fed when it is a FullQuoteChartFragment.
            val imgFragment = this.supportFragmentManager.findFragmentById(R.id.fl_chart_container)
            if (imgFragment is FullQuoteChartFragment) {
                // Passes symbol, type, config and lastClose, so a chart rebuilt after a watch-list
                // switch also gets the newly loaded quote.
                imgFragment.onQuoteLoaded(lineType.first, lineType.second, lineType.third, it?.lastClose)
            }

            findViewById<AppCompatTextView>(R.id.tv_stock_title)?.text = "${it?.name}"
            // Shrinks the title between 12 and 16 so long names fit the header.
            findViewById<AppCompatTextView>(R.id.tv_stock_title).setAutoTextSize(12, 16)
            findViewById<AppCompatTextView>(R.id.tv_stock_sub_title)?.text = "${it?.displayCode}"
        }

        // The four category observers share one shape: stop polling if the config turns real-time
        // off, show market tags, build the figure list, then refresh the price header from the
        // embedded quote.
        fullStockViewModel.stockInfo.observe(this) {
            if (it?.configInfoResult?.openRealtime == false) {
                // Stops the refresh schedule that onStart started; nothing in this activity
                // restarts it until the next onStart.
                fullStockViewModel.stopSchedule()
            }

            // 加载市场相关的信息
            this.onMarketInfoLoaded(it.marketInfoInfoResult)

            // 股票的其他信息
            it?.quoteCalculateResult?.let { calculateResult ->
                val targets = mutableListOf<BaseItemTarget>()
                targets.add(BaseItemTarget(getString(cn.udesk.R.string.stock_label_market_value), XbFormatUtil.formatStockNum(calculateResult.marketValue)))
                // A negative PE is shown as the loss label rather than a number, so a pe of -3.2
                // displays that string, while 15.4 or a null pe go to scaleStockNum.
                targets.add(BaseItemTarget(getString(cn.udesk.R.string.stock_label_pe), when {
                    calculateResult.pe != null && calculateResult.pe!! < 0 -> {
                        getString(cn.udesk.R.string.stock_label_lose)
                    }
                    else -> {
                        XbFormatUtil.scaleStockNum(calculateResult.pe)
                    }
                }))
                targets.add(BaseItemTarget(getString(cn.udesk.R.string.stock_label_pb), XbFormatUtil.scaleStockNum(calculateResult.pb)))
                targets.add(BaseItemTarget(getString(cn.udesk.R.string.stock_label_pe_forecast), XbFormatUtil.formatStockNum(calculateResult.peForecast)))
                targets.add(BaseItemTarget(getString(cn.udesk.R.string.stock_label_ps), XbFormatUtil.formatStockNum(calculateResult.ps)))
                targets.add(BaseItemTarget(getString(cn.udesk.R.string.stock_label_yield), XbFormatUtil.formatStockNum(calculateResult.dividendYield)))
                // Stocks supply six figures, so the sixth row becomes visible.
                this.onQuoteLoaded(targets)
            }

            // 实时信息
            it?.quoteResult?.let { quoteResult ->
                changeRealTime(quoteResult)
            }
        }

        // Indices yield only five figures, so onQuoteLoaded hides the sixth row for them.
        fullStockViewModel.indexInfo.observe(this) {
            if (it?.configInfoResult?.openRealtime == false) {
                fullStockViewModel.stopSchedule()
            }

            // 加载市场相关的信息
            this.onMarketInfoLoaded(it.marketInfoInfoResult)

            // 股票的其他信息
            it?.indexCalculateResult?.let { calculateResult ->
                val targets = mutableListOf<BaseItemTarget>()
                targets.add(BaseItemTarget(getString(cn.udesk.R.string.stock_label_pe), XbFormatUtil.scaleStockNum(calculateResult.pe)))
                targets.add(BaseItemTarget(getString(cn.udesk.R.string.stock_label_pb), XbFormatUtil.scaleStockNum(calculateResult.pb)))
                targets.add(BaseItemTarget(getString(cn.udesk.R.string.stock_label_ps), XbFormatUtil.formatStockNum(calculateResult.ps)))
                // ROE is scaled then given a literal percent sign, so a roe of 12.3 shows as its
                // scaled text followed by "%".
                targets.add(BaseItemTarget(getString(cn.udesk.R.string.stock_label_roe), "${XbFormatUtil.scaleStockNum(calculateResult.roe)}%"))
                targets.add(BaseItemTarget(getString(cn.udesk.R.string.stock_label_yield), XbFormatUtil.formatStockNum(calculateResult.dividendYield)))
                this.onQuoteLoaded(targets)
            }

            // 实时信息
            it?.quoteResult?.let { quoteResult ->
                changeRealTime(quoteResult)
            }
        }

        // Funds show the net value with three decimals and two dates formatted as yyyy-MM-dd, with
        // a null date passed to the formatter as 0.
        fullStockViewModel.fundInfo.observe(this) {
            if (it?.configInfoResult?.openRealtime == false) {
                fullStockViewModel.stopSchedule()
            }

            // 加载市场相关的信息
            this.onMarketInfoLoaded(it.marketInfoInfoResult)

            // 股票的其他信息
            it?.floorFundCalculateResult?.let { calculateResult ->
                val targets = mutableListOf<BaseItemTarget>()
                targets.add(BaseItemTarget(getString(cn.udesk.R.string.fund_label_1), XbFormatUtil.scaleStockNum(calculateResult.latestNav,
                    pattern = "0.000", scale = 3)))
                targets.add(BaseItemTarget(getString(cn.udesk.R.string.fund_label_2), XbFormatUtil.formatDateTime(calculateResult.latestNavDate ?: 0, "yyyy-MM-dd")))
                targets.add(BaseItemTarget(getString(cn.udesk.R.string.fund_label_3), XbFormatUtil.formatStockNum(calculateResult.assetAmount)))
                targets.add(BaseItemTarget(getString(cn.udesk.R.string.fund_label_4), XbFormatUtil.scaleStockPercentNum(calculateResult.premiumRate)))
                targets.add(BaseItemTarget(getString(cn.udesk.R.string.fund_label_5), XbFormatUtil.formatDateTime(calculateResult.foundDate ?: 0, "yyyy-MM-dd")))
                // The sixth figure also carries a link, and a missing index name shows as "--".
                targets.add(BaseItemTarget(getString(cn.udesk.R.string.fund_label_6), "${calculateResult.benchmarkIndexName ?: "--"}", calculateResult.benchmarkIndexLink))
                this.onQuoteLoaded(targets)
            }

            // 实时信息
            it?.quoteResult?.let { quoteResult ->
                changeRealTime(quoteResult)
            }
        }

        // Bond values are printed raw through string templates, each falling back to "--" when
        // null, and the sixth figure carries a link to the underlying stock.
        fullStockViewModel.bondInfo.observe(this) {
            if (it?.configInfoResult?.openRealtime == false) {
                fullStockViewModel.stopSchedule()
            }

            // 加载市场相关的信息
            this.onMarketInfoLoaded(it.marketInfoInfoResult)

            // 股票的其他信息
            it?.bondCalculateResult?.let { calculateResult ->
                val targets = mutableListOf<BaseItemTarget>()
                // Labels here come from ResourceUtils.getString rather than the activity's
                // getString.
                targets.add(BaseItemTarget(ResourceUtils.getString(cn.udesk.R.string.bond_label_1), "${calculateResult.outstandingAmt ?: "--"}"))
                targets.add(BaseItemTarget(ResourceUtils.getString(cn.udesk.R.string.bond_label_2), "${calculateResult.conversionValue ?: "--"}"))
                targets.add(BaseItemTarget(ResourceUtils.getString(cn.udesk.R.string.bond_label_3), "${calculateResult.premiumRate ?: "--"}"))
                targets.add(BaseItemTarget(ResourceUtils.getString(cn.udesk.R.string.bond_label_4), "${calculateResult.conversionPrice ?: "--"}"))
                targets.add(BaseItemTarget(ResourceUtils.getString(cn.udesk.R.string.bond_label_5), "${calculateResult.maturityDate ?: "--"}"))
                targets.add(BaseItemTarget(ResourceUtils.getString(cn.udesk.R.string.bond_label_6), "${calculateResult.underlyingStockName ?: "--"}", calculateResult.underlyingStockLink))

                this.onQuoteLoaded(targets)
            }

            // 实时信息
            it?.quoteResult?.let { quoteResult ->
                changeRealTime(quoteResult)
            }
        }

        // Each tick goes to onRealTimeLoaded, which both animates and rewrites mutableQuoteResult.
        fullStockViewModel.realTime.observe(this) {
            this.onRealTimeLoaded(it)
        }

        // Replaces the adapter's list in place with the presenter's deals and reselects the
        // presenter's selectedIndex, so the highlight follows the presenter rather than the last
        // tap.
        fullStockViewModel.dealList.observe(this) {
            watchAdapter?.data?.clear()
            watchAdapter?.data?.addAll(it)
            watchAdapter?.setSelectedPosition(fullStockViewModel.selectedIndex)
        }
    }

    /**
     * All three fields are styled from chg, so the percent text takes the same rise or fall style
     * as the absolute change.
     */
    private fun changeRealTime(info: QuoteResult) {
        findViewById<AppCompatTextView>(R.id.tv_current_price)?.text = info.currentStr
        WatchModel.calcNumberStyle(info.chg, findViewById<AppCompatTextView>(R.id.tv_current_price))
        findViewById<AppCompatTextView>(R.id.tv_chg)?.text = info.chgStr
        WatchModel.calcNumberStyle(info.chg, findViewById<AppCompatTextView>(R.id.tv_chg))
        findViewById<AppCompatTextView>(R.id.tv_chg_percent)?.text = info.chgPercentStr
        WatchModel.calcNumberStyle(info.chg, findViewById<AppCompatTextView>(R.id.tv_chg_percent))
    }

    private fun fetchData() {
        // The presenter's loadInfoByCategory is the only load call here; results arrive through
        // the observers registered in addSubscriber.
        fullStockViewModel.loadInfoByCategory()
    }

    /**
     * Indents the header line by 70dp while the watch list is visible and by 0dp when it is gone,
     * so it starts beside the list rather than under it; it must be called after every visibility
     * change of the list.
     */
    private fun handleHeaderLine() {
        val layoutParams = findViewById<View>(R.id.layout_header_line).layoutParams as ConstraintLayout.LayoutParams
        val marginStart = if (findViewById<ConstraintLayout>(R.id.deal_watch_list).visibility == View.VISIBLE) {
            DensityUtil.dpToPx(70f)
        } else {
            DensityUtil.dpToPx(0f)
        }
        layoutParams.marginStart = marginStart.toInt()
        findViewById<View>(R.id.layout_header_line).layoutParams = layoutParams
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fullscreen is requested before setContentView so the layout is measured without the
        // status bar.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // 展示指标图
        val symbol = intent?.extras?.getString("EXTRA_SYMBOL")
        // A missing category reads as 0, which is then treated as invalid.
        val category = intent?.extras?.getInt("EXTRA_CATEGORY", 0) ?: 0
        val groupId = intent?.extras?.getString("EXTRA_GROUP_ID")
        val aimMainPeriod = intent?.extras?.getParcelable<Period?>("EXTRA_MAIN_CHART_PERIOD")
        val aimAuxPeriod = intent?.extras?.getParcelable<Period?>("EXTRA_AUX_CHART_PERIOD")
        // Without a symbol or a non-zero category there is nothing to show, so the activity closes
        // before any layout or presenter is created.
        if (TextUtils.isEmpty(symbol) || category == 0) {
            finish()
            return
        }
        setContentView(R.layout.full_activity_stock)
        // Runs right after setContentView because it looks up views of this layout.
        resizeRelativePosition()
        val factory = StockPresenterFactory(symbol = symbol!!, category = category, groupId = groupId)
        // Using ViewModelProvider keys the presenter to this activity, so a configuration change
        // keeps the same instance and its loaded data.
        fullStockViewModel = ViewModelProvider(this, factory)[StockPresenter::class.java]
        addSubscriber()
        fetchData()
        val chartFragment = FullQuoteChartFragment.newInstance(symbol, this)
        chartFragment.setOnLongPressListener(this)
        // Restores the periods the caller was showing; both may be null.
        chartFragment.initChartPeriod(aimMainPeriod, aimAuxPeriod)
        val trans = this.supportFragmentManager.beginTransaction()
        trans.add(R.id.fl_chart_container, chartFragment)
        // The fragment is added only after the presenter has started loading; the quote observer
        // checks the container, so data arriving before the fragment exists is not delivered to
        // it.
        trans.commit()

        // Returns to the caller whatever chart periods are on screen now, plus the category and
        // symbol read from the presenter rather than from the intent.
        findViewById<FrameLayout>(R.id.tv_back).setOnClickListener {
            val backIntent = Intent()
            val imgFragment = this.supportFragmentManager.findFragmentById(R.id.fl_chart_container)
            if (imgFragment is QuoteChartFragment) {
                backIntent.putExtra("EXTRA_MAIN_CHART_PERIOD", imgFragment.currentPeriods().first)
                backIntent.putExtra("EXTRA_AUX_CHART_PERIOD", imgFragment.currentPeriods().second)
            }
            backIntent.putExtra("EXTRA_CATEGORY", fullStockViewModel.category)
            backIntent.putExtra("EXTRA_SYMBOL", fullStockViewModel.symbol)
            backIntent.putExtra("EXTRA_GROUP_ID", groupId)
            setResult(Activity.RESULT_OK, backIntent)
            finish()
        }

        // 显示自选列表相关
        if (!TextUtils.isEmpty(groupId)) {
            // The arrow and the list use opposite visibility from the same saved flag, so exactly
            // one of them shows; with no saved value the list stays collapsed.
            findViewById<ImageView>(R.id.iv_watch_list_expand).visibility = if (SpUtil.getBooleanValue(QuoteChartSettingManager.horizontalExpandState,
                    false)) View.GONE else View.VISIBLE
            findViewById<ConstraintLayout>(R.id.deal_watch_list).visibility = if (SpUtil.getBooleanValue(QuoteChartSettingManager.horizontalExpandState,
                    false)) View.VISIBLE else View.GONE
            // Collapsing saves false to the shared preference so the next full-screen opening
            // starts collapsed too.
            findViewById<View>(R.id.tv_watch_list_click_area).setOnClickListener {
                findViewById<ConstraintLayout>(R.id.deal_watch_list).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_watch_list_expand).visibility = View.VISIBLE
                SpUtil.setBooleanValue(QuoteChartSettingManager.horizontalExpandState, false)
                // 更新线
                this@FullStockActivity.handleHeaderLine()
            }

            watchAdapter = ProductCardAdapter(mutableListOf(), this)
            findViewById<RecyclerView>(R.id.watch_list).adapter = watchAdapter
            findViewById<RecyclerView>(R.id.watch_list).layoutManager = LinearLayoutManager(this)
            // Loads the first page of the watch list; its entries arrive through the dealList
            // observer.
            fullStockViewModel.loadWatchList(HttpRequestType.LIST_INIT)

            // Both the title and the arrow open the list, but only in this branch where a group id
            // exists.
            findViewById<AppCompatTextView>(R.id.tv_stock_title)?.setOnClickListener {
                this@FullStockActivity.onExpandWatchListClick()
            }
            findViewById<ImageView>(R.id.iv_watch_list_expand)?.setOnClickListener {
                this@FullStockActivity.onExpandWatchListClick()
            }
            // Sets the header indent once for the state restored above.
            this.handleHeaderLine()
        }
    }

    // region 回调
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        // 图表
        if (which == CardItemClickWhich.ACTION_DEAL_STOCK_CLICK) {
            (arg.getOrNull(0) as? DealStockProductItemData)?.let {
                // Highlights the tapped card immediately, before the presenter reports the new
                // selection.
                watchAdapter?.setSelectedPosition(position)

                val imgFragment = this.supportFragmentManager.findFragmentById(R.id.fl_chart_container)
                // Stays null when the container holds no QuoteChartFragment, in which case the new
                // chart keeps its own default periods.
                var periods: Pair<Period?, Period?>? = null
                if (imgFragment is QuoteChartFragment) {
                    periods = imgFragment.currentPeriods()

                    // 如果当前是分时图, 切换到日k
                    if (periods.first?.period == "timesharing") {
                        val code = fullStockViewModel.findWatchProductCode(it.productCode)
                        val isFloorFund = code?.type == 100

                        if (!isFloorFund && code?.type != 101) {
                            periods = Pair(Period("日K", "day"), Period("市盈率", "PE"))
                        }
                    }
                }

                val chartFragment = FullQuoteChartFragment.newInstance(it.productCode!!, this)
                chartFragment.setOnLongPressListener(this)
                if (periods != null) {
                    chartFragment.initChartPeriod(periods.first, periods.second)
                }
                val trans = this.supportFragmentManager.beginTransaction()
                // Replace rather than add, so only one chart fragment lives in the container and
                // findFragmentById keeps returning the current one.
                trans.replace(R.id.fl_chart_container, chartFragment)
                trans.commit()

                // Tells the presenter which product is now selected.
                fullStockViewModel.selectDeal(it)
            }
        }
    }

    override fun onKlineChartTimeClick(timeButtonName: String?) {
    }

    override fun onKlineChartButtonClick(buttonName: String?) {
    }

    override fun onFullChartIconClick(chart: Period?, aux: Period?) {
    }

    override fun onFunctionButtonClick(timeButtonName: String?) {
    }

    override fun onDetailListPressed() {
    }

    override fun onDetailListReleased() {
    }

    /**
     * A null entry means the press ended, so the card is hidden; otherwise it is shown and handed
     * the presenter's symbol, the quote type, the entry and its period.
     */
    override fun onLongPress(klineEntry: KlineEntry?, period: Period?) {
        if (klineEntry == null) {
            findViewById<HorizontalPressCardView>(R.id.layout_press_container)?.visibility = View.GONE
        } else {
            findViewById<HorizontalPressCardView>(R.id.layout_press_container)?.visibility = View.VISIBLE
            findViewById<HorizontalPressCardView>(R.id.layout_press_container)?.onKlineEntryChanged(fullStockViewModel.symbol,
                    fullStockViewModel.mutableQuoteResult.value?.type, klineEntry, period)
        }
    }
    // endregion

    override fun checkTabletSetOrientation() {

    }

    // region 生命周期
    override fun onStart() {
        super.onStart()
        // Polling runs only while the activity is visible; each category observer may stop it
        // early when its config disables real-time.
        fullStockViewModel.startSchedule()
    }

    override fun onStop() {
        super.onStop()
        // Paired with onStart so no refresh runs while the screen is hidden.
        fullStockViewModel.stopSchedule()
    }
    // endregion

    // region UI相关函数
    private fun onExpandWatchListClick() {
        // The presenter's groupId is checked in addition to the intent, so the list cannot be
        // expanded without a group.
        if (fullStockViewModel.groupId == null) {
            return
        }
        findViewById<ConstraintLayout>(R.id.deal_watch_list)!!.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_watch_list_expand)!!.visibility = View.GONE
        // Persists the expanded state that onCreate reads on the next opening.
        SpUtil.setBooleanValue(QuoteChartSettingManager.horizontalExpandState, true)
        // 更新线
        this.handleHeaderLine()
    }

    /**
     * Shows at most two market tags: no icons hides both, one icon shows only the first, two or
     * more show the first two and ignore the rest.
     */
    private fun onMarketInfoLoaded(marketInfoInfoResult: MarketInfoInfoResult?) {
        marketInfoInfoResult?.let {
            findViewById<ConstraintLayout>(R.id.layout_stock_sub_title).visibility = View.VISIBLE
            if (it.iconInfoResultList.isEmpty()) {
                findViewById<AppCompatTextView>(R.id.tv_stock_sub_title_market1)?.visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_stock_sub_title_market2)?.visibility = View.GONE
            } else {
                findViewById<AppCompatTextView>(R.id.tv_stock_sub_title_market1)?.visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_stock_sub_title_market1)?.text = it.iconInfoResultList[0].text
                // Each tag's background is tinted with the color string from the server through
                // setMarketTagColor.
                this.setMarketTagColor(it.iconInfoResultList[0].color, findViewById(R.id.tv_stock_sub_title_market1)!!)
                if (it.iconInfoResultList.size == 1) {
                    findViewById<AppCompatTextView>(R.id.tv_stock_sub_title_market2).visibility = View.GONE
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_stock_sub_title_market2).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.tv_stock_sub_title_market2)?.text = it.iconInfoResultList[1].text
                    this.setMarketTagColor(it.iconInfoResultList[1].color, findViewById(R.id.tv_stock_sub_title_market2)!!)
                }
            }
        }
    }

    /**
     * Fewer than five targets leaves the first five rows unchanged and hides the sixth; five fills
     * rows one to five and hides the sixth; six or more also shows the sixth, and any beyond six
     * are ignored.
     */
    private fun onQuoteLoaded(targets: List<BaseItemTarget>) {
        if (targets.size >= 5) {
            findViewById<AppCompatTextView>(R.id.tv_target_label1).text = targets[0].target
            findViewById<AppCompatTextView>(R.id.tv_target_value1).text = targets[0].value
            findViewById<AppCompatTextView>(R.id.tv_target_label2).text = targets[1].target
            findViewById<AppCompatTextView>(R.id.tv_target_value2).text = targets[1].value
            findViewById<AppCompatTextView>(R.id.tv_target_label3).text = targets[2].target
            findViewById<AppCompatTextView>(R.id.tv_target_value3).text = targets[2].value
            findViewById<AppCompatTextView>(R.id.tv_target_label4).text = targets[3].target
            findViewById<AppCompatTextView>(R.id.tv_target_value4).text = targets[3].value
            findViewById<AppCompatTextView>(R.id.tv_target_label5).text = targets[4].target
            findViewById<AppCompatTextView>(R.id.tv_target_value5).text = targets[4].value
        }
        if (targets.size >= 6) {
            findViewById<AppCompatTextView>(R.id.tv_target_label6).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_target_value6).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_target_label6).text = targets[5].target
            findViewById<AppCompatTextView>(R.id.tv_target_value6).text = targets[5].value
        } else {
            findViewById<AppCompatTextView>(R.id.tv_target_label6).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tv_target_value6).visibility = View.GONE
        }
    }

    /**
     * The flash and the cache update run only when a quote is already loaded, because the new
     * price is compared with it.
     */
    private fun onRealTimeLoaded(realTime: RealTime?) {
        // 绘制闪烁效果
        realTime?.let {
            if (fullStockViewModel.mutableQuoteResult.value != null) {
                val imgFragment = this.supportFragmentManager.findFragmentById(R.id.fl_chart_container)
                if (imgFragment is QuoteChartFragment) {
                    // The chart gets every tick, even one whose price has not changed.
                    imgFragment.onRealTimeChanged(it)
                }
                // An unchanged price ends the whole method here, since return inside the inline
                // let leaves onRealTimeLoaded, so changeRealTime below is also skipped; null
                // prices count as 0.0 on both sides.
                if (it.current ?: 0.0 == fullStockViewModel.mutableQuoteResult.value?.current ?: 0.0) {
                    return
                }
                // A rise, such as 10.00 to 10.05, picks the rise background; a fall, such as 10.00
                // to 9.95, picks the down one.
                val backgroundRes = if ((it.current
                        ?: 0.0) > fullStockViewModel.mutableQuoteResult.value?.current ?: 0.0) R.drawable.xbc_stock_fill_rise_3_10 else R.drawable.xbc_stock_fill_down_3_10
                // Fades the colored background in over 400ms, and onAnimationEnd resets it to
                // transparent, so each price change gives one flash.
                val animationFinishBg = AlphaAnimation(0.0f, 1.0f)
                animationFinishBg.duration = 400
                animationFinishBg.startOffset = 0
                animationFinishBg.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        findViewById<View>(R.id.animate_bg)?.setBackgroundResource(cn.udesk.R.drawable.xbc_transparent)
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }
                })
                val textWidth = findViewById<AppCompatTextView>(R.id.tv_current_price)?.width ?: 0
                val layout = findViewById<View>(R.id.animate_bg).layoutParams
                // The flash is 36 pixels wider than the price text, so a 120px-wide price gets a
                // 156px background; before layout the width reads 0 and the flash is just 36px.
                layout.width = textWidth + 36
                findViewById<View>(R.id.animate_bg).layoutParams = layout
                findViewById<View>(R.id.animate_bg).setBackgroundResource(backgroundRes)
                findViewById<View>(R.id.animate_bg)?.startAnimation(animationFinishBg)

                // 数据更新
                val quoteResult = fullStockViewModel.mutableQuoteResult.value
                // Both helpers take the quote type, with 100 used when the quote has no type.
                DrawToolHelper.formatPattern(quoteResult?.type ?: 100)
                DrawToolHelper.formatScale(quoteResult?.type ?: 100)
                // The cached quote object is changed in place and then set back, which notifies
                // the mutableQuoteResult observer, so the chart, title and code are refreshed from
                // the new values.
                quoteResult?.current = it.current
                quoteResult?.currentStr = it.currentStr
                quoteResult?.chg = it.chg
                quoteResult?.chgStr = it.chgStr
                quoteResult?.chgPercent = it.chgPercent
                // The percent string is rebuilt locally with a plus sign for gains instead of
                // taken from the tick.
                quoteResult?.chgPercentStr = XbFormatUtil.scaleStockPercentNum(it.chgPercent, isShowAdd = true)
                fullStockViewModel.mutableQuoteResult.value = quoteResult
            }
        }
        // Reached on every call except the unchanged-price return above, so the header shows the
        // latest cached quote even when the tick was null.
        fullStockViewModel.mutableQuoteResult.value?.let {
            this.changeRealTime(it)
        }
    }

    private fun resizeRelativePosition() {
        // 屏幕尺寸不超过1920时收窄布局
        if (ScreenUtils2.getScreenHeight() <= 1920) {
            try {
                val baseInfoLayoutParams = findViewById<ConstraintLayout>(R.id.layout_stock_base_info)!!.layoutParams
                baseInfoLayoutParams.width = DensityUtil.dpToPx(180f)
                findViewById<ConstraintLayout>(R.id.layout_stock_base_info)!!.layoutParams = baseInfoLayoutParams
                val currentPriceLayoutParams = findViewById<AppCompatTextView>(R.id.tv_current_price)!!.layoutParams as ConstraintLayout.LayoutParams
                currentPriceLayoutParams.marginStart = DensityUtil.dpToPx(12f)
                findViewById<AppCompatTextView>(R.id.tv_current_price)!!.layoutParams = currentPriceLayoutParams
            } catch (e: Exception) {
            }
        }
    }

    private fun setMarketTagColor(color: String, tv: TextView) {
        try {
            val backgroundTag = tv.background
            if (backgroundTag is GradientDrawable) {
                // mutate gives this view its own drawable state, so tinting one tag does not
                // recolor other views sharing the same background resource.
                backgroundTag.mutate()
                backgroundTag.setColor(Color.parseColor(color))
                tv.background = backgroundTag
            }
        } catch (e: Exception) {
            // Color.parseColor throws on a malformed color string; in that case the tag falls back
            // to a fixed drawable.
            tv.setBackgroundResource(cn.udesk.R.drawable.shape_ffac59_2)
        }
    }
    // endregion
}
