/*
 * Shows the VIP member post feed as a paged list. fetchDataWithCusPresenter asks FeedListPresenter
 * for pages with isVip set, and the presenter answers through onGetFeedDataListResult. That method
 * turns an empty successful first page into one EmptyCard, passes the items to processDataList,
 * then logs load statistics. assembleCardListWithData puts a PostVipTopCard header ahead of the
 * feed whenever the list is not a load-more, and the scroll listener reads how far that header has
 * moved to set the host PostVipListActivity's title bar alpha. Card clicks return to
 * onCardItemClick, which refreshes on the empty card and forwards the rest to the
 * FeedCardClickPresenter built in initPresenter.
 */
package com.valvolin.fq.pageui.vippost.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.EmptyCard
import com.valvolin.common.base.adapter.binder.EmptyCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.FeedDataInfoList
import com.valvolin.common.model.XbPageType
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.abstracts.AbsPostFeedVideoFragment
import com.valvolin.fq.pageui.post.presenter.FeedCardClickPresenter
import com.valvolin.fq.pageui.vippost.PostVipListActivity
import com.valvolin.fq.statistic.exposure.AbsExposureStatisticManager
import app.course.callback.FeedListResultListener
import app.course.presenter.FeedListPresenter
import app.exposure.manager.SearchExposureManager
import app.util.FeedCardHelper
import post.vip.card.PostVipTopCard
import post.vip.card.PostVipTopCardAdapter

/**
 * 会员列表
 */
class PostVipListFragment : AbsPostFeedVideoFragment<Any, FeedListResultListener, FeedListPresenter>(), FeedListResultListener, ICardItemClickListener {

    /**
     * Scroll distance in pixels over which the title bar goes from transparent to opaque; set in
     * initParam and used as the divisor in the scroll listener.
     */
    private var topCardHeight = 0


    /**
     * Passed to card building, the card click presenter and every load statistic, so all of them
     * report the same page.
     */
    val xbPageType = XbPageType.PAGE_TYPE_POST_VIP_LIST

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // Refresh and first load send offsetId 0; only load-more anchors on the id of the last
        // card already in the list. The offset is page based: pageNo 2 with smallPageSize 10 gives
        // offset 20.
        var lastId: Long = 0
        if (requestType == HttpRequestType.LIST_LOAD_MORE) {
            lastId = FeedCardHelper.findLastCardId(cardList)
        }
        presenter?.requestNewestList(
            requestType,
            offset = pageNo * smallPageSize,
            offsetId = lastId,
            size = smallPageSize,
            isVip = true
        )
    }

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        // The header is added only when the list is rebuilt, never on load-more, so it stays at
        // adapter position 0, which the scroll listener relies on.
        if (!isLoadMore) {
            cardList.add(PostVipTopCard())
        }

        FeedCardHelper.buildCardList(
            list,
            cardList,
            xbPageType,
            getPageViewNameString(),
            isLoadMore
        )
    }


    override fun getExposureStaticManager(): AbsExposureStatisticManager? {
        return SearchExposureManager
    }

    private val TAG = "PostVipListFragment"

    override fun initView(view: View) {
        super.initView(view)
        enablePullRefreshAndLoadMore(true, true)
        enableSmartLayoutAutoLoadMore(true)
        setViewCreatedDataLoading(true)
    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        StatisticManager.fqHomeMemberAggregationPageView()
    }

    override fun initListener() {
        super.initListener()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(parent: RecyclerView, dx: Int, dy: Int) {
                val firstVisiblePosition: Int =
                    mLinearLayoutManager.findFirstVisibleItemPosition()
                // While the header is first visible, alpha follows how far the first child sits
                // above the top padding: with topCardHeight 237 and the child 118 px above it,
                // alpha is about 0.5. A missing child gives 0, and any later first position gives
                // 1.
                if (firstVisiblePosition == 0 && multiTypeAdapter.itemCount > 0) {
                    val child = parent.getChildAt(0)
                    if (child != null) {
                        (activity as? PostVipListActivity)?.setTitleBarAlphaStatus(
                            (recyclerView.paddingTop - child.top) * 1f / topCardHeight
                        )
                        XbLog.d(
                            TAG,
                            "onScrolled recyclerView first mTopCardHeight is : ==" + topCardHeight + "===  child.top is : === " + child.top
                        )
                    } else {
                        (activity as? PostVipListActivity)?.apply {
                            setTitleBarAlphaStatus(0f)
                        }
                    }
                } else {
                    if (firstVisiblePosition > 0) {
                        (activity as? PostVipListActivity)?.apply {
                            setTitleBarAlphaStatus(1f)
                        }
                    }

                }
            }
        })
    }

    override fun initParam() {
        super.initParam()
        // Multiplication comes before integer division. With width 750, status bar 40 and
        // dipToPx(49.5f) returning 99: 750 * 188 / 375 = 376, then 376 - 40 - 99 = 237.
        topCardHeight =
            DisplayUtils.getScreenWidth(context) * 188 / 375 - DisplayUtils.getStatusHeight(
                context
            ) - DisplayUtils.dipToPx(49.5f)

    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            // Tapping the empty card reloads the list from the start.
            CardItemClickWhich.ACTION_EMPTY_CARD_CLICK -> {
                startRequest(HttpRequestType.LIST_REFRESH)
            }
            else -> {
                mPostCardClickPresenter?.onCardItemClick(position, which, *arg)
            }
        }
    }

    override fun onGetFeedDataListResult(
        requestType: HttpRequestType?, isSuccess: Boolean, feedDataList: FeedDataInfoList?, sortType: Int,
        statusError: StatusError?
    ) {
        //刷新或第一页无新数据时显示空页面
        if (isSuccess && requestType != HttpRequestType.LIST_LOAD_MORE) {
            // A successful refresh or first load with null or empty items shows a single EmptyCard
            // instead of a blank list; failures and load-more results pass through as they are.
            if (feedDataList?.items.isNullOrEmpty()) {
                processDataList(requestType, true, listOf(EmptyCard()))
            } else {
                processDataList(requestType, isSuccess, feedDataList?.items)
            }
        } else {
            processDataList(requestType, isSuccess, feedDataList?.items)
        }

        if(isSuccess){
            // A load-more that returns nothing is reported with the size == 0 flag set; every
            // other successful load is reported as "dropDown".
            var size =  feedDataList?.items?.size ?: 0
            if (requestType == HttpRequestType.LIST_LOAD_MORE) { //上拉加载更多
                StatisticManager.fqTimelineLoadHistory(
                    size,
                    size == 0,
                    xbPageType,
                    getFragmentPageName()
                )
            } else {
                StatisticManager.fqTimelineLoadNew(
                    "dropDown",
                    size,
                    xbPageType,
                    getFragmentPageName()
                )
            }
        }
    }

    override fun registMultiType() {
        super.registMultiType()
        // The empty card binder gets this fragment as its listener, so its click reaches
        // onCardItemClick.
        multiTypeAdapter.register(PostVipTopCard::class.java, PostVipTopCardAdapter())
        FeedCardHelper.registerAllBinders(multiTypeAdapter, this, this, this)
        multiTypeAdapter.register(EmptyCard::class.java, EmptyCardViewBinder(this))
    }


    /**
     * The click presenter must be created here, because onCardItemClick forwards every click other
     * than the empty card to it.
     */
    override fun initPresenter(): FeedListPresenter? {
        //设置信息流卡片点击事件代理类，用于处理内容区点击事件
        mPostCardClickPresenter = FeedCardClickPresenter(this, xbPageType, getPageViewNameString())
        return FeedListPresenter(this)
    }



    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?): PostVipListFragment {
            val fragment = PostVipListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
