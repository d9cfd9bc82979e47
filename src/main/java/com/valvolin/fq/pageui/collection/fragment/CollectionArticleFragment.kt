/*
 * Shows the user's collected articles as a paged list built on AbsArticleListFragment. initParam
 * tags the list with the collection-article page type. Fetches go through the presenter, cast to
 * ArticleListPresenter, with the current page number and page size. A page-view statistic follows
 * each non-load-more assembly. A collection-change event reporting an un-collect removes the
 * matching article card in place.
 */
package com.valvolin.fq.pageui.collection.fragment

import android.os.Bundle
import app.feed.articlecard.ArticleFeedCard
import app.article.presenter.ArticleListPresenter
import com.valvolin.common.model.EventBusCollectionChange
import com.valvolin.common.model.XbPageType
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.pageui.article.fragment.AbsArticleListFragment

/**
 * 文章列表页面
 */
class CollectionArticleFragment : AbsArticleListFragment() {
    private val TAG = "CollectionArticleFragment"

    /***
     * 初始化参数
     */
    override fun initParam() {
        super.initParam()
        //这个值，表示 我的  -  我的收藏   的文章Tab 的坑位值
        xbPageType = XbPageType.PAGE_TYPE_COLLECTION_ARTICLE_LIST
    }

    override fun afterAssembleCardListNotify(isLoadMore: Boolean) {
        super.afterAssembleCardListNotify(isLoadMore)
        // Only a fresh or refreshed list counts as a page view, so scrolling into further pages
        // sends no extra page-view events.
        if (!isLoadMore) {
            StatisticManager.fqMyCollectionPageView(xbPageType)
        }
    }

    /**
     * 文章列表数据获取，使用自定义的presenter[ArticleListPresenter]
     */
    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        (presenter as ArticleListPresenter?)?.loadCollectionArticleList(
            requestType,
            pageNo,
            smallPageSize
        )
    }

    override fun onEventPostCollectionChange(data: EventBusCollectionChange?) {
        super.onEventPostCollectionChange(data)
        // 当取消收藏时删除列表数据
        if (data != null && !data.isCollection && data.collectionId != 0L) {
            // Only the first card whose article resourceId equals collectionId is removed. A
            // collectionId of 0 is filtered out above, and an article not in the list leaves
            // everything unchanged.
            val index = cardList.indexOfFirst { it is ArticleFeedCard && it.articleInfo?.resourceId == data.collectionId }
            if (index >= 0) {
                cardList.removeAt(index)
                // A single-item removal notice at the same index keeps adapter positions in step
                // with cardList without rebinding the other rows.
                multiTypeAdapter.notifyItemRangeRemoved(index, 1)
            }
        }
    }

    companion object {
        fun newInstance(bundle: Bundle?): CollectionArticleFragment {
            val fragment = CollectionArticleFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
