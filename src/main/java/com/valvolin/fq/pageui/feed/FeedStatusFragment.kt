/*
 * Shows a paged feed list for one biz type, code and topic id, with "hot" and "newest" sort
 * buttons. On first load it reuses the list cached in CollapseState if that cache was saved for
 * the same three keys; otherwise it asks the presenter for a page. Switching sort marks a pending
 * sort type, scrolls to the top and starts a refresh. A successful result then makes the pending
 * type the current one and records the total count in CollapseState.
 */
package com.valvolin.fq.pageui.feed

import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.udesk.R

import com.valvolin.common.model.FeedDataInfoList
import com.valvolin.common.model.XbPageType
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.abstracts.SimpleFeedListFragment

import com.valvolin.common.utils.ColorHelper
import app.collapse.state.CollapseState
import app.util.FeedCardHelper

class FeedStatusFragment : SimpleFeedListFragment() {

    private var bizType = 0
    private var bizCode: String? = null
    /**
     * True only when CollapseState holds data for this exact biz type, code and topic id; it
     * decides whether the first load skips the network.
     */
    private var isUserCacheData: Boolean = false

    private var sortType = 2 //1按热度 2按时间
    /**
     * Set by a sort switch and cleared only by a successful result. While set, requests use
     * switchSortType instead of sortType.
     */
    private var isSwitchSortTypeRequest = false
    /**
     * -1 means no sort switch is pending.
     */
    private var switchSortType = -1
    private var tvSortOrderHot: TextView? = null
    private var tvSortOrderNewest: TextView? = null

    init {
        TAG = "FeedStatusFragment"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_feed_more_bottom_component
    }

    override fun initParam() {
        super.initParam()
        XbLog.d(TAG, "FeedBottomComponent initParam ")
        bizType = arguments?.getInt("EXTRA_BIZ_TYPE", 0) ?: 0
        bizCode = arguments?.getString("EXTRA_BIZ_CODE")
        topicId = arguments?.getLong("EXTRA_LONG_ID", 0L) ?: 0L
        xbFragmentPageName = arguments?.getString("EXTRA_XB_PAGE_NAME")
        xbPageType = XbPageType.PAGE_TYPE_FEED_BOTTOM_COMPONENT_PAGE

        // All three keys must match. A cache saved for another topic with the same biz type and
        // code is not reused.
        isUserCacheData =
            CollapseState.selectedIndex == bizType &&
                    CollapseState.title == bizCode &&
                    CollapseState.timestamp == topicId
        // Biz type 1 hides the reference view.
        if (1 == bizType) {
            isReferenceViewGone = true
        }
    }

    override fun initView(view: View) {
        super.initView(view)

        tvSortOrderHot = view.findViewById(R.id.tv_sort_order_hot)
        tvSortOrderNewest = view.findViewById(R.id.tv_sort_order_newest)

        // Passes false to the pull-refresh flag and true to the load-more flag.
        enablePullRefreshAndLoadMore(false, true)
        setViewCreatedDataLoading(true)
    }

    override fun initListener() {
        super.initListener()
        tvSortOrderHot?.setOnClickListener {
            startRequestFeedListBySwitchSortType(1)
        }
        tvSortOrderNewest?.setOnClickListener {
            startRequestFeedListBySwitchSortType(2)
        }
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        XbLog.d(TAG, "fetchDataWithCusPresenter")
        // The cache is used only for the initial load. Load-more and refresh requests always go to
        // the presenter.
        if (requestType == HttpRequestType.LIST_INIT && isUserCacheData) {
            XbLog.d(TAG, "fetchDataWithCusPresenter userCacheData")
            CollapseState.let {
                processDataList(requestType, true, it.items)
                if (!it.items.isNullOrEmpty()) {
                    // Scrolls when visibleCount is positive, or when it is 0 and totalCount is
                    // positive. For example, 0 and 5 scrolls to position 0 with offset 5, while 0
                    // and 0 skips the scroll.
                    if (it.visibleCount == 0 && it.totalCount > 0 || it.visibleCount > 0) {
                        mLinearLayoutManager.scrollToPositionWithOffset(
                            it.visibleCount,
                            it.totalCount
                        )
                    }
                }
            }

        } else {
            // Load-more sends the id of the last card in cardList as a cursor. Every other request
            // type sends 0.
            val lastFeedCardId = if (requestType == HttpRequestType.LIST_LOAD_MORE)
                FeedCardHelper.findLastCardId(cardList) else 0L
            presenter?.requestComponentData(
                requestType,
                if (isSwitchSortTypeRequest) switchSortType else sortType,
                bizType,
                bizCode,
                topicId,
                pageNo * smallPageSize,
                lastFeedCardId,
                smallPageSize
            )
        }
    }

    override fun onGetFeedDataListResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        feedDataList: FeedDataInfoList?,
        sortType: Int,
        statusError: StatusError?,
    ) {
        if (isSuccess) {
            // A successful result with a null list records a count of 0.
            CollapseState.setCount(feedDataList?.total ?: 0)
            if (isSwitchSortTypeRequest) {
                // The parameter shadows the field, so the sort type the result reports becomes the
                // current one.
                this.sortType = sortType
                isSwitchSortTypeRequest = false
                switchSortType = -1
            }
        }
        // The base class handles the list for both success and failure, and it runs after the sort
        // state above is settled.
        super.onGetFeedDataListResult(requestType, isSuccess, feedDataList, sortType, statusError)
    }

    override fun showOtherRefreshLoading() {
        // The loading indicator is shown by the hosting page fragment. If none is found, nothing
        // is shown.
        getFeedComponentBottomFragment()?.showLoadingView()
    }

    override fun dismissOtherRefreshLoading() {
        getFeedComponentBottomFragment()?.dismissLoadingView()
    }

    /**
     * Returns the first FeedsInStockPageFragment in the activity's fragment manager. It returns
     * null when there is no activity, the activity is finishing, or the lookup throws.
     */
    private fun getFeedComponentBottomFragment(): FeedsInStockPageFragment? {
        try {
            if (activity != null && !activity!!.isFinishing) {
                activity!!.supportFragmentManager.fragments.forEach { fragment ->
                    when (fragment) {
                        is FeedsInStockPageFragment -> {
                            return fragment
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * 请求新的详情数据 排序方式切换时
     * @param sortType request sort type
     */
    private fun startRequestFeedListBySwitchSortType(sortType: Int = 0) {
        // Tapping the sort that is already current does nothing.
        if (sortType == this.sortType) return
        // The chosen button gets the white shape background and the other turns transparent. Any
        // other value leaves both unchanged.
        when (sortType) {
            1 -> {
                tvSortOrderHot?.setBackgroundResource(R.drawable.shape_ffffff_4)
                tvSortOrderNewest?.setBackgroundColor(ColorHelper.getColor(R.color.xbc_transparent))
            }
            2 -> {
                tvSortOrderNewest?.setBackgroundResource(R.drawable.shape_ffffff_4)
                tvSortOrderHot?.setBackgroundColor(ColorHelper.getColor(R.color.xbc_transparent))
            }
        }

        //切换排序方式时获取新数据
        if (sortType > 0) {
            isSwitchSortTypeRequest = true
            switchSortType = sortType
            // The list returns to the top so the refreshed list starts from its first item.
            recyclerView.scrollToPosition(0)
            startRequest(HttpRequestType.LIST_OTHER_REFRESH)
        }
    }

    companion object {
        /**
         * @param xbPageName 指定参数页面名称
         */
        fun newInstance(
            bizType: Int = 0,
            bizCode: String? = null,
            topicId: Long = 0,
            xbPageName: String? = null,
            xbPageType: Int = 0
        ): FeedStatusFragment {
            return FeedStatusFragment().also {
                // These keys must match the ones initParam reads.
                val args = Bundle()
                args.putInt("EXTRA_BIZ_TYPE", bizType)
                args.putString("EXTRA_BIZ_CODE", bizCode)
                args.putString("EXTRA_XB_PAGE_NAME", xbPageName)
                args.putLong("EXTRA_LONG_ID", topicId)
                it.arguments = args
                it.arguments = args
                it.xbPageType = xbPageType
            }
        }
    }
}
