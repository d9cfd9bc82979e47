/*
 * Shows a paged feed list for one topic: data requests go to FeedListPresenter, the page comes
 * back in onGetFeedDataListResult, and processDataList in the base class turns the items into
 * cards through assembleCardListWithData and FeedCardHelper. currentRefreshType carries the
 * refresh kind from startRequestPostList or seekToScreenTopAndRefresh to the result handler, which
 * passes it to the refresh toast and then sets it back to 3. Card clicks go to
 * FeedCardClickPresenter, except the empty-card click, which starts a new refresh. initParam reads
 * the topic id and page type from arguments, and initPresenter builds the click presenter from
 * xbPageType as it stands when it runs.
 */
package com.valvolin.fq.pageui.abstracts

import android.os.Bundle
import android.view.View
import app.course.presenter.FeedListPresenter
import app.course.callback.FeedListResultListener
import app.util.BusinessUtils
import app.util.FeedCardHelper
import com.valvolin.common.base.adapter.binder.Blank10dpCard
import com.valvolin.common.base.adapter.binder.Blank10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank20dpCard
import com.valvolin.common.base.adapter.binder.Blank20dpCardViewBinder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.Divider10dpCard
import com.valvolin.common.base.adapter.binder.Divider10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.DividerLineFullCard
import com.valvolin.common.base.adapter.binder.DividerLineFullCardViewBinder
import com.valvolin.common.base.adapter.binder.EmptyCard
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.FeedDataInfoList
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.view.recyclerview.ISeekToScreenTopAndRefresh
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.post.presenter.FeedCardClickPresenter

/**
 * 简单列表基类的Fragment
 */
open class SimpleFeedListFragment : AbsPostFeedVideoFragment<Any, FeedListResultListener, FeedListPresenter>(), FeedListResultListener,
    ICardItemClickListener, ISeekToScreenTopAndRefresh {


    var TAG = "SimpleFeedListFragment"
    /**
     * Refresh kind handed to showRefreshToast; it starts at 3 and is reset to 3 after every
     * result, so only the request that set it sees another value.
     */
    var currentRefreshType: Int = 3
    var topicId: Long = 0
    var xbPageType: Int = 0
    var tabName: String? = null
    var isDisableTopicClick = false
    var isDisableReferenceClick = false
    var isTopicViewGone = false
    var isReferenceViewGone = false

    companion object {

        /**
         * The given bundle is copied, so the caller's bundle is not changed; a null bundle gives
         * arguments that hold only the page type.
         */
        fun createFragment(bundle: Bundle?, pageType: Int): SimpleFeedListFragment {
            val fragment = SimpleFeedListFragment()
            val args = if (bundle != null) Bundle(bundle) else Bundle()
            args.putInt("EXTRA_XB_PAGE_TYPE", pageType)
            fragment.arguments = args
            // xbPageType is set on the instance and also stored in arguments.
            fragment.xbPageType = pageType
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_smart_recycler_view
    }

    override fun initParam() {
        super.initParam()

        topicId = arguments?.getLong("EXTRA_LONG_ID", 0) ?: 0
        // Falls back to the field's current value, so a page type set by createFragment survives
        // even if the argument key is missing.
        xbPageType = arguments?.getInt("EXTRA_XB_PAGE_TYPE", xbPageType) ?: xbPageType
        // 创建或可见后不自动加载数据
        setViewCreatedDataLoading(false)
        // 列表刷新时是否要切换状态
        isToggleOnListRemoval = true
    }

    /**
     * Builds cards for the items into the shared cardList; the four boolean fields control topic
     * and reference click and visibility, so they must be set before data arrives.
     */
    override fun assembleCardListWithData(
        list: List<Any>,
        hasLoadMore: Boolean
    ) {
        FeedCardHelper.buildCardList(
            list, cardList, xbPageType, getPageViewNameString(),
            hasLoadMore,
            disableTopicClick = isDisableTopicClick,
            disableReferenceClick = isDisableReferenceClick,
            topicViewGone = isTopicViewGone,
            referenceViewGone = isReferenceViewGone
        )
        XbLog.v(TAG, "assembleCardListWithData isFragmentPaused=${isFragmentPaused} isFragmentPausedResume=${isFragmentPausedResume} isVisibleInPager=${isVisibleInPager}")
    }

    override fun initPresenter(): FeedListPresenter {
        // The click presenter gets xbPageType as an Int value at this moment, so a later change to
        // xbPageType is not passed to it.
        mPostCardClickPresenter = FeedCardClickPresenter(
            baseFragment = this,
            xbPageType,
            getPageViewNameString()
        )
        return FeedListPresenter(this)
    }

    override fun initView(view: View) {
        super.initView(view)
        // Pull refresh follows the base-class flag, while load more is always enabled here and
        // also triggers automatically.
        enablePullRefreshAndLoadMore(enablePullRefresh, true)
        enableSmartLayoutAutoLoadMore(true)

    }

    override fun registMultiType() {
        super.registMultiType()
        // Feed binders use this fragment as click listener; spacer and divider card types are
        // registered in addition so those cards can be shown in cardList.
        FeedCardHelper.registerAllBinders(
            multiTypeAdapter,
            this,
            null,
            this)
        multiTypeAdapter.register(
            Divider10dpCard::class.java, Divider10dpCardViewBinder())
        multiTypeAdapter.register(
            DividerLineFullCard::class.java, DividerLineFullCardViewBinder())
        multiTypeAdapter.register(
            Blank10dpCard::class.java, Blank10dpCardViewBinder())
        multiTypeAdapter.register(
            Blank20dpCard::class.java, Blank20dpCardViewBinder())
    }



    override fun onCardItemClick(position: Int, type: Int, vararg arg: Any?) {

        // An empty-card click reloads the list as LIST_OTHER_REFRESH with refresh kind 3; any
        // other click goes to the click presenter with its arguments spread unchanged.
        if (type == CardItemClickWhich.ACTION_EMPTY_CARD_CLICK) {
            // 点击后刷新列表
            startRequestPostList(HttpRequestType.LIST_OTHER_REFRESH, 3)
        } else {
            mPostCardClickPresenter?.onCardItemClick(position, type, *arg)
        }
    }

    fun startRequestPostList(
        requestType: HttpRequestType?,
        refreshType: Int
    ) {
        XbLog.v(TAG, "startRequest requestType=$requestType")
        // Stored before the request starts so the result handler can pass it to the toast.
        currentRefreshType = refreshType
        super.startRequest(requestType)
    }


    override fun onGetFeedDataListResult(
        requestType: HttpRequestType?,
        success: Boolean,
        feedDataInfoList: FeedDataInfoList?,
        sortType: Int,
        error: StatusError?
    ) {
        XbLog.v(TAG, "onGetFeedDataListResult requestType=$requestType")

        // A successful response with a null list is treated like a failure, so an error is shown
        // and processDataList receives null.
        if (success && feedDataInfoList != null) {
            mPostCardClickPresenter?.showRefreshToast(
                requestType,
                isVisibleInPager == true,
                isFragmentPaused,
                false,
                currentRefreshType,
                cardList,
                feedDataInfoList.items,
                false
            )
            // A load-more page is passed on as it is, even when empty; only a non-load-more page
            // that comes back null or empty is replaced by a single EmptyCard.
            if (requestType == HttpRequestType.LIST_LOAD_MORE) {
                processDataList(requestType, success, feedDataInfoList.items)
            } else {
                if (feedDataInfoList.items.isNullOrEmpty()) {
                    val dataList: MutableList<Any> = ArrayList()
                    dataList.add(EmptyCard())
                    processDataList(requestType, success, dataList)
                } else {
                    processDataList(requestType, success, feedDataInfoList.items)
                }
            }
        } else {
            BusinessUtils.showError(error)
            // A null list tells processDataList the request failed.
            processDataList(requestType, success, null)
        }
        currentRefreshType = 3
    }

    override fun seekToScreenTopAndRefresh(requestType: HttpRequestType?, refreshType: Int) {
        XbLog.v(TAG, "seekToScreenTopAndRefresh refreshType=$refreshType")
        seekToScreenTop()
        // The refresh kind is set before startAutoRefresh so the request it starts reports with
        // this kind.
        currentRefreshType = refreshType
        startAutoRefresh()
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // The offset is pageNo times smallPageSize; for example, page 2 with size 10 asks from
        // offset 20.
        presenter?.requestHotList(
            requestType,
            topicId, pageNo * smallPageSize,
            smallPageSize
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        XbLog.v(TAG, "onDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        XbLog.v(TAG, "onDestroy")
    }

    override fun onVisible() {
        super.onVisible()
        XbLog.v(TAG, "onVisible")
    }

    override fun onInVisible() {
        super.onInVisible()
        XbLog.v(TAG, "onInVisible")
    }

}
