/*
 * Lists columns page by page, one card per column. It tracks "new" markers for each column's first
 * article in a '#'-joined string of resource ids stored in SpUtil under
 * KEY_COLUMN_ARTICLE_NEWEST_IDS. Clicking a first article appends its id. When cards are built,
 * the new icon is hidden for any first article whose id is in that string, and ids whose article
 * no longer reports itself as new are removed. The first column's articleUpdatedAt is published to
 * HotTabPresenter and saved. Clicks open either the column page or the article detail.
 */
package com.valvolin.fq.pageui.column.fragment

import android.os.Bundle
import android.view.View

import app.column.callback.ColumnListView
import app.column.card.ColumnDetailCard
import app.column.presenter.ColumnListPresenter
import app.home.vip.feed.HotTabPresenter
import app.common.navigation.articleDetailIntent
import app.common.navigation.columnIntent

import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.ColumnDetailInfo
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.pageui.column.card.ColumnCardViewBinder

class ColumnListFragment : BaseSmartListFragment<Any, ColumnListView, ColumnListPresenter>(), ColumnListView,
    ICardItemClickListener {


    private val TAG = "ColumnListFragment"

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        // Read once per batch. For example, with "#12#34" stored, a first article with id 34 that
        // still reports new gets no icon and keeps its entry. If it no longer reports new, "#34"
        // is removed, leaving "#12".
        val newestArticleIds = SpUtil.getStringValue("KEY_COLUMN_ARTICLE_NEWEST_IDS")
        list.forEach {
            val info = it as ColumnDetailInfo
            var showNewIcon = info.firstArticle?.isDisplayNewestIcon() ?: false
            if (newestArticleIds != null) {
                if (newestArticleIds.contains("#" + info.firstArticle?.resourceId)) {
                    if (!showNewIcon) {
                        val newestArticleIds =
                            newestArticleIds.replace("#" + info.firstArticle?.resourceId, "")
                        SpUtil.setStringValue("KEY_COLUMN_ARTICLE_NEWEST_IDS", newestArticleIds)
                    }
                    showNewIcon = false
                }
            }
            // The card carries the adjusted flag, not the server's value.
            cardList.add(ColumnDetailCard(info, showNewIcon))
        }
        // Only the first element is read, and every call overwrites the stored value, whatever
        // isLoadMore is.
        val columnList = list as List<ColumnDetailInfo>
        val newestArticleUpdateAt = columnList.getOrNull(0)
        if (newestArticleUpdateAt != null) {
            HotTabPresenter.updatedAt = newestArticleUpdateAt.articleUpdatedAt
            SpUtil.setLongValue(
                "KEY_COLUMN_NEWEST_ARTICLE_UPDATE_AT",
                newestArticleUpdateAt.articleUpdatedAt
            )
        }
    }


    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // Paging is the same for every request type; the base class supplies pageNo and pageSize.
        presenter?.loadColumnList(requestType, pageNo, pageSize)
    }

    override fun initParam() {
        super.initParam()
        viewCreatedDataLoading = true
    }

    override fun initView(view: View) {
        super.initView(view)
        mTitleBar?.visibility = View.VISIBLE
        mTitleBar?.setMiddleText(2131886257)
        mTitleBar?.setHasDivider(true)
        this.enablePullRefreshAndLoadMore(true, true)
        enableSmartLayoutAutoLoadMore(true)
    }

    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(ColumnDetailCard::class.java, ColumnCardViewBinder(this))
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        //179: 点击栏目标题，180: 点击栏目首篇文章
        if (which == CardItemClickWhich.ACTION_COLUMN_CLICK) {
            // For both actions the column detail must come first in the varargs; otherwise the
            // click is ignored.
            val columnDetailInfo = arg.getOrNull(0) as? ColumnDetailInfo
            if (columnDetailInfo != null) {
                StatisticManager.fqSpecialColumnTitleClick(
                    columnDetailInfo.columnId,
                    207
                )
                // The detail object is passed along with the id.
                startActivityInKt { columnIntent(it, columnDetailInfo.columnId, columnDetailInfo) }
            }
        } else if (which == CardItemClickWhich.ACTION_COLUMN_NEWEST_RESOURCE_CLICK) {
            val columnDetailInfo = arg.getOrNull(0) as? ColumnDetailInfo
            if (columnDetailInfo != null) {
                columnDetailInfo.firstArticle?.let {
                    StatisticManager.fqSpecialColumnContentClick(columnDetailInfo.columnId, 207)
                    //filter article which showing type is new, and click it , will not show new icon anymore
                    val newestArticleIds = SpUtil.getStringValue("KEY_COLUMN_ARTICLE_NEWEST_IDS")
                    // The '#' prefix keeps ids separated in the stored string and matches the
                    // removal in assembleCardListWithData.
                    val articleResourceId = "#" + it.resourceId
                    // A missing value starts the string; an existing one is appended to only when
                    // the id is not already present, which avoids duplicates.
                    if (newestArticleIds == null) {
                        SpUtil.setStringValue("KEY_COLUMN_ARTICLE_NEWEST_IDS", articleResourceId)
                    } else if (!newestArticleIds.contains(articleResourceId)) {
                        SpUtil.setStringValue(
                            "KEY_COLUMN_ARTICLE_NEWEST_IDS",
                            newestArticleIds + articleResourceId
                        )
                    }
                    startActivityInKt { context ->
                        articleDetailIntent(
                            context, it.resourceId,
                            it.courseProductIdString()
                        )
                    }
                }
            }
        }
    }


    override fun onGetColumnListResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        columnList: List<ColumnDetailInfo>?,
        statusError: StatusError?
    ) {
        // Unlike the detail page, no error is shown here; the result goes straight to the base
        // list handling.
        processDataList(requestType, isSuccess, columnList)
    }

    override fun initPresenter(): ColumnListPresenter {
        return ColumnListPresenter(this)
    }

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?): ColumnListFragment {
            val fragment = ColumnListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
