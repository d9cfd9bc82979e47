package com.valvolin.fq.pageui.main.subtab.dealtab.fragment.watch

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Rect
import android.view.View
import android.widget.ImageView

import androidx.appcompat.view.menu.MenuBuilder

import app.pagecache.WatchStateManager
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import deal.watch.callback.FollowResultCallback
import deal.watch.callback.OrderTopCallback
import deal.watch.callback.WatchRemoveFromGroupCallback
import app.watch.group.WatchListPresenter
import app.watch.group.WatchRemoveFromGroupPresenter
import app.watch.group.FollowPresenter
import app.watch.group.OrderTopPresenter
import com.valvolin.xpopup.XPopup.Builder as PopupBuilder

import cn.udesk.R

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.notNull
import com.valvolin.common.model.DealFundProductItemData
import com.valvolin.common.model.WatchProductCodeData
import com.valvolin.common.model.ProductRequestInfo
import com.valvolin.common.model.SortOrderType
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.popup.OptionMenu
import com.valvolin.common.view.popup.ParentViewLocationInfo
import com.valvolin.common.view.popup.PopupMenuView
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.action.ActionManager
import com.valvolin.xpopup.enums.PopupAnimation

/**
 * 自选控制器
 *
 * 对排序操作进行抽象，包括：
 * - ui变化
 * - 排序动作
 * - 重新组装等
 *
 */
abstract class AbsWatchControllerFragment : AbsWatchGroupFragment(), FollowResultCallback, OrderTopCallback,
    WatchRemoveFromGroupCallback {
    /**
     * popmenu配置
     */
    private var popupMenuView: PopupMenuView? = null
    /**
     * These values are passed to PopupMenuView as item ids and are also compared with the row
     * index in showXPopupMenu. Both menus rely on them being 0, 1 and 2.
     */
    private var POP_MENU_TOP_ORDER = 0  //置顶
    private val POP_MENU_SET_GROUP = 1  //设置分组
    private val POP_MENU_DELETE = 2     //删除
    
    /**
     * 用于自动排序的icon及包围层
     */
    var view_bg_fund_valuation: View? = null            //估值包围层
    var view_bg_fund_nav: View? = null                  //nav包围层
    var view_bg_fund_date: View? = null                 //日期包围层
    var view_bg_stock_price: View? = null               //价格包围层
    var view_bg_stock_chg_percent: View? = null         //涨幅包围层
    var view_bg_stock_date: View? = null                //日期包围层
    var iv_fund_order_valuation: ImageView? = null      //估值排序
    var iv_fund_order_nav: ImageView? = null            //nav排序
    var iv_fund_order_date: ImageView? = null           //日期排序
    var iv_stock_order_price: ImageView? = null         //价格排序
    var iv_stock_order_chg_percent: ImageView? = null   //涨幅排序
    var iv_stock_order_date: ImageView? = null          //日期排序

    // present
    private var dealFollowPresenter: FollowPresenter? = null
    private var dealOrderTopPresenter: OrderTopPresenter? = null
    private var watchRemoveFromGroupPresenter: WatchRemoveFromGroupPresenter? = null
    
    override fun initPresenter(): WatchListPresenter? {
        // The sub-presenters take this fragment as their callback. They are created before the
        // base presenter is returned, so they exist before any menu action can call them.
        dealFollowPresenter = FollowPresenter(this)
        dealOrderTopPresenter = OrderTopPresenter(this)
        watchRemoveFromGroupPresenter = WatchRemoveFromGroupPresenter(this)
        return super.initPresenter()
    }

    override fun onResume() {
        super.onResume()
        // A popup left open when the page was left is closed on return, so it cannot act on stale
        // positions.
        popupMenuView?.dismiss()
    }

    override fun initView(view: View) {
        super.initView(view)
        view_bg_fund_valuation = view.findViewById(R.id.view_bg_fund_valuation)
        view_bg_fund_nav = view.findViewById(R.id.view_bg_fund_nav)
        view_bg_fund_date = view.findViewById(R.id.view_bg_fund_date)
        view_bg_stock_price = view.findViewById(R.id.view_bg_stock_price)
        view_bg_stock_chg_percent = view.findViewById(R.id.view_bg_stock_chg_percent)
        view_bg_stock_date = view.findViewById(R.id.view_bg_stock_date)
        iv_fund_order_valuation = view.findViewById(R.id.iv_fund_order_valuation)
        iv_fund_order_nav = view.findViewById(R.id.iv_fund_order_nav)
        iv_fund_order_date = view.findViewById(R.id.iv_fund_order_date)
        iv_stock_order_price = view.findViewById(R.id.iv_stock_order_price)
        iv_stock_order_chg_percent = view.findViewById(R.id.iv_stock_order_chg_percent)
        iv_stock_order_date = view.findViewById(R.id.iv_stock_order_date)
    }
    
    override fun initListener() {
        super.initListener()
        // Each header view is optional. A layout without one of them simply gets no listener for
        // that column.
        view_bg_fund_valuation?.let {
            it.click {
                startDataSort(block = fundValuationSortByBlock)
            }
        }
        view_bg_fund_nav?.let {
            it.click {
                startDataSort(block = fundNavSortByBlock)
            }
        }

        view_bg_fund_date?.let {
            it.click {
                startDataSort(block = fundDateSortByBlock)
            }
        }
        view_bg_stock_price?.let {
            it.click {
                startDataSort(block = stockPriceSortByBlock)
            }
        }
        view_bg_stock_chg_percent?.let {
            it.click {
                startDataSort(block = stockChgPercentSortByBlock)
            }
        }
        view_bg_stock_date?.let {
            it.click {
                startDataSort(block = stockDateSortByBlock)
            }
        }
    }
    
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            // 弹出操作菜单
            CardItemClickWhich.ACTION_DEAL_FUND_LONG_CLICK, CardItemClickWhich.ACTION_DEAL_STOCK_LONG_CLICK -> {
                (arg.getOrNull(0) as? WatchProductCodeData)?.let { data ->
                    if (arg.size < 4) return
                    val refreshV = arg[1] as? View
                    val longClickV = arg[2] as? View
                    val parentLocationInfo = arg[3] as? ParentViewLocationInfo
                    if (refreshV != null && longClickV != null && parentLocationInfo != null) {
                        XbLog.v("deal watch controller fragment showPopupMenuView")
                        showPopupOptions(position, refreshV, longClickV as View, parentLocationInfo, data)
                    }
                }
            }

            // 跳转自选项详情
            CardItemClickWhich.ACTION_DEAL_FUND_CLICK, CardItemClickWhich.ACTION_DEAL_STOCK_CLICK -> {
                (arg.getOrNull(0) as? WatchProductCodeData)?.let { data ->
                    StatisticManager.optionalPageListProductClick(data.productName,data.displayCode,data.productType.toString(),data.productSubType.toString())
                    // Null or blank links do nothing, although the click is still counted in
                    // statistics.
                    if (!data.link.isNullOrBlank()) {
                        checkActivityValid { activity ->
                            val act = ActionManager(activity)
                            // 分组id不为0时链接附带分组id
                            if (groupId != 0L) {
                                // A non-zero groupId is appended with "&". For example, a link
                                // "x?id=1" in group 5 becomes "x?id=1&groupId=5", so the link is
                                // expected to carry a query already.
                                val link = data.link + "&groupId=" + groupId
                                act.processActionLinkOrSchemeUrl(link)
                            } else {
                                act.processActionLinkOrSchemeUrl(data.link)
                            }
                        }
                    }
                }
            }
            // 跳转基金详情
            CardItemClickWhich.ACTION_DEAL_FUND_SUB_CLICK -> {
                (arg.getOrNull(0) as? DealFundProductItemData)?.let { data ->
                    StatisticManager.optionalPageListProductClick(data.productName,data.displayCode,data.productType.toString(),data.productSubType.toString())
                    if (!data.link.isNullOrBlank()) {
                        checkActivityValid { activity ->
                            ActionManager(activity).processActionLinkOrSchemeUrl(data.link)
                        }
                    }
                }
            }
            else -> {
                super.onCardItemClick(position, which, *arg)
            }
        }
    }

    /**
     * 弹出操作菜单
     */
    @SuppressLint("RestrictedApi")
    private fun showPopupOptions(
        position: Int = -1,
        refreshV: View? = null,
        onLongClickV: View?,
        info: ParentViewLocationInfo,
        watchData: WatchProductCodeData
    ) {
        if (position >= 0 && refreshV != null) {
            // The menu index given to the click listener indexes this list. The list order decides
            // which action each row runs.
            val intArray = mutableListOf(POP_MENU_TOP_ORDER, POP_MENU_SET_GROUP, POP_MENU_DELETE)
            popupMenuView = PopupMenuView(
                requireContext(),
                R.menu.deal_watch_menu_options,
                MenuBuilder(requireContext()),
                *intArray.toTypedArray()
            )
            popupMenuView?.setMarginAnchor(DisplayUtils.dipToPx(2f))
            popupMenuView?.setOnMenuClickListener { index: Int, menuItem: OptionMenu? ->
                when (intArray[index]) {
                    POP_MENU_TOP_ORDER -> {
                        // Pinning is only allowed under the default order (0). Under any column
                        // sort a toast is shown and no request is made.
                        if (currentOrderType != 0) {
                            XbToast.normal(R.string.deal_order_top_disable_toast)
                        } else {
                            startOrderTop(watchData, position)
                        }
                    }

                    POP_MENU_SET_GROUP -> {
                        startSettingWatchGroup(watchData, position)
                    }

                    POP_MENU_DELETE -> {
                        // In a system group, delete cancels the follow outright. In any other
                        // group it only removes the item from groupId.
                        if (isSysGroupType) {
                            startCancelFollow(watchData, position)
                        } else {
                            startRemoveFromGroup(watchData, position)
                        }
                    }
                }
                //统计:自选列表-气泡按钮点击
                StatisticManager.watchListBulletButtonClick(if(watchlistType==1) "基金" else "股票",menuItem?.title?.toString()?:null)
                // Returning true marks the click as handled, whatever branch ran.
                true
            }
            // The RecyclerView's visible area on screen is passed to show(), so the popup is
            // placed relative to the list.
            val windowFrame = Rect()
            recyclerView.getGlobalVisibleRect(windowFrame)
            //显示
            XbLog.v(TAG, "showPopupOptions")
            popupMenuView?.show(refreshV, null, info, windowFrame)
            //统计:自选列表-气泡按钮展示
            StatisticManager.watchListBulletShow(if(watchlistType==1) "基金" else "股票")
        }
    }

    /**
     * The row order of labels and icons must match the POP_MENU values 0, 1, 2, because the row
     * index in the callback is compared against them.
     */
    private fun showXPopupMenu(builder: PopupBuilder, watchData: WatchProductCodeData) {
        with(builder) {
            dismissOnTouchOutside(false)
            hasShadowBg(true)
            popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            isDestroyOnDismiss(true)
            asAttachList(
                arrayOf("置顶", "设置分组", "删除"),
                intArrayOf(
                    R.drawable.icon_menu_order_top,
                    R.drawable.icon_menu_set_group,
                    R.drawable.icon_menu_delete
                ),
                { position, text ->
                    when (position) {
                        POP_MENU_TOP_ORDER -> {
                            if (currentOrderType != 0) {
                                XbToast.normal(R.string.deal_order_top_disable_toast)
                            } else {
                                startOrderTop(watchData, position)
                            }
                        }
                        POP_MENU_SET_GROUP -> {
                            startSettingWatchGroup(watchData, position)
                        }
                        POP_MENU_DELETE -> {
                            if (isSysGroupType) {
                                startCancelFollow(watchData, position)
                            } else {
                                startRemoveFromGroup(watchData, position)
                            }
                        }
                    }
                    StatisticManager.watchListBulletButtonClick(if (watchlistType == 1)"基金" else "股票", text)
                })
        }.show()

    }


    /**
     * 取消关注
     */
    private fun startCancelFollow(watchData: WatchProductCodeData, position: Int = -1) {
        if (position >= 0) {
            //弹出确认对话框
            val promptStrRes = if (isFundType) {
                getString(R.string.deal_fund_follow_cancel_dialog)
            } else {
                getString(R.string.deal_stock_follow_cancel_dialog)
            }
            // The dialog can be dismissed with back but not by a touch outside it.
            XbCustomAlertDialog.Builder(requireContext())
                .setCancelable(true)
                .setCancelOutside(false)
                .setDialogContent(promptStrRes)
                .setPositiveButton { dialog: DialogInterface?, which: Int ->
                    showLoadingView()
                    // A null productSubType is sent as 0. The loading view stays up until
                    // onDealFollowCancelResult hides it.
                    dealFollowPresenter?.dealFollowCancel(
                        watchData.productCode,
                        watchData.productSubType ?: 0,
                        position
                    )
                    // 插桩
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                }
                .create()
        }
    }


    override fun onDealFollowCancelResult(
        isSuccess: Boolean,
        productCode: String?,
        position: Int,
        statusError: StatusError?
    ) {
        // The loading view is hidden on both success and failure. The list is changed only on
        // success.
        dismissLoadingView()
        if (isSuccess && position >= 0) {
            XbToast.normal(R.string.deal_follow_cancel_succ_toast)
            //取消关注成功
            //移除
            tabPageData?.watchDataList?.removeAt(position)
            //刷新状态管理
            if (isFundType) {
                // true is passed here for a cancelled follow. The remove-from-group result passes
                // false.
                WatchStateManager.getInstance().refreshProducts(listOf(ProductRequestInfo(productCode)), true)
            } else {
                WatchStateManager.getInstance().refreshProducts(listOf(ProductRequestInfo(productCode)), true)
            }
            resetDataOrderAndAssembleCardList()
            //设置标题可见性，若列表为空则隐藏标题
            val empty = tabPageData?.watchDataList.isNullOrEmpty()
            setLayoutTitleVisible(!empty)
        }
    }

    private fun startDataSort(isRefreshData: Boolean = false, block: (() -> Unit)? = null) {
        XbLog.d(TAG, "startFundWatchValuationOrder isRefreshData=${isRefreshData}")
        // Each header click cycles that column from any other state to descending (even code),
        // then ascending (odd code), then back to default 0. For example, valuation goes 0 -> 2 ->
        // 1 -> 0, and a click on valuation while NAV is active (3 or 4) jumps straight to 2.
        if (!isRefreshData) {
            //依次切换：降序 -> 升序 -> 默认
            currentOrderType = when (block) {
                fundValuationSortByBlock -> {
                    when (currentOrderType) {
                        1 -> {
                            0
                        }
                        2 -> {
                            1
                        }
                        else -> {
                            2
                        }
                    }
                }
                fundNavSortByBlock -> {
                    when (currentOrderType) {
                        3 -> {
                            0
                        }
                        4 -> {
                            3
                        }
                        else -> {
                            4
                        }
                    }
                }
                fundDateSortByBlock -> {
                    when (currentOrderType) {
                        5 -> {
                            0
                        }
                        6 -> {
                            5
                        }
                        else -> {
                            6
                        }
                    }
                }
                stockPriceSortByBlock -> {
                    when (currentOrderType) {
                        7 -> {
                            0
                        }
                        8 -> {
                            7
                        }
                        else -> {
                            8
                        }
                    }
                }
                stockChgPercentSortByBlock -> {
                    when (currentOrderType) {
                        9 -> {
                            0
                        }
                        10 -> {
                            9
                        }
                        else -> {
                            10
                        }
                    }
                }
                stockDateSortByBlock -> {
                    when (currentOrderType) {
                        11 -> {
                            0
                        }
                        12 -> {
                            11
                        }
                        else -> {
                            12
                        }
                    }
                }
                else -> {
                    0
                }
            }
        }
        // currentOrderType must be assigned before the block runs, because every sort block reads
        // it to choose its direction. Code 0 restores the list order by ascending sortBy.
        if (currentOrderType == 0) {
            //恢复默认排序
            tabPageData?.watchDataList?.sortWith { a, b ->
                a.sortBy.compareTo(b.sortBy)
            }
        } else {
            // With isRefreshData true, currentOrderType is kept as is and only the data is
            // re-sorted. The icons and the card list are left alone, and the caller refreshes
            // them.
            block?.invoke()
        }

        if (!isRefreshData) {
            if (isFundType) {
                //更新ui
                updateFundOrderTypeUi()
            } else {
                //更新ui
                updateStockOrderTypeUi()
            }
            // The whole card list is cleared and rebuilt, and notifyDataSetChanged is used because
            // any row may have moved.
            cardList.clear()
            assembleCardListWithData(emptyList(), false)
            multiTypeAdapter.notifyDataSetChanged()
        }
    }

    override fun seekToScreenTopAndRefresh(refreshType: Int) {
        //优先重置为默认排序
        resetOrderTypeUi()
        super.seekToScreenTopAndRefresh(refreshType)
    }

    /**
     * Re-applies the active sort after new data arrives. Fund pages only honour codes 1–6 and
     * stock pages only 7–12, so a code from the other type, or 0, leaves the list untouched.
     */
    fun startSortByCurrentOrderType() {
        val block: (() -> Unit)? = if (isFundType) {
            when (currentOrderType) {
                1, 2 -> {
                    fundValuationSortByBlock
                }
                3, 4 -> {
                    fundNavSortByBlock
                }
                5, 6 -> {
                    fundDateSortByBlock
                }
                else -> {
                    null
                }
            }
        } else {
            when (currentOrderType) {
                7, 8 -> {
                    stockPriceSortByBlock
                }
                9, 10 -> {
                    stockChgPercentSortByBlock
                }
                11, 12 -> {
                    stockDateSortByBlock
                }
                else -> {
                    null
                }
            }
        }
        if (block != null) {
            // Passes isRefreshData = true so the current direction is kept rather than advanced to
            // the next state.
            startDataSort(true, block)
        }
    }

    /**
     * 置顶逻辑
     */
    private fun startOrderTop(watchData: WatchProductCodeData, position: Int = -1) {
        // Index 0 is already the top, so only positions above 0 send a request. The delete and
        // remove actions accept 0.
        if (position > 0) {
            showLoadingView()
            dealOrderTopPresenter?.dealOrderTop(groupId, watchData, position)
        }
    }
    
    override fun onOrderTopResult(
        isSuccess: Boolean,
        watchData: WatchProductCodeData?,
        position: Int,
        statusError: StatusError?
    ) {
        dismissLoadingView()
        // position is the index taken when the menu opened, so the list must not have been
        // reordered in between. The item is taken out there and reinserted at index 0.
        if (isSuccess && watchData != null && position > 0) {
            //置顶成功
            //移除列表
            tabPageData?.watchDataList?.removeAt(position)
            //添加到第一个
            tabPageData?.watchDataList?.add(0, watchData)
            //重新组装列表
            resetDataOrderAndAssembleCardList()
        }
    }

    private fun startSettingWatchGroup(watchData: WatchProductCodeData, position: Int = -1) {
        WatchGroupSelectDialogFragment().display(childFragmentManager, watchlistType, watchData)
    }
    
    override fun onWatchRemoveFromGroupResult(
        isSuccess: Boolean,
        productList: List<ProductRequestInfo>?,
        position: Int,
        statusError: StatusError?
    ) {
        // Same rule as the follow-cancel result: loading is always hidden, and the list changes
        // only on success.
        dismissLoadingView()
        if (isSuccess && position >= 0) {
            XbToast.normal(R.string.deal_remove_from_group_succ_toast)
            //移除成功
            //移除
            tabPageData?.watchDataList?.removeAt(position)
            if (isFundType) {
                WatchStateManager.getInstance()
                    .refreshProducts(productList, false)
            } else {
                WatchStateManager.getInstance()
                    .refreshProducts(productList, false)
            }
            resetDataOrderAndAssembleCardList()
            //设置标题可见性，若列表为空则隐藏标题
            val empty = tabPageData?.watchDataList.isNullOrEmpty()
            setLayoutTitleVisible(!empty)
        }
    }

    private fun startRemoveFromGroup(watchData: WatchProductCodeData, position: Int = -1) {
        if (position >= 0) {
            showLoadingView()
            // A null productSubType is sent as 0, matching startCancelFollow.
            watchRemoveFromGroupPresenter?.removeFromGroup(
                groupId,
                watchData.productCode,
                watchData.productSubType ?: 0,
                position
            )
        }

    }

    override fun onDestroy() {
        popupMenuView?.dismiss()
        popupMenuView = null
        super.onDestroy()
        // Each presenter is detached and set to null, so late results are not delivered to a
        // destroyed fragment.
        dealFollowPresenter?.detachView()
        dealFollowPresenter = null
        dealOrderTopPresenter?.detachView()
        dealOrderTopPresenter = null
        watchRemoveFromGroupPresenter?.detachView()
        watchRemoveFromGroupPresenter = null
    }

    override fun onDealFollowResult(
        isSuccess: Boolean,
        productCode: String?,
        position: Int,
        statusError: StatusError?
    ) {
        // 关注改变了，暂时无用
    }

    /**
     * Entries whose value is null sort after those that have one, in both directions. The even
     * code (2) compares b to a for descending order, and any other code compares a to b for
     * ascending order.
     */
    private val fundValuationSortByBlock: () -> Unit = {
        tabPageData?.watchDataList?.sortWith { a: WatchProductCodeData, b: WatchProductCodeData ->
            if (b.fundItemDataModel?.valuationNav == null) {
                if (a.fundItemDataModel?.valuationNav == null) 0 else -1
            } else {
                if (a.fundItemDataModel?.valuationNav == null) {
                    1
                } else {
                    if (currentOrderType == 2) {
                        b.fundItemDataModel?.valuationNav.notNull().compareTo(a.fundItemDataModel?.valuationNav.notNull())
                    } else {
                        a.fundItemDataModel?.valuationNav.notNull().compareTo(b.fundItemDataModel?.valuationNav.notNull())
                    }
                }
            }
        }
    }

    /**
     * Same null-last rule as the valuation sort. Code 4 is descending and 3 is ascending.
     */
    private val fundNavSortByBlock: () -> Unit = {
        tabPageData?.watchDataList?.sortWith { a: WatchProductCodeData, b: WatchProductCodeData ->
            if (b.fundItemDataModel?.nav == null) {
                if (a.fundItemDataModel?.nav == null) 0 else -1
            } else {
                if (a.fundItemDataModel?.nav == null) {
                    1
                } else {
                    if (currentOrderType == 4) {
                        b.fundItemDataModel?.nav.notNull().compareTo(a.fundItemDataModel?.nav.notNull())
                    } else {
                        a.fundItemDataModel?.nav.notNull().compareTo(b.fundItemDataModel?.nav.notNull())
                    }
                }
            }
        }
    }

    /**
     * Sorts by watchTimestamp, with null timestamps last. Code 6 is descending and 5 is ascending.
     */
    private val fundDateSortByBlock: () -> Unit = {
        //升序：a > b
        //降序：b > a
        tabPageData?.watchDataList?.sortWith { a: WatchProductCodeData, b: WatchProductCodeData ->
            if (b.watchTimestamp == null) {
                if (a.watchTimestamp == null) 0 else -1
            } else {
                if (a.watchTimestamp == null) {
                    1
                } else {
                    if (currentOrderType == 6) {
                        b.watchTimestamp.notNull().compareTo(a.watchTimestamp.notNull())
                    } else {
                        a.watchTimestamp.notNull().compareTo(b.watchTimestamp.notNull())
                    }
                }
            }
        }
    }

    /**
     * Null current prices go last. Code 8 is descending and 7 is ascending.
     */
    private val stockPriceSortByBlock: () -> Unit = {
        tabPageData?.watchDataList?.sortWith { a: WatchProductCodeData, b: WatchProductCodeData ->
            if (b.stockItemDataModel?.current == null) {
                if (a.stockItemDataModel?.current == null) 0 else -1
            } else {
                if (a.stockItemDataModel?.current == null) {
                    1
                } else {
                    if (currentOrderType == 8) {
                        b.stockItemDataModel?.current.notNull().compareTo(a.stockItemDataModel?.current.notNull())
                    } else {
                        a.stockItemDataModel?.current.notNull().compareTo(b.stockItemDataModel?.current.notNull())
                    }
                }
            }
        }
    }

    /**
     * Null chgPercent values go last. Code 10 is descending and 9 is ascending.
     */
    private val stockChgPercentSortByBlock: () -> Unit = {
        tabPageData?.watchDataList?.sortWith { a: WatchProductCodeData, b: WatchProductCodeData ->
            if (b.stockItemDataModel?.chgPercent == null) {
                if (a.stockItemDataModel?.chgPercent == null) 0 else -1
            } else {
                if (a.stockItemDataModel?.chgPercent == null) {
                    1
                } else {
                    if (currentOrderType == 10) {
                        b.stockItemDataModel?.chgPercent.notNull().compareTo(a.stockItemDataModel?.chgPercent.notNull())
                    } else {
                        a.stockItemDataModel?.chgPercent.notNull().compareTo(b.stockItemDataModel?.chgPercent.notNull())
                    }
                }
            }
        }
    }

    /**
     * Uses the same watchTimestamp rule as the fund date sort, but with stock codes 12
     * (descending) and 11 (ascending).
     */
    private val stockDateSortByBlock: () -> Unit = {
        tabPageData?.watchDataList?.sortWith { a: WatchProductCodeData, b: WatchProductCodeData ->
            if (b.watchTimestamp == null) {
                if (a.watchTimestamp == null) 0 else -1
            } else {
                if (a.watchTimestamp == null) {
                    1
                } else {
                    if (currentOrderType == 12) {
                        b.watchTimestamp.notNull().compareTo(a.watchTimestamp.notNull())
                    } else {
                        a.watchTimestamp.notNull().compareTo(b.watchTimestamp.notNull())
                    }
                }
            }
        }
    }

    private fun resetOrderTypeUi() {
        // Both icon groups are refreshed because either the fund or the stock header may be
        // showing.
        currentOrderType = 0
        updateFundOrderTypeUi()
        updateStockOrderTypeUi()
    }

    private fun updateFundOrderTypeUi() {
        with(SortOrderType) {
            // Each icon gets its own ascending and descending codes. Every pair is (odd, even),
            // and an icon shows no direction when currentOrderType is outside its pair.
            setImageViewByOrderType(iv_fund_order_valuation, currentOrderType, 1, 2)
            setImageViewByOrderType(iv_fund_order_nav, currentOrderType, 3, 4)
            setImageViewByOrderType(iv_fund_order_date, currentOrderType, 5, 6)
        }
    }

    private fun updateStockOrderTypeUi() {
        with(SortOrderType) {
            setImageViewByOrderType(iv_stock_order_price, currentOrderType, 7, 8)
            setImageViewByOrderType(iv_stock_order_chg_percent, currentOrderType, 9, 10)
            setImageViewByOrderType(iv_stock_order_date, currentOrderType, 11, 12)
        }
    }
}
