package app.floatvideo

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.WindowManager
import app.common.navigation.courseResourceDetailIntent
import app.common.navigation.livePlaybackIntent
import app.util.VideoProgressStatisticUtil
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.EventBusLiveFloatPlayClose
import com.valvolin.common.model.EventBusLivePlayBackProgressChange
import com.valvolin.common.model.EventBusFloatVideoPlayOnlyCloseView
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.AudioFocusManager
import com.valvolin.common.utils.NetworkUtils
import com.valvolin.common.utils.XbActivityManager
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.course.CourseResourceDetailActivity
import com.valvolin.fq.pageui.livereplay.LivePlayBackActivity
import com.valvolin.txsdk.xbplay.XbFloatVideoView
import com.valvolin.txsdk.xbplay.listener.IXbFloatVideoViewListener
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

/**
 * 全局悬浮窗口视频播放逻辑
 */
object FloatVideoManager : ITXVodPlayListener {
    val instance: FloatVideoManager get() = this

    private val screenWidth: Int = ScreenUtils.getScreenWidth()
    private val screenHeight: Int = ScreenUtils.getScreenHeight()
    private var floatWidth: Int
    private var floatHeight: Int
    private var floatX: Int
    private var floatY: Int
    private val edgeMargin: Int = SizeUtils.dp2px(100F)

    private var floatShowing: Boolean = false
    private var windowManager: WindowManager? = null
    private var layoutParams: WindowManager.LayoutParams? = null
    private var floatView: XbFloatVideoView? = null
    private var player: TXVodPlayer? = null
    private var isPortrait:Boolean = false
    private var liveRoomId:String? = null
    private var lessonId:Long  = 0L
    private var courseId:Long  = 0L
    private var resourceId:Long  = 0L
    private var xbReferrer: String? = null
    private var liveSn:String? = null
    private var referrer: String? = null
    private var playbackActive = false
    private var longId: Long = 0L
    private var extraString:String? = null

    private val listener = FloatVideoListener()
    /**
     * Starts at -1 so the first progress callback, even at 0 s, always posts an event.
     */
    private var lastProgressSecond = -1L //直播回放播放进度秒,变化时发送进度事件

    //直播回放时的报时状态取值
    private var heartbeatTimer: Timer? = null
    private var heartbeatTask: HeartbeatTask? = null
    private const val heartbeatIntervalMs = 30_000L
    private fun dispatchHeartbeat(
        liveSn: String?,
        liveRoomId: String?,
        xbReferrer: String?,
        longId: Long,
        extraString: String?,
    ) {
        XbLog.d(
            "FloatVideoManager",
            "reportStatisticHeartbeat isVideoPlaying=${isVideoPlaying()} liveSn=$liveSn liveRoomId=$liveRoomId playBackXbReferrer=$xbReferrer",
        )
        // Nothing is sent for a blank liveSn or a paused player. With no player, isVideoPlaying is
        // true, so ticks still go out.
        if (liveSn.isNullOrBlank() || !isVideoPlaying()) return
        StatisticManager.livePlaybackTickReport(liveSn, liveRoomId, xbReferrer, longId, extraString, 0L)
    }

    fun getVodPlayer() = player

    private val handler = MessageHandler(this)

    init {
        // Portrait 9:16 float, one third of the screen width. E.g. width 1080 -> 360x640 at x=720,
        // y=screenHeight-640-edgeMargin.
        floatWidth = screenWidth / 3
        floatHeight = floatWidth * 16 / 9
        floatX = screenWidth - floatWidth
        floatY = screenHeight - floatHeight - edgeMargin
    }

    fun bindVodListener() {
        player?.setVodListener(this)
    }
    @Synchronized
    fun startHeartbeat(
        liveSn: String?,
        liveRoomId: String?,
        xbReferrer: String?,
        longId: Long,
    ) {
        if (liveSn.isNullOrBlank()) return
        // Any running timer is cancelled first, so at most one heartbeat schedule exists. A
        // cancelled Timer cannot be reused, hence a new one.
        stopHeartbeat()
        if (heartbeatTimer == null) {
            // Daemon timer thread, so it does not keep the process alive.
            heartbeatTimer = Timer(true)
            // extraString is not passed, so ticks always carry null for it.
            val task = HeartbeatTask(this,liveSn,liveRoomId,xbReferrer,longId)
            heartbeatTask = task
            // First tick comes after 30 s, then one tick every 30 s.
            heartbeatTimer?.schedule(task,
                heartbeatIntervalMs,
                heartbeatIntervalMs
            )
        }
    }

    private class HeartbeatTask(
        reference: FloatVideoManager,
        var liveSn: String?=null,
        var liveRoomId: String?=null,
        var xbReferrer: String?=null,
        var longId: Long=0,
        var extraString: String?=null) : TimerTask() {
        private val ownerRef = WeakReference(reference)
        override fun run() {
            if (ownerRef.get() == null || handler==null) return
            if (!NetworkUtils.isOnline(XbBaseApplication.INSTANCE)) return //无网络时不上报
            // Runs on the timer thread. The report is posted through handler so dispatchHeartbeat
            // runs on the handler's looper thread.
            val message = Message.obtain()
            message.what = 6003
            val bundle =  Bundle()
            bundle.putString("EXTRA_LIVE_SN",liveSn)
            bundle.putString("EXTRA_LIVE_ROOM_ID",liveRoomId)
            bundle.putString("EXTRA_XB_REFERRER",xbReferrer)
            bundle.putLong("EXTRA_LONG_ID",longId)
            bundle.putString("EXTRA_STRING",extraString)
            message.data = bundle
            handler?.sendMessage(message)
        }

    }

    fun stopHeartbeat() {
        heartbeatTimer?.cancel()
        heartbeatTimer = null
        heartbeatTask?.cancel()
        heartbeatTask = null
    }

    /**
     * Handler() binds to the looper of the thread that creates this object.
     */
    private class MessageHandler(manager: FloatVideoManager) : Handler() {
        private val managerRef: WeakReference<FloatVideoManager> = WeakReference(manager)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            val manager = managerRef.get() ?: return

            when (msg.what) {
                6003 -> {
                    val liveSn = msg.data?.getString("EXTRA_LIVE_SN")
                    val liveRoomId = msg.data?.getString("EXTRA_LIVE_ROOM_ID")
                    val xbReferrerLivePlayBack = msg.data?.getString("EXTRA_XB_REFERRER")
                    val longId = msg.data?.getLong("EXTRA_LONG_ID")?:0L
                    val extraString = msg.data?.getString("EXTRA_STRING")
                    manager.dispatchHeartbeat(liveSn, liveRoomId, xbReferrerLivePlayBack, longId,extraString)
                }
            }
        }
    }

    private fun updateLayout() {
        if (isPortrait) {
            floatWidth = screenWidth/3
            floatHeight = floatWidth*16/9
        } else {
            // Landscape 16:9 float at three fifths of the width. E.g. 1080 -> 648x364 after
            // integer division.
            floatWidth = screenWidth*3/5
            floatHeight = floatWidth*9/16
        }

        floatX = screenWidth - floatWidth
        floatY = screenHeight - floatHeight - edgeMargin
    }

    fun openFloat(
        context: Context?=null,
        liveRoomId: String?=null,
        courseId:Long = 0,
        lessonId:Long= 0,
        resourceId:Long = 0,
        liveSn: String? = null,
        referrer: String? = null,
        longId: Long = 0,
        extraString: String? = null,
        xbReferrer: String? = null,
        player: TXVodPlayer?= null,
        playbackActive:Boolean = false,
        portrait:Boolean = false,
    ): Boolean {
        if (player == null ) return false
        this.player = player
        this.liveRoomId = liveRoomId
        this.courseId = courseId
        this.lessonId = lessonId
        this.resourceId = resourceId
        this.liveSn = liveSn
        this.referrer = referrer
        this.longId = longId
        this.extraString = extraString
        this.xbReferrer= xbReferrer
        this.isPortrait = portrait
        this.playbackActive = playbackActive
        lastProgressSecond = -1L
        updateLayout()
        // Paused here and resumed in playWithView only after the player is attached to the float's
        // video view.
        this.player?.pause()

        windowManager =
            XbBaseApplication.INSTANCE.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        layoutParams = WindowManager.LayoutParams()
        // 窗口类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Overlay windows must use TYPE_APPLICATION_OVERLAY from Android O on; older releases
            // fall back to TYPE_PHONE.
            layoutParams?.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            layoutParams?.type = WindowManager.LayoutParams.TYPE_PHONE
        }
        // 窗口标记
        layoutParams?.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        layoutParams?.format = PixelFormat.TRANSLUCENT
        // With START|TOP gravity, x and y are pixel offsets from the top-left corner, matching
        // floatX/floatY.
        layoutParams?.gravity = Gravity.START or Gravity.TOP
        layoutParams?.x = floatX
        layoutParams?.y = floatY
        layoutParams?.width = floatWidth
        layoutParams?.height = floatHeight
        floatView = XbFloatVideoView(XbBaseApplication.INSTANCE)
        //设置悬浮窗的视频播放模式
        if (!liveSn.isNullOrBlank()) floatView?.setFloatVideoViewType(3)
        floatView?.setIXbLiveFloatViewListener(listener)
        // addView can throw, for example without overlay permission. It then returns false, but
        // the fields set above are kept and the player stays paused.
        try {
            windowManager?.addView(floatView, layoutParams)
        } catch (e: Exception) {
            return false
        }
        var videoView = floatView?.floatVideoView
        if (videoView != null) {
            StatisticManager.turnOnPipButtonClick()
            playWithView(videoView)
            return true
        }
        return false
    }

    /**
     * Opens the float for a course video (productId/chapterId/resourceId) or a live replay (liveSn),
     * playing on the page's player. isTVProduct is a portrait video. Returns whether the float shows.
     */
    fun startFloat(
        context: Context?, title: String?, productId: Long = 0, chapterId: Long = 0, resourceId: Long = 0,
        liveSn: String? = null, liveRoomId: String? = null, longId: Long = 0, extraString: String? = null,
        xbReferrer: String? = null, playerView: TXVodPlayer? = null, isKeepCurrentActivity: Boolean = false,
        playbackActive: Boolean = false, isTVProduct: Boolean = false,
    ): Boolean {
        XbLog.d("FloatVideoManager", "startFloat title=$title keepActivity=$isKeepCurrentActivity")
        return openFloat(context, liveRoomId, productId, chapterId, resourceId, liveSn, null, longId, extraString,
            xbReferrer, playerView, playbackActive, isTVProduct)
    }

    private class FloatVideoListener : IXbFloatVideoViewListener {
        override fun closeFloatVideo() {
            XbLog.d("FloatVideoManager", "closeFloatVideo")
            StatisticManager.closePipBulletButtonClick()
            // During active playback with a liveSn, only the view-close event is posted and the
            // player is not released here.
            if (isPlaybackActive()) {
                if (liveSn.isNullOrBlank()){
                    releaseAndCloseFloat(needPostCloseLivePlayEvent = true)
                } else {
                    EventBus.getDefault().post(EventBusFloatVideoPlayOnlyCloseView(3,liveSn))
                }
            } else {
                releaseAndCloseFloat(needPostCloseLivePlayEvent = true)
            }
        }

        override fun onFloatPositionChange(x: Int, y: Int) {
            XbLog.d("FloatVideoManager", "onFloatPositionChange x=$x y=$y")
            layoutParams?.x = x
            layoutParams?.y = y
            // y is clamped between edgeMargin and floatY, the initial bottom position. x is not
            // clamped.
            if (y > floatY) {
                layoutParams?.y = floatY
            } else if (y < edgeMargin) {
                layoutParams?.y = edgeMargin
            }
            windowManager?.updateViewLayout(floatView, layoutParams)
        }

        override fun onFloatViewClick() {
            XbLog.d("FloatVideoManager", "onFloatViewClick")
            StatisticManager.closePipToPageButtonClick()
            // Any non-null liveSn, even blank, takes the live playback branch.
            if (liveSn != null){//直播课回放
                var topActivity: Activity = XbActivityManager.instance.topActivity ?: return
                // An existing playback page is finished and a new one started from it with the
                // float's position.
                if (topActivity is LivePlayBackActivity) {
                    topActivity.finish()
                }
                topActivity.startActivity(livePlaybackIntent(topActivity,liveSn,xbReferrer,true,
                    (1000L* (player?.currentPlaybackTime ?: 0F)).toLong()))
            }else {//录播课回放
                var topActivity: Activity?= XbActivityManager.instance.topActivity
                topActivity?:return
                // Recorded courses open only with a positive resourceId.
                if (resourceId<=0) return
                if (topActivity is CourseResourceDetailActivity) {
                    topActivity.finish()
                }
                topActivity.startActivity(
                    courseResourceDetailIntent(
                        topActivity,
                        courseId,
                        lessonId,
                        resourceId,
                        true,
                        (1000L* (player?.currentPlaybackTime ?: 0F)).toLong()
                    )
                )
            }
        }
    }

    override fun onPlayEvent(player: TXVodPlayer?, event: Int, param: Bundle?) {
        if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS && param != null) {
            val progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS)
            val duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS)
            if (!liveSn.isNullOrBlank()) {
                VideoProgressStatisticUtil.onLivePlayBackVideoProgress(
                    liveSn = liveSn,
                    liveRoomId = liveRoomId,
                    callPn = referrer,
                    callPi = xbReferrer,
                    clipId = longId,
                    playerType = extraString,
                    current = progress.toLong(),
                    duration = duration.toLong()
                )
                // Whole seconds, e.g. 12_345 ms -> 12. The event fires only when the second
                // changes.
                val progressSec = (progress / 1000L)
                if (progressSec!=lastProgressSecond) {
                    lastProgressSecond = progressSec
                    EventBus.getDefault().post(EventBusLivePlayBackProgressChange(lastProgressSecond))
                }
            } else  if (resourceId !=0L) {
                VideoProgressStatisticUtil.onVideoProgressType3(resourceId, liveRoomId, progress.toLong(), duration.toLong(),courseId)
            }
        }
    }

    override fun onNetStatus(player: TXVodPlayer?, status: Bundle?) {

    }

    fun isFloatShowing() = floatShowing

    fun isPlaybackActive() = playbackActive

    /**
     * A resourceId of 0 or below never matches.
     */
    fun isSameResource(resourceId: Long) :Boolean {
        return (this.resourceId>0 && this.resourceId == resourceId)
    }

    fun isSameLiveSn(liveSn: String?): Boolean {
        // A blank stored liveSn never matches.
        return !(this.liveSn.isNullOrBlank()) && (this.liveSn == liveSn)
    }

    fun isVideoPlaying() = player?.isPlaying ?: true //没有播放器时按正在播放处理

    fun playWithView(videoView: TXCloudVideoView) {
        XbLog.d("FloatVideoManager", "playWithModel")
        player?.setPlayerView(videoView)
        // Resume runs 200 ms later and reads player at that time. If the float is released first,
        // player is null and nothing resumes.
        floatView?.postDelayed({
            player?.resume()
        }, 200)
        floatShowing = true
    }

    /**
     * Only the window and references are dropped. The player is not stopped, its listener and
     * audio focus stay, and any heartbeat keeps running.
     */
    fun closeFloatOnly() {
        XbLog.d("FloatVideoManager", "onlyCloseFloatVideo")
        floatShowing = false
        try {
            // Exceptions are ignored so closing works even if the view was never added or is
            // already removed.
            windowManager?.removeView(floatView)
        } catch (_: Exception) {
        }
        resetState()
        windowManager = null
        layoutParams = null
        floatView?.onDestroy()
        floatView = null
        player = null
        playbackActive = false
    }
    fun releaseFloat(){
        releaseAndCloseFloat()
    }
    fun releaseAndCloseFloat(
        overrideLiveSn: String? = null, // 传入特定的 liveSn 用于事件发送
        needPostCloseLivePlayEvent: Boolean = false, // 是否需要发送关闭事件
        needRefreshLiveServer: Boolean = false // 为 true 时关闭事件类型为 4，否则为 2
    ) {
        XbLog.d("FloatVideoManager", "releaseAndCloseFloatVideo")
        floatShowing = false
        try {
            windowManager?.removeView(floatView)
        } catch (_: Exception) {
        }
        stopHeartbeat()
        windowManager = null
        layoutParams = null
        floatView?.onDestroy()
        floatView = null
        player?.stopPlay(true)
        // Detached so no further progress callbacks reach this object after release.
        player?.setVodListener(null)
        AudioFocusManager.releaseAudioFocus()
        player = null
        playbackActive = false

        if (needPostCloseLivePlayEvent) {
            EventBus.getDefault().post(
                EventBusLiveFloatPlayClose(
                    false,
                    overrideLiveSn ?: liveSn,
                    if (needRefreshLiveServer) 4 else 2
                )
            )
        }

        // Cleared only after the close event, so the event can still fall back to the current
        // liveSn.
        resetState()
    }

    fun resetState() {
        liveSn = null
        longId = 0L
        extraString = null
        resourceId = 0L
        courseId = 0L
        lessonId = 0L
    }
}
