/*
 * Runs the bottom control panel of the live playback page. It replays chat messages in step with
 * the video, shows a banner offering to resume from the saved position, and opens a goods sheet.
 * Chat is fetched in 10-second windows through livePlayBackIMPresenter, with an AtomicBoolean
 * letting only one request run at a time. The callback splits each response into a per-second
 * LinkedHashMap capped at 30 seconds. onVideoProgressChange reads that map on each tick, appends
 * the current second's messages to the chat adapter once, and prefetches the next window.
 * onVideoSeek resets which seconds count as shown. Shopping-cart results from
 * LiveShoppingCartPresenter open LiveGoodsBottomFragment, with this fragment as its click
 * listener.
 */
package com.valvolin.fq.pageui.livereplay.fragment

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import live.playback.callback.LiveShoppingCartListener
import live.playback.presenter.LiveShoppingCartPresenter
import live.playback.presenter.VideoHistoryManager
import app.util.BusinessUtils
import cn.udesk.R as UdeskR
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.goneWithAlphaAnim
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.IChatEntity
import com.valvolin.common.model.LivePlayBackImInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.model.LiveGoodsInfo
import com.valvolin.fq.model.LiveShoppingCartDataList
import com.valvolin.fq.pageui.live.fragment.LiveGoodsBottomFragment
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 直播回放页面-底层控制器面板
 * */
class LivePlayBackControllerFragment : AbsPlayBackPlayerStateFragment(), LiveGoodsBottomFragment.LiveGoodsClickListener,
        LiveShoppingCartListener {

    companion object {
        const val TAG = "LivePlayBackMessageFragment"
    }

    // 视频历史播放位置
    private var videoHistoryDuration = 0L

    // 视频进度变化后 开始获取IM时间 单位：毫秒
    private var videoProgressGetImListStartTime = 0L
    // 是否开始获取IM列表,已经开启中了true
    private val startGetImListBool = AtomicBoolean(false)
    // 按每秒为时间间隔 存储的每秒IM列表
    private val durationImListMap = LinkedHashMap<Long, List<IChatEntity>>()
    // 已经在UI上展示过列表的时间
    private val displayImListDurationList = ArrayList<Long>()

    // 发起IM列表请求的时间间隔：毫秒
    private val GET_IM_LIST_INTERVAL = 10 * 1000L
    /**
     * Lead time, in milliseconds, before the next 10-second window at which checkAndGetImList
     * prefetches that window.
     */
    private val GET_IM_LIST_BEFORE = 3 * 1000L
    /**
     * Upper bound on cached seconds; the callback evicts the earliest-inserted key once the map
     * grows past it.
     */
    private val MAX_DURATION_IM_LIST_MAP_SIZE = 30
    // 调用接口 和 接口返回 得到IM列表展示之间的间隔： 即 视频进度变化后 立马展示IM
    private var videoProgressGetImListTimeInterval = 800L

    /**
     * Delivers results to onGetLiveShoppingCart and is detached in onDestroy.
     */
    private val liveShoppingCartPresenter = LiveShoppingCartPresenter(this)

    // 检查当前进度点是否需要获取IM列表，即是否可以直接展示
    private fun checkAndGetImList(current: Long = -1) : Boolean {
        // Gives the window start in seconds that current + 3 s falls in: 17500 ms gives (20500 /
        // 10000) * 10 = 20, so the 20..30 s window is requested from 17 s on, while 16000 ms still
        // gives 10.
        val key = (current + GET_IM_LIST_BEFORE) / GET_IM_LIST_INTERVAL * 10
        // An empty list stored by the callback still counts as fetched, so seconds without
        // messages are not requested again.
        val needGetImList = durationImListMap.containsKey(key).not()
        if (needGetImList) {
            startGetLivePlayBackImList(key)
        }
        return needGetImList
    }

    // 获取当前时间点的IM列表
    private fun getCurrentImList(current: Long = -1) : List<IChatEntity>? {
        // Map keys are whole seconds, so milliseconds are truncated: 17999 ms reads key 17.
        val key = current / 1000
        return if (durationImListMap.containsKey(key)) {
            durationImListMap[key]
        } else null
    }

    // 初始化视频历史
    private fun initVideoHistory() {
        videoHistoryDuration = VideoHistoryManager.getCurrentPlayHistory(liveSn, livePlayBackInfo?.fileId)
        // The banner text is set only for a saved position past one second.
        if (videoHistoryDuration > 1000L) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_history_duration)?.text = getString(UdeskR.string.live_play_back_page_history_duration,
                    XbFormatUtil.generateAudioTime(videoHistoryDuration))
        }
    }

    /**
     * 开始获取回放页面-IM列表
     * 每次调用后，视频的进度时间 + 10s 范围内的消息均返回
     */
    private fun startGetLivePlayBackImList(startDuration: Long = 0) {
        // Calls made while a request is pending are dropped; onGetLivePlayBackIMResult clears the
        // flag.
        if (startGetImListBool.compareAndSet(false, true)) {
            // Both bounds are in seconds, so start 20 requests 20..30.
            livePlayBackIMPresenter?.requestImList(liveSn, startDuration, startDuration + GET_IM_LIST_INTERVAL / 1000)
        }
    }

    private fun startGetShoppingCartRequest(requestType : HttpRequestType = HttpRequestType.LIST_INIT) {
        val liveSn = liveSn
        // The local copy allows the smart cast; the loading view is shown only when a request is
        // actually made and is dismissed in onGetLiveShoppingCart.
        if (!liveSn.isNullOrBlank()) {
            showLoadingView()
            liveShoppingCartPresenter.requestShoppingCart(requestType, liveSn)
        }
    }

    /**
     * 检查并且显示  看过XX视频 提示弹窗
     */
    fun checkIsShowVideoHistory() {
        if (videoHistoryDuration > 1000) {
            // The visibility check keeps repeated calls from restarting the fade; the banner is
            // shown and then faded out after a 3000 ms delay.
            if (requireView().findViewById<ConstraintLayout>(R.id.layout_video_history)?.visibility != View.VISIBLE) {
                requireView().findViewById<ConstraintLayout>(R.id.layout_video_history)?.setVisible()
                requireView().findViewById<ConstraintLayout>(R.id.layout_video_history)?.goneWithAlphaAnim(startDelay = 3000)
            }
        }
    }

    override fun initListener() {
        super.initListener()
        // 百宝箱点击
        ivShoppingCart?.click {
            onShoppingCardClick()
        }
        requireView().findViewById<View>(R.id.view_history_close)?.click {
            requireView().findViewById<ConstraintLayout>(R.id.layout_video_history)?.visibility = View.GONE
            // Zeroing the position stops checkIsShowVideoHistory and the banner click from acting
            // again.
            videoHistoryDuration = 0L
        }
        // 看过XX视频 点击条目
        requireView().findViewById<ConstraintLayout>(R.id.layout_video_history)?.click {
            if (videoHistoryDuration > 1000) {
                playBackRootFragment?.seekToVideoHistory(videoHistoryDuration)
                requireView().findViewById<ConstraintLayout>(R.id.layout_video_history)?.visibility = View.GONE
                videoHistoryDuration = 0L
            }
        }
    }

    /**
     * Each second's messages are appended at most once until onVideoSeek clears the shown list;
     * the second is marked as shown even when the list is null.
     */
    @Synchronized
    fun notifyRefreshIMMsgListView(currentDuration: Long, imInfoList: List<IChatEntity>?) {
        if (displayImListDurationList.contains(currentDuration)) return
        displayImListDurationList.add(currentDuration)
        imInfoList?.let {
            // New items go at the end, so the adapter is notified only of the appended range.
            val startPos = mArrayListChatEntity?.size ?: 0
            val itemCount = it.size
            mArrayListChatEntity?.addAll(it)
            mChatMsgListAdapter?.notifyDataChangedThrottled(startPos, itemCount)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        liveShoppingCartPresenter.detachView()
    }

    /**
     * 直播回放IM消息回调
     */
    override fun onGetLivePlayBackIMResult(isSuccess: Boolean, startDuration: Long, endDuration : Long, imList: List<LivePlayBackImInfo>?, statusError: StatusError?) {
        XbLog.d(TAG,"onGetLivePlayBackIMResult startDuration=$startDuration imList.size=${imList?.size}")
        // Cleared first, on failure too, so the next progress tick can retry.
        startGetImListBool.set(false)
        if (isSuccess && imList != null) {
            // 将IM列表按照时间戳 每一秒存储在map中
            if (startDuration <= endDuration) {
                // The range is inclusive, so one response fills 11 seconds, such as 20..30;
                // seconds already cached keep their earlier lists.
                for (l in startDuration..endDuration) {
                    if (durationImListMap.containsKey(l).not()) {
                        durationImListMap[l] = imList.filter { it.msgTimeOffset == l }
                        if (durationImListMap.size > MAX_DURATION_IM_LIST_MAP_SIZE) {
                            // LinkedHashMap iterates in insertion order, so the first key is the
                            // oldest stored second.
                            durationImListMap.remove(durationImListMap.keys.firstOrNull())
                        }
                    }
                }
            }
            // When a cache miss in onVideoProgressChange started this request less than 800 ms
            // ago, messages for its first second are shown now rather than on a later tick.
            if (videoProgressGetImListStartTime > 0
                    && System.currentTimeMillis() - videoProgressGetImListStartTime < videoProgressGetImListTimeInterval) {
                imList.filter { it.msgTimeOffset == startDuration }.let {
                    if (it.isNotEmpty()) {
                        XbLog.d(TAG, "displayRightNowList=$it")
                        notifyRefreshIMMsgListView(startDuration, it)
                    }
                }
            }
        }
        // Reset so a later prefetch response does not compare against an old start time.
        videoProgressGetImListStartTime = 0
    }

    override fun onGetLiveShoppingCart(httpRequestType: HttpRequestType?, isSuccess: Boolean,
            shoppingCartInfoList: LiveShoppingCartDataList?, statusError: StatusError?) {
        dismissLoadingView()
        if (isSuccess) {
            LiveGoodsBottomFragment().display(false, playBackRootFragment?.liveDetailData?.liveSn,
                    playBackRootFragment?.liveDetailData?.liveTitle, shoppingCartInfoList?.items,
                    clickListener = this, fragmentManager = childFragmentManager)
        } else {
            // On failure no sheet opens, and the error is shown instead.
            BusinessUtils.showError(statusError)
        }
    }

    override fun onLiveGoodsClick(liveGoodsInfo: LiveGoodsInfo?) {
        // Only goods with a nonblank link respond; the video moves to the floating player before
        // the link is handled with the value startFloatVideo passes back.
        if (liveGoodsInfo?.goodsUrl.isNullOrBlank().not()) {
            checkActivityValid {
                playBackRootFragment?.startFloatVideo {
                    ActionManager(it).processActionLinkOrSchemeUrl(liveGoodsInfo?.goodsUrl)
                }
            }
        }
    }

    fun onShoppingCardClick() {
        StatisticManager.liveButtonClick(liveSn, livePlayBackInfo?.liveTitle, "百宝箱", statisticLivePlayBackClipType)
        startGetShoppingCartRequest()
    }

    fun onVideoProgressChange(current: Long, duration: Long) {
        val timeS = current / 1000
        // 检查当前时间戳是否已经获取了IM列表,若没有则发起获取请求
        getCurrentImList(current)?.let {
            notifyRefreshIMMsgListView(timeS, it)
            checkAndGetImList(current)
        } ?: run {
            // The start time is stamped only when no request is pending, so the 800 ms check in
            // the callback measures this request.
            if (startGetImListBool.get().not()) {
                videoProgressGetImListStartTime = System.currentTimeMillis()
            }
            startGetLivePlayBackImList(timeS)
        }
    }

    fun onVideoSeek(seekToPosition: Long) {
        XbLog.d(TAG,"onVideoSeek seekToPosition=$seekToPosition")
        // Forgets which seconds were shown, so seconds reached again after the seek get their
        // messages appended again; the cached lists are kept.
        displayImListDurationList.clear()
    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        initVideoHistory()
        // Preloads the 0..10 s window so messages are ready when playback starts from the
        // beginning.
        startGetLivePlayBackImList(0)
    }
}
