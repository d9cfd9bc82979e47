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
import app.common.navigation.ServerSettingManager
import app.common.navigation.liveIntent
import com.tencent.rtmp.TXLivePlayConfig
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.EventBusLiveFloatPlayClose
import com.valvolin.common.model.EventBusFloatVideoPlayOnlyCloseView
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.AudioFocusManager
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.NetworkUtils
import com.valvolin.common.utils.XbActivityManager
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.model.LivePageExtras
import com.valvolin.fq.pageui.live.LiveActivity
import com.valvolin.txsdk.xbplay.XbFloatVideoView
import com.valvolin.txsdk.xbplay.listener.IXbFloatVideoViewListener
import com.valvolin.xblive.api.XbLiveManager
import com.valvolin.xblive.api.video.XbLiveVideoListener
import com.valvolin.xblive.api.video.XbLiveVideoPlayer
import com.valvolin.common.utils.ScreenUtils2
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

/**
 * Singleton that owns one live video player and the overlay window showing it, and registers
 * itself as a player listener so that a heartbeat report keeps running while the stream plays. The
 * player outlives the overlay: releaseFloatView drops only the window, while destroyFloat tears
 * down both.
 */
object LiveFloatManager : XbLiveVideoListener {
    val instance: LiveFloatManager get() = this
    private var minFloatY: Int = 0
    private var initialFloatY: Int = 0
    /**
     * Heartbeat period in milliseconds; the first report is sent one period after the timer
     * starts, then one every period.
     */
    private val heartbeatInterval = 3000L
    private var floatShowing = false
    private var floatView: XbFloatVideoView? = null


    /**
     * Callbacks from the overlay view for tap, close and drag; they read and mutate this object's
     * window state.
     */
    private val floatViewListener = object : IXbFloatVideoViewListener {
        override fun onFloatViewClick() {
            XbLog.d("LiveFloatManager", "onFloatViewClick")
            StatisticManager.closePipToPageButtonClick()
            // The new live page is started from the top activity even when that activity is a
            // LiveActivity that was just finished, and it is given the saved pageExtras.
            XbActivityManager.getInstance().topActivity?.let { curActivity ->
                if (curActivity is LiveActivity) {
                    curActivity.finish()
                }
                curActivity.startActivity(
                    liveIntent(
                        curActivity, data = pageExtras,
                    )
                )
            }
        }

        override fun closeFloatVideo() {
            XbLog.d("LiveFloatManager", "closeLiveFloatVideo")
            StatisticManager.closePipBulletButtonClick()
            // When the overlay was shown with floatActive and has a non-blank sn, only an event is
            // posted and the player keeps running; otherwise the full teardown posts a close event
            // with type 2, because fromFloat stays false.
            if (isLiveFloat() && !liveSn.isNullOrBlank()) {
                EventBus.getDefault().post(
                    EventBusFloatVideoPlayOnlyCloseView(
                        xbFloatVideoViewType = 1,
                        liveSn = liveSn
                    )
                )
            } else {
                destroyFloat(notifyClose = true)
            }
        }

        // Only y is clamped, to the range minFloatY..initialFloatY; x is applied as given. For
        // example, with min 300 and max 1400, y=1500 becomes 1400 and y=100 becomes 300.
        override fun onFloatPositionChange(x: Int, y: Int) {
            XbLog.d("LiveFloatManager", "onFloatPositionChange x=$x y=$y")
            layoutParams?.x = x
            layoutParams?.y = y

            if (y > getMaxFloatY()) {
                layoutParams?.y = getMaxFloatY()
            } else if (y < getMinFloatY()) {
                layoutParams?.y = getMinFloatY()
            }

            windowManager?.updateViewLayout(floatView, layoutParams)
        }
    }

    /**
     * Read once, when the object is first used, so later size changes do not affect the overlay
     * geometry.
     */
    private val screenWidth = ScreenUtils2.getScreenWidth()
    private val screenHeight = ScreenUtils2.getScreenHeight()

    private var windowManager: WindowManager? = null
    private var layoutParams: WindowManager.LayoutParams? = null
    private var videoPlayer: XbLiveVideoPlayer? = null    // 播放器

    private var isReplay = false
    private var liveSn: String? = null          // 直播sn
    private var liveRoomId: String? = null// 直播间id
    private var pageExtras: LivePageExtras? = null
    private var heartbeatTimer: Timer? = null
    private var heartbeatTask: HeartbeatTask? = null
    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that first initializes this object, and heartbeat reports run on that thread.
     */
    private var messageHandler: ReportHandler? = ReportHandler(this)
    /**
     * Provisional values; the init block at the end recomputes them with the same formulas.
     */
    private var floatWidth = screenWidth / 3
    private var floatHeight = floatWidth * 16 / 9
    private var initialFloatX = screenWidth - floatWidth     // 默认的有坐标值
    private var isLiveFloat = false


    fun isLiveFloat() = isLiveFloat

    // 悬浮窗是否正在展示
    fun isFloatShowing() = floatShowing

    // 只关闭悬浮窗，不销毁播放器
    fun releaseFloatView() {
        // Tears down only the window and the page state; videoPlayer and the heartbeat timer stay
        // alive.
        XbLog.d("LiveFloatManager", "onlyCloseFloatVideo")
        floatShowing = false
        // A failed removal is ignored so that the remaining cleanup still runs.
        try {
            windowManager?.removeView(floatView)
        } catch (e: Exception) {

        }
        windowManager = null
        layoutParams = null
        floatView?.onDestroy()
        floatView = null
        pageExtras = null
        liveSn = null
        isLiveFloat = false
    }

    fun dismissFloat() {
        destroyFloat()
    }

    // 用于销毁悬浮播放器
    fun destroyFloat(
        eventLiveSn: String? = null,
        notifyClose: Boolean = false,
        fromFloat: Boolean =false,
    ) {
        floatShowing = false
        try {
            windowManager?.removeView(floatView)
        } catch (e: Exception) {

        }
        stopHeartbeatTimer()
        windowManager = null
        layoutParams = null
        floatView?.onDestroy()
        floatView = null
        // Playback is stopped before the player is destroyed and its reference dropped, so the
        // next getOrCreateVideoPlayer builds a fresh one.
        videoPlayer?.let {
            it.stopPlay(true)
        }
        videoPlayer?.onDestroy()
        videoPlayer = null
        AudioFocusManager.releaseAudioFocus()
        pageExtras = null
        // Runs before liveSn is cleared below, so the event can still fall back to the current sn
        // when eventLiveSn is null.
        if (notifyClose) {
            EventBus.getDefault().post(
                EventBusLiveFloatPlayClose(
                    isLiveType = true,
                    liveSn = eventLiveSn ?: liveSn,
                    type = if (fromFloat) 4 else 2
                )
            )
        }
        liveSn = null
        isLiveFloat = false
    }

    fun prepareFloat() {
    }

    // 静音
    fun mute() {
        videoPlayer?.setMute(true)
    }

    fun unmute() {
        videoPlayer?.setMute(false)
    }

    // 展示悬浮播放器
    fun showFloatVideo(
        activity: Activity,
        liveSn: String?,
        liveRoomId: String?,
        livePageExtras: LivePageExtras?,
        liveUrl: String?,
        replayUrl: String?,
        liveType: Int,
        floatActive: Boolean,
    ): Boolean {
        // Requires a player that was created and started elsewhere; without one, false is returned
        // before any state is changed.
        val player = videoPlayer ?: return false
        if (!player.isPlaying) {
            return false
        }
        // A non-blank replayUrl marks replay mode and also takes precedence over liveUrl when
        // playback starts below.
        isReplay = !replayUrl.isNullOrBlank()
        LiveFloatManager.liveSn = liveSn
        LiveFloatManager.liveRoomId = liveRoomId
        pageExtras = livePageExtras
        isLiveFloat = floatActive
        prepareFloat()
        // The window manager is taken from the application context, so the overlay is not tied to
        // the activity passed in; the window type depends on the API level because
        // TYPE_APPLICATION_OVERLAY exists only from O on.
        windowManager = XbBaseApplication.INSTANCE.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        layoutParams = WindowManager.LayoutParams()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams?.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            layoutParams?.type = WindowManager.LayoutParams.TYPE_PHONE
        }
        // 设置悬浮窗的行为，比如说不获取焦点，不影响其他View的触摸事件。
        layoutParams?.flags =
            (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        // 悬浮窗展示的内容的格式
        layoutParams?.format = PixelFormat.TRANSLUCENT
        // 悬浮窗的对齐方式
        layoutParams?.gravity = Gravity.LEFT or Gravity.TOP
        // 悬浮窗的位置
        layoutParams?.x = initialFloatX
        // With a 1080x2340 screen and minFloatY of 300 px, the window starts at x=720, y=1400.
        layoutParams?.y = initialFloatY
        // 大小
        layoutParams?.width = floatWidth
        layoutParams?.height = floatHeight
        floatView = XbFloatVideoView(XbBaseApplication.INSTANCE)
        if (isReplay) {
            floatView?.setFloatVideoViewType(1)
        }
        floatView?.setIXbLiveFloatViewListener(floatViewListener)
        // 添加悬浮窗到窗口管理器
        try {
            windowManager?.addView(floatView, layoutParams)
        } catch (e: Exception) {
            // This also clears the sn, extras and isLiveFloat that were set above, but leaves the
            // playing player untouched.
            releaseFloatView()
            return false
        }

        val videoView = floatView?.floatVideoView
        if (videoView != null) {
            StatisticManager.turnOnPipButtonClick()
            // The running player is moved to the overlay's video view and then started again with
            // the chosen URL.
            player.setPlayerView(videoView)
            if (replayUrl.isNullOrBlank()) {
                player.startLivePlay(liveUrl, liveType)
            } else {
                player.startLivePlay(replayUrl, liveType)
            }
            floatShowing = true
        } else {
            return false
        }
        return true
    }

    fun getVideoPlayer(): XbLiveVideoPlayer? {
        return this.videoPlayer
    }

    /**
     * Creates the player lazily with cache bounds and hardware decoding taken from server
     * settings; the same instance is reused until destroyFloat.
     */
    fun getOrCreateVideoPlayer(): XbLiveVideoPlayer? {
        if (videoPlayer == null) {
            val tPlayerConfig = TXLivePlayConfig()
            tPlayerConfig.setAutoAdjustCacheTime(true)
            tPlayerConfig.setMaxAutoAdjustCacheTime(ServerSettingManager.getLivePlayerMaxCacheTime())
            tPlayerConfig.setMinAutoAdjustCacheTime(ServerSettingManager.getLivePlayerMinCacheTime())
            videoPlayer = XbLiveVideoPlayer(XbBaseApplication.INSTANCE, tPlayerConfig)
            videoPlayer?.enableHardwareDecode(ServerSettingManager.isHardwareDecodeEnabled())
            videoPlayer?.setRenderRotation(0)
            videoPlayer?.setRenderMode(0)
        }
        return videoPlayer
    }

    // 判断是否是当前直播间
    fun isCurrentLive(liveSn: String?): Boolean {
        // A blank stored sn never matches, even when the argument is also blank.
        return !this.liveSn.isNullOrBlank() && this.liveSn == liveSn
    }

    private fun reportHeartbeat(liveSn: String?, liveRoomId: String?, liveXbReferrer: String?) {
        XbLog.d(
            "LiveFloatManager",
            "reportStatisticHeartbeat liveSn=$liveSn liveRoomId=$liveRoomId liveXbReferrer=$liveXbReferrer",
        )
        // A report is sent only when both the sn and the room id are non-blank.
        if (!liveSn.isNullOrBlank() && !liveRoomId.isNullOrBlank()) {
            StatisticManager.liveRoomTickReport(liveRoomId, liveSn, liveXbReferrer)
        }
    }

    @Synchronized
    fun startHeartbeatTimer(liveSn: String?, liveRoomId: String?, liveXbReferrer: String?) {
        // Stopping first also removes the listener, so the add below leaves exactly one
        // registration; after the stop, heartbeatTimer is null, so a new timer is created.
        stopHeartbeatTimer()
        XbLiveManager.addXbLiveCallback(this)
        if (heartbeatTimer == null) {
            // Timer(true) runs its tasks on a daemon thread.
            heartbeatTimer = Timer(true)
            val task = HeartbeatTask(this, liveSn, liveRoomId, liveXbReferrer)
            heartbeatTask = task
            heartbeatTimer?.schedule(task, heartbeatInterval, heartbeatInterval)
        }
    }

    // 停止发送心跳定时器
    fun stopHeartbeatTimer() {
        XbLiveManager.removeXbLiveCallback(this)
        if (heartbeatTimer != null) {
            heartbeatTimer?.cancel()
            heartbeatTimer = null
        }
        if (heartbeatTask != null) {
            heartbeatTask?.cancel()
            heartbeatTask = null
        }
    }

    /**
     * Player event 2004 restarts the heartbeat only when no timer is running, using the current
     * sn, room id and referrer.
     */
    override fun onVideoPlayerEvent(event: Int, data: Bundle?) {
        when (event) {
            2004 -> {
                XbLog.d("LiveFloatManager", "onVideoPlayerEvent 2004")
                if (heartbeatTimer == null) {
                    XbLog.d(
                        "LiveFloatManager",
                        "onVideoPlayerEvent 2004 mHeartbeatTimer null, restartHeartbeatTimerTask"
                    )
                    startHeartbeatTimer(liveSn, liveRoomId, pageExtras?.xbReferrer)
                }
            }

            -2301,
            2006,
                -> {
                // Cancels the timer but keeps this object registered as a listener, so a later
                // 2004 can start it again.
                XbLog.d("LiveFloatManager", "onVideoPlayerEvent -2301 2006")
                heartbeatTimer?.cancel()
                heartbeatTimer = null
                heartbeatTask?.cancel()
                heartbeatTask = null
            }

            else -> {}
        }

    }

    override fun onVideoPlayerNetStatus(data: Bundle?) {
    }

    /**
     * Runs on the timer thread, captures the ids given at start, and hands each report to
     * messageHandler instead of reporting directly.
     */
    private class HeartbeatTask(
        liveFloatManager: LiveFloatManager,
        var liveSn: String?,     // 直播sn
        var liveRoomId: String?, // 直播房间ID
        var xbReferrer: String?, // 外部传递的来源
    ) : TimerTask() {

        private val managerRef: WeakReference<LiveFloatManager> = WeakReference(liveFloatManager)

        override fun run() {
            managerRef.get()
            // Refers to the outer object's handler field; once that field is null, nothing is
            // sent.
            val messageHandler = messageHandler ?: return
            // No message is queued while the device is offline, so reports missed during that time
            // are not sent later.
            if (!NetworkUtils.isOnline(XbBaseApplication.INSTANCE)) return
            val message = Message.obtain()
            message.what = 6004
            val bundle = Bundle()
            bundle.putString("EXTRA_LIVE_SN", liveSn)
            bundle.putString("EXTRA_LIVE_ROOM_ID", liveRoomId)
            bundle.putString("EXTRA_XB_REFERRER", xbReferrer)
            message.data = bundle
            messageHandler.sendMessage(message)
        }
    }

    /**
     * Bundle keys and the what code must match those written by HeartbeatTask, or the message is
     * ignored.
     */
    private class ReportHandler(liveFragment: LiveFloatManager) : Handler() {
        private val managerRef = WeakReference(liveFragment)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            managerRef.get() ?: return
            if (msg.what == 6004) {
                val liveSn = msg.data?.getString("EXTRA_LIVE_SN")
                val liveRoomId = msg.data?.getString("EXTRA_LIVE_ROOM_ID")
                val liveReferrer = msg.data?.getString("EXTRA_XB_REFERRER")
                reportHeartbeat(liveSn, liveRoomId, liveReferrer)
            }
        }
    }

    // 获取底部有效滑动距离
    fun getMaxFloatY(): Int {
        // The lowest allowed position equals the starting y, so the window cannot be dragged below
        // where it first appears.
        return initialFloatY
    }

    // 获取顶部有效滑动距离
    fun getMinFloatY() = minFloatY

    /**
     * Runs after all property initializers above it; for example, 1080 px wide gives floatWidth
     * 360, floatHeight 360*16/9 = 640 and initialFloatX 720, and a height of 2340 with 100 dp =
     * 300 px gives initialFloatY 2340-640-300 = 1400.
     */
    init {
        val screenHeight = screenHeight
        floatWidth = screenWidth / 3
        floatHeight = floatWidth * 16 / 9
        minFloatY = DisplayUtils.dipToPx(100f)
        initialFloatY = screenHeight - floatHeight - getMinFloatY()
        initialFloatX = screenWidth - floatWidth
    }
}
