package com.valvolin.fq.pageui.deal.fragment

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.deal.watch.drag.DragListener
import app.deal.watch.drag.DragMarker
import app.deal.watch.drag.ProductSettingMultiTypeAdapter
import app.deal.watch.drag.TouchDragHelperCallback
import app.deal.watch.model.WatchProductItem
import app.watch.group.DealFollowCancelBatchPresenter
import app.watch.group.WatchListPresenter
import app.watch.group.WatchListSortPresenter
import app.watch.group.WatchRemoveFromGroupPresenter
import app.watch.group.OrderTopPresenter
import app.pagecache.WatchStateManager
import com.alibaba.fastjson.JSON
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.WatchProductCodeData
import com.valvolin.common.model.WatchTabPageGroupInfo
import com.valvolin.common.model.EventBusWatchGroupChange
import com.valvolin.common.model.ProductRequestInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.errormask.CustomErrorMaskView
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.deal.card.ProductSettingCardViewBinder
import com.valvolin.fq.pageui.main.subtab.dealtab.fragment.watch.WatchGroupSelectDialogFragment
import deal.watch.callback.FollowCancelBatchCallback
import deal.watch.callback.OrderTopCallback
import deal.watch.callback.WatchListCallback
import deal.watch.callback.WatchListSortCallback
import deal.watch.callback.WatchRemoveFromGroupCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @desc: 关注品种设置分组
 */

class WatchProductSettingFragment : BaseSmartListFragment<Any?, WatchListCallback, WatchListPresenter>(), WatchListCallback, OrderTopCallback,
    FollowCancelBatchCallback, WatchListSortCallback, WatchRemoveFromGroupCallback, DragMarker, DragListener,
    ICardItemClickListener {
    private val TAG = "WatchProductSettingFragment"

    // 1 为基金
    private var watchlistType: Int = 0

    private var productCodesString: String? = null
    private var groupId: Long = 0
    private var groupInfo: WatchTabPageGroupInfo? = null
    private var isSystemGroupType = false

    private val productList = mutableListOf<WatchProductCodeData>()
    private val lastSelectProductCodes = mutableListOf<String>()

    private var isSelectAll = false

    private var itemTouchHelper: ItemTouchHelper? = null

    private var dealOrderTopPresenter: OrderTopPresenter? = null
    private var watchRemoveFromGroupPresenter: WatchRemoveFromGroupPresenter? = null
    private var dealFollowCancelBatchPresenter: DealFollowCancelBatchPresenter? = null
    private var watchListSortPresenter: WatchListSortPresenter? = null

    override fun getLayoutId() = R.layout.deal_follow_setting_product_layout

    override fun initParam() {
        super.initParam()
        // A missing type falls back to 1, which means fund, not the field's default of 0.
        watchlistType = arguments?.getInt("EXTRA_TYPE", 1) ?: 1
        groupId = arguments?.getLong("EXTRA_LONG_ID", 0) ?: 0
        isSystemGroupType = arguments?.getBoolean("EXTRA_BOOLEAN", false) ?: false
        groupInfo = arguments?.getParcelable("EXTRA_PARCELABLE")
        // A group id from the parcelable overrides the one passed as a long.
        groupInfo?.groupId?.let { groupId = it }
        multiTypeAdapter = ProductSettingMultiTypeAdapter(cardList, this)
    }

    private fun isFundType(): Boolean {
        return watchlistType == 1
    }

    override fun initView(view: View) {
        super.initView(view)
        enablePullRefreshAndLoadMore(enablePullRefresh = false, enableLoadMore = false)

        updateGroupLabel()

        /**
         * 拖动排序
         */
        val touchDragHelperCallback = TouchDragHelperCallback(multiTypeAdapter as ProductSettingMultiTypeAdapter)
        // Long-press dragging stays off; a drag starts only through onStartDrag.
        touchDragHelperCallback.setDragEnabled(false)
        // Runs when a drag is released, which is when the new order is checked against the
        // server's.
        touchDragHelperCallback.setClearListener { v ->
            onDragEnd()
        }
        itemTouchHelper = ItemTouchHelper(touchDragHelperCallback)
        itemTouchHelper?.attachToRecyclerView(recyclerView)
    }

    private fun onDragEnd() {
        checkRequestSort()
    }

    override fun initPresenter(): WatchListPresenter? {
        dealOrderTopPresenter = OrderTopPresenter(this)
        watchRemoveFromGroupPresenter = WatchRemoveFromGroupPresenter(this)
        dealFollowCancelBatchPresenter = DealFollowCancelBatchPresenter(this)
        watchListSortPresenter = WatchListSortPresenter(this)
        return WatchListPresenter(this)
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // Saves the current selection before reloading, so products that are still present stay
        // checked after the refresh.
        holdLastSelectProductCodes()
        val watchPresenter = presenter as WatchListPresenter?
        watchPresenter?.loadWatchList(requestType, groupId)
    }

    override fun customErrorMask(errorMaskView: CustomErrorMaskView?) {
        super.customErrorMask(errorMaskView)
        errorMaskView?.setEmptyTextId(R.string.deal_follow_empty_text)
    }

    override fun onGetWatchListResult(
        requestType: HttpRequestType?, isSuccess: Boolean, watchDataList: List<WatchProductCodeData>?,
        statusError: StatusError?,
    ) {
        // The list is cleared even when the request fails, and an empty list hides the bottom bar.
        productList.clear()
        if (!watchDataList.isNullOrEmpty()) {
            productList.addAll(watchDataList)
        }
        updateLayoutBottomVisible()
        processDataList(requestType, isSuccess, productList)

        updateChangeGroup()
        // Takes the order after loading as the baseline that checkRequestSort compares a dragged
        // order against.
        updateSortCodesStringHolder()
    }

    override fun assembleCardListWithData(list: List<*>, isLoadMore: Boolean) {
        // The list argument is ignored; cards are always built from productList, and a card starts
        // selected when its code was held before the rebuild. Two products sharing a code would
        // both come back selected.
        productList.forEach {
            cardList.add(WatchProductItem(it, lastSelectProductCodes.contains(it.productCode)))
        }
        // Cleared after one use so a later rebuild cannot reapply an old selection.
        lastSelectProductCodes.clear()
    }

    private fun holdLastSelectProductCodes() {
        lastSelectProductCodes.clear()
        cardList.forEach {
            if (it is WatchProductItem) {
                val code = it.productData?.productCode;
                if (!code.isNullOrBlank() && it.selected) {
                    lastSelectProductCodes.add(code)
                }
            }
        }
    }

    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter?.register(WatchProductItem::class.java, ProductSettingCardViewBinder(this, this))
    }

    override fun onCardItemClick(position: Int, type: Int, vararg extraArg: Any?) {
        when (type) {
            // 品种选中状态变化
            CardItemClickWhich.ACTION_ITEM_CLICK -> {
                checkSelectedAll()
                updateChangeGroup()
            }

            // 品种置顶
            CardItemClickWhich.ACTION_DEAL_WATCH_SETTING_ORDER_TOP -> {
                ((extraArg.getOrNull(0)) as? WatchProductItem)?.productData?.let {
                    startOrderTop(it, position)
                }
            }
        }
    }

    private fun startOrderTop(watchData: WatchProductCodeData, position: Int = -1) {
        // 跳过置顶品种
        if (position <= 0) {
            return
        }
        showLoadingView()
        dealOrderTopPresenter?.dealOrderTop(groupId, watchData, position)
    }

    override fun onOrderTopResult(isSuccess: Boolean, watchData: WatchProductCodeData?, position: Int, statusError: StatusError?) {
        dismissLoadingView()
        if (isSuccess && watchData != null && position > 0) {
            // 删除原位置品种
            productList.removeAt(position)
            // 置顶品种位置
            productList.add(0, watchData)
            resetDataOrderAndAssembleCardList()
            // Moves the baseline to the new order after pinning, so the next drag end compares
            // against it rather than the old order.
            updateSortCodesStringHolder()
        }
    }

    // 移除自选品种
    private fun startRemoveFromGroup() {
        val dataList = mutableListOf<ProductRequestInfo>()
        cardList.forEach {
            if (it is WatchProductItem) {
                if (it.selected) {
                    val data = it.productData
                    // A missing subtype is sent as 0.
                    dataList.add(ProductRequestInfo(data?.productCode, productSubType = data?.productSubType ?: 0))
                }
            }
        }
        if (dataList.isEmpty()) {
            if (isFundType()) {
                XbToast.normal(R.string.deal_watch_setting_delete_fund_empty_select)
            } else {
                XbToast.normal(R.string.deal_watch_setting_delete_stock_empty_select)
            }
        } else {
            // In a system group the products are unfollowed in one batch. Other groups only remove
            // them from this group.
            if (isSystemGroupType) {
                startCancelFollowBatch(dataList)
            } else {
                // 普通自选分组移除品种
                XbCustomAlertDialog.Builder(requireContext())
                    .setCancelable(true)
                    .setCancelOutside(false)
                    .setDialogContent(getString(R.string.deal_watch_setting_delete_dialog))
                    .setPositiveButton { dialog, which ->
                        showLoadingView()
                        watchRemoveFromGroupPresenter?.removeProductsFromGroup(groupId, dataList)
                    }.create()
            }
        }
    }

    // 系统分组移除品种
    private fun startCancelFollowBatch(productList: MutableList<ProductRequestInfo>? = null) {
        // A null or empty list shows no dialog.
        productList?.takeIf {
            productList.isNotEmpty()
        }?.let { dataList ->
            val msg: String = if (isFundType()) {
                getString(R.string.deal_fund_follow_cancel_dialog)
            } else {
                getString(R.string.deal_stock_follow_cancel_dialog)
            }
            XbCustomAlertDialog.Builder(requireContext())
                .setCancelable(true)
                .setCancelOutside(false)
                .setDialogContent(msg)
                .setPositiveButton { dialog, which ->
                    showLoadingView()
                    dealFollowCancelBatchPresenter?.dealFollowCancelBatch(dataList)
                }.create()
        }
    }

    override fun onDealFollowCancelBatchResult(isSuccess: Boolean, productList: List<ProductRequestInfo>?, statusError: StatusError?) {
        dismissLoadingView()
        if (isSuccess) {
            XbToast.normal(R.string.deal_follow_cancel_succ_toast)
            // The refresh goes through fetchDataWithCusPresenter, which keeps the remaining
            // selection.
            startRequest(HttpRequestType.LIST_REFRESH)
            if (isFundType()) {
                // 通知基金自选页面状态刷新
                WatchStateManager.get().notifyWatchStateChanged(productList, true)
            } else {
                // 通知股票自选页面状态刷新
                WatchStateManager.get().notifyWatchStateChanged(productList, true)
            }
        }
    }

    override fun onWatchRemoveFromGroupResult(
        isSuccess: Boolean,
        productList: List<ProductRequestInfo>?,
        position: Int,
        statusError: StatusError?,
    ) {
        dismissLoadingView()
        if (isSuccess) {
            XbToast.normal(R.string.deal_remove_from_group_succ_toast)
            startRequest(HttpRequestType.LIST_REFRESH)
            if (isFundType()) {
                // 通知基金自选页面状态刷新
                WatchStateManager.get().notifyWatchStateChanged(productList, false)
            } else {
                // 通知股票自选页面状态刷新
                WatchStateManager.get().notifyWatchStateChanged(productList, false)
            }
        }
    }

    override fun initListener() {
        super.initListener()
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this)
        requireView().findViewById<FrameLayout>(R.id.view_bg_left)?.click {
            toggleSelectAll()
        }
        requireView().findViewById<FrameLayout>(R.id.view_bg_middle)?.click {
            // The middle button acts only while it is marked selected, which updateChangeGroup
            // sets.
            if (requireView().findViewById<FrameLayout>(R.id.view_bg_middle)?.isSelected == true) {
                startSettingWatchGroup()
            }
        }
        requireView().findViewById<FrameLayout>(R.id.view_bg_right)?.click {
            startRemoveFromGroup()
        }
    }

    // 同步标记当前所选品种排序
    private fun updateSortCodesStringHolder() {
        val list = calcCurrentSortCodesString()
        productCodesString = JSON.toJSONString(list)
    }

    private fun calcCurrentSortCodesString(): MutableList<String> {
        val list = mutableListOf<String>()
        cardList.forEach {
            if (it is WatchProductItem) {
                // A null code is stored as an empty string, so the list keeps one entry per
                // product card and in the same order.
                list.add(it.productData?.productCode ?: "")
            }
        }
        return list
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Each extra presenter is detached and released here, because only the list presenter is
        // returned from initPresenter.
        watchRemoveFromGroupPresenter?.detachView()
        watchRemoveFromGroupPresenter = null
        dealOrderTopPresenter?.detachView()
        dealOrderTopPresenter = null
        dealFollowCancelBatchPresenter?.detachView()
        dealFollowCancelBatchPresenter = null
        watchListSortPresenter?.detachView()
        watchListSortPresenter = null
    }

    /**
     * Sticky, so the last posted event is delivered as soon as this page registers. Events for
     * another watchlist type are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventBusWatchGroupChange(data: EventBusWatchGroupChange?) {
        if (data != null && watchlistType == data.watchlistType) {
            XbLog.d(TAG, "onEventBusWatchGroupChange data=$data")
            when (data.action) {
                // 分组被删除
                2 -> {
                    val groupInfo = data.groupInfo
                    if (groupInfo != null && groupInfo.groupId == groupId) {
                        displayGroupBeDelete()
                    }
                }
                // 从其他分组置入
                3 -> {
                    val groupIds = data.groupIds;
                    data.watchProductCodeData?.run {
                        if (groupIds != null && !groupIds.contains(this@WatchProductSettingFragment.groupId)) {
                            // 当前页置入
                            startRequest(HttpRequestType.LIST_REFRESH)
                        }
                    }
                }
                // 分组更名
                4 -> {
                    data.groupInfo?.run {
                        // Inside run, groupId is the event group's id and the qualified name is
                        // this page's.
                        if (groupId == this@WatchProductSettingFragment.groupId) {
                            groupName?.let {
                                // A blank new name is ignored and the current label stays.
                                if (it.isBlank()) {
                                    return@let
                                }
                                // When this page has no groupInfo the new name is not kept, and
                                // the label falls back to the default text.
                                this@WatchProductSettingFragment.groupInfo?.groupName = it
                                updateGroupLabel()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun displayGroupBeDelete() {
        // Swaps the empty text so that the empty mask reports the deleted group.
        mErrorMaskView?.setEmptyTextId(R.string.deal_watch_group_be_delete)
        requireView().findViewById<ConstraintLayout>(R.id.layout_bottom)?.visibility = View.GONE

        productList.clear()
        resetDataOrderAndAssembleCardList()
    }

    private fun updateGroupLabel() {
        val groupName = groupInfo?.groupName
        if (groupName.isNullOrBlank()) {
            if (isFundType()) {
                requireView().findViewById<AppCompatTextView>(R.id.tv_label)?.setText(R.string.deal_watch_setting_label_fund)
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.tv_label)?.setText(R.string.deal_watch_setting_label_stock)
            }
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_label)?.text = groupName
        }
    }

    private fun resetDataOrderAndAssembleCardList() {
        // With no products, the empty state goes through processDataList so the empty mask shows.
        if (productList.isEmpty()) {
            resetCardList()
            processDataList(HttpRequestType.LIST_OTHER_REFRESH, isSuccess = true, emptyList<Any>())
        } else {
            // Keeps the checked products across the rebuild.
            holdLastSelectProductCodes()
            cardList.clear()
            assembleCardListWithData(emptyList<Any>(), false)
            multiTypeAdapter.notifyDataSetChanged()
        }
    }

    private fun updateLayoutBottomVisible() {
        requireView().findViewById<ConstraintLayout>(R.id.layout_bottom)?.visibility = if (productList.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    // 拖动排序结束后，检查是否需要向服务端请求排序
    private fun checkRequestSort() {
        val list = calcCurrentSortCodesString()
        val cacheString = JSON.toJSONString(list);
        // Sends a sort request only when the order differs from the last snapshot. The snapshot is
        // updated before the request, so a drag that ends with the same order sends nothing more.
        if (productCodesString != cacheString) {
            productCodesString = cacheString
            showLoadingView()
            watchListSortPresenter?.sortWatchList(groupId, list);
        }
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder?, item: Any?, position: Int) {
        if (viewHolder != null) {
            itemTouchHelper?.startDrag(viewHolder)
        }
    }

    override fun onWatchListSortResult(isSuccess: Boolean, groupId: Long, groupCodesList: List<String>?, statusError: StatusError?) {
        dismissLoadingView()
        //刷新列表，以服务端最新数据为准
        startRequest(HttpRequestType.LIST_REFRESH)
    }

    private fun toggleSelectAll() {
        revertSelectAll()
        cardList.forEach {
            if (it is WatchProductItem) {
                it.selected = isSelectAll
            }
        }
        multiTypeAdapter.notifyDataSetChanged()
        // After select-all or deselect-all, group management is always disabled, even when only
        // one product is listed.
        updateChangeGroup(true)
    }

    private fun updateChangeGroup(isFromSelectAll: Boolean = false) {
        val bgMiddle: FrameLayout? = requireView().findViewById<FrameLayout>(R.id.view_bg_middle)
        if (isFromSelectAll) {
            bgMiddle?.isSelected = false
        } else {
            var selectCount = 0
            cardList.forEach {
                if (it is WatchProductItem) {
                    if (it.selected) {
                        selectCount++
                    }
                }
            }
            // Group management is enabled only when exactly one product is selected, because the
            // dialog takes a single product.
            bgMiddle?.isSelected = selectCount == 1
        }
    }

    // 是否全选状态
    private fun revertSelectAll() {
        isSelectAll = !isSelectAll
        val bgLeft: FrameLayout? = requireView().findViewById<FrameLayout>(R.id.view_bg_left)
        bgLeft?.isSelected = isSelectAll
    }

    private fun checkSelectedAll() {
        if (isSelectAll) { // 全选 -> 出现非全选
            // A result below 0 means no unselected product card is left.
            val isAllSelect = cardList.indexOfFirst { it is WatchProductItem && !it.selected } < 0
            if (!isAllSelect) {
                revertSelectAll()
            }
        } else { // 非全选 -> 出现全选
            // count includes every card, so select-all turns on only when every card is a product
            // item and all are selected. For example, three product cards with three selected
            // gives 3 == 3.
            val count = cardList.size;
            var selectCount = 0;
            cardList.forEach {
                if (it is WatchProductItem && it.selected) {
                    selectCount++
                }
            }
            if (selectCount > 0 && selectCount == count) {
                revertSelectAll()
            }
        }
    }

    /**
     * 分组管理
     */
    private fun startSettingWatchGroup() {
        // Takes the first selected card in list order.
        var currentOptProduct: WatchProductItem? = null
        for (item in cardList) {
            if (item is WatchProductItem) {
                if (item.selected) {
                    currentOptProduct = item;
                    break;
                }
            }
        }
        currentOptProduct?.let {
            val dialog = WatchGroupSelectDialogFragment()
            dialog.display(childFragmentManager, watchlistType, it.productData)
        }
    }

    fun getAdapterCardList() = cardList

    fun getDragRecyclerView(): RecyclerView? = recyclerView

    companion object {
        fun newInstance(bundle: Bundle?) = WatchProductSettingFragment().apply {
            arguments = bundle
        }
    }

}
