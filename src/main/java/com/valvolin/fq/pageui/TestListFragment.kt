/*
 * Shows a feed list under a collapsing video header: a video starts once the view is built, and
 * the app bar's scroll offset shrinks the video frame as the list scrolls up. Loading goes through
 * hotPresenter, which is built with this fragment as its HotspotFeedView; the result callbacks
 * here pass the items to the base class's processDataList. assembleCardListWithData, an override
 * of the base, turns each FeedDataInfo into a FeedEventCard, with an 8dp blank card between
 * neighbours. The player lives in R.id.xb_video_layout and is looked up by id in each lifecycle
 * hook rather than held in a field: paused in onPause, resumed in onResume, released in onDestroy.
 */
package com.valvolin.fq.pageui

import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.valvolin.common.base.adapter.binder.Blank10dpCard
import com.valvolin.common.base.adapter.binder.Blank10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank12dpCard
import com.valvolin.common.base.adapter.binder.Blank12dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank20dpCard
import com.valvolin.common.base.adapter.binder.Blank20dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank8dpCard
import com.valvolin.common.base.adapter.binder.Blank8dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Divider10dpCard
import com.valvolin.common.base.adapter.binder.Divider10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Divider8dpCard
import com.valvolin.common.base.adapter.binder.Divider8dpCardViewBinder
import com.valvolin.common.base.adapter.binder.DividerLineFullCard
import com.valvolin.common.base.adapter.binder.DividerLineFullCardViewBinder
import com.valvolin.common.base.adapter.binder.EmptyCard
import com.valvolin.common.base.adapter.binder.EmptyCardViewBinder
import com.valvolin.common.model.FeedDataInfo
import com.valvolin.common.model.FeedDataInfoList
import com.valvolin.common.model.HotspotCategory
import com.valvolin.common.model.HotspotDataHolder
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.abstracts.SimpleFeedListFragment
import com.valvolin.fq.pageui.main.subtab.maintab.card.HotspotFeedCardViewBinder
import com.valvolin.fq.pageui.main.subtab.maintab.card.HotspotSortCardViewBinder
import com.valvolin.txsdk.play.SuperPlayerGlobalConfig
import com.valvolin.txsdk.play.SuperPlayerModel
import com.valvolin.txsdk.xbplay.XbSuperPlayerView
import com.blankj.utilcode.util.ScreenUtils
import app.topic.card.FeedEventCard
import app.topic.card.SessionCardBinder
import app.topic.card.SessionInfo
import app.topic.card.SortOption
import app.hotspot.presenter.HotspotFeedView
import app.hotspot.presenter.HotspotPresenter

/**
 *  描述：测试Fragment1
 */
class TestListFragment() : SimpleFeedListFragment(), HotspotFeedView,
    AppBarLayout.OnOffsetChangedListener {
    /**
     * Built with this fragment as its view, so results come back through the HotspotFeedView
     * callbacks below; detached in onDestroy.
     */
    private val hotPresenter: HotspotPresenter = HotspotPresenter(this)
    private var absOffset: Int = 0
    /**
     * Holds the last raw verticalOffset, which is zero or negative, not its absolute value; null
     * until the first onOffsetChanged call.
     */
    private var lastAbsOffset: Int? = null  // 记录上次偏移量
    /**
     * Full height of the video header in pixels, set in initView and used by onOffsetChanged as
     * the frame height at zero offset.
     */
    private var videoHeight: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_list
    }

    /**
     * 描述：组装热点卡牌列表
     */
    private fun assembleHotspotFeedCard(feedItemInfo: FeedDataInfo, itemIndex: Int = -1) {
        // A FeedDataInfo without an event adds nothing, not even a spacer, though the caller still
        // counts it.
        feedItemInfo.event?.let {
            // Every card except index 0 gets an 8dp blank card before it, the default -1 included.
            // For three fresh items the list becomes event 0, blank, event 1, blank, event 2.
            if (itemIndex != 0) {
                cardList.add(Blank8dpCard())
            }
            FeedEventCard(it, getPageViewNameString()).apply {
                this.itemIndex = itemIndex
                // Read before the add, so cardPosition is the card's own index in cardList.
                this.cardPosition = cardList.size
                cardList.add(this)
            }
        }
    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        // startVideoPlay uses requireView(), which throws until the view exists, so playback
        // starts only here.
        startVideoPlay()
    }

    private fun initSuperVodGlobalSetting() {
        // The config is one shared instance, so these values reach every player that reads it, not
        // only this page's.
        val superPlayerGlobalConfig: SuperPlayerGlobalConfig = SuperPlayerGlobalConfig.getInstance()
        superPlayerGlobalConfig.maxCacheItem = 5 //最大缓存个数
        //切换硬件加速
        superPlayerGlobalConfig.enableHWAcceleration = true

        //切换渲染模式
        superPlayerGlobalConfig.renderMode = 1
    }

    private fun startVideoPlay() {
        // A layout without xb_video_layout leaves superPlayView null, and every player call below
        // is then skipped.
        var superPlayView: XbSuperPlayerView? = requireView().findViewById(R.id.xb_video_layout)
        superPlayView?.showVideoLoading()
        val mSuperPlayerModel = SuperPlayerModel()
        mSuperPlayerModel.apply {
            url =
                "http://YOUR_APP_ID.vod2.myqcloud.com/4381ec00vodtranscqYOUR_APP_ID/f62e4a6d243791580123834039/v.f100030.mp4"
        }

        superPlayView?.playWithModel(mSuperPlayerModel)
    }

    override fun onPause() {
        super.onPause()
        // view is null once the view is gone, so the safe call skips the pause instead of
        // throwing.
        view?.findViewById<XbSuperPlayerView>(R.id.xb_video_layout)?.onPause()
    }

    override fun onResume() {
        super.onResume()
        // As in AbsVideoDetailFragment, only a video that was playing (state 1 or 7) when the page
        // paused goes on again.
        val superPlayView: XbSuperPlayerView? = view?.findViewById(R.id.xb_video_layout)
        if (isFragmentPausedResume && (superPlayView?.playState == 1 || superPlayView?.playState == 7)) {
            superPlayView?.onResume()
        }
    }

    override fun registMultiType() {
        // The adapter picks a binder by the item's class, so every card type put into cardList,
        // including the spacers added by assembleHotspotFeedCard, needs an entry here.
        multiTypeAdapter.register(SortOption::class.java, HotspotSortCardViewBinder(this));
        multiTypeAdapter.register(SessionInfo::class.java, SessionCardBinder());
        multiTypeAdapter.register(FeedEventCard::class.java, HotspotFeedCardViewBinder(this))
        multiTypeAdapter.register(EmptyCard::class.java, EmptyCardViewBinder(this))
        multiTypeAdapter.register(Divider8dpCard::class.java, Divider8dpCardViewBinder())
        multiTypeAdapter.register(Divider10dpCard::class.java, Divider10dpCardViewBinder())
        multiTypeAdapter.register(DividerLineFullCard::class.java, DividerLineFullCardViewBinder())
        multiTypeAdapter.register(Blank8dpCard::class.java, Blank8dpCardViewBinder())
        multiTypeAdapter.register(Blank10dpCard::class.java, Blank10dpCardViewBinder())
        multiTypeAdapter.register(Blank12dpCard::class.java, Blank12dpCardViewBinder())
        multiTypeAdapter.register(Blank20dpCard::class.java, Blank20dpCardViewBinder())
    }

    //初始化数据
    override fun initParam() {
        super.initParam()
        // TAG is the base field used by the XbLog calls in this class.
        TAG = "TestPage"

        initSuperVodGlobalSetting()
    }


    //初始化View
    override fun initView(view: View) {
        super.initView(view)
        resizeStatusViewHeight(requireView().findViewById<View>(R.id.view_status_bar))

        // 设置 AppBarLayout 高度为视频区域高度
        videoHeight = ScreenUtils.getScreenWidth() * 4 / 3
        // For a 1080 px wide screen the header is 1440 px, and the video container's minimum below
        // is 607 px (9720 / 16 with integer division).
        val appBarLayout = requireView().findViewById<AppBarLayout>(R.id.app_bar)
        appBarLayout?.layoutParams?.height = videoHeight

        // 设置视频容器的最小高度
        val videoContainer = requireView().findViewById<ConstraintLayout>(R.id.video_container)
        val minHeight = ScreenUtils.getScreenWidth() * 9 / 16
        videoContainer?.minimumHeight = minHeight

        setViewCreatedDataLoading(true)
    }

    //初始化ViewListener
    override fun initListener() {
        super.initListener()

        // 允许拖动 AppBarLayout
        requireView().findViewById<AppBarLayout>(R.id.app_bar)?.post {
            (requireView().findViewById<AppBarLayout>(R.id.app_bar)?.layoutParams as? CoordinatorLayout.LayoutParams)
                ?.let { layoutParams ->
                    val appBarLayoutBehavior = layoutParams.behavior
                    // The lookup is posted so it runs after layout: CoordinatorLayout attaches the
                    // AppBarLayout's default behavior when it resolves its children, and before
                    // that this check finds no Behavior.
                    if (appBarLayoutBehavior is AppBarLayout.Behavior) {
                        appBarLayoutBehavior.setDragCallback(object :
                            AppBarLayout.Behavior.DragCallback() {
                            // Returning true lets a drag that starts on the app bar itself move
                            // it, whatever the state of the list below.
                            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                                return true
                            }
                        })
                    }
                }
        }

        // Without this registration onOffsetChanged never runs and the video frame keeps its full
        // height.
        requireView().findViewById<AppBarLayout>(R.id.app_bar)
            ?.addOnOffsetChangedListener(this)
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        XbLog.v(TAG, "fetchDataWithCusPresenter isLoadMore=${requestType == HttpRequestType.LIST_LOAD_MORE}")
        // Load-more goes to requestFeedList; any other type, null included, goes to
        // startGetDataRequest. Both use category 1001 and the same paging: with smallPageSize 10
        // and pageNo 2 the offset is 20 and the size 10.
        if (requestType == HttpRequestType.LIST_LOAD_MORE) {
            hotPresenter.requestFeedList(
                requestType,
                HotspotCategory(categoryId = 1001L),
                0,
                offset = smallPageSize * pageNo,
                size = smallPageSize
            )

        } else {
            hotPresenter.startGetDataRequest(
                requestType,
                HotspotCategory(categoryId = 1001L),
                0,
                offset = smallPageSize * pageNo,
                size = smallPageSize
            )
        }
    }

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        XbLog.v(TAG, "assembleCardListWithData isLoadMore=${isLoadMore} list.size=${list.size}")
        // On load-more the count resumes after the FeedEventCards already in cardList, so indices
        // continue: 5 cards present and 2 new items give indices 5 and 6. Otherwise it starts at 0
        // and the first new card gets no leading spacer.
        var curCardCount =
            if (isLoadMore) cardList.filterIsInstance<FeedEventCard>().size else 0
        // Items that are not FeedDataInfo are skipped without advancing the count.
        list.forEach { cardItem ->
            if (cardItem is FeedDataInfo) {
                assembleHotspotFeedCard(cardItem, curCardCount)
                curCardCount++
            }
        }
    }

    override fun onGetEventFeedDataLoadMoreResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        feedDataInfoList: FeedDataInfoList?,
        statusError: StatusError?
    ) {
        XbLog.v(TAG, "onGetEventFeedDataLoadMoreResult")

        // A null result list reaches processDataList as null.
        processDataList(requestType, isSuccess, feedDataInfoList?.items)
    }

    override fun onGetPageDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        dataHolder: HotspotDataHolder?,
        statusError: StatusError?
    ) {

        // The holder or its feedDataList may be null; either way processDataList gets a null list.
        processDataList(requestType, isSuccess, dataHolder?.feedDataList?.items)
    }

    override fun onDestroy() {
        super.onDestroy()
        hotPresenter.detachView()
        // fragmentView is kept until onDetach, so the player is still reachable here.
        fragmentView?.findViewById<XbSuperPlayerView>(R.id.xb_video_layout)?.apply {
            resetPlayer()
            release()
        }
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // 计算视频区域高度
        absOffset = Math.abs(verticalOffset)
        // While lastAbsOffset is null the elvis yields true, which no Int equals, so the first
        // call always goes through; after that a repeat of the last offset returns early without
        // touching the layout.
        if (verticalOffset == lastAbsOffset ?: true) {
            return
        }
        lastAbsOffset = verticalOffset
        XbLog.v(TAG, "absOffset=${absOffset} videoHeight=${videoHeight}")
        val layoutVideo = requireView().findViewById<FrameLayout>(R.id.layout_video)
        // verticalOffset runs from 0 when fully expanded to minus the scroll range when collapsed,
        // so the frame shrinks by the scrolled distance: videoHeight 1440 at offset -300 gives
        // 1140.
        layoutVideo?.layoutParams?.height = videoHeight - absOffset
        // Setting layoutParams.height directly does not re-measure the view, so the layout pass is
        // requested here.
        layoutVideo?.requestLayout()
    }
}
