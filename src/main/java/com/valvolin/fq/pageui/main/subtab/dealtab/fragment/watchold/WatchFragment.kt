package com.valvolin.fq.pageui.main.subtab.dealtab.fragment.watchold

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.View
import androidx.appcompat.view.menu.MenuBuilder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import deal.watch.callback.FollowResultCallback
import deal.watch.callback.OrderTopCallback
import app.watch.group.WatchListPresenter
import app.watch.group.FollowPresenter
import app.watch.group.OrderTopPresenter
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.notNull
import com.valvolin.common.model.DealFundProductItemData
import com.valvolin.common.model.WatchProductCodeData
import com.valvolin.common.model.SortOrderType
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.popup.ParentViewLocationInfo
import com.valvolin.common.view.popup.PopupMenuView
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager

/**
 * 自选列表页面
 */
open class WatchFragment : AbsWatchEmptyRecommendFragmentOld(), ICardItemClickListener,
    FollowResultCallback, OrderTopCallback {

    /**
     * 监听点击选择的Popup
     */
    private var popupMenuView: PopupMenuView? = null
    private var dealFollowPresenter: FollowPresenter? = null
    private var dealOrderTopPresenter: OrderTopPresenter? = null

    init {
        xbFragmentPageName = "自选页"
        this.enableStatisticPageView = true
    }

    /**
     * Order codes: 0 is the default sortBy order; 1/2 valuation, 3/4 nav and 5/6 watch time are
     * fund columns; 7/8 price, 9/10 change percent and 11/12 watch time are stock columns. Each
     * block swaps the comparator's arguments before calling its compare function, so an odd code
     * sorts ascending and an even code descending.
     */
    private val fundValuationSortByBlock: () -> Unit = {
        productCodeDataHolder.sortWith { oj, oi -> compareFundValuation(oi, oj) }
    }
    private val fundNavSortByBlock: () -> Unit = {
        productCodeDataHolder.sortWith { oj, oi -> compareFundNav(oi, oj) }
    }
    private val fundDateSortByBlock: () -> Unit = {
        productCodeDataHolder.sortWith { oj, oi -> compareFundDate(oi, oj) }
    }
    private val stockPriceSortByBlock: () -> Unit = {
        productCodeDataHolder.sortWith { oj, oi -> compareStockPrice(oi, oj) }
    }
    private val stockChgPercentSortByBlock: () -> Unit = {
        productCodeDataHolder.sortWith { oj, oi -> compareStockChgPercent(oi, oj) }
    }
    private val stockDateSortByBlock: () -> Unit = {
        productCodeDataHolder.sortWith { oj, oi -> compareStockDate(oi, oj) }
    }

    override fun initListener() {
        super.initListener()
        val viewFundValuation = view?.findViewById<View>(R.id.view_bg_fund_valuation)
        viewFundValuation?.click { startDataSort(false, fundValuationSortByBlock) }
        val viewFundNav = view?.findViewById<View>(R.id.view_bg_fund_nav)
        viewFundNav?.click { startDataSort(false, fundNavSortByBlock) }
        val viewFundDate = view?.findViewById<View>(R.id.view_bg_fund_date)
        viewFundDate?.click { startDataSort(false, fundDateSortByBlock) }

        val viewStockPrice = view?.findViewById<View>(R.id.view_bg_stock_price)
        viewStockPrice?.click { startDataSort(false, stockPriceSortByBlock) }

        val viewStockChgPercent = view?.findViewById<View>(R.id.view_bg_stock_chg_percent)
        viewStockChgPercent?.click { startDataSort(false, stockChgPercentSortByBlock) }
        val viewStockDate = view?.findViewById<View>(R.id.view_bg_stock_date)
        viewStockDate?.click { startDataSort(false, stockDateSortByBlock) }
    }

    /**
     * The `which` codes come from the item binders. Arg 0 carries the product data for every case
     * handled here.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            CardItemClickWhich.ACTION_DEAL_FUND_EXPAND_CLICK -> {
                //自选基金分组折叠、展开
                (arg.getOrNull(0) as? WatchProductCodeData)?.let {
                    // When expanded, the group collapses locally without a request. When
                    // collapsed, its detail is fetched before expanding.
                    if (it.isExpand) {
                        StatisticManager.optionalPageFoldButtonClick("收起")
                        //展开状态，点击折叠
                        updateFundNameGroupExpand(position)
                        assembleFundGroupCardList(false, it.productCode, position)
                    } else {
                        StatisticManager.optionalPageFoldButtonClick("展开")
                        startGetFundGroupDetailDataRequest(it.productCode, position)
                    }
                }
            }
            290,//自选基金&股票长按弹出Popup布局
            CardItemClickWhich.ACTION_DEAL_STOCK_LONG_CLICK -> {
                (arg.getOrNull(0) as? WatchProductCodeData)?.let {
                    // The long-press payload is data, the pressed view, the view that reacts to
                    // the press, and the parent's location info. With fewer than four entries, no
                    // popup is shown.
                    if (arg.size < 4) return
                    val longClickView = arg[1] as? View
                    val onLongClickResponseView = arg[2] as? View
                    val parentViewLocationInfo = arg[3] as? ParentViewLocationInfo
                    if (longClickView != null && onLongClickResponseView != null && parentViewLocationInfo != null) {
                        showPopupOptions(
                            position,
                            longClickView,
                            onLongClickResponseView,
                            parentViewLocationInfo,
                            it
                        )
                    }
                }
            }
            CardItemClickWhich.ACTION_DEAL_FUND_CLICK, CardItemClickWhich.ACTION_DEAL_STOCK_CLICK -> {
                //点击本基金&股票Item
                (arg.getOrNull(0) as? WatchProductCodeData)?.let {
                    StatisticManager.optionalPageListProductClick(
                        it.productName, it.displayCode, it.productType.toString(),
                        it.productSubType.toString()
                    )
                    // Without a link the click is only counted, with no navigation.
                    if (!it.link.isNullOrBlank()) {
                        checkActivityValid { activity ->
                            ActionManager(activity).processActionLinkOrSchemeUrl(it.link!!)
                        }
                    }
                }
            }
            CardItemClickWhich.ACTION_DEAL_FUND_SUB_CLICK -> {
                (arg.getOrNull(0) as? DealFundProductItemData)?.let {
                    StatisticManager.optionalPageListProductClick(
                        it.productName, it.displayCode, it.productType.toString(),
                        it.productSubType.toString()
                    )
                    if (!it.link.isNullOrBlank()) {
                        checkActivityValid { activity ->
                            ActionManager(activity).processActionLinkOrSchemeUrl(it.link)
                        }
                    }
                }
            }
            else -> super.onCardItemClick(position, which, *arg)
        }
    }

    /**
     * Called with the arguments swapped (b, a). A null valuation therefore always sorts after the
     * non-null ones, whatever the direction. With the non-null values 1.2 and 1.5, code 1 gives
     * 1.2, 1.5 and code 2 gives 1.5, 1.2.
     */
    private fun compareFundValuation(data1: WatchProductCodeData, data2: WatchProductCodeData): Int {
        val result = when {
            data1.fundItemDataModel?.valuationNav == null && data2.fundItemDataModel?.valuationNav == null -> {
                0
            }
            data1.fundItemDataModel?.valuationNav == null -> {
                -1
            }
            data2.fundItemDataModel?.valuationNav == null -> {
                1
            }
            else -> {
                // The other branch covers code 1. Because the arguments arrive swapped, it
                // compares a with b and yields ascending order.
                if (currentOrderType == 2) {
                    data1.fundItemDataModel?.valuationNav.notNull().compareTo(
                        data2.fundItemDataModel?.valuationNav.notNull()
                    )
                } else {
                    data2.fundItemDataModel?.valuationNav.notNull().compareTo(
                        data1.fundItemDataModel?.valuationNav.notNull()
                    )
                }
            }
        }
        return result
    }

    /**
     * Same rule as compareFundValuation: null nav goes last, 3 is ascending and 4 descending.
     */
    private fun compareFundNav(data1: WatchProductCodeData, data2: WatchProductCodeData): Int {
        val result = when {
            data1.fundItemDataModel?.nav == null && data2.fundItemDataModel?.nav == null -> {
                0
            }
            data1.fundItemDataModel?.nav == null -> {
                -1
            }
            data2.fundItemDataModel?.nav == null -> {
                1
            }
            else -> {
                if (currentOrderType == 4) {
                    data1.fundItemDataModel?.nav.notNull().compareTo(
                        data2.fundItemDataModel?.nav.notNull()
                    )
                } else {
                    data2.fundItemDataModel?.nav.notNull().compareTo(
                        data1.fundItemDataModel?.nav.notNull()
                    )
                }
            }
        }
        return result
    }

    /**
     * Null watch time goes last, 5 is ascending and 6 descending.
     */
    private fun compareFundDate(data1: WatchProductCodeData, data2: WatchProductCodeData): Int {
        val result = when {
            data1.watchTimestamp == null && data2.watchTimestamp == null -> {
                0
            }
            data1.watchTimestamp == null -> {
                -1
            }
            data2.watchTimestamp == null -> {
                1
            }
            else -> {
                if (currentOrderType == 6) {
                    data1.watchTimestamp.notNull().compareTo(data2.watchTimestamp.notNull())
                } else {
                    data2.watchTimestamp.notNull().compareTo(data1.watchTimestamp.notNull())
                }
            }
        }
        return result
    }

    /**
     * Null price goes last, 7 is ascending and 8 descending.
     */
    private fun compareStockPrice(data1: WatchProductCodeData, data2: WatchProductCodeData): Int {
        val result = when {
            data1.stockItemDataModel?.current == null && data2.stockItemDataModel?.current == null -> {
                0
            }
            data1.stockItemDataModel?.current == null -> {
                -1
            }
            data2.stockItemDataModel?.current == null -> {
                1
            }
            else -> {
                if (currentOrderType == 8) {
                    data1.stockItemDataModel?.current.notNull().compareTo(
                        data2.stockItemDataModel?.current.notNull()
                    )
                } else {
                    data2.stockItemDataModel?.current.notNull().compareTo(
                        data1.stockItemDataModel?.current.notNull()
                    )
                }
            }
        }
        return result
    }

    /**
     * Null change percent goes last, 9 is ascending and 10 descending.
     */
    private fun compareStockChgPercent(data1: WatchProductCodeData, data2: WatchProductCodeData): Int {
        val result = when {
            data1.stockItemDataModel?.chgPercent == null && data2.stockItemDataModel?.chgPercent == null -> {
                0
            }
            data1.stockItemDataModel?.chgPercent == null -> {
                -1
            }
            data2.stockItemDataModel?.chgPercent == null -> {
                1
            }
            else -> {
                if (currentOrderType == 10) {
                    data1.stockItemDataModel?.chgPercent.notNull().compareTo(
                        data2.stockItemDataModel?.chgPercent.notNull()
                    )
                } else {
                    data2.stockItemDataModel?.chgPercent.notNull().compareTo(
                        data1.stockItemDataModel?.chgPercent.notNull()
                    )
                }
            }
        }
        return result
    }

    /**
     * Null watch time goes last, 11 is ascending and 12 descending.
     */
    private fun compareStockDate(data1: WatchProductCodeData, data2: WatchProductCodeData): Int {
        val result = when {
            data1.watchTimestamp == null && data2.watchTimestamp == null -> {
                0
            }
            data1.watchTimestamp == null -> {
                -1
            }
            data2.watchTimestamp == null -> {
                1
            }
            else -> {
                if (currentOrderType == 12) {
                    data1.watchTimestamp.notNull().compareTo(data2.watchTimestamp.notNull())
                } else {
                    data2.watchTimestamp.notNull().compareTo(data1.watchTimestamp.notNull())
                }
            }
        }
        return result
    }

    /**
     * Returns to the default order and clears the arrow icons on both the fund and stock headers.
     */
    private fun resetOrderTypeUi() {
        // 0 为默认排序
        currentOrderType = 0
        updateFundOrderTypeUi()
        updateStockOrderTypeUi()
    }

    private val POP_MENU_SET_GROUP = 0x01 // favourSet
    private var POP_MENU_TOP_ORDER = 0
    private val POP_MENU_DELETE = 0x02 //删除

    @SuppressLint("RestrictedApi")
    private fun showPopupOptions(
        position: Int,
        longClickView: View?,
        onLongClickResponseView: View,
        parentViewLocationInfo: ParentViewLocationInfo,
        watchData: WatchProductCodeData
    ) {

        if (position < 0 || longClickView == null) return
        // The menu index is mapped to an action through this list, so the order of entries must
        // match the menu items.
        val itemList = ArrayList<Int>()
        itemList.add(POP_MENU_TOP_ORDER)
        itemList.add(POP_MENU_DELETE)
        popupMenuView = PopupMenuView(
            context,
            cn.udesk.R.menu.deal_watch_menu_options,
            MenuBuilder(requireContext()),
            *itemList.toTypedArray()
        )
        popupMenuView?.setMarginAnchor(DisplayUtils.dipToPx(2f))
        popupMenuView?.setOnMenuClickListener { index, _ ->
            when (itemList[index]) {
                // Pinning to the top is offered only in the default order (0). Under a column
                // sort, the new position would be hidden by the re-sort.
                POP_MENU_TOP_ORDER -> {
                    //置顶排序,仅默认排序支持置顶
                    if (currentOrderType == 0) {
                        startOrderTop(watchData, position)
                    } else {
                        XbToast.normal(cn.udesk.R.string.deal_order_top_disable_toast)
                    }
                }
                POP_MENU_DELETE -> {
                    startCancelFollow(watchData, position)
                }
            }
            true
        }
        // 列表在屏幕上的可见区域
        val parentViewRect = Rect()
        recyclerView.getGlobalVisibleRect(parentViewRect)
        popupMenuView?.show(longClickView, onLongClickResponseView, parentViewLocationInfo, parentViewRect)
    }

    /**
     * 取消自选productCode
     */
    private fun startCancelFollow(
        watchData: WatchProductCodeData,
        position: Int = -1
    ) {
        // A negative position, the default, sends no request and shows no loading view.
        if (position >= 0) {
            showLoadingView()
            dealFollowPresenter?.dealFollowCancel(
                watchData.productCode,
                watchData.productSubType ?: 0,
                position
            )
        }
    }

    private fun startOrderTop(
        watchData: WatchProductCodeData,
        position: Int = -1
    ) {
        // Position 0 is already at the top, so only positions above 0 send a request.
        if (position > 0) {
            showLoadingView()
            dealOrderTopPresenter?.dealOrderTop(currentGroupId, watchData, position)
        }
    }

    /**
     * 开始排序
     * @param isRefreshData 是否仅刷新
     * @param block 需要排序的方法，currentOrderType为0时根据sortBy排序
     **/
    private fun startDataSort(isRefreshData: Boolean = false, block: (() -> Unit)? = null) {
        XbLog.d(TAG, "startFundWatchValuationOrder isRefreshData=$isRefreshData")
        // The column is identified by reference equality with the stored lambdas. A block that is
        // not one of those six vals falls through to 0, the default order.
        if (!isRefreshData) {
            // 点击同一排序项时依次切换两种排序方式，再回到默认排序(0)
            currentOrderType = if (block == fundValuationSortByBlock) {
                when (currentOrderType) {
                    1 -> {
                        2
                    }
                    2 -> {
                        0
                    }
                    else -> {
                        1
                    }
                }
            } else if (block == fundNavSortByBlock) {
                when (currentOrderType) {
                    3 -> {
                        4
                    }
                    4 -> {
                        0
                    }
                    else -> {
                        3
                    }
                }
            } else if (block == fundDateSortByBlock) {
                when (currentOrderType) {
                    5 -> {
                        6
                    }
                    6 -> {
                        0
                    }
                    else -> {
                        5
                    }
                }
            } else if (block == stockPriceSortByBlock) {
                when (currentOrderType) {
                    7 -> {
                        8
                    }
                    8 -> {
                        0
                    }
                    else -> {
                        7
                    }
                }
            } else if (block == stockChgPercentSortByBlock) {
                when (currentOrderType) {
                    9 -> {
                        10
                    }
                    10 -> {
                        0
                    }
                    else -> {
                        9
                    }
                }
            } else if (block == stockDateSortByBlock) {
                when (currentOrderType) {
                    11 -> {
                        12
                    }
                    12 -> {
                        0
                    }
                    else -> {
                        11
                    }
                }
            } else {
                0
            }
        }

        // Order 0 keeps arguments unswapped, so items are ascending by sortBy.
        if (currentOrderType == 0) {
            productCodeDataHolder.sortWith { oj, oi -> compareBySortBy(oj, oi) }
        } else {
            block?.invoke()
        }
        // A refresh re-sorts only the holder. The caller rebuilds the cards itself, and the icons
        // keep their current state.
        if (!isRefreshData) {
            // Only the icons of the tab being shown are updated.
            if (isFundSelect()) {
                updateFundOrderTypeUi()
            } else {
                updateStockOrderTypeUi()
            }
            // Cards are rebuilt from the freshly sorted holder, so the list and holder stay in the
            // same order.
            cardList.clear()
            assembleCardListWithData(productCodeDataHolder, false)
            multiTypeAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Ascending by sortBy; this is the order used when no column sort is active.
     */
    private fun compareBySortBy(data1: WatchProductCodeData, data2: WatchProductCodeData): Int {
        return data1.sortBy.compareTo(data2.sortBy)
    }

    /**
     * Each icon receives its column's ascending and descending codes. Any other code, including 0,
     * shows that icon as unsorted.
     */
    private fun updateFundOrderTypeUi() {
        SortOrderType.setImageViewByOrderType(
            view?.findViewById(R.id.iv_fund_order_valuation),
            currentOrderType,
            1,
            2
        )
        SortOrderType.setImageViewByOrderType(
            view?.findViewById(R.id.iv_fund_order_nav),
            currentOrderType,
            3,
            4
        )
        SortOrderType.setImageViewByOrderType(
            view?.findViewById(R.id.iv_fund_order_date),
            currentOrderType,
            5,
            6
        )
    }

    private fun updateStockOrderTypeUi() {
        SortOrderType.setImageViewByOrderType(
            view?.findViewById(R.id.iv_stock_order_price),
            currentOrderType,
            7,
            8
        )
        SortOrderType.setImageViewByOrderType(
            view?.findViewById(R.id.iv_stock_order_chg_percent),
            currentOrderType,
            9,
            10
        )
        SortOrderType.setImageViewByOrderType(
            view?.findViewById(R.id.iv_stock_order_date),
            currentOrderType,
            11,
            12
        )

    }

    override fun onResume() {
        super.onResume()
        // A popup left from before the page was paused is closed on return.
        popupMenuView?.dismiss()
    }

    override fun initPresenter(): WatchListPresenter? {
        // Created before super so both presenters exist when the base class sets up its own.
        dealFollowPresenter = FollowPresenter(this)
        dealOrderTopPresenter = OrderTopPresenter(this)
        return super.initPresenter()
    }

    override fun onDestroy() {
        popupMenuView?.dismiss()
        popupMenuView = null
        super.onDestroy()
        // The presenters are detached and released here, so callbacks no longer reach this
        // fragment.
        dealFollowPresenter?.detachView()
        dealFollowPresenter = null
        dealOrderTopPresenter?.detachView()
        dealOrderTopPresenter = null
    }

    /**
     * The order is reset before reloading, so new data is not shown under a column sort and its
     * icons.
     */
    override fun seekToScreenTopAndRefresh(refreshType: Int) {
        resetOrderTypeUi()
        super.seekToScreenTopAndRefresh(refreshType)
    }

    /**
     * A different group starts in the default order.
     */
    override fun startRequestBySwitchGroupId(groupId: Long) {
        resetOrderTypeUi()
        super.startRequestBySwitchGroupId(groupId)
    }

    /**
     * 刷新排序，保持当前排序状态
     */
    override fun startSortByCurrentOrderType() {
        if (isFundSelect()) {
            when (currentOrderType) {
                1, 2 -> startDataSort(
                    true,
                    fundValuationSortByBlock
                )
                3, 4 -> startDataSort(true, fundNavSortByBlock)
                5, 6 -> startDataSort(true, fundDateSortByBlock)
                else -> {
                }
            }
        } else {
            when (currentOrderType) {
                7, 8 -> startDataSort(
                    true,
                    stockPriceSortByBlock
                )
                9, 10 -> startDataSort(
                    true,
                    stockChgPercentSortByBlock
                )
                11, 12 -> startDataSort(true, stockDateSortByBlock)
                else -> {
                }
            }
        }
    }

    /**
     * This page only sends cancel requests, so a follow result needs no handling.
     */
    override fun onDealFollowResult(
        isSuccess: Boolean,
        productCode: String?,
        position: Int,
        statusError: StatusError?
    ) {
    }

    override fun onDealFollowCancelResult(
        isSuccess: Boolean,
        productCode: String?,
        position: Int,
        statusError: StatusError?
    ) {
        // The loading view is dismissed on failure too. The list changes only on success.
        dismissLoadingView()
        if (isSuccess && position >= 0) {
            XbToast.normal(cn.udesk.R.string.deal_follow_cancel_succ_toast)
            // Removed locally after the server confirms, then reordered and reassembled.
            productCodeDataHolder.removeAt(position)
            resetDataOrderAndAssembleCardList()
        }
    }

    override fun onOrderTopResult(
        isSuccess: Boolean,
        watchData: WatchProductCodeData?,
        position: Int,
        statusError: StatusError?
    ) {
        dismissLoadingView()
        if (isSuccess && watchData != null && position > 0) {
            // Moves the item to the head of the holder, mirroring the server-side pin.
            productCodeDataHolder.removeAt(position)
            productCodeDataHolder.add(0, watchData)
            resetDataOrderAndAssembleCardList()
        }
    }

    companion object
}
