package com.valvolin.fq.pageui.main.subtab.dealtab.fragment.watch

import androidx.appcompat.widget.AppCompatTextView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.ktex.notNull
import com.valvolin.common.model.DealFundDetailData
import com.valvolin.common.model.WatchProductCodeData
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.dealtab.card.watch.FundCardViewBinder
import com.valvolin.fq.pageui.main.subtab.dealtab.card.watch.FundNoHScrollCardViewBinder
import app.deal.watch.card.item.EmptyRecommendModel
import app.deal.watch.card.item.FundCodeCard
import app.deal.watch.card.item.FundCodeData
import app.deal.watch.card.item.FundSubItemCard
import deal.watch.callback.FundDetailCallback
import app.watch.group.WatchListPresenter
import app.watch.group.FundDetailPresenter
import com.valvolin.common.utils.showError

class WatchFundTabPageFragment : AbsWatchControllerFragment(), FundDetailCallback {

    private var fundDetailDataPresenter: FundDetailPresenter? = null

    // 处理基金详情的标题栏
    private var fundTitleValuation: String? = null
    private var fundTitleNav: String? = null

    init {
        TAG = "WatchFundTabPageFragment"
        watchlistType = 1
    }

    override fun initParam() {
        super.initParam()
        fundTitleValuation = getString(R.string.deal_follow_fund_title_valuation)
        fundTitleNav = getString(R.string.deal_follow_fund_title_nav)
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        if (which == CardItemClickWhich.ACTION_DEAL_FUND_EXPAND_CLICK) {
            val firstArg = arg.getOrNull(0)
            val productCodeData = firstArg as? WatchProductCodeData
            if (productCodeData != null) {
                val isExpand = productCodeData.isExpand
                if (isExpand) {
                    // 改收起
                    StatisticManager.optionalPageFoldButtonClick(
                        "\u6536\u8d77"
                    )
                    // Collapsing needs no request: flip the flag, then drop the child rows already
                    // in cardList.
                    updateFundNameGroupExpand(position)
                    assembleFundGroupCardList(
                        productCode = productCodeData.productCode,
                        position = position
                    )
                } else {
                    // 改展开
                    StatisticManager.optionalPageFoldButtonClick(
                        "\u5c55\u5f00"
                    )
                    // 请求数据
                    startGetFundGroupDetailDataRequest(
                        productCode = productCodeData.productCode,
                        position = position
                    )
                }
            }
        } else {
            // Every other event keeps the base handling.
            super.onCardItemClick(position, which, *arg)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detach before dropping the reference so late results don't reach a destroyed fragment.
        fundDetailDataPresenter?.detachView()
        fundDetailDataPresenter = null
    }

    override fun onVisible() {
        super.onVisible()
        XbLog.v(TAG, "onVisible")
        if (isViewPagerCurrent) {
            // 当前可见
            if (!isFirstOnVisible()) {
                // 不是第一次进入，刷新一次数据
                startRequest(HttpRequestType.LIST_OTHER_REFRESH)
            } else {
                // 第一次加载可见埋点
                trackSpecialStatisticPageView(tabPageData?.watchDataList?.size ?: 0)
            }
        }
    }

    override fun startGetCodeListDetailData(requestType: HttpRequestType?) {
        XbLog.d(
            TAG,
            "startGetFundDetailData getDetailDataRequestBool=$getDetailDataRequestBool"
        )
        // 先获取所有基金代码
        val productCodeList = mutableListOf<String>()
        tabPageData?.watchDataList?.forEach {
            productCodeList.add(it.productCode.notNull())
        }
        XbLog.d(TAG, "startGetFundDetailDataRequest productCodeList=$productCodeList")
        // With no codes, no query is sent and this callback never fires.
        if (productCodeList.isNotEmpty()) {
            fundDetailDataPresenter?.queryFundDetails(
                type = requestType,
                productList = productCodeList
            )
        }
    }

    override fun onGetFundListDetailDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        fundDetailData: DealFundDetailData?,
        statusError: StatusError?
    ) {
        XbLog.d(
            TAG,
            "onGetFundListDetailDataResult isSuccess=$isSuccess fundDetailData=${fundDetailData}"
        )
        if (isSuccess) {
            updateFundStyleTitle(fundDetailData)
            // 获取所有基金数据
            tabPageData?.watchDataList?.forEach { watchProductCodeData ->
                watchProductCodeData.fundItemDataModel =
                    fundDetailData?.items?.firstOrNull { it.productCode == watchProductCodeData.productCode }
            }
            // 渲染好了UI
            tabPageData?.isRenderedUI = true
            // Sorting runs after the details are attached to each row, so it sees the fresh data.
            if (currentOrderType != 0) {
                startSortByCurrentOrderType()
            }
        } else {
            statusError.showError()
        }
        // Cleared on both success and failure, before the list is processed.
        getDetailDataRequestBool.set(false)
        processDataList(
            requestType = requestType,
            isSuccess = isSuccess,
            dataList = tabPageData?.watchDataList
        )
    }

    override fun initPresenter(): WatchListPresenter? {
        // The fund presenter must exist before the base presenter is set up.
        fundDetailDataPresenter = FundDetailPresenter(this)
        return super.initPresenter()
    }

    override fun getLayoutId(): Int {
        return 2131558573
    }

    // --------------------------处理基金基金组合内容-------------------------------------

    /**
     * 获取基金组合详情数据
     */
    private fun startGetFundGroupDetailDataRequest(productCode: String? = null, position: Int = -1) {
        // Returns before showLoadingView, so a blank code never leaves a loading view waiting for
        // a callback.
        if (productCode.isNullOrBlank()) return
        showLoadingView()

        fundDetailDataPresenter?.queryFundGroupDetail(
            productCode = productCode,
            index = position
        )
    }

    override fun onGetFundGroupDetailDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        productCode: String?,
        position: Int,
        fundGroupDetailData: DealFundDetailData?,
        statusError: StatusError?
    ) {
        dismissLoadingView()
        if (isSuccess) {
            // The flag and icon flip only on success, so a failed request leaves the row
            // collapsed. The loading view is dismissed either way.
            updateFundNameGroupExpand(position)
            tabPageData?.watchDataList?.forEach { dataModel ->
                if (dataModel.productCode == productCode) {
                    dataModel.fundItemGroupDataModel = fundGroupDetailData
                }
            }
            assembleFundGroupCardList(
                isExpand = true,
                productCode = productCode,
                position = position,
                fundGroupDetailData = fundGroupDetailData
            )
        } else {
            statusError.showError()
        }
    }

    /**
     * 组装卡片数据（组合）
     */
    private fun assembleFundGroupCardList(
        isExpand: Boolean = false,
        productCode: String? = null,
        position: Int = -1,
        fundGroupDetailData: DealFundDetailData? = null
    ) {
        // Expanding needs the fetched group detail. Collapsing works only from the current
        // cardList.
        if (isExpand && fundGroupDetailData == null) return
        if (isExpand) {
            // 展开一条数据
            if (position >= 0) {
                // With no compositions, no rows are inserted, even though the expand flag was
                // already flipped.
                if (fundGroupDetailData?.compositions.isNullOrEmpty()) return
                // Children go directly under the header: one EmptyRecommendModel, then one
                // FundSubItemCard per composition. Two compositions insert three rows starting at
                // position + 1.
                val insertPosition = position + 1
                val insertChildList = mutableListOf<Any>()
                insertChildList.add(EmptyRecommendModel())
                fundGroupDetailData?.compositions?.forEach { groupDetail ->
                    insertChildList.add(FundSubItemCard(groupDetail))
                }
                cardList.addAll(insertPosition, insertChildList)
                val notifyChildCount = insertChildList.size
                if (notifyChildCount > 0) {
                    multiTypeAdapter.notifyItemRangeInserted(insertPosition, notifyChildCount)
                }
            }
        } else {
            // 收起一条数据
            if (position >= 0) {
                val nextItem =
                    cardList.filterIndexed { index, item ->
                        index > position && (item is FundCodeData || item is FundCodeCard)
                    }.firstOrNull()
                val insertPosition = position + 1
                val delEndPos =
                    (nextItem?.let { cardList.indexOf(nextItem) } ?: cardList.size) - insertPosition
                if (delEndPos >= 0) {
                    // Removes the child rows between this header and the next FundCodeData or
                    // FundCodeCard row, or the end of the list. For example, position 3 with the
                    // next header at 7 clears indices 4 to 6, a count of 3. FundCodeData and
                    // FundCodeCard rows mark the end of the range.
                    cardList.subList(insertPosition, insertPosition + delEndPos)
                        .clear()
                    multiTypeAdapter.notifyItemRangeRemoved(insertPosition, delEndPos)
                    // Rebinds every row after the removed range, because their adapter positions
                    // have shifted.
                    multiTypeAdapter.notifyItemRangeChanged(
                        insertPosition,
                        cardList.size - insertPosition
                    )
                }
            }
        }
    }

    /**
     * 标题栏展开处理
     */
    private fun updateFundNameGroupExpand(position: Int = -1) {
        if (position >= 0) {
            val fundCodeData = cardList.getOrNull(position)
            if (fundCodeData is FundCodeCard) {
                val fundItemData = fundCodeData.codeData
                // Flips the expand flag on the row's data. The icon updates only if the row's
                // holder is currently attached; otherwise the holder lookup returns null.
                fundItemData?.revertIsExpand()
                val holder = recyclerView.findViewHolderForAdapterPosition(position)
                if (holder is FundCardViewBinder.ViewHolder) {
                    holder.updateExpandIcon(fundCodeData)
                }
            } else if (fundCodeData is FundCodeData) {
                val fundCodeItemData = fundCodeData.codeData
                fundCodeItemData?.revertIsExpand()
                val noHScrollCardViewHolder =
                    recyclerView.findViewHolderForAdapterPosition(position)
                if (noHScrollCardViewHolder is FundNoHScrollCardViewBinder.ViewHolder) {
                    noHScrollCardViewHolder.updateExpandIcon(fundCodeData)
                }
            }
        }
    }

    // 更新基金详情中的标题栏
    private fun updateFundStyleTitle(dealFundDetailData: DealFundDetailData? = null) {
        // 估值日期
        var valuationTitle = if (dealFundDetailData?.valuationNavDateStr.isNullOrBlank()) {
            ""
        } else {
            "(${dealFundDetailData?.valuationNavDateStr})"
        }
        // The date is appended in parentheses only when it is non-blank. A blank date leaves the
        // plain title.
        view?.findViewById<AppCompatTextView?>(R.id.tv_fund_valuation)?.text =
            fundTitleValuation + valuationTitle
        // 净值日期
        var netValueTitle = if (dealFundDetailData?.navDateStr.isNullOrBlank()) {
            ""
        } else {
            "(${dealFundDetailData?.navDateStr})"
        }
        view?.findViewById<AppCompatTextView?>(R.id.tv_fund_nav)?.text =
            fundTitleNav + netValueTitle
    }
}
