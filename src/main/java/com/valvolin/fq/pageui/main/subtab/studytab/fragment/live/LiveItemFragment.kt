/*
 * Shows live playback cards in a two-column grid, filtered by a tag id, a tag type and a sort
 * order. initParam reads the filter from the arguments set by newInstance, and
 * onViewCreatedComplete requests the first page. fetchDataWithCusPresenter sends the current
 * filter and the next page number to LiveHistoryTabListPresenter. The presenter answers through
 * onGetLiveHistoryTabList, and assembleCardListWithData wraps each model in a LivePlaybackEntry,
 * which LiveItemViewBinder draws. startRequestAutoTypeByChange swaps the filter and reloads from
 * the top.
 */
package com.valvolin.fq.pageui.main.subtab.studytab.fragment.live

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import cn.udesk.R
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.LiveListItemDataModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.view.errormask.CustomErrorMaskView
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.live.card.LiveItemViewBinder
import app.course.presenter2.LiveHistoryTabListPresenter
import app.course.view.LiveHistoryTabListView
import app.live.adapter.LivePlaybackEntry
import app.util.GridSpaceDecoration
import com.valvolin.common.utils.DensityUtil

class LiveItemFragment : BaseSmartListFragment<LiveListItemDataModel, LiveHistoryTabListView, LiveHistoryTabListPresenter>(), LiveHistoryTabListView {

    /**
     * initParam replaces these starting values. Missing arguments fall back to 0, 0 and 1 there,
     * not to these values.
     */
    private var tagId = -1L
    private var tagType = -1
    private var sortType = 1

    companion object {
        const val TAG = "LiveItemFragment"

        @JvmStatic
        fun newInstance(
            tagId: Long = -1L, tagType: Int = -1, sortType: Int = 0
        ): LiveItemFragment {
            val newFragment = LiveItemFragment()
            val bundle = Bundle()
            // These keys must match the ones initParam reads back.
            bundle.putLong("EXTRA_TAG_ID", tagId)
            bundle.putInt("EXTRA_TYPE", tagType)
            bundle.putInt("EXTRA_INT", sortType)
            newFragment.arguments = bundle
            return newFragment
        }
    }

    override fun customErrorMask(errorMaskView: CustomErrorMaskView?) {
        super.customErrorMask(errorMaskView)
        errorMaskView?.setEmptyText(getString(R.string.empty_live_list))
        errorMaskView?.setEmptyTextColor(ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_g5))
    }

    override fun onGetLiveHistoryTabList(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        dataList: List<LiveListItemDataModel>?,
        code: Int,
        error: StatusError?
    ) {
        // Only the request type, the success flag and the list go to the base class. The code and
        // the error are not passed on.
        processDataList(requestType, isSuccess, dataList)
    }

    override fun initParam() {
        super.initParam()
        val bundle = arguments
        tagId = bundle?.getLong("EXTRA_TAG_ID", 0L) ?: 0L
        tagType = bundle?.getInt("EXTRA_TYPE", 0) ?: 0
        sortType = bundle?.getInt("EXTRA_INT", 1) ?: 1
        // The first request is made directly in onViewCreatedComplete.
        setViewCreatedDataLoading(false)
    }

    override fun initView(contentView: View) {
        super.initView(contentView)
        setRootViewBackground(R.color.xbc_g7)
        enablePullRefreshAndLoadMore(false, true)
        enableSmartLayoutAutoLoadMore(true)
        val edge = DensityUtil.dipToPx(16f)
        // The same 16dp edge is passed to the grid decoration as well as used for the side
        // padding.
        recyclerView.setPadding(edge, 0, edge, 0)
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        //设置间隔view
        recyclerView.addItemDecoration(GridSpaceDecoration(2, DisplayUtils.dipToPx(9f), edge, DisplayUtils.dipToPx(40f), false))
    }

    private fun startRequestAutoType() {
        recyclerView.scrollToPosition(0)
        // With no cards yet the request is a LIST_INIT load. Otherwise it is LIST_OTHER_REFRESH,
        // which in this class is tied to showLoadingView and dismissLoadingView.
        if (cardList.isEmpty()) {
            startRequest(HttpRequestType.LIST_INIT)
        } else {
            startRequest(HttpRequestType.LIST_OTHER_REFRESH)
        }
    }

    /**
     * All three filters are overwritten. An argument left out takes its default, so calling with
     * only a tagId also sets tagType to -1 and sortType to 0.
     */
    fun startRequestAutoTypeByChange(
        tagId: Long = -1L, tagType: Int = -1, sortType: Int = 0
    ) {
        this.tagId = tagId
        this.tagType = tagType
        this.sortType = sortType
        startRequestAutoType()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        startRequest(HttpRequestType.LIST_INIT)
    }

    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(LivePlaybackEntry::class.java, LiveItemViewBinder())
    }

    /**
     * 从接口加载的列表 进行设置类型
     */
    override fun assembleCardListWithData(dataList: List<LiveListItemDataModel>, refresh: Boolean) {
        dataList.forEach {
            // Each model is wrapped as a LivePlaybackEntry, the class registered in
            // registMultiType, so the adapter can find its binder.
            cardList.add(LivePlaybackEntry(it, getPageViewNameString()))

        }
    }

    override fun dismissOtherRefreshLoading() {
        dismissLoadingView()
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        XbLog.v(TAG, "fetchDataWithCusPresenter tagId=$tagId tagType=$tagType sortType=$sortType")
        // The page asked for is one past pageNo, so pageNo 0 requests page 1. If presenter is
        // null, no request is made.
        presenter?.loadLiveHistoryTabList(
            requestType, tagId, tagType, sortType, pageNo + 1, pageSize
        )
    }

    override fun showOtherRefreshLoading() {
        showLoadingView()
    }

    override fun initPresenter(): LiveHistoryTabListPresenter {
        return LiveHistoryTabListPresenter(this)
    }
}
