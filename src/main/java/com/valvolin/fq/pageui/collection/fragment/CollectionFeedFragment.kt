/*
 * Lists all collected content, mixing posts and articles, using SimpleFeedListFragment's paging.
 * Requests send the presenter an item offset computed from pageNo and smallPageSize.
 * Collection-change events keep the list current. A new collection triggers a refresh request. An
 * un-collect removes the matching post or article card. If no cards remain, the list is
 * re-processed as an empty refresh.
 */
package com.valvolin.fq.pageui.collection.fragment

import android.os.Bundle
import android.view.View
import app.feed.articlecard.ArticleFeedCard
import app.feed.postcard.BasePostCard
import app.util.FeedCardHelper
import com.valvolin.common.model.EventBusCollectionChange
import com.valvolin.common.model.FeedDataType
import com.valvolin.common.model.XbPageType
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.abstracts.SimpleFeedListFragment

/**
 * 收藏内容列表页面
 */
class CollectionFeedFragment : SimpleFeedListFragment() {

    init {
        // TAG belongs to the base class and is set during construction, before any lifecycle
        // method logs with it.
        TAG = "CollectionFeedFragment"
    }

    /***
     * 初始化参数
     */
    override fun initParam() {
        super.initParam()
        //这个值，表示 我的  -  我的收藏   的坑位值
        xbPageType = XbPageType.PAGE_TYPE_COLLECTION_PAGE
    }

    override fun initView(view: View) {
        super.initView(view)
        enablePullRefreshAndLoadMore(true, true)
        enableSmartLayoutAutoLoadMore(true)
        setViewCreatedDataLoading(true)
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        XbLog.d(TAG, "fetchDataWithCusPresenter")
        // The offset is pageNo times smallPageSize. For example, pageNo 2 with a size of 10 asks
        // for items starting at 20, and pageNo 0 starts at 0.
        presenter?.requestCollectionList(requestType, pageNo * smallPageSize, smallPageSize)
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onEventPostCollectionChange(data: EventBusCollectionChange?) {
        super.onEventPostCollectionChange(data)
        // 当取消收藏时删除列表数据
        if (data != null && data.collectionId != 0L) {
            if (data.isCollection) { // 新增收藏时刷新列表
                startRequest(HttpRequestType.LIST_OTHER_REFRESH)
            } else {
                var index = -1
                // The lookup key depends on feedType: posts match on postId and articles on
                // resourceId. Any other type leaves index at -1, so nothing is removed.
                when (data.feedType) {
                    FeedDataType.POST -> {
                        index = cardList.indexOfFirst { it is BasePostCard && it.postInfo?.postId == data.collectionId }
                    }
                    FeedDataType.ARTICLE -> {
                        index = cardList.indexOfFirst { it is ArticleFeedCard && it.articleInfo?.resourceId == data.collectionId }
                    }
                    else -> {}
                }
                if (index >= 0) {
                    cardList.removeAt(index)
                    // The count is taken after removeAt, so it reflects the list without the
                    // removed card.
                    if (FeedCardHelper.countCards(cardList) <= 0) {
                        // 删除后列表为空时按空列表刷新
                        processDataList(HttpRequestType.LIST_REFRESH, true, emptyList())
                    } else {
                        // This path notifies one removed row at the index just taken out of
                        // cardList, matching the single removeAt.
                        multiTypeAdapter.notifyItemRangeRemoved(index, 1)
                    }
                }
            }
        }
    }

    companion object {
        fun newInstance(bundle: Bundle?): CollectionFeedFragment {
            val fragment = CollectionFeedFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
