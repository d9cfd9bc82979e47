/*
 * Shows one security's quote page: a hosted QuoteChartFragment, a tag row, up to six label/value
 * indicator pairs and a price header that flashes on real-time ticks. The indicator content
 * depends on whether `category` is a stock, floor fund or bond, and each case reads its own info
 * object. The update overrides build lists of BaseItemTarget in a fixed order and hand them to
 * onQuoteLoaded, which maps list index to view slot. The chart is added under `layout_k_chart` in
 * initView, and later code finds it by that container id. Chart callbacks come back through the
 * listener interfaces, and the full-screen chart returns its periods through onActivityResult.
 */
package com.valvolin.fq.pageui.stock.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.valvolin.chart.OnChartLongPressListener
import com.valvolin.chart.QuoteChartFragment
import com.valvolin.chart.helper.DrawToolHelper
import com.valvolin.chart.helper.QuoteChartSettingManager
import com.valvolin.chart.listener.OnKlineChartClickListener
import com.valvolin.chart.model.KlineEntry
import com.valvolin.chart.model.Period
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setAutoTextSize
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.WatchModel
import com.valvolin.common.model.RealTime
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.model.BaseItemTarget
import com.valvolin.model.QuoteCategory
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import app.common.navigation.fullStockIntent as stockDetailIntent
import kotlinx.android.synthetic.main.fragment_stock.*
import java.util.ArrayList

/**
 * description: 股票
 */
class StockFragment:AbsStockControllerFragment(), OnChartLongPressListener, OnKlineChartClickListener {

    companion object {

        /**
         * The bundle is attached unchanged as `arguments`. initView reads the optional
         * EXTRA_MAIN_CHART_PERIOD and EXTRA_AUX_CHART_PERIOD Parcelables from it, and a null
         * bundle just means no initial period is set.
         */
        fun newInstance(argument: Bundle?): StockFragment {
            val fragment = StockFragment()
            fragment.arguments = argument
            return fragment
        }
    }

    override fun initListener() {
        super.initListener()
        // The fifth indicator label opens the glossary at the default position -1. In the stock
        // layout that slot is the price-to-sales item.
        tv_target_label5?.click {
            displayStockGlossary()
        }
        // Pull-to-refresh fetches again with LIST_REFRESH.
        srl_refreshLayout?.setOnRefreshListener {
            fetchDataWithCusPresenter(HttpRequestType.LIST_REFRESH)
        }
        // The lookup is deferred with post so it runs after the view is attached. If the params
        // are not CoordinatorLayout params, or the behavior is not an AppBarLayout.Behavior, no
        // callback is set.
        app_bar?.post {
            (app_bar?.layoutParams as? CoordinatorLayout.LayoutParams)?.let { lp ->
                (lp.behavior as? AppBarLayout.Behavior)?.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                    // Always returning true lets drags that start on the app bar itself scroll it.
                    override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                        // 返回 true 表示可以拖动
                        return true
                    }
                })
            }
        }

        // The position is the index among the views updateStockTags added, which leave out
        // blank-text tags. onStockTagsClick applies the same filter to map the index back to a
        // tag.
        layout_tags?.setOnItemClickListener { position, _ ->
            onStockTagsClick(position)
        }
    }

    /**
     * The tag row may wrap onto any number of lines. The chart is created only when `symbol` is
     * non-null. The aux period is read only when a main period is present, so initChartPeriod is
     * skipped unless the main one exists.
     */
    override fun initView(view: View) {
        super.initView(view)
        layout_tags?.setSingleLine(false)
        layout_tags?.setMaxLines(Int.MAX_VALUE)
        symbol?.let {
            QuoteChartFragment.newInstance(it,this).apply {
                setOnLongPressListener(this@StockFragment)
                this@StockFragment.arguments?.getParcelable<Period>("EXTRA_MAIN_CHART_PERIOD")?.let { mainPeriod ->
                    val auxPeriod = this@StockFragment.arguments?.getParcelable<Period>("EXTRA_AUX_CHART_PERIOD")
                    initChartPeriod(mainPeriod,auxPeriod)
                }
            }
        }?.let {
            // commit is scheduled rather than run immediately, so findFragmentById may return null
            // until it executes. Every lookup below uses an `is` or `as?` check for this reason.
            childFragmentManager.beginTransaction().apply {
                add(R.id.layout_k_chart, it)
            }.commit()
        }

    }



    /**
     * This runs for any requestCode and resultCode, not only the 1000 sent from
     * onFullChartIconClick. Chart settings are reset first. If `data` or its extras are missing,
     * both periods passed to the chart are null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragment = childFragmentManager.findFragmentById(R.id.layout_k_chart)
        if (fragment is QuoteChartFragment) {
            QuoteChartSettingManager.reset()
            val mainPeriod = data?.extras?.getParcelable<Period>("EXTRA_MAIN_CHART_PERIOD")
            val auxPeriod = data?.extras?.getParcelable<Period>("EXTRA_AUX_CHART_PERIOD")
            fragment.onPeriodChanged(mainPeriod, auxPeriod)
        }
    }

    /**
     * -1 is the default position. onQuoteLoaded passes 1 when the sixth label has its FAQ enabled.
     */
    private fun displayStockGlossary(glossaryPosition:Int = -1){
        val dialog = StockGlossaryFragment()
        dialog.display(childFragmentManager,glossaryPosition)
    }

    private fun onStockTagsClick(position: Int = -1){
        // Indexes the shown category's tags, skipping blank-text ones as the row does. getOrNull
        // turns the default -1 or an out-of-range position into no action, and blank links are ignored.
        val tags = when{
            QuoteCategory.isStockCategory(category) -> stockInfo?.tagInfoList
            QuoteCategory.isFloorFundCategory(category) -> fundInfo?.tagInfoList
            QuoteCategory.isBondCategory(category) -> bondInfo?.tagInfoList
            else -> null
        }
        // Example: tags [A→x, blank, B→y] show as A and B, so position 1 resolves to B and its
        // link y.
        val link = tags?.filterNot { it.text.isNullOrBlank() }?.getOrNull(position)?.link
        if (link.isNullOrBlank().not()) {
            checkActivityValid { activity ->
                ActionManager(activity).processActionLinkOrSchemeUrl(link)
            }
        }
    }

    /**
     * 股票标签
     */
    private fun updateStockTags() {
        // The tag list is chosen by category, just as in onStockTagsClick. A null or empty list
        // hides the whole row. Otherwise the old views are removed first, so repeated updates do
        // not stack duplicate tags.
        val tags = when{
            QuoteCategory.isStockCategory(category) -> stockInfo?.tagInfoList
            QuoteCategory.isFloorFundCategory(category) -> fundInfo?.tagInfoList
            QuoteCategory.isBondCategory(category) -> bondInfo?.tagInfoList
            else -> null
        }
        if (tags.isNullOrEmpty()){
            layout_tags?.setVisibility(View.GONE)
            return
        }
        layout_tags?.setVisibility(View.VISIBLE)
        layout_tags?.removeAllViews()
        //添加标签
        tags.forEach {
            if (it.text.isNullOrBlank()) return@forEach
            // Inflating with a null parent means the item root's layout_ attributes are not
            // applied against layout_tags.
            val tagView = layoutInflater.inflate(R.layout.item_stock_tag, null)
            val tvTagText = tagView.findViewById<View>(R.id.tv_tag_text) as TextView
            val ivTagArrow = tagView.findViewById<View>(R.id.iv_tag_arrow) as ImageView
            tvTagText.text = it.text
            // The arrow appears only for tags with a non-blank link, which are the only ones
            // onStockTagsClick acts on.
            ivTagArrow.visibility = if (it.link.isNullOrBlank()) View.GONE else View.VISIBLE
            layout_tags?.addView(tagView)
        }
    }


    /**
     * Slots 1–5 are written only when there are at least five items. A shorter list leaves their
     * previous text in place and also hides slot 6.
     */
    private fun onQuoteLoaded(indexTargets: List<BaseItemTarget>) {
        if (indexTargets.size >= 5) {
            tv_target_label1?.text = indexTargets[0].target
            tv_target_value1?.text = indexTargets[0].value
            tv_target_label2?.text = indexTargets[1].target
            tv_target_value2?.text = indexTargets[1].value
            tv_target_label3?.text = indexTargets[2].target
            tv_target_value3?.text = indexTargets[2].value
            tv_target_label4?.text = indexTargets[3].target
            tv_target_value4?.text = indexTargets[3].value
            tv_target_label5?.text = indexTargets[4].target
            tv_target_value5?.text = indexTargets[4].value
        }
        //支持第六项的展示
         if (indexTargets.size >= 6) {
             tv_target_label6?.visibility = View.VISIBLE
             tv_target_value6?.visibility = View.VISIBLE
             tv_target_label6?.text = indexTargets[5].target
             tv_target_value6?.text = indexTargets[5].value
             // The sixth value is capped at 80dp wide and auto-sized between 10 and 14 so a long
             // name fits.
             tv_target_value6?.maxWidth = SizeUtils.dp2px(80f)
             tv_target_value6?.setAutoTextSize(10, 14)
            // A null showFaq counts as false. In that case the label's compound drawables and its
            // click handler are cleared.
            if (indexTargets[5].showFaq != true) {
                tv_target_label6?.setCompoundDrawables(null, null, null, null)
                tv_target_label6?.setOnClickListener(null)
            } else {
                tv_target_label6?.setOnClickListener {
                    displayStockGlossary(1)
                }
            }
            // Any non-null url makes the value clickable, and the handler reads the url from the
            // list captured in the lambda.
            if (indexTargets[5].url != null) {
                tv_target_value6?.setOnClickListener {
                    checkActivityValid { activity ->
                        ActionManager(activity).processActionLinkOrSchemeUrl(indexTargets[5].url)
                    }

                }
            } else {
                tv_target_value6?.setOnClickListener(null)
            }
         } else {
             tv_target_label6?.visibility = View.GONE
             tv_target_value6?.visibility = View.GONE
         }

    }


    /**
     * A null entry hides the press overlay. Otherwise the overlay is refreshed with the symbol,
     * the quote type, the pressed entry and its period.
     */
    override fun onLongPress(kEntry: KlineEntry?, selectedXPeriod: Period?) {
        if (kEntry == null) {
            layout_press_container?.visibility = View.GONE
        } else {
            layout_press_container?.visibility = View.VISIBLE
            layout_press_container?.onKlineEntryChanged(symbol, getQuoteInfo()?.quoteResult?.type, kEntry, selectedXPeriod)
        }
    }


    /**
     * While the detail list is pressed, every ancestor container is asked not to intercept touches
     * and pull-to-refresh is turned off, so the gesture stays in the chart. onDetailListReleased
     * undoes each step and must follow.
     */
    override fun onDetailListPressed() {
        srl_refreshLayout?.requestDisallowInterceptTouchEvent(true)
        srl_refreshLayout?.setEnableRefresh(false)
        app_bar_container?.requestDisallowInterceptTouchEvent(true)
        top_container?.requestDisallowInterceptTouchEvent(true)
        layout_k_chart?.requestDisallowInterceptTouchEvent(true)

    }

    override fun onDetailListReleased() {
        srl_refreshLayout?.requestDisallowInterceptTouchEvent(false)
        app_bar_container?.requestDisallowInterceptTouchEvent(false)
        srl_refreshLayout?.setEnableRefresh(true)
        top_container?.requestDisallowInterceptTouchEvent(false)
        layout_k_chart?.requestDisallowInterceptTouchEvent(false)
    }

    override fun onFunctionButtonClick(buttonType: String?) {
        StatisticManager.kLineFunctionButtonClick(symbol, getQuoteInfo()?.quoteResult?.name, getProductInfo()?.productSubType, buttonType)
    }

    /**
     * 展开分时全屏
     */
    override fun onFullChartIconClick(chartPeriod: Period?, auxPeriod: Period?) {
        // Request code 1000 opens the full-screen chart with the current periods. The periods
        // chosen there come back through onActivityResult.
        startActivityForResult(
                stockDetailIntent(requireContext(), symbol, category, groupId,
                    chartPeriod, auxPeriod, xbReferrer),
            1000
        )
    }


    /**
     * K线埋点
     */
    override fun onKlineChartButtonClick(buttonType: String?) {
        StatisticManager.kLineButtonClick(symbol, getQuoteInfo()?.quoteResult?.name, getProductInfo()?.productSubType, buttonType)
    }


    override fun onKlineChartTimeClick(timeStyle: String?) {
        StatisticManager.kLineTimeButtonClick(symbol, getQuoteInfo()?.quoteResult?.name, getProductInfo()?.productSubType, timeStyle)
    }


    /**
     * 快照盘口刷新，同时刷新分时线
     */
    override fun updateRealTime(realTime: RealTime?) {
        // The chart and subtitle update only when there is a tick and a cached quote. Null prices
        // compare as 0.0.
        if (realTime != null && getQuoteInfo()?.quoteResult != null) {
            (childFragmentManager.findFragmentById(R.id.layout_k_chart) as? QuoteChartFragment)?.onRealTimeChanged(realTime)
            tv_stock_sub_title?.text = realTime.marketTip ?: "--"

            //变化时才刷新右上角价格
            if ((realTime.current ?: 0.0) == (getQuoteInfo()?.quoteResult?.current ?: 0.0)) {
                return
            }
            //从黄色到红色
            val colorId = if ((realTime.current ?: 0.0) > (getQuoteInfo()?.quoteResult?.current ?: 0.0)) {
                R.drawable.stock_color_yellow_red_gradient
            } else {
                R.drawable.stock_color_yellow_green_gradient
            }
            // The highlight fades in over 4000 ms, then its background is reset to transparent
            // when the animation ends.
            animate_bg?.let { pv_bg ->
                val alphaAnimation = AlphaAnimation(0f, 1f).also {
                    it.apply {
                        duration = 4000
                        startOffset = 0
                    }
                    it.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {}
                        override fun onAnimationRepeat(animation: Animation) {}
                        override fun onAnimationEnd(animation: Animation) {
                            pv_bg.setBackgroundResource(R.drawable.xbc_transparent)
                        }
                    })

                }

                // The width is the price text's width plus 36 pixels, not dp. If the view is
                // missing or not yet laid out, the width is just 36.
                val priceWidth = tv_current_price?.width ?: 0
                val newWidth = priceWidth + 36
                val lp = pv_bg.layoutParams
                lp.width = newWidth
                pv_bg.layoutParams = lp
                pv_bg.setBackgroundResource(colorId)
                pv_bg.startAnimation(alphaAnimation)
            }

            /**
             * 按行情类型设置画线工具的格式与精度
             */
            DrawToolHelper.formatPattern(getQuoteInfo()?.quoteResult?.type ?: 100)
            DrawToolHelper.formatScale(getQuoteInfo()?.quoteResult?.type ?: 100)
            // The cached quote is overwritten with the tick so the next comparison uses this
            // price. The percent string is reformatted from the raw value with round-down instead
            // of being copied from chgPercentStr.
            getQuoteInfo()?.quoteResult?.apply {
                this.current = realTime.current
                this.currentStr = realTime.currentStr
                this.chg = realTime.chg
                this.chgStr = realTime.chgStr
                this.chgPercent = realTime.chgPercent
                this.chgPercentStr = XbFormatUtil.scaleStockPercentNum(realTime.chgPercent, needRoundDown = true)
            }
        }

        // This block also runs when realTime is null, redrawing the header from the cached quote.
        // All three header views are styled by the sign of `chg`.
        getQuoteInfo()?.quoteResult?.let {
            XbLog.v(TAG, "updateStockInfo")
            tv_current_price?.text = it.currentStr
            WatchModel.calcNumberStyle(it.chg, tv_current_price)
            tv_chg?.text = it.chgStr
            WatchModel.calcNumberStyle(it.chg, tv_chg)
            tv_chg_percent?.text = it.chgPercentStr
            WatchModel.calcNumberStyle(it.chg, tv_chg_percent)
        }
    }

    /**
     * Shows the chart area, hides the unlisted placeholder and passes the symbol, type, config and
     * last close to the chart if it is attached.
     */
    override fun updateChartBaseInfo() {
        layout_k_chart?.setVisible()
        stock_un_listed_layout?.setGone()

        val code = getQuoteInfo()?.quoteResult?.symbol
        val stockType = getQuoteInfo()?.quoteResult?.type
        val configInfo = getQuoteInfo()?.configInfoResult
        val fragment = childFragmentManager.findFragmentById(R.id.layout_k_chart)
        if (fragment is QuoteChartFragment) {
            fragment.onQuoteLoaded(code, stockType, configInfo, getQuoteInfo()?.quoteResult?.lastClose)
        }
    }

    /**
     * Each branch builds exactly six items, and their order decides the slot. Index 4 lands on
     * tv_target_label5, which opens the glossary, and index 5 is the optional sixth slot.
     */
    override fun updateStockInfo() {
        super.updateStockInfo()
        updateStockTags()
        // 股票
        if (QuoteCategory.isStockCategory(category)) {
            stockInfo?.quoteCalculateResult?.let { calResult ->
                val indexTargets = ArrayList<BaseItemTarget>()
                indexTargets.add(BaseItemTarget(StringUtils.getString(R.string.stock_label_market_value), XbFormatUtil.formatStockNum(calResult.marketValue)))
                // A negative P/E shows the "lose" string. Null and non-negative values are both
                // formatted by scaleStockNum.
                val peValue = if (calResult.pe != null) {
                    if ((calResult.pe ?: 0.0) < 0) {
                        StringUtils.getString(R.string.stock_label_lose)
                    } else {
                        XbFormatUtil.scaleStockNum(calResult.pe)
                    }
                } else {
                    XbFormatUtil.scaleStockNum(calResult.pe)
                }
                indexTargets.add(BaseItemTarget(StringUtils.getString(R.string.stock_label_pe), peValue))
                indexTargets.add(BaseItemTarget(StringUtils.getString(R.string.stock_label_pb), XbFormatUtil.scaleStockNum(calResult.pb)))
                indexTargets.add(BaseItemTarget(StringUtils.getString(R.string.stock_label_pe_forecast), XbFormatUtil.formatStockNum(calResult.peForecast)))
                indexTargets.add(BaseItemTarget(StringUtils.getString(R.string.stock_label_ps), XbFormatUtil.formatStockNum(calResult.ps)))
                // showFaq makes the dividend-yield label open the glossary at position 1.
                indexTargets.add(BaseItemTarget(StringUtils.getString(R.string.stock_label_yield), XbFormatUtil.formatStockNum(calResult.dividendYield), showFaq = true))

                onQuoteLoaded(indexTargets)
            }

        } else if (QuoteCategory.isFloorFundCategory(category)) {
            fundInfo?.floorFundCalculateResult?.let { calResult ->
                val indexTargets = ArrayList<BaseItemTarget>()
                // NAV is shown with three decimals, for example 1.2 → "1.200".
                indexTargets.add(BaseItemTarget(StringUtils.getString(R.string.fund_label_1), XbFormatUtil.scaleStockNum(calResult.latestNav, pattern = "0.000", scale = 3)))
                // A missing date is formatted from 0 rather than shown as "--".
                indexTargets.add(BaseItemTarget(StringUtils.getString(R.string.fund_label_2), XbFormatUtil.formatDateTime(calResult.latestNavDate ?: 0, "yyyy-MM-dd")))
                indexTargets.add(BaseItemTarget(StringUtils.getString(R.string.fund_label_3), XbFormatUtil.formatStockNum(calResult.assetAmount)))
                indexTargets.add(BaseItemTarget(StringUtils.getString(R.string.fund_label_4), XbFormatUtil.scaleStockPercentNum(calResult.premiumRate)))
                indexTargets.add(BaseItemTarget(StringUtils.getString(R.string.fund_label_5), XbFormatUtil.formatDateTime(calResult.foundDate ?: 0, "yyyy-MM-dd")))
                // The benchmark name falls back to "--", and its link makes the sixth value
                // clickable.
                indexTargets.add(BaseItemTarget(StringUtils.getString(R.string.fund_label_6), calResult.benchmarkIndexName ?: "--", url = calResult.benchmarkIndexLink))
                onQuoteLoaded(indexTargets)
            }

        } else if (QuoteCategory.isBondCategory(category)) {
            bondInfo?.bondCalculateResult?.let { calResult ->
                val indexTargets = ArrayList<BaseItemTarget>()
                // Bond figures arrive as strings and are shown as-is, with "--" for null.
                indexTargets.add(BaseItemTarget(StringUtils.getString(R.string.bond_label_1), calResult.outstandingAmt ?: "--"))
                indexTargets.add(BaseItemTarget(StringUtils.getString(R.string.bond_label_2), calResult.conversionValue ?: "--"))
                indexTargets.add(BaseItemTarget(StringUtils.getString(R.string.bond_label_3), calResult.premiumRate
                        ?: "--"))
                indexTargets.add(BaseItemTarget(StringUtils.getString(R.string.bond_label_4), calResult.conversionPrice ?: "--"))
                indexTargets.add(BaseItemTarget(StringUtils.getString(R.string.bond_label_5), calResult.maturityDate ?: "--"))
                indexTargets.add(BaseItemTarget(StringUtils.getString(R.string.bond_label_6), calResult.underlyingStockName
                        ?: "--", url = calResult.underlyingStockLink))
                onQuoteLoaded(indexTargets)
            }
        }

    }
}
