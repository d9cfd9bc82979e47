/*
 * Runs inline video auto-play for a RecyclerView feed of post and article cards, and keeps those
 * cards in step with changes posted from other screens. Scroll-idle, list notifies, page
 * visibility, lifecycle callbacks, network broadcasts and player events all lead into a few scans
 * over the visible adapter positions, which pick one AbsVideoViewHolder to play and pause, resume
 * or release the rest. Throughout, a holder whose cover image is not VISIBLE is treated as the one
 * with a live player. Sticky EventBus events go to mPostCardClickPresenter with cardList and
 * multiTypeAdapter, and detail-page results write play progress back into the matching card's
 * video info.
 */
package com.valvolin.fq.pageui.abstracts

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.EventBusArticleDelete
import com.valvolin.common.model.EventBusArticlePraiseChange
import com.valvolin.common.model.EventBusCollectionChange
import com.valvolin.common.model.EventBusLiveFloatPlayClose
import com.valvolin.common.model.EventBusPostCommentAdded
import com.valvolin.common.model.EventBusPostDelete
import com.valvolin.common.model.EventBusPostInsuranceReserved
import com.valvolin.common.model.EventBusPostPraiseChange
import com.valvolin.common.model.XbVideoInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.player.XbPlayerManager
import com.valvolin.common.receiver.NetStateChangeReceiver
import com.valvolin.common.utils.NetworkUtils
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.post.presenter.FeedCardClickPresenter
import com.valvolin.fq.statistic.exposure.ui.ExposureStatisticExtendSmartFragment
import com.valvolin.txsdk.xbplay.XbSuperPlayerView
import app.feed.articlecard.ArticleFeedCard
import app.feed.binding.VideoPlayListener
import app.feed.postcard.BasePostCard
import app.floatvideo.LiveFloatManager
import app.floatvideo.FloatVideoManager
import app.main.core.util.AutoPlaySettings
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * recyclerView, mLinearLayoutManager, cardList and multiTypeAdapter are inherited. Every scan
 * dereferences mLinearLayoutManager with !!, so it must be set before any scan runs. The event
 * handlers do nothing until mPostCardClickPresenter is assigned.
 */
abstract class AbsPostFeedVideoFragment<T, V : Any, P : BasePresenter<V>> :
    ExposureStatisticExtendSmartFragment<T, V, P>(),
    VideoPlayListener {
    private val LOG_TAG = "AbsPostFeedVideoFragment"
    /**
     * True from onInVisible until the next onVisible; this class only writes it.
     */
    var isOnInVisible: Boolean = false

    //帖子数据点击处理
    var mPostCardClickPresenter: FeedCardClickPresenter? = null

    // 暂停视频时记录的播放进度
    private var onPauseVideoDuration: Long = 0

    // Delays the auto-play check until the notified list is laid out.
    private val weakHandler = com.badoo.mobile.util.WeakHandler()

    /**
     * True only when the auto-play setting is on, neither the live nor the video float window is
     * showing, and this page is the visible one in its pager. isVisibleInPager is compared with
     * true, so null counts as not visible.
     */
    private fun isEnablePlay(): Boolean {
        return AutoPlaySettings.isAutoPlayEnabled() && !LiveFloatManager.isFloatShowing() && !FloatVideoManager.isFloatShowing() && (isVisibleInPager == true)
    }

    /**
     * Also requires that XbPlayerManager reports no playback, so checkVideoAutoPlay does not click
     * a card to start while something is already playing.
     */
    val isEnableAutoPlay: Boolean
        get() = !XbPlayerManager.isPlaying && isEnablePlay()
    /**
     * Used by the network receiver on Wi-Fi; it holds only when isEnableAutoPlay holds and the
     * float and pager conditions are met.
     */
    val isEnableAutoPlayNoCheck4G: Boolean
        get() = isEnableAutoPlay && !LiveFloatManager.isFloatShowing() && !FloatVideoManager.isFloatShowing() && (isVisibleInPager == true)

    /**
     * Created and registered in registerNetChangeListener, then unregistered and cleared in
     * onDestroy.
     */
    private var networkReceiver: NetworkReceiver? = null

    private var localBroadcastManager: LocalBroadcastManager? = null

    /**
     * Listens for the net-state broadcast and re-runs the scans for the new connection type. It
     * holds the fragment weakly and does nothing once that reference is cleared.
     */
    inner class NetworkReceiver(fragment: AbsPostFeedVideoFragment<*, *, *>) :
        BroadcastReceiver() {
        @JvmField
        val fragmentRef: WeakReference<AbsPostFeedVideoFragment<*, *, *>> = WeakReference(fragment)
        override fun onReceive(context: Context, intent: Intent?) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            val fragment = fragmentRef.get()
            if (intent != null && fragment != null) {
                // The action must match the one added to the filter in registerNetChangeListener;
                // any other action is ignored.
                if ("ACTION_NET_STATE_CHANGE" == intent.action) {
                    // A missing extra reads as 0 and is classified by NetworkUtils like any other
                    // value. A type that is not Wi-Fi, mobile or unavailable changes nothing.
                    val newNetworkType =
                        intent.getIntExtra(NetStateChangeReceiver.NEW_NETWORK_TYPE, 0)
                    XbLog.v(
                        LOG_TAG,
                        "NetworkReceiver   newNetworkType  $newNetworkType"
                    )
                    // On Wi-Fi or mobile data, the pick re-runs when auto-play is allowed;
                    // otherwise every visible video holder is released.
                    if (NetworkUtils.isWifi(newNetworkType)) {
                        XbLog.v(LOG_TAG, "isWifi    $newNetworkType")
                        if (isEnableAutoPlayNoCheck4G) {
                            checkVideoAutoPlay()
                        } else {
                            checkVideoToUnbind()
                        }
                    } else if (NetworkUtils.isMobile(newNetworkType)) {
                        XbLog.v(LOG_TAG, "isMobile    $newNetworkType")
                        if (isEnableAutoPlay) {
                            checkVideoAutoPlay()
                        } else {
                            checkVideoToUnbind()
                        }
                    } else if (NetworkUtils.isUnavailable(newNetworkType)) {
                        XbLog.v(LOG_TAG, "isUnavailable    $newNetworkType")
                        // With no network the pick still runs. It cannot start a card unless
                        // isEnableAutoPlay holds, but it can still release an active holder that
                        // has dropped below the visibility threshold.
                        checkVideoAutoPlay()
                    }
                }
            }
        }
    }

    private fun registerNetChangeListener() {
        val filter = IntentFilter()
        filter.addAction("ACTION_NET_STATE_CHANGE")
        networkReceiver = NetworkReceiver(this)
        // The instance comes from the application object, so the receiver stays registered
        // independently of this fragment's view until onDestroy removes it.
        localBroadcastManager = LocalBroadcastManager.getInstance(XbBaseApplication.INSTANCE)
        if (null != localBroadcastManager) {
            localBroadcastManager!!.registerReceiver(networkReceiver!!, filter)
        }
    }

    /**
     * 释放全部资源
     */
    private fun releaseVideo() {
        // Each visible video holder is released as soon as it is found, and the flags are reset so
        // the next holder is handled on its own.
        var videoHolder: AbsVideoViewHolder? = null
        var foundVideoHolder = false
        // With an empty list both ends are RecyclerView.NO_POSITION (-1), so the loop looks up
        // only -1 and finds no holder.
        val firstItemPosition = mLinearLayoutManager!!.findFirstVisibleItemPosition()
        val lastItemPosition = mLinearLayoutManager!!.findLastVisibleItemPosition()
        for (position in firstItemPosition..lastItemPosition) {
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
            if (viewHolder is AbsVideoViewHolder) {
                videoHolder = viewHolder
                foundVideoHolder = true
            }
            if (foundVideoHolder && videoHolder != null) {
                //停止播放交互
                videoHolder.releasePlayer()
                videoHolder = null
                foundVideoHolder = false
            }
        }
    }

    private fun unregisterNetChangeListener() {
        // Errors from unregistering are printed and swallowed so onDestroy can carry on with its
        // remaining cleanup. On success both fields are cleared, so a repeated call skips the
        // unregister.
        try {
            if (networkReceiver != null && localBroadcastManager != null) {
                localBroadcastManager!!.unregisterReceiver(networkReceiver!!)
            }
            networkReceiver = null
            localBroadcastManager = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun afterAssembleCardListNotify(isLoadMore: Boolean) {
        super.afterAssembleCardListNotify(isLoadMore)
        XbLog.v(LOG_TAG, "afterAssembleCardListNotify checkVideoPostAutoPlay")
        // Every notify, refresh or load-more alike, schedules its own check, so several quick
        // notifies run the scan several times.
        weakHandler.postDelayed({
            checkVideoAutoPlay()
        }, 200L)
    }

    /**
     * 自动播放第一个可见比例达标的视频，并释放其它正在播放的视频
     */
    fun checkVideoAutoPlay() {
        XbLog.v(LOG_TAG, "checkVideoAutoPlay")
        // Becomes the first holder from the top whose player container is at least
        // VIDEO_VISIBILITY_PERCENT visible; this is the candidate to play.
        var videoHolder: AbsVideoViewHolder? = null
        // Becomes the first holder from the top whose cover is not VISIBLE, that is, the card
        // already showing a player. A null cover also counts as hidden.
        var lastVisibleHolder: AbsVideoViewHolder? = null
        // Records whether that active holder is itself mostly visible; it stays true when there is
        // no active holder.
        var isLoopFinishDraw = true
        val firstItemPosition = mLinearLayoutManager!!.findFirstVisibleItemPosition()
        val lastItemPosition = mLinearLayoutManager!!.findLastVisibleItemPosition()
        for (position in firstItemPosition..lastItemPosition) {
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
            if (viewHolder is AbsVideoViewHolder) {
                val playerContainer = viewHolder.playerContainer
                if (playerContainer != null) {
                    val rect = Rect()
                    // getGlobalVisibleRect returns false for a container wholly off screen.
                    // Example: a 500 px container needs 500 × 0.6 = 300 px on screen, so 320 px
                    // visible qualifies and 280 px does not.
                    val isMostlyVisible = playerContainer.getGlobalVisibleRect(rect) &&
                        playerContainer.height * VIDEO_VISIBILITY_PERCENT <= rect.height()
                    if (isMostlyVisible && videoHolder == null) videoHolder = viewHolder
                    if (viewHolder.coverImage?.visibility != View.VISIBLE && lastVisibleHolder == null) {
                        lastVisibleHolder = viewHolder
                        isLoopFinishDraw = isMostlyVisible
                    }
                }
            }
        }

        //唯一性
        if (videoHolder != null) {
            // When the candidate differs from the active card and auto-play is allowed, clicking
            // its cover starts it through the card's own click path, then the old card is
            // released. If the candidate is the active card, nothing changes. If auto-play is not
            // allowed, the active card is left as it is even when another card is more visible.
            if (videoHolder != lastVisibleHolder && isEnableAutoPlay) {
                videoHolder.coverImage?.performClick()
                lastVisibleHolder?.releasePlayer()
            }
        } else if (lastVisibleHolder != null && !isLoopFinishDraw) {
            lastVisibleHolder.releasePlayer()
        }
    }

    override fun initListener() {
        super.initListener()
        // EventBus throws when the same subscriber registers twice, so this check keeps a repeated
        // initListener from failing. Registering also delivers any stored sticky events of the
        // subscribed types at once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        addXbAudioPlayerObserver()
        // Paired with unregisterNetChangeListener in onDestroy.
        registerNetChangeListener()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only the idle state triggers the pick, so dragging and flinging neither start
                // nor release players mid-scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkVideoAutoPlay()
                }
            }
        })
    }

    override fun initView(view: View) {
        super.initView(view)
        // Up to 10 off-screen item views are kept for reuse without rebinding. With change
        // animations off, a changed item is rebound in its own holder rather than in a crossfaded
        // copy, so a card update does not swap out an inline player.
        recyclerView.setItemViewCacheSize(10)
        (recyclerView.itemAnimator as? androidx.recyclerview.widget.SimpleItemAnimator)?.supportsChangeAnimations = false
    }

    open override fun onVisible() {
        super.onVisible()
        isOnInVisible = false
        XbLog.v(LOG_TAG, "onVisible")
        // Skipped until both isPrepared and isLazyLoaded are set; the scan dereferences
        // mLinearLayoutManager with !!.
        if (isPrepared && isLazyLoaded) {
            checkVideoToResume()
        }
    }

    open override fun onInVisible() {
        super.onInVisible()
        isOnInVisible = true
        XbLog.v(LOG_TAG, "onInVisible")
        if (isPrepared && isLazyLoaded) {
            checkVideoToPause()
        }
    }

    override fun onPause() {
        super.onPause()
        XbLog.v(LOG_TAG, "onPause")
        // A page that is not visible in the pager is left alone here; onInVisible and onVisible
        // handle its players.
        if (isVisibleInPager == true && isLazyLoaded) {
            checkVideoToPause()
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes only when the base flag isFragmentPausedResume is also set, besides the page
        // being visible and loaded.
        if (isVisibleInPager == true && isFragmentPausedResume && isLazyLoaded) {
            checkVideoToResume()
        }
    }

    /**
     * Pauses every visible holder whose cover is hidden and stores its play position. When several
     * match, the last one's position is kept.
     */
    private fun checkVideoToPause() {
        XbLog.v(LOG_TAG, "checkVideoToPause")
        val firstItemPosition = mLinearLayoutManager!!.findFirstVisibleItemPosition()
        val lastItemPosition = mLinearLayoutManager!!.findLastVisibleItemPosition()
        for (position in firstItemPosition..lastItemPosition) {
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
            if (viewHolder is AbsVideoViewHolder) {
                val imgCover = viewHolder.coverImage
                val isVisible = imgCover?.visibility == View.VISIBLE
                if (!isVisible) {
                    XbLog.v(LOG_TAG, "checkVideoToPause pauseFeedVideo")
                    //暂停播放交互
                    viewHolder.pausePlayback()
                    // checkVideoToResume compares this stored position with the card's recorded
                    // progress.
                    onPauseVideoDuration = viewHolder.getCurrentPlayDuration()
                }
            }
        }
    }

    /**
     * Resumes the active holder where it was paused, and falls back to a fresh pick when no
     * visible holder resumes.
     */
    private fun checkVideoToResume() {
        XbLog.v(LOG_TAG, "checkVideoToResume")
        val firstItemPosition = mLinearLayoutManager!!.findFirstVisibleItemPosition()
        val lastItemPosition = mLinearLayoutManager!!.findLastVisibleItemPosition()
        var isContainerVideoCard = false //当前正在加载的是否是视频帖子
        var isNeedCheckAutoPlay = true //当前是否需要检测自动播放
        for (position in firstItemPosition..lastItemPosition) {
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
            if (viewHolder is AbsVideoViewHolder) {
                val imgCover = viewHolder.coverImage
                val isVisible = imgCover?.visibility == View.VISIBLE
                if (!isVisible) {
                    // 判断是否允许播放
                    if (isEnableAutoPlay) {
                        XbLog.v(
                            LOG_TAG,
                            "checkVideoToResume resumeFeedVideo"
                        )
                        //恢复播放交互
                        var oldDuration = true
                        // onPauseVideoDuration starts at 0, so this comparison runs unless a
                        // negative position was stored. If the card's recorded progress still
                        // equals the pause position, resumePlayback gets false. It gets true when
                        // a detail page wrote a new position or the card has no video info.
                        // Example: paused at 12000, post detail returned 45000, so the call is
                        // resumePlayback(true).
                        if (onPauseVideoDuration >= 0) {
                            oldDuration =
                                viewHolder.feedCallback
                                    ?.videoInfo()
                                    ?.currentPlayDuration == onPauseVideoDuration
                        }
                        // A true result means this holder handled its own resume, so no fresh pick
                        // is needed.
                        if (viewHolder.resumePlayback(!oldDuration)) {
                            isNeedCheckAutoPlay = false
                        }
                    }
                }
                // Set for any visible video holder, even one that was not resumed.
                isContainerVideoCard = true
            }
        }
        XbLog.v(
            LOG_TAG,
            "checkVideoToResume isContainerVideoCard=$isContainerVideoCard isNeedCheckAutoPlay=$isNeedCheckAutoPlay"
        )
        // Example: one visible video card whose resumePlayback returns false leads to a pick; a
        // page with no video card skips it.
        if (isContainerVideoCard && isNeedCheckAutoPlay) {
            checkVideoAutoPlay()
        }
    }

    /**
     * Releases every visible video holder but keptViewHolder, whether or not it is playing.
     */
    fun checkVideoToUnbind(keptViewHolder: RecyclerView.ViewHolder? = null) {
        XbLog.v(LOG_TAG, "checkVideoToUnbind")
        val firstItemPosition = mLinearLayoutManager!!.findFirstVisibleItemPosition()
        val lastItemPosition = mLinearLayoutManager!!.findLastVisibleItemPosition()
        for (position in firstItemPosition..lastItemPosition) {
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
            // Holders are compared by identity; with the default null, every visible video holder
            // is released.
            if (viewHolder is AbsVideoViewHolder && viewHolder !== keptViewHolder) {
                //释放播放交互
                viewHolder.releasePlayer()
            }
        }
    }

    /**
     * Any START stage reported to this listener releases all visible inline holders and keeps
     * none.
     */
    override fun onXbPlayerPlayStateChange(stage: String?) {
        XbLog.v(LOG_TAG, "onXbPlayerPlayStateChange stage=$stage")
        //其它视频Card地方启动播放了视频。
        if ("START" == stage) {
            checkVideoToUnbind()
        }
    }

    /**
     * The unbind scan covers only visible positions; holders outside that range are not released
     * here.
     */
    override fun onVideoBind(newViewHolder: RecyclerView.ViewHolder?) {
        //暂停当前播放的资源
        XbPlayerManager.pauseResource()
        // The newly bound card starts on its own. The other visible holders are released so no other
        // inline player stays attached.
        checkVideoToUnbind(newViewHolder)
    }

    /**
     * Empty here; a subclass can override it.
     */
    override fun bindXbSuperPlayerView(
        isStartPlay: Boolean,
        postVideoCardRootView: ConstraintLayout?,
        xbSuperPlayerView: XbSuperPlayerView?,
        videoViewContainer: View?,
        videoPlayErrorView: View?,
        videoPlayErrorViewText: TextView?,
        videoPlayErrorViewButton: TextView?
    ) {
    }

    /**
     * Because of sticky delivery, an event posted before this fragment registered still arrives at
     * registration. Nothing here removes it, so later instances receive it too. If
     * mPostCardClickPresenter is not yet assigned at that moment, the event is dropped for this
     * instance, as in every handler below.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventPostCommentAdded(eventData: EventBusPostCommentAdded?) {
        XbLog.v(LOG_TAG, "onEventPostCommentAdded")
        if (eventData != null) {
            val postInfo = eventData.postInfo
            if (postInfo != null) {
                if (mPostCardClickPresenter != null) {
                    mPostCardClickPresenter!!.updateCommentCount(
                        postInfo,
                        eventData.pageType, cardList, multiTypeAdapter,
                        eventData.addCommentCount
                    )
                }
            }
        }
    }

    /**
     * The presenter gets the post, page type, card list and adapter to update the like state in
     * place; a null postInfo is ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventPostPraiseChange(eventData: EventBusPostPraiseChange?) {
        XbLog.v(LOG_TAG, "onEventPostPraiseChange")
        if (eventData != null) {
            val postInfo = eventData.postInfo
            if (postInfo != null) {
                if (mPostCardClickPresenter != null) {
                    mPostCardClickPresenter!!.updatePostLikeState(
                        postInfo,
                        eventData.pageType,
                        cardList,
                        multiTypeAdapter
                    )
                }
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    open fun onEventBusPostInsuranceReserved(eventData: EventBusPostInsuranceReserved? = null) {
        XbLog.v(LOG_TAG, "onEventBusPostInsuranceReserved")
        if (eventData != null) {
            if (mPostCardClickPresenter != null) {
                mPostCardClickPresenter!!.markInsuranceReserved(
                    eventData.postId, eventData.insurancePlannerUserId,
                    eventData.pageType, cardList, multiTypeAdapter
                )
            }
        }
    }

    /**
     * 帖子内容删除的通知
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventBusPostDelete(eventData: EventBusPostDelete?) {
        // Removal goes through the presenter by post id; with no presenter the card stays in the
        // list.
        XbLog.v(LOG_TAG, "onEventBusPostDelete")
        if (eventData != null) {
            if (mPostCardClickPresenter != null) {
                mPostCardClickPresenter!!.removePostCard(
                    eventData.postId,
                    eventData.pageType,
                    cardList,
                    multiTypeAdapter
                )
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventBusArticlePraiseChange(eventData: EventBusArticlePraiseChange?) {
        // Article likes are matched through articleInfo; a null articleInfo is ignored.
        XbLog.v(LOG_TAG, "onEventBusArticlePraiseChange")
        if (eventData != null) {
            val articleInfo = eventData.articleInfo
            if (articleInfo != null) {
                if (mPostCardClickPresenter != null) {
                    mPostCardClickPresenter!!.updateArticleCard(
                        articleInfo,
                        eventData.pageType,
                        cardList,
                        multiTypeAdapter
                    )
                }
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventBusArticleDelete(eventData: EventBusArticleDelete? = null) {
        // Same flow as the post delete handler, keyed by article id.
        XbLog.v(LOG_TAG, "onEventBusArticleDelete")
        if (eventData != null) {
            if (mPostCardClickPresenter != null) {
                mPostCardClickPresenter!!.removeArticleCard(
                    eventData.articleId,
                    eventData.pageType,
                    cardList,
                    multiTypeAdapter
                )
            }
        }
    }

    /**
     * 帖子收藏状态改变通知
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    open fun onEventPostCollectionChange(eventData: EventBusCollectionChange?) {
        XbLog.v(LOG_TAG, "onEventPostCollectionChange")
        if (eventData != null) {
            if (mPostCardClickPresenter != null) {
                // Unlike the other handlers, this call passes no adapter, only the collection id,
                // page type, card list, state and feed type.
                mPostCardClickPresenter!!.updateCollectionState(
                    eventData.collectionId, eventData.pageType,
                    cardList, eventData.isCollection, eventData.feedType
                )
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventBusLiveFloatPlayClose(data: EventBusLiveFloatPlayClose) {
        // The event's fields are not read. Closing the live float clears one of the conditions
        // isEnablePlay checks, so a visible, loaded page that is not paused tries to resume or
        // pick a video.
        XbLog.v(
            LOG_TAG,
            "onEventBusLiveFloatPlayClose isFragmentPaused=" + isFragmentPaused
        )
        if (isVisibleInPager == true && !isFragmentPaused && isLazyLoaded) {
            checkVideoToResume()
        }
    }

    override fun onDestroy() {
        // Undoes what initListener set up, namely the EventBus registration, network receiver and
        // audio observer, and also releases the presenter and any visible players.
        super.onDestroy()
        if (mPostCardClickPresenter != null) {
            mPostCardClickPresenter!!.releasePresenters()
        }
        mPostCardClickPresenter = null
        EventBus.getDefault().unregister(this)
        unregisterNetChangeListener()
        // Still reads recyclerView and mLinearLayoutManager, so both must be usable at this point.
        releaseVideo()
        removeXbAudioPlayerObserver()
    }

    /**
     * Writes the play position a detail page returns into the card's video info, so a later
     * checkVideoToResume sees it differ from the stored pause position. Missing extras read as -1
     * and fail the postId > 0 and duration >= 0 check. Example: id 88 with duration 45000 sets
     * 45000 on the first card whose postId is 88.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val postId: Long
        val duration: Long
        var videoInfo: XbVideoInfo? = null
        if (requestCode == REQUEST_CODE_POST_DETAIL && resultCode == Activity.RESULT_OK) {
            // 同步详情页返回的视频播放进度
            if (data != null) {
                postId = data.getLongExtra("EXTRA_POST_ID", -1)
                duration = data.getLongExtra("EXTRA_DURATION", -1)
                if (postId > 0 && duration >= 0) {
                    val iterator: Iterator<*> = cardList.iterator()
                    var corePostCard: BasePostCard? = null
                    var find = false
                    // Stops at the first match, so later cards with the same id are not touched. A
                    // matched card without postInfo or videoInfo leaves nothing to update.
                    while (!find && iterator.hasNext()) {
                        val card = iterator.next()
                        if (card is BasePostCard) {
                            val postInfo = card.postInfo
                            if (postInfo != null && postInfo.postId == postId) {
                                corePostCard = card
                                find = true
                            }
                        }
                    }
                    if (corePostCard != null) {
                        val postInfo = corePostCard.postInfo
                        if (postInfo != null) {
                            videoInfo = postInfo.videoInfo
                        }
                    }
                    if (videoInfo != null) {
                        videoInfo.currentPlayDuration = duration
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_ARTICLE_DETAIL && resultCode == Activity.RESULT_OK) {
            // 同步详情页返回的视频播放进度
            if (data != null) {
                // Article results use EXTRA_RESOURCE_ID and are matched against
                // articleInfo.resourceId instead.
                postId = data.getLongExtra("EXTRA_RESOURCE_ID", -1)
                duration = data.getLongExtra("EXTRA_DURATION", -1)
                if (postId > 0 && duration >= 0) {
                    val iterator: Iterator<*> = cardList.iterator()
                    var corePostCard: ArticleFeedCard? = null
                    var find = false
                    while (!find && iterator.hasNext()) {
                        val card = iterator.next()
                        if (card is ArticleFeedCard) {
                            val postInfo = card.articleInfo
                            if (postInfo != null && postInfo.resourceId == postId) {
                                corePostCard = card
                                find = true
                            }
                        }
                    }
                    if (corePostCard != null) {
                        val articleInfo = corePostCard.articleInfo
                        if (articleInfo != null) {
                            videoInfo = articleInfo.videoInfo
                        }
                    }
                    if (videoInfo != null) {
                        videoInfo.currentPlayDuration = duration
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Request codes that let onActivityResult tell which detail screen returned.
         */
        const val REQUEST_CODE_POST_DETAIL = 7001
        const val REQUEST_CODE_ARTICLE_DETAIL = 7002
        /**
         * Fraction of the player container's height that must be on screen for checkVideoAutoPlay
         * to treat a card as playable.
         */
        const val VIDEO_VISIBILITY_PERCENT = 0.6f
    }
}
