/*
 * Drives a quote detail page for one instrument: it reads the symbol, category and group id from
 * the fragment arguments, then asks StockPresenter for the stock, index, fund or bond data that
 * matches the category. Each presenter callback stores its result and calls
 * assemblePageUiWithData, which fills the title and market tags, lets the subclass update the
 * real-time and chart areas, and builds the tab pager once. Polling for real-time quotes runs
 * between onStart and onStop and feeds updateRealTime. Sharing stacks screenshots of the top bar,
 * header and current tab into one long bitmap.
 */
package com.valvolin.fq.pageui.stock.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.badoo.mobile.util.WeakHandler
import com.blankj.utilcode.util.StringUtils
import com.google.android.material.appbar.AppBarLayout
import com.valvolin.chart.model.Period
import com.valvolin.common.base.BaseEventFragment
import com.valvolin.common.base.BaseFragment
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.model.RealTime
import com.valvolin.common.model.SharePosterInfo
import com.valvolin.common.model.SingleNotice
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.HorizontalViewPager
import com.valvolin.common.view.VerticalCompatHoriViewPager
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.common.view.recyclerview.smart.PullRefreshLayout
import com.valvolin.common.widgets.TitleBar
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.share.ShareBottomSheet
import com.valvolin.fq.util.TabIndicatorUtil
import com.valvolin.model.BondInfo
import com.valvolin.model.FundInfo
import com.valvolin.model.IndexInfo
import com.valvolin.model.MiniProductInfo
import com.valvolin.model.QuoteCategory
import com.valvolin.model.QuoteInfo
import com.valvolin.model.StockInfo
import androidx.fragment.app.FragmentStatePagerAdapter
import app.fund.callback.BasicInfoListener
import app.finance.presenter.StockPresenter
import app.share.ShareHelper
import app.share.ShareIconActionListener
import app.common.navigation.searchIntent as createSearchIntent
import app.util.BusinessUtils
import org.greenrobot.eventbus.EventBus
import net.lucode.hackware.magicindicator.MagicIndicator
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import io.reactivex.schedulers.Schedulers

/**
 *   desc   : 报价页面 Fragment 的基类
 */
abstract class AbsStockFragment : BaseFragment<BasicInfoListener, StockPresenter>(), BasicInfoListener, ShareIconActionListener {

    /**
     * Log tag used by every XbLog call in this class.
     */
    val TAG: String = "StockFragment"
    //定自标题栏 默认"--"
    var defaultText: String = "--"
    /**
     * View references stay null until initView binds them, so every use goes through a safe call.
     */
    var title_bar: TitleBar? = null
    var app_bar: AppBarLayout? = null
    var layout_stock_sub_title: View? = null
    var tv_stock_title: TextView? = null
    var tv_stock_sub_title: TextView? = null
    var tv_stock_sub_title_market1: TextView? = null
    var tv_stock_sub_title_market2: TextView? = null
    var tab_bar: MagicIndicator? = null
    /**
     * Tab pages, kept index for index with the view pager items; filled only by
     * initTabAndFragments.
     */
    var tabFragments: MutableList<BaseEventFragment> = mutableListOf()
    /**
     * Tab titles shown by the indicator; also used to wrap the pager position in onPageSelected
     * and for click statistics.
     */
    var tabStringList: MutableList<String> = mutableListOf()
    var view_pager: VerticalCompatHoriViewPager? = null
    var srl_refreshLayout: PullRefreshLayout? = null
    var vw_mask_view: XbCustomErrorMaskView? = null
    /**
     * Read from the EXTRA_SYMBOL argument; a blank value makes initParam finish the activity.
     */
    var symbol: String? = null
    var groupId: String? = null
    /**
     * Category code from EXTRA_CATEGORY, defaulting to 0; QuoteCategory checks on it choose which
     * data is loaded and which tabs are built.
     */
    var category: Int = 0
    /**
     * Set once the tabs are built, so later data callbacks do not rebuild the pager.
     */
    var isInitViewPager = false
    /**
     * Tab index tracked by onPageSelected; it picks the tab to refresh, to hide and to capture for
     * sharing.
     */
    var currentTabIndex = 0
    var stock_un_listed_layout: View? = null

    /**
     * The four quote holders are set only by successful presenter callbacks; getQuoteInfo reads
     * them in a fixed priority order.
     */
    var stockInfo: StockInfo? = null
    var bondInfo: BondInfo? = null
    var indexInfo: IndexInfo? = null
    var fundInfo: FundInfo? = null
    /**
     * Latest real-time snapshot from polling, stored even when the callback delivers null.
     */
    private var realTime: RealTime? = null

    /**
     * Its pending callbacks are cleared in onDestroy.
     */
    val weakHandler = WeakHandler()
    override fun getLayoutId(): Int {
        return R.layout.pager_stock
    }

    /**
     * Pulls the launch arguments before any view or request work.
     */
    override fun initParam() {
        super.initParam()
        symbol = arguments?.getString("EXTRA_SYMBOL")
        category = arguments?.getInt("EXTRA_CATEGORY", 0) ?: 0
        groupId = arguments?.getString("EXTRA_GROUP_ID")

        // A missing symbol shows an error toast and finishes the activity; execution still goes on
        // to the next line.
        if (symbol.isNullOrBlank()) {
            XbToast.error(R.string.param_exception)
            finishActivity()
        }
        // Replaces the "--" fallback with the localized placeholder string.
        defaultText = StringUtils.getString(R.string.stock_page_default_text)
    }

    override fun initPresenter(): StockPresenter {
        return StockPresenter(this)
    }

    /**
     * Binds every view field from R.layout.pager_stock and sets up the title bar and the error
     * mask.
     */
    override fun initView(view: View) {
        title_bar = view.findViewById(R.id.title_bar)
        vw_mask_view = view.findViewById(R.id.vw_mask_view)
        layout_stock_sub_title = view.findViewById(R.id.layout_stock_sub_title)
        tv_stock_title = view.findViewById(R.id.tv_stock_title)
        tv_stock_sub_title = view.findViewById(R.id.tv_stock_sub_title)
        tv_stock_sub_title_market1 = view.findViewById(R.id.tv_stock_sub_title_market1)
        tv_stock_sub_title_market2 = view.findViewById(R.id.tv_stock_sub_title_market2)
        srl_refreshLayout = view.findViewById(R.id.srl_refreshLayout)
        app_bar = view.findViewById(R.id.app_bar)
        tab_bar = view.findViewById(R.id.tab_bar)
        view_pager = view.findViewById(R.id.view_pager)
        // The second right icon of the title bar opens the search page through switchSearchPage.
        title_bar?.apply {
            visibility = View.VISIBLE
            setLeftVisible(true)
            setHasDivider(false)
            setRightImageRes2(
                R.drawable.icon_home_search
            ) { switchSearchPage() }
            setRightImageRes2Margin(24f, 16f)
        }
        vw_mask_view?.apply {
            setRootViewBackgroundColor(R.color.xbc_white)
        }
    }

    /**
     * Registers with EventBus here; onDestroy is the matching unregister.
     */
    override fun initListener() {
        EventBus.getDefault().register(this)
        view_pager?.apply {
            addOnPageChangeListener(object : HorizontalViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // Leaving tab 0 for another tab resets the scroll inside the exposure fragment on
                // tab 0, before currentTabIndex is overwritten.
                override fun onPageSelected(position: Int) {
                    if (position != 0 && currentTabIndex == 0) {
                        val fragment = tabFragments[currentTabIndex]
                        if (currentTabIndex == 0 && fragment is StockAnalysisExposureFragment<*, *, *>) {
                            fragment.resetScrollInternal()
                        }
                    }
                    // Wraps the pager position by the number of titles, e.g. 3 titles and position
                    // 4 give index 1; with no titles the raw position is used.
                    currentTabIndex = if (tabStringList.size > 0) position % tabStringList.size else position
                    val fragment = tabFragments[currentTabIndex]
                    // Coming back to tab 0 binds its list again through the bindRecycle hook.
                    if (currentTabIndex == 0 && fragment is StockAnalysisExposureFragment<*, *, *>) {
                        bindRecycle(fragment)
                    }
                    // Subclass hook, called after currentTabIndex is updated.
                    onTabChanged(currentTabIndex)
                }
            })
        }
        // Tapping the error mask retries: a refresh if quote data exists, otherwise an initial
        // load.
        vw_mask_view?.setOnClickListener {
            refreshOrInitRequest()
        }
    }

    /**
     * Real-time polling for the symbol runs only while the fragment is started; onStop stops it.
     */
    override fun onStart() {
        super.onStart()
        symbol?.let {
            presenter?.startPolling(it)
        }
    }

    override fun onStop() {
        super.onStop()
        presenter?.stopPolling()
    }

    /**
     * Empty by default; subclasses override it to react to tab switches.
     */
    open fun onTabChanged(afterPosition: Int) {

    }

    /**
     * Builds the tab fragments, titles, pager adapter and indicator from the category and whatever
     * quote info has loaded so far.
     */
    private fun initTabAndFragments() {
        // Guarded so only the first successful data callback builds the tabs; later refreshes
        // reuse them.
        if (isInitViewPager) {
            return
        }
        isInitViewPager = true
        tabFragments.clear()
        tabStringList.clear()

        //判断是否为基金品种
        val floorFundCategory = QuoteCategory.isFloorFundCategory(category)
        // Fund pages get four tabs: performance, holdings, base info and a notice list that
        // receives fundInfo.
        if (floorFundCategory) {
            val symbol = arguments?.getString("EXTRA_SYMBOL")
            tabFragments.add(FundAchievementFragment.newInstance(symbol))
            tabFragments.add(FundHoldingFragment.newInstance(symbol))
            tabFragments.add(FundBaseInfoFragment.newInstance(symbol))
            tabFragments.add(StockNoticeListFragment.newInstance(symbol!!, null, fundInfo))
            val tabArrays = StringUtils.getStringArray(R.array.fund_page_tab)
            tabStringList.addAll(tabArrays)
        } else if (QuoteCategory.isBondCategory(category)) {
            tabFragments.add(BondBaseInfoFragment.newInstance(bondInfo?.bondInfoResult))
            val tabArrays = StringUtils.getStringArray(R.array.bond_page_tab)
            tabStringList.addAll(tabArrays)
        } else if(QuoteCategory.isIndustryCategory(category)) {
            val name = getQuoteInfo()?.quoteResult?.name
            val openIndustrySpecialIndicator = indexInfo?.configInfoResult?.openIndustrySpecialIndicator
            tabFragments.add(IndustryAnalysisFragment.newInstance(symbol, category, name, openIndustrySpecialIndicator))
            tabFragments.add(IndexConstituentStockFragment.newInstance())
            tabFragments.add(IndexIntroductionFragment.newInstance(indexInfo?.indexInfoResult))
            val tabArrays = StringUtils.getStringArray(R.array.industry_page_tab)
            tabStringList.addAll(tabArrays)
        } else if (QuoteCategory.isIndexCategory(category)) {
            val mainChartPeriod = arguments?.getParcelable<Period?>("EXTRA_MAIN_CHART_PERIOD")
            val auxChartPeriod = arguments?.getParcelable<Period?>("EXTRA_AUX_CHART_PERIOD")
            val name = getQuoteInfo()?.quoteResult?.name
            tabFragments.add(IndexAnalysisFragment.newInstance(symbol, category, groupId, name, mainChartPeriod, auxChartPeriod, arguments?.getString("EXTRA_SEEK")))
            tabFragments.add(IndexConstituentStockFragment.newInstance())
            tabFragments.add(IndexIntroductionFragment.newInstance(indexInfo?.indexInfoResult))
            val tabArrays = StringUtils.getStringArray(R.array.index_page_tab)
            tabStringList.addAll(tabArrays)
        } else {
            tabFragments.add(StockAnalysisFragment.newInstance(symbol))
            tabFragments.add(StockIntroductionFragment.newInstance(symbol))
            val tabArrays: Array<String>
            if (symbol != null) {
                if (getQuoteInfo()?.quoteResult?.type == 100) {
                    tabFragments.add(StockNoticeListFragment.newInstance(symbol!!, stockInfo, null))
                    tabArrays = StringUtils.getStringArray(R.array.stock_sub_page_array)
                } else {
                    tabArrays = StringUtils.getStringArray(R.array.sub_page_array)
                }
            } else {
                tabArrays = StringUtils.getStringArray(R.array.sub_page_array)
            }
            tabStringList.addAll(tabArrays)
        }
        // Each branch adds at least one fragment, so index 0 exists here.
        val firstTabFragment = tabFragments[0]
        // When the first tab is an exposure fragment, its list is bound 200 ms later on a new
        // background thread rather than right away.
        if (firstTabFragment is StockAnalysisExposureFragment<*, *, *>) {
            // 延迟绑定首个页签的列表
            Schedulers.newThread().scheduleDirect(
                    { bindRecycle(firstTabFragment) },
                    200,
                    TimeUnit.MILLISECONDS
            )
        }
        // Keeps every tab alive off screen, e.g. 4 tabs give a limit of 3.
        view_pager?.offscreenPageLimit = tabFragments.size - 1
        // Swiping between tabs is turned off; tabs change through the indicator or notifyTabChang.
        view_pager?.setScrollble(false)
        // The adapter serves the prebuilt fragments from tabFragments instead of creating new
        // ones.
        view_pager?.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): BaseEventFragment {
                return tabFragments[position]
            }

            override fun getCount(): Int {
                return tabFragments.size
            }

            // Returning null means the adapter saves no fragment state for restore.
            override fun saveState(): Parcelable? {
                return null
            }
        }
        // The indicator click callback records a statistic with the tab title, the product name
        // and its sub type; the bounds check skips positions that have no title.
        tab_bar?.let {
            TabIndicatorUtil.initTabIndicator(
                context,
                tabStringList.toTypedArray(),
                tabFragments.toTypedArray(), it, view_pager, 20f
            ) { position ->
                if (position >= 0 && tabStringList.size > position) {
                    val title = tabStringList[position]
                    val name = getQuoteInfo()?.quoteResult?.name
                    StatisticManager.stockPageButtonClick(symbol, name, getProductInfo()?.productSubType, title)
                }
            }
        }
    }

    /**
     * Called with null from updateStockInfo and with each non-null snapshot from
     * onGetRealTimeInfo.
     */
    abstract fun updateRealTime(realTime: RealTime? = null)

    /**
     * Starts the search activity through the shared search intent builder.
     */
    private fun switchSearchPage() {
        startActivityInKt { context ->
            createSearchIntent(context)
        }
    }

    /**
     * Runs after each successful data callback: title, then stock config and real time, then the
     * chart header, then the one-time tab build.
     */
    open fun assemblePageUiWithData(requestType: HttpRequestType? = HttpRequestType.LIST_INIT) {
        XbLog.v(TAG, "assemblePageUiWithData start")
        updateStockTitle()
        updateStockInfo()
        updateChartBaseInfo()
        initTabAndFragments()

        // On a pull refresh only the visible tab, and only if it is a smart list fragment, reloads
        // its own data.
        if (requestType == HttpRequestType.LIST_REFRESH && tabFragments.isNotEmpty()) {
            tabFragments.forEachIndexed { index, fragment ->
                if(index == currentTabIndex && fragment is BaseSmartListFragment<*, *, *>) {
                    fragment.startRequest(requestType)
                }
            }
        }

        //页面不可见时 同步子fragment的可见状态
        if (this.isVisibleInPager != true) {
            // When this page is not visible, the current child fragment is marked not visible too,
            // so it does not act as if shown.
            val fragment = tabFragments.getOrNull(currentTabIndex)
            if (fragment != null && fragment.isAdded && fragment is BaseFragment<*, *>) {
                if (fragment.isVisibleInPager != false) {
                    fragment.setUserVisibleHint(false)
                }
            }
        }
        XbLog.v(TAG, "assembleCardListWithData end")
    }

    abstract fun updateChartBaseInfo()

    /**
     * 按品种类型请求对应的行情数据
     */
    fun fetchDataWithCusPresenter(requestType: HttpRequestType? = null) {
        // Only the initial load shows the loading mask; refreshes keep the current content.
        if (requestType == HttpRequestType.LIST_INIT) {
            vw_mask_view?.apply {
                showContent()
                showLoading()
            }
        }
        XbLog.v(TAG, "fetchDataWithCusPresenter requestType=$requestType")
        // Stocks make two requests, the quote data and the important notice; the notice callback
        // does nothing here.
        if (QuoteCategory.isStockCategory(category)) {
            presenter?.loadStockInfo(requestType, symbol)
            presenter?.loadImportantNotice(requestType,symbol)
        } else if (QuoteCategory.isIndustryCategory(category) || QuoteCategory.isIndexCategory(category)) {
            // Industry and index categories share one index request.
            presenter?.loadIndexInfo(requestType, symbol)
        } else if (QuoteCategory.isFloorFundCategory(category)) {
            presenter?.loadFundInfo(requestType, symbol)
        } else if (QuoteCategory.isBondCategory(category)) {
            presenter?.loadBondInfo(requestType, symbol)
        }
    }

    /**
     * Caches the snapshot, but the UI is updated only when one arrives.
     */
    override fun onGetRealTimeInfo(isSuccess: Boolean, realTime: com.valvolin.common.model.RealTime?, statusError: StatusError?) {
        this.realTime = realTime
        realTime?.let {
            updateRealTime(it)
        }
    }

    /**
     * Shared result pattern in this and the other three info callbacks: stop the refresh spinner,
     * hide the mask, then store and assemble on success.
     */
    override fun onGetStockInfoResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        stockInfo: StockInfo?,
        statusError: StatusError?
    ) {
        // Runs before the success check, so the spinner stops on failure too.
        srl_refreshLayout?.finishRefresh()
        vw_mask_view?.showContent()
        // Success also needs a non-null quoteResult; otherwise the failure path runs.
        if (isSuccess && stockInfo?.quoteResult != null) {
            this.stockInfo = stockInfo
            assemblePageUiWithData(requestType)
        } else {
            // Reports the status error, then the mask shows the status message, or the
            // network-exception string when that message is blank.
            BusinessUtils.showError(statusError)
            if (getQuoteInfo()?.quoteResult != null) {
                if (statusError?.message.isNullOrBlank()) {
                    vw_mask_view?.showError(R.string.net_exception)
                } else {
                    vw_mask_view?.showError(statusError?.message)
                }
            }
        }
    }

    /**
     * Same flow as the stock callback, storing indexInfo for both index and industry pages.
     */
    override fun onGetIndexInfoResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        indexInfo: IndexInfo?,
        statusError: StatusError?
    ) {
        srl_refreshLayout?.finishRefresh()
        vw_mask_view?.showContent()
        if (isSuccess && indexInfo?.quoteResult != null) {
            this.indexInfo = indexInfo
            assemblePageUiWithData(requestType)
        } else {
            BusinessUtils.showError(statusError)
            if (getQuoteInfo()?.quoteResult != null) {
                if (statusError?.message.isNullOrBlank()) {
                    vw_mask_view?.showError(R.string.net_exception)
                } else {
                    vw_mask_view?.showError(statusError?.message)
                }
            }
        }
    }

    /**
     * Same flow, storing bondInfo.
     */
    override fun onGetBondInfoResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        bondInfo: BondInfo?,
        statusError: StatusError?
    ) {
        srl_refreshLayout?.finishRefresh()
        vw_mask_view?.showContent()
        if (isSuccess && bondInfo?.quoteResult != null) {
            this.bondInfo = bondInfo
            assemblePageUiWithData(requestType)
        } else {
            BusinessUtils.showError(statusError)
            if (getQuoteInfo()?.quoteResult != null) {
                if (statusError?.message.isNullOrBlank()) {
                    vw_mask_view?.showError(R.string.net_exception)
                } else {
                    vw_mask_view?.showError(statusError?.message)
                }
            }
        }
    }

    /**
     * Same flow, storing fundInfo.
     */
    override fun onGetFundInfoResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        fundInfo: FundInfo?,
        statusError: StatusError?
    ) {

        srl_refreshLayout?.finishRefresh()
        vw_mask_view?.showContent()

        if (isSuccess && fundInfo?.quoteResult != null) {
            this.fundInfo = fundInfo
            assemblePageUiWithData(requestType)
        } else {
            BusinessUtils.showError(statusError)
            if (getQuoteInfo()?.quoteResult != null) {
                if (statusError?.message.isNullOrBlank()) {
                    vw_mask_view?.showError(R.string.net_exception)
                } else {
                    vw_mask_view?.showError(statusError?.message)
                }
            }
        }
    }

    /**
     * Returns the first loaded holder, checked in the order stock, fund, index, bond; null before
     * any success.
     */
    fun getQuoteInfo(): QuoteInfo? {
        return stockInfo ?: fundInfo ?: indexInfo ?: bondInfo
    }

    /**
     * Shortcut to the product data of whichever holder getQuoteInfo returns.
     */
    fun getProductInfo(): MiniProductInfo? {
        return getQuoteInfo()?.quoteResult
    }

    /**
     * Runs only while the activity is valid; stock config can switch polling off before the
     * real-time area is redrawn with no snapshot.
     */
    @SuppressLint("SetTextI18n")
    open fun updateStockInfo() {
        checkActivityValid {
            stockInfo?.configInfoResult?.apply {
                //未开启实时行情时 停止轮询
                if (!openRealtime) {
                    // Stops polling when the stock config has real-time quotes turned off, even
                    // though onStart began it.
                    presenter?.stopPolling()
                }
            }
            // No argument, so the subclass receives the default null.
            updateRealTime()
        }
    }

    /**
     * Sets the name(code) title and the market sub-title row from the loaded data.
     */
    @SuppressLint("SetTextI18n")
    fun updateStockTitle() {
        checkActivityValid {
            val quoteResult = getQuoteInfo()?.quoteResult
            if (quoteResult != null) {
                XbLog.v(TAG, "updateStockTitle")
                title_bar?.setMiddleText(0)
                tv_stock_title?.setText(quoteResult.name + "(" + quoteResult.displayCode + ")")
            }

            // The category code picks which holder supplies market info; codes not listed give
            // null, which hides the sub-title row.
            val marketInfo = when (category) {
                2000 -> stockInfo?.marketInfoInfoResult
                2001, 2005 -> indexInfo?.marketInfoInfoResult
                2007 -> fundInfo?.marketInfoInfoResult
                2003 -> bondInfo?.marketInfoInfoResult
                else -> null
            }
            if (null == marketInfo) {
                layout_stock_sub_title?.visibility = View.GONE
            }
            if (null != marketInfo) {
                layout_stock_sub_title?.visibility = View.VISIBLE
                tv_stock_sub_title?.text = marketInfo.marketTip ?: "--"
                // Shows at most two tags: none hides both views, one hides the second, two or more
                // show the first two and ignore the rest.
                if (marketInfo.iconInfoResultList.isEmpty()) {
                    tv_stock_sub_title_market1?.visibility = View.GONE
                    tv_stock_sub_title_market2?.visibility = View.GONE
                } else {
                    tv_stock_sub_title_market1?.text = marketInfo.iconInfoResultList[0].text
                    setMarketTagColor(marketInfo.iconInfoResultList[0].color, tv_stock_sub_title_market1)
                    if (marketInfo.iconInfoResultList.size == 1) {
                        tv_stock_sub_title_market2?.visibility = View.GONE
                    } else {
                        tv_stock_sub_title_market2?.visibility = View.VISIBLE
                        tv_stock_sub_title_market2?.text = marketInfo.iconInfoResultList[1].text
                        setMarketTagColor(marketInfo.iconInfoResultList[1].color, tv_stock_sub_title_market2)
                    }
                }
            }
        }
    }

    /**
     * Tints the tag's rounded background with the server color; mutate keeps the change off any
     * drawable shared with other views.
     */
    private fun setMarketTagColor(color: String?, tv: TextView?) {
        try {
            val background = tv?.background
            if (background is GradientDrawable) {
                background.mutate()
                background.setColor(Color.parseColor(color))
                tv?.background = background
            }
        } catch (e: Exception) {
            // A color string that cannot be parsed throws, and the tag falls back to a fixed
            // drawable.
            tv?.setBackgroundResource(R.drawable.shape_ffac59_2)
        }
    }

    /**
     * Defaults to a refresh; passes the request type straight to fetchDataWithCusPresenter.
     */
    fun startRequest(requestType: HttpRequestType? = HttpRequestType.LIST_REFRESH) {
        fetchDataWithCusPresenter(requestType)
    }

    /**
     * Chooses refresh or initial load based on whether quote data has loaded.
     */
    fun refreshOrInitRequest() {
        XbLog.v(TAG, "refreshOrInitRequest")
        if (getQuoteInfo()?.quoteResult != null) {
            startRequest()
        } else {
            startRequest(HttpRequestType.LIST_INIT)
        }
    }

    /**
     * Scrolls every list tab to the top, expands the app bar without animation, then starts the
     * pull refresh animation.
     */
    fun seekToScreenTop() {
        XbLog.v(TAG, "seekToScreenTop")
        if (tabFragments.isNotEmpty()) {
            tabFragments.forEach { fragment ->
                if (fragment is BaseSmartListFragment<*, *, *>) {
                    fragment.seekToScreenTop()
                }
            }
        }
        app_bar?.setExpanded(true, false)
        srl_refreshLayout?.autoRefresh()
    }

    /**
     * Same scroll reset, but it requests data directly with the given type instead of through the
     * refresh layout.
     */
    fun seekToScreenTopAndRefresh(requestType: HttpRequestType? = HttpRequestType.LIST_REFRESH) {
        XbLog.v(TAG, "seekToScreenTopAndRefresh refreshType=$requestType")
        if (tabFragments.isNotEmpty()) {
            tabFragments.forEach { fragment ->
                if (fragment is BaseSmartListFragment<*, *, *>) {
                    fragment.seekToScreenTop()
                }
            }
        }
        app_bar?.setExpanded(true, false)
        startRequest(requestType)
    }

    /**
     * The first data load, sent as LIST_INIT so the loading mask shows.
     */
    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        startRequest(HttpRequestType.LIST_INIT)
    }

    /**
     * Hook for subclasses to link the exposure fragment's list; empty here.
     */
    open fun bindRecycle(fragment: StockAnalysisExposureFragment<*, *, *>) {
    }

    /**
     * Switches tabs in code, since swiping is turned off.
     */
    fun notifyTabChang(position: Int) {
        view_pager?.currentItem = position
    }

    /**
     * Clears the handler queue and unregisters from EventBus, matching initListener.
     */
    override fun onDestroy() {
        super.onDestroy()
        weakHandler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
    }

    //////////////////////////////////////分享相关 start//////////////////////////////////////

    override fun onResume() {
        super.onResume()
    }

    /**
     * 分享图标点击回调
     */
    override fun onShareIconActionClick(thirdAccountSiteId: Int, vararg objects: Any?) {
        // Each share icon click stores a fresh long screenshot in ShareHelper for the share sheet
        // to use.
        ShareHelper.longBitmap = takeScreenShort()
    }

    /**
     * 分享按钮点击
     */
    fun shareStockPage() {
        // Sharing needs a product name; without one nothing is shown.
        val quoteResult = getQuoteInfo()?.quoteResult?.name
        if (quoteResult.isNullOrBlank()) {
            return
        }
        // Names longer than 4 characters use the "dot" title string, e.g. a 5-character name;
        // shorter names use the plain one.
        val title: String = if (quoteResult.length > 4) {
            StringUtils.getString(R.string.share_stock_title_dot, quoteResult, getProductInfo()?.displayCode)
        } else {
            StringUtils.getString(R.string.share_stock_title, quoteResult, getProductInfo()?.displayCode)
        }
        // Description built from the current price, change and change percent strings.
        val desc = StringUtils.getString(
            R.string.share_stock_desc,
            getQuoteInfo()?.quoteResult?.currentStr,
            getQuoteInfo()?.quoteResult?.chgStr,
            getQuoteInfo()?.quoteResult?.chgPercentStr
        )
        // The share sheet opens only when the quote carries a link, which also becomes the
        // poster's share URL.
        val url = getQuoteInfo()?.quoteResult?.link
        if (!url.isNullOrBlank()) {
            // The sheet gets a weak wrapper, so it does not hold this fragment strongly.
            ShareBottomSheet().setShareActionListener(WeakShareActionListener(this))
                .display(
                    childFragmentManager,
                    title,
                    desc,
                    url,
                    null,
                    20,
                    posterInfo = SharePosterInfo(shareUrl = url),
                    shareExt = symbol
                )
        }
    }

    /**
     * Returns top bar, header and current tab stacked vertically as one bitmap, or null if any
     * step throws.
     */
    open fun takeScreenShort(): Bitmap? {
        return try {
            // The action bar is captured with a white background and the back and search icons
            // hidden, then restored right after its drawing cache is copied.
            val action_bar_container = requireView().findViewById<ConstraintLayout>(R.id.action_bar_container)
            val topBitmap = action_bar_container?.let { topBar ->
                topBar.setBackgroundResource(R.color.xbc_white)
                title_bar?.setLeftVisible(false)
                title_bar?.getRightImageRes2View()?.visibility = View.GONE
                topBar.isDrawingCacheEnabled = true
                val bitmapDrawable = Bitmap.createBitmap(topBar.drawingCache)
                topBar.isDrawingCacheEnabled = false
                title_bar?.setLeftVisible(true)
                title_bar?.getRightImageRes2View()?.visibility = View.VISIBLE
                topBar.setBackgroundResource(R.color.xbc_transparent)
                bitmapDrawable
            }
            // The header is drawn onto an RGB_565 canvas of its own size with a white background,
            // then its transparent background is put back.
            val top_container = requireView().findViewById<ConstraintLayout>(R.id.top_container)
            val titleBitmap = top_container?.let { child ->
                val width = child.width
                val height = child.height
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                val canvas = Canvas(bitmap)
                child.setBackgroundResource(R.color.xbc_white)
                child.draw(canvas)
                val bitmapDrawable = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, height)
                child.setBackgroundResource(R.color.xbc_transparent)
                bitmapDrawable
            }
            // Captures only the tab in view, using currentTabIndex.
            val fragment = tabFragments[currentTabIndex]
            // List tabs are captured through ShareHelper from their RecyclerView; other tabs use
            // the view's drawing cache, also on white.
            val fragmentBitmap = if (fragment is BaseSmartListFragment<*, *, *>) {
                ShareHelper.captureRecyclerView(fragment.recyclerView)
            } else {
                val fragmentView = fragment.view
                fragmentView?.setBackgroundResource(R.color.xbc_white)
                fragmentView?.buildDrawingCache(false)
                val bitmap = fragmentView?.drawingCache
                fragmentView?.buildDrawingCache(true)
                fragmentView?.setBackgroundResource(R.color.xbc_transparent)
                bitmap
            }
            // Height is the sum of the parts; width comes from the header, else from the tab
            // image, e.g. 120 + 300 + 1500 gives 1920.
            var height = topBitmap?.height ?: 0
            var width = 0
            titleBitmap?.let {
                width = it.width
                height += it.height
            }
            fragmentBitmap?.let {
                if (width == 0) {
                    width = it.width
                }
                height += it.height
            }
            // Parts are drawn top to bottom at x 0, each starting where the previous one ended.
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565).apply {
                val canvas = Canvas(this)
                topBitmap?.let {
                    canvas.drawBitmap(it, 0f, 0f, null)
                }
                var top = topBitmap?.height?.toFloat() ?: 0f
                titleBitmap?.let {
                    canvas.drawBitmap(it, 0f, top, null)
                    top += it.height.toFloat()
                }
                fragmentBitmap?.let {
                    canvas.drawBitmap(it, 0f, top, null)
                }
            }
        } catch (_: Throwable) {
            // Any failure, including no view or an empty tab list, gives null rather than a crash.
            null
        }
    }

    /**
     * The notice result is ignored in this class.
     */
    override fun onGetImportantNotice(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        notice: SingleNotice?,
        statusError: StatusError?
    ) {
    }

    /**
     * Forwards share clicks to the fragment through a WeakReference, so the share sheet does not
     * keep it alive.
     */
    class WeakShareActionListener(reference: AbsStockFragment) : ShareIconActionListener {
        private val weakFragment: WeakReference<AbsStockFragment> = WeakReference(reference)
        /**
         * Clicks that arrive after the fragment has been collected are dropped.
         */
        override fun onShareIconActionClick(thirdAccountSiteId: Int, vararg objects: Any?) {
            val listener = weakFragment.get()
            listener?.onShareIconActionClick(thirdAccountSiteId, *objects)
        }
    }
    //////////////////////////////////////分享相关 end//////////////////////////////////////
}
