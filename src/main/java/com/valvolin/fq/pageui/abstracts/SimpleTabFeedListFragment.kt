/*
 * Shows a tabbed feed list that reuses SimpleFeedListFragment but loads pages through
 * FeedTabPresenter, keyed by a business type and id read from arguments. The parent's
 * FeedListPresenter is still created and returned, and the tab presenter is detached and cleared
 * in onDestroy.
 */
package com.valvolin.fq.pageui.abstracts

import app.course.presenter.FeedListPresenter
import app.post.presenter.FeedTabPresenter
import app.util.FeedCardHelper
import com.valvolin.common.model.XbPageType
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType

/**
 * 带有tab的列表Fragment
 */

class SimpleTabFeedListFragment: SimpleFeedListFragment() {
    companion object {

    }

    private var feedTabPresenter: FeedTabPresenter? = null
    private var bizType = -1
    private var bizId = -1L

    override fun initParam() {
        super.initParam()
        // Both values default to -1 when the arguments lack the keys.
        bizType = arguments?.getInt("EXTRA_BIZ_TYPE", -1) ?: -1
        bizId = arguments?.getLong("EXTRA_BIZ_ID", -1) ?: -1
    }

    override fun fetchDataWithCusPresenter(type: HttpRequestType?) {
        // 加载更多时带上列表中最后一项的id
        val lastItemId = if (type == HttpRequestType.LIST_LOAD_MORE) {
            // Only load more sends the id of the last card, so the server can continue after it;
            // refreshes send 0.
            FeedCardHelper.findLastCardId(cardList)
        } else {
            0L
        }
        // Offset and page number are both sent; page 3 with size 10 gives offset 30.
        feedTabPresenter?.loadFeedTabData(
            type,
            bizType,
            bizId,
            pageNo * smallPageSize,
            lastItemId,
            pageNo,
            smallPageSize
        )
    }

    override fun initPresenter(): FeedListPresenter {
        // Created before the parent's presenter so both exist once initPresenter returns.
        feedTabPresenter = FeedTabPresenter(this)
        return super.initPresenter()
    }

    override fun onDestroy() {
        super.onDestroy()
        feedTabPresenter?.detachView()
        feedTabPresenter = null
    }

    override fun onVisible() {
        super.onVisible()
        // The page view is reported only for the news tab page type with a non-blank tab name.
        if (!tabName.isNullOrBlank() && xbPageType == XbPageType.PAGE_TYPE_NEWS_TAB) {
            StatisticManager.newsSubPageView(tabName)
        }
    }
}
