/*
 * Shows one column: a header card built from the column detail, then that column's article cards,
 * loaded page by page. On a first load or refresh, fetchDataWithCusPresenter either reuses the
 * detail taken from the arguments or asks the presenter for it. onGetColumnDetailResult then
 * stores the detail, sets the activity title and requests the first resource page. Load-more
 * requests skip the detail and fetch the next resource page directly. While scrolling, the host
 * ColumnActivity's title bar fades in as the header card scrolls away, and page-turn statistics
 * are reported once scrolling stops.
 */
package com.valvolin.fq.pageui.column.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import cn.udesk.R

import app.column.callback.ColumnDetailView
import app.column.card.ColumnResourceItemCard
import app.column.card.RecommendTopCard
import app.column.card.RecommendTopCardAdapter
import app.column.presenter.ColumnDetailPresenter
import app.common.navigation.articleDetailIntent
import app.util.BusinessUtils

import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.ColumnDetailInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.column.ColumnActivity
import com.valvolin.fq.pageui.column.card.ColumnResourceItemCardViewBinder

class ColumnFragment : BaseSmartListFragment<Any, ColumnDetailView, ColumnDetailPresenter>(), ColumnDetailView,
    ICardItemClickListener {

    private val TAG = "ColumnFragment"

    private var columnId: Long = 0//栏目ID
    /**
     * Cached column detail; while it is non-null, a refresh reuses it instead of requesting the
     * detail again.
     */
    private var columnDetailInfo: ColumnDetailInfo? = null
    /**
     * Number of page-turn statistic events already reported; each unit covers a block of ten list
     * positions.
     */
    private var lastDisplayPosition = 0

    /**
     * Adds the header only on a non-load-more build, so it sits at position 0, which onScrolled
     * checks through cardList.firstOrNull.
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        if (!isLoadMore) {//如果不是加载更多，把Top加上
            cardList.add(RecommendTopCard(columnDetailInfo))
        }

        for (obj in list) {
            // Items that are not ArticleInfo are dropped without a card.
            if (obj is ArticleInfo) {
                cardList.add(ColumnResourceItemCard(obj))
            }
        }

        statisticPageList()
    }


    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        if (requestType != HttpRequestType.LIST_LOAD_MORE) {
            if (columnDetailInfo != null) {
                // Calls the detail callback directly with success, so the cached case follows the
                // same path into loadColumnResourceList as a network result.
                onGetColumnDetailResult(requestType, true, columnDetailInfo!!)
            } else {
                presenter?.loadColumnDetail(requestType, columnId)
            }
        } else {
            presenter?.loadColumnResourceList(requestType, columnId, pageNo, pageSize)
        }
    }

    override fun initListener() {
        super.initListener()
        //滚动停止时统计翻页；滚动时按顶部卡片的位置调整标题栏透明度
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    statisticPageList()
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val linearLayoutManager = mLinearLayoutManager
                val firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition()

                val activity = getBaseEventActivity() as? ColumnActivity

                // If nothing is visible, the position is -1 and neither branch changes the alpha.
                if (firstVisiblePosition == 0
                    && cardList.firstOrNull() is RecommendTopCard
                ) {
                    // Height is computed once: a third of the first child's height, or 56dp if no
                    // child exists. For example, a 600px header gives 200, so with zero top
                    // padding and child.top at -100 the alpha is 100/200 = 0.5.
                    if (topCardHeight <= 0) {
                        val child = recyclerView.getChildAt(0)
                        topCardHeight = child?.height?.div(3) ?: DisplayUtils.dipToPx(56f)
                    }
                    val child = recyclerView.getChildAt(0)
                    if (child != null) {
                        //recyclerView scroll offset to title bar alpha.
                        activity?.setTitleBarAlphaStatus((this@ColumnFragment.recyclerView.paddingTop - child.top) * 1.0f / topCardHeight)
                        //print logic about scroll.
                        XbLog.d(
                            TAG, "onScrolled recyclerView first mTopCardHeight is : ==" + topCardHeight
                                    + "===  child.top is : === " + child.top
                        )
                    } else {
                        activity?.setTitleBarAlphaStatus(0f)
                    }

                } else if (firstVisiblePosition > 0) {
                    activity?.setTitleBarAlphaStatus(1f)
                }
            }
        })
    }


    override fun initParam() {
        super.initParam()
        // A columnId inside the parcelable detail overrides the plain long extra.
        columnId = arguments?.getLong("EXTRA_LONG_ID", 0) ?: 0
        columnDetailInfo = arguments?.getParcelable("EXTRA_PARCELABLE")
        columnId = columnDetailInfo?.columnId ?: columnId
        // A non-positive id cannot be loaded, so the user sees a toast and the activity is closed.
        if (columnId <= 0) {
            XbToast.normal(R.string.param_exception)
            finishActivity()
        }
        viewCreatedDataLoading = true
    }

    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(RecommendTopCard::class.java, RecommendTopCardAdapter())
        multiTypeAdapter.register(ColumnResourceItemCard::class.java, ColumnResourceItemCardViewBinder(this))
    }

    override fun initView(view: View) {
        super.initView(view)
        this.enablePullRefreshAndLoadMore(true, true)
        enableSmartLayoutAutoLoadMore(true)
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        //点击栏目资源条目
        if (which == CardItemClickWhich.ACTION_COLUMN_RESOURCE_ITEM_CLICK) {
            // The card must come first in the varargs; clicks with any other payload are ignored.
            if (arg.getOrNull(0) is ColumnResourceItemCard) {
                val articleInfo = (arg.getOrNull(0) as ColumnResourceItemCard).articleInfo
                if (articleInfo != null) {
                    val resourceId = articleInfo.resourceId
                    StatisticManager.speContentListClick(resourceId = resourceId, contentName = columnDetailInfo?.title)
                    startActivityInKt {
                        articleDetailIntent(it, resourceId, articleInfo.courseProductIdString())
                    }
                }
            }
        }
    }

    override fun onGetColumnDetailResult(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        recommendDetailData: ColumnDetailInfo?,
        statusError: StatusError?
    ) {
        if (isSucc) {
            columnDetailInfo = recommendDetailData
            // The title and page-view event are applied only when a detail object came back and
            // the activity is still valid.
            recommendDetailData?.let { columnDetailInfo ->
                checkActivityValid {
                    (it as? ColumnActivity)?.setTitleString(columnDetailInfo.title)
                    StatisticManager.speContentListPageView()
                }
            }
            // Passes the same requestType through, so the resource list completes the same load or
            // refresh.
            presenter?.loadColumnResourceList(requestType, columnId, pageNo, pageSize)
        } else {
            BusinessUtils.showError(statusError)
            // Sends a null list so the base list still finishes its loading state on failure.
            processDataList(requestType, isSucc, null)
        }
    }

    override fun onGetColumnResourceListResult(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        columnResourceList: List<ArticleInfo>?,
        statusError: StatusError?
    ) {
        if (!isSucc) {
            BusinessUtils.showError(statusError)
        }
        // The list is forwarded even on failure, after the error is shown.
        processDataList(requestType, isSucc, columnResourceList)
    }

    /**
     * 统计已经浏览过的资源
     */
    fun statisticPageList() {
        // Reports every block of ten positions up to the last visible one, exactly once. Starting
        // at 0 with last visible 14, it reports 0 and 1 and stops at 2 because 14 - 20 < 0. A
        // result of -1 reports nothing.
        val lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition()
        while (lastVisibleItemPosition - (lastDisplayPosition * 10) >= 0) {
            StatisticManager.speContentTurnPage(lastDisplayPosition)
            lastDisplayPosition++
        }
    }

    /**
     * Cached scroll distance that maps to full title bar opacity; 0 means not yet measured.
     */
    private var topCardHeight: Int = 0

    override fun initPresenter(): ColumnDetailPresenter {
        return ColumnDetailPresenter(this)
    }

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?): ColumnFragment {
            val fragment = ColumnFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
