/*
 * Base fragment for a video detail page: a player view sits in a collapsing AppBarLayout above a
 * one-page ViewPager that shows the content fragment chosen by the subclass. startVideoPlay is the
 * single entry point for playback. It runs the checks in checkEnableVideoPlay, shows a coded error
 * panel with a retry button when one fails, and otherwise plays a SuperPlayerModel built from
 * videoInfo, or resumes the player once playVideoResult has reported a successful start. Network
 * broadcasts, lifecycle pause and resume, back presses and configuration changes all act on the
 * same shared state: isStartPlay, videoPlayErrorType and isVideoPortFullScreen. Full screen
 * stretches the layout in place for portrait video and rotates the activity for landscape video,
 * and the video player and the shared audio player pause each other.
 */
package com.valvolin.fq.pageui.abstracts

import android.animation.LayoutTransition
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.appbar.AppBarLayout
import com.valvolin.common.base.BaseEventFragment
import com.valvolin.common.base.BaseSimpleFragment
import com.valvolin.common.base.IXbAudioPlayerCallback
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.XbVideoInfo
import com.valvolin.common.player.XbPlayerManager
import com.valvolin.common.receiver.NetStateChangeReceiver
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.NetworkUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.HorizontalViewPager
import com.valvolin.common.widgets.AnimTitleBar
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.txsdk.play.SuperPlayerGlobalConfig
import com.valvolin.txsdk.play.SuperPlayerModel
import com.valvolin.txsdk.play.bean.TCPlayKeyFrameDescInfo
import com.valvolin.txsdk.play.bean.TCVideoQuality
import com.valvolin.txsdk.xbplay.XbSuperPlayerView
import com.valvolin.txsdk.xbplay.XbVideoSpeedBottomSheet
import com.valvolin.txsdk.xbplay.listener.IXbVideoPlayerViewListener
import com.valvolin.txsdk.xbplay.listener.IXbVideoSpeedViewListener
import com.valvolin.txsdk.xbplay.util.OrientationUtil
import app.post.callback.VideoConfigurationListener
import app.util.BusinessUtils
import app.floatvideo.LiveFloatManager
import app.floatvideo.FloatVideoManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.badoo.mobile.util.WeakHandler
import com.blankj.utilcode.util.ScreenUtils
import java.lang.ref.WeakReference

/**
 * 页面说明： 进线视频播放器基类页面
 */
abstract class AbsVideoDetailFragment : BaseSimpleFragment(), AppBarLayout.OnOffsetChangedListener, IXbVideoPlayerViewListener,
    OrientationUtil.OnOrientationListener, IXbVideoSpeedViewListener, IXbAudioPlayerCallback {

    var titleBar: AnimTitleBar? = null

    var viewStatusBar: View? = null

    var appBarLayout: AppBarLayout? = null

    var viewPager: HorizontalViewPager? = null

    var videoLayout: FrameLayout? = null

    var videoViewContainer: View? = null

    var videoPlayErrorView: View? = null

    var videoPlayErrorViewText: TextView? = null

    var videoPlayErrorViewButton: TextView? = null

    var xbSuperPlayerView: XbSuperPlayerView? = null

    var TAG = "AbsVideoDetailFragment"

    /**
     * When true, NetworkReceiver starts playback by itself when the connection switches to Wi-Fi
     * or mobile data.
     */
    var isVideoAutoPlayFromNetOnline = true

    /**
     * 竖屏视频为宽度*4/3，横屏视频为宽度*9/16
     */
    var videoHeight = 0

    /**
     * Set once in initParam and not read elsewhere in this class.
     */
    var screenWidth = 0

    /**
     * Lower bound for the video container, set in initView; for a 1080 px screen it is 1080*9/16 =
     * 607 px, because integer division drops the .5.
     */
    var minHeight = 0

    /**
     * Absolute AppBarLayout scroll offset, written by onOffsetChanged; a non-zero value makes
     * setViewsHeightFullScreen delay its resize.
     */
    var absOffset: Int = 0

    /**
     * In-layout full-screen flag, used only for portrait videos; videoChangeToScreen toggles it
     * and onBackPress reads it to leave full screen before closing.
     */
    private var isVideoPortFullScreen: Boolean = false

    // 是否开始播放
    var isStartPlay = false

    // 是否已经准备好全屏
    var isReadyScreenLand = false

    /**
     * Mobile-data hint holding the formatted video size; it stays null when getVideoSize is not
     * positive or formats to blank, and then error type 1 shows the no-size text.
     */
    var videoSizeString: String? = null

    /**
     * Error code from the last showVideoErrorView call, with 0 meaning none; the retry button and
     * checkPermissionAutoStartPlayVideo read it.
     */
    var videoPlayErrorType = 0

    /**
     * Source for getVideoPlayModel; while it is null, startVideoPlay does nothing and resumeVideo
     * does not start orientation watching.
     */
    var videoInfo: XbVideoInfo? = null

    // 上一次播放到的位置（毫秒）
    var startWithSeeDuration: Long = 0

    /**
     * Must be assigned by bindContentFragment before the pager adapter asks for its page,
     * otherwise accessing this lateinit property throws.
     */
    lateinit var contentFragment: BaseEventFragment

    /**
     * 网络状态接收器
     */
    private var networkReceiver: NetworkReceiver? = null

    /**
     * 本地广播管理器
     */
    private var localBroadcastManager: LocalBroadcastManager? = null

    /**
     * Created in initParam, watched while playing and released in onDestroy; it reports rotation
     * through changedToLandScape and changedToPortrait.
     */
    private var orientationUtil: OrientationUtil? = null

    /**
     * Current playback rate; it is passed to the speed sheet as the preselected value and replaced
     * by onSpeedChange.
     */
    var currentSpeed = 1.0f

    /**
     * Carries the delayed orientation-sensor task; onDestroy clears it so the task cannot run
     * after the page is gone.
     */
    val weakHandler = WeakHandler()

    override fun getLayoutId(): Int {
        return R.layout.cw_fg_video_detail
    }

    /**
     * Registers the network receiver and the audio observer; both are undone in onDestroy.
     */
    override fun initListener() {
        registerNetChangeListener()
        addXbAudioPlayerObserver()
        orientationUtil?.setOnOrientationListener(this)
        // Posted so it runs after layout; the drag callback always returns true, so the app bar
        // can be dragged by touches on the bar itself.
        appBarLayout?.post {
            val params = appBarLayout?.layoutParams
            if (params is CoordinatorLayout.LayoutParams) {
                val behavior = params.behavior
                if (behavior is AppBarLayout.Behavior) {
                    behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                        override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                            return true
                        }
                    })
                }
            }
        }
        appBarLayout?.addOnOffsetChangedListener(this)
    }

    /**
     * videoHeight is computed here and is read by initView, so this must run first for the app bar
     * to get a non-zero height.
     */
    override fun initParam() {
        super.initParam()
        startWithSeeDuration = arguments?.getLong("EXTRA_VIDEO_START_SEEK_DURATION", 0L) ?: 0L
        checkActivityValid {
            // 防止休眠，整个界面保持常亮
            it.window.setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            )
        }
        initSuperVodGlobalSetting()
        screenWidth = ScreenUtils.getScreenWidth()
        // Example with a screen 1080 px wide: portrait video gives 1080*4/3 = 1440 px, and
        // landscape video gives 607 px, the same as minHeight.
        minHeight = ScreenUtils.getScreenWidth() * 9 / 16
        videoHeight =
            if (isVideoPortScreen()) ScreenUtils.getScreenWidth() * 4 / 3 else ScreenUtils.getScreenWidth() * 9 / 16
        orientationUtil = OrientationUtil()
        setVideo4GSizeString()
        // Last step here; the subclass has to set contentFragment at this point, before initView
        // attaches the pager adapter.
        bindContentFragment()
    }

    override fun initView(view: View) {
        viewStatusBar = view.findViewById(R.id.view_status_bar)
        resizeStatusViewHeight(viewStatusBar)
        titleBar = view.findViewById(R.id.title_bar)
        appBarLayout = view.findViewById(R.id.app_bar_layout)
        appBarLayout?.layoutParams?.height = videoHeight
        videoLayout = view.findViewById(R.id.detail_video_layout)
        videoViewContainer = view.findViewById(R.id.detail_video_view_container)
        videoViewContainer?.minimumHeight = minHeight
        videoPlayErrorView = view.findViewById(R.id.detail_video_play_error_view)
        videoPlayErrorViewText = view.findViewById(R.id.detail_video_play_error_text)
        videoPlayErrorViewButton = view.findViewById(R.id.detail_video_play_error_button)
        xbSuperPlayerView = view.findViewById(R.id.detail_video_player_view)
        viewPager = view.findViewById(R.id.view_pager)
        viewPager?.isNestedScrollingEnabled = false
        // Single-page adapter that always returns the same contentFragment, so getItem ignores its
        // index.
        viewPager?.offscreenPageLimit = 1
        viewPager?.adapter = object : FragmentStatePagerAdapter(
            childFragmentManager
        ) {
            override fun getItem(i: Int): BaseEventFragment {
                return contentFragment
            }

            override fun getCount(): Int {
                return 1
            }
        }
    }

    abstract fun getVideoSize(): Long

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        // Portrait video animates the height changes made for in-layout full screen and for app
        // bar scrolling.
        if (isVideoPortScreen()) {
            videoLayout?.layoutTransition = LayoutTransition()
        }
        xbSuperPlayerView?.setPlayerViewCallback(this)
        videoPlayErrorViewButton?.click {
            videoPlayErrorViewButtonClick()
        }
        // The mute control is shown and the player starts unmuted; autoplay then begins at once,
        // subject to the checks in startVideoPlay.
        xbSuperPlayerView?.setMuteDisplay(true)
        xbSuperPlayerView?.setInitMuteState(false)
        startVideoPlay()
    }

    /**
     * 注册网络监听器
     */
    private fun registerNetChangeListener() {
        val filter = IntentFilter()
        filter.addAction("ACTION_NET_STATE_CHANGE")
        networkReceiver = NetworkReceiver(this)
        // Registers with the application context through LocalBroadcastManager, so only broadcasts
        // sent inside the app arrive, and unregisterNetChangeListener must remove the receiver.
        localBroadcastManager = LocalBroadcastManager.getInstance(XbBaseApplication.INSTANCE)
        localBroadcastManager?.registerReceiver(networkReceiver!!, filter)
    }

    /**
     * 设置腾讯播放器的全局参数。
     */
    private fun initSuperVodGlobalSetting() {
        // Sets values on a global singleton, so they apply to every player that reads this config,
        // not just this page.
        val playerConfig = SuperPlayerGlobalConfig.getInstance()
        playerConfig.maxCacheItem = 5
        playerConfig.enableHWAcceleration = true
        playerConfig.renderMode = 1
    }

    /**
     * 停止播放视频。退出页面用
     */
    private fun releaseVideo() {
        // Sets the field to null afterwards, so any later xbSuperPlayerView?. call becomes a
        // no-op.
        xbSuperPlayerView?.resetPlayer()
        xbSuperPlayerView?.release()
        xbSuperPlayerView = null
    }

    /**
     * 获取播放视频的播放信息model。播放器会根据这个model自动开始播放。
     */
    fun getVideoPlayModel(): SuperPlayerModel? {
        // Returns null while videoInfo is unset. Times are converted from milliseconds to seconds:
        // duration 120000 and a resume point of 30000 give endTime 120.0 and startTime 30.0. A
        // resume point of 125000 gives 125.0, which is not below 120.0, so startTime keeps the
        // model default and playback starts from there.
        return videoInfo?.let {
            val model = SuperPlayerModel()
            model.url = it.url
            val endTime = 1.0f * it.duration / 1000
            val startTime = 1.0f * startWithSeeDuration / 1000
            if (startTime < endTime) {
                model.startTime = startTime
            }
            XbLog.d(TAG, "getVideoPlayModel startTime=${model.startTime}")
            // duration is passed on unconverted, in the same unit as videoInfo.
            model.duration = it.duration
            return model
        }
    }

    /**
     * 设置全屏。视频播放切换为全屏状态。
     */
    private fun setViewsHeightFullScreen() {
        // Hides the status bar spacer and expands the app bar without animation before giving both
        // containers MATCH_PARENT height.
        viewStatusBar?.setGone()
        appBarLayout?.setExpanded(true, false)
        if (isVideoPortScreen()) {
            if (absOffset == 0) {
                // Both views fill the screen for portrait full screen.
                appBarLayout?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                videoLayout?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                videoLayout?.requestLayout()
            } else {
                // When the bar had been scrolled, the resize is posted 50 ms after setExpanded
                // instead of running immediately.
                videoLayout?.postDelayed({
                    appBarLayout?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                    videoLayout?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                    videoLayout?.requestLayout()
                }, 50)
            }
         } else {
            // Landscape videos also hide the title bar; resumeViewsHeightFromFullScreen shows it
            // again.
            titleBar?.setGone()
            appBarLayout?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            videoLayout?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            videoLayout?.requestLayout()
        }
    }

    /**
     * 恢复界面高度。视频播放切换为小窗口状态。
     */
    private fun resumeViewsHeightFromFullScreen() {
        // Restores the fixed height computed in initParam and ignores the current scroll offset;
        // onOffsetChanged corrects it on the next offset callback.
        viewStatusBar?.setVisible()
        titleBar?.setVisible()
        appBarLayout?.layoutParams?.height = videoHeight
        videoLayout?.layoutParams?.height = videoHeight
        videoLayout?.requestLayout()
    }

    /**
     * 点击错误提示按钮后重新尝试播放。
     */
    private fun videoPlayErrorViewButtonClick() {
        // For error type 1, the choice is stored in BusinessUtils.mobileAllowed, so
        // NetworkReceiver later starts playback on mobile data instead of showing the prompt
        // again.
        if (videoPlayErrorType == 1) {
            // 同意使用流量播放，记录该选择
            BusinessUtils.mobileAllowed = true
        }
        startVideoPlay()
    }

    /**
     * 显示播放中获取到的错误.用于展示网络不可用等原因导致的错误
     * 也可以用于展示播放失败后的提示内容
     */
    private fun showVideoErrorView(type: Int = 0) {
        // Records the type even when no case below matches, so a retry still runs; for unlisted
        // types the panel keeps its current visibility.
        XbLog.d(TAG, "showVideoErrorView type=$type")
        xbSuperPlayerView?.hideVideoLoading()
        videoPlayErrorType = type
        // A started player is paused so that it does not keep playing behind the panel;
        // startVideoPlay resumes it later.
        if (isStartPlay) {
            initiativePausePlayer()
        }
        when (type) {
            1 -> {
                videoPlayErrorView?.visibility = View.VISIBLE
                // Type 1 shows the size hint from setVideo4GSizeString, or a generic text when no
                // size is known.
                if (videoSizeString.isNullOrBlank()) {
                    videoPlayErrorViewText?.setText(R.string.video_4g_play_nosize_tip)
                } else {
                    videoPlayErrorViewText?.text = videoSizeString
                }
                videoPlayErrorViewButton?.setVisible()
                videoPlayErrorViewButton?.setText(R.string.video_4g_play_button)
            }
            3 -> {
                //网络错误
                videoPlayErrorView?.visibility = View.VISIBLE
                videoPlayErrorViewText?.setText(R.string.video_play_network_error_tip)
                videoPlayErrorViewButton?.setVisible()
                videoPlayErrorViewButton?.setText(R.string.video_play_network_error_button)
            }
            2 -> {
                // 播放失败
                videoPlayErrorView?.visibility = View.VISIBLE
                videoPlayErrorViewText?.setText(R.string.video_play_error_tip)
                videoPlayErrorViewButton?.setVisible()
                videoPlayErrorViewButton?.setText(R.string.video_play_error_button)
            }
            5 -> {
                videoPlayErrorView?.visibility = View.VISIBLE
                videoPlayErrorViewText?.setText(R.string.video_play_vip_lock_tip)
                videoPlayErrorViewButton?.setVisible()
                videoPlayErrorViewButton?.setText(R.string.video_play_vip_lock)
            }
            // Type 7 is the only case that hides the button, so the user has no retry action.
            7 -> {
                videoPlayErrorView?.visibility = View.VISIBLE
                videoPlayErrorViewText?.setText(R.string.video_play_vip_nopermission_tip)
                videoPlayErrorViewButton?.setGone()
            }
            4 -> {
                videoPlayErrorView?.visibility = View.VISIBLE
                videoPlayErrorViewText?.setText(R.string.video_play_error_live_float_play_tip)
                videoPlayErrorViewButton?.setVisible()
                videoPlayErrorViewButton?.setText(R.string.video_play_error_button)
            }
            else -> {
            }
        }
    }

    private fun setVideo4GSizeString() {
        // getVideoSize is an abstract call; a value of zero or less leaves videoSizeString null.
        val size = getVideoSize()
        if (size > 0) {
            val sizeString = BusinessUtils.formatFileSize(size)
            if (!sizeString.isNullOrBlank()) {
                videoSizeString = getString(R.string.video_4g_play_tip, sizeString)
            }
        }
    }

    /**
     * Portrait video toggles the in-layout full screen. Landscape video asks for landscape
     * orientation, and onConfigurationChanged then does the resize.
     */
    override fun onStartFullScreenPlay() {
        if (isVideoPortScreen()) {
            videoChangeToScreen(!isVideoPortFullScreen)
        } else {
            changedToLandScape(true)
        }
    }

    /**
     * Portrait video always leaves in-layout full screen; landscape video forces the activity back
     * to portrait.
     */
    override fun onStopFullScreenPlay() {
        if (isVideoPortScreen()) {
            videoChangeToScreen(false)
        } else {
            changedToPortrait(true)
        }
    }

    override fun onShoppingCartClick() {
    }

    /**
     * The speed sheet is offered only outside full screen; in full screen the tap is ignored here.
     */
    override fun onSpeedButtonClick(isFullScreen: Boolean) {
        if (!isFullScreen) {
            val rateDialog = XbVideoSpeedBottomSheet()
            rateDialog.display(currentSpeed, this, childFragmentManager)
        }
    }

    override fun onSpeedChange(speed: Float) {
        currentSpeed = speed
        xbSuperPlayerView?.changeSpeed(currentSpeed)
        // The toast shows the plain normal-speed text at 1.0, otherwise the formatted rate, for
        // example "1.5" for 1.5f.
        if (speed == 1.0f) {
            XbToast.normal(R.string.play_speed_toast_normal_text)
        } else {
            XbToast.normal(getString(R.string.play_speed_toast_text, "$speed"))
        }
    }

    override fun onShareIconClick() {
    }

    override fun onFloatIconClick() {

    }

    /**
     * 获取当前播放的停留时长
     */
    fun getCurrentPlayDuration(): Long {
        // Returns -1 once the player view has been released or was never found.
        return xbSuperPlayerView?.currentPlayDuration ?: -1L
    }

    /**
     * 是否是竖屏显示视频
     */
    abstract fun isVideoPortScreen(): Boolean

    /**
     * 是否需要开启重力感应。控制屏幕旋转和横竖屏。开启后会自动添加全屏监听
     */
    abstract fun isNeedOpenOrientationSensor(): Boolean

    /**
     * 由子类创建并设置contentFragment
     */
    abstract fun bindContentFragment()

    open fun onBackPressSetActivityResult() {

    }

    /**
     * Tells the host activity first, when it implements VideoConfigurationListener, then resizes
     * the views, and finally records the new state for onBackPress and the next toggle.
     */
    private fun videoChangeToScreen(isFull: Boolean = true) {
        XbLog.d(TAG, "videoChangeToScreen isFull=$isFull")
        checkActivityValid {
            if (it is VideoConfigurationListener) {
                it.updateVideoUIOnConfigurationChanged(isFull)
            }
        }
        if (isFull) {
            XbLog.d(TAG, "onConfigurationChanged SCREEN_ORIENTATION_PORTRAIT")
            setViewsHeightFullScreen()
        } else {
            XbLog.d(TAG, "onConfigurationChanged SCREEN_ORIENTATION_LANDSCAPE")
            resumeViewsHeightFromFullScreen()
        }
        isVideoPortFullScreen = isFull
    }

    private fun pauseVideo() {
        // Also stops rotation watching, so a paused page does not react to turning the device.
        XbLog.d(TAG, "pauseVideo play state :${xbSuperPlayerView?.getPlayState()}")
        xbSuperPlayerView?.onPause()
        orientationUtil?.stopWatch()
    }

    private fun resumeVideo() {
        XbLog.d(TAG, "resumeVideo play state :${xbSuperPlayerView?.getPlayState()}")
        val playState = xbSuperPlayerView?.getPlayState()
        // Only player states 1 and 7 are resumed here; other states are left unchanged. Rotation
        // watching restarts only when a play model can be built.
        if (playState == 1 || playState == 7) {
            xbSuperPlayerView?.onResume()
        }
        if (getVideoPlayModel() != null) {
            orientationUtil?.startWatch()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        XbLog.d(TAG, "onConfigurationChanged :${xbSuperPlayerView?.getPlayState()}")
        // Only pages that use the orientation sensor react, and only while the fragment is
        // attached and its activity is usable.
        if (isNeedOpenOrientationSensor()) {
            if (checkActivityValid() && isAdded) {
                updateVideoUIOnConfigurationChanged(newConfig)
                xbSuperPlayerView?.updateVideoUIOnConfigurationChanged(newConfig)
            }
        }
    }

    private fun updateVideoUIOnConfigurationChanged(newConfig: Configuration) {
        XbLog.d(TAG, "updateVideoUIOnConfigurationChanged newConfig=$newConfig")
        // Any orientation other than portrait, including undefined, takes the full-screen branch;
        // the activity callback receives true only for landscape.
        val isFullScreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        checkActivityValid {
            if (it is VideoConfigurationListener) {
                it.updateVideoUIOnConfigurationChanged(isFullScreen)
            }
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            XbLog.d(TAG, "onConfigurationChanged SCREEN_ORIENTATION_PORTRAIT")
            resumeViewsHeightFromFullScreen()
        } else {
            XbLog.d(TAG, "onConfigurationChanged SCREEN_ORIENTATION_LANDSCAPE")
            setViewsHeightFullScreen()
        }
    }

    override fun onPlayerSingleTapConfirmed() {

    }

    override fun onUpdatePlayState(playState: Int) {
        XbLog.d(TAG, "onUpdatePlayState playState=$playState")
        // States 3, 4 and 1 clear the error panel; state 1 also pauses the shared audio player so
        // that the two do not play at once.
        when (playState) {
            3 -> {
                hideVideoErrorView()
            }
            4 -> {
                hideVideoErrorView()
            }
            1 -> {
                hideVideoErrorView()
                // 视频开始播放时暂停音频播放
                val manager = XbPlayerManager
                if (manager.isPlaying) {
                    manager.pauseResource()
                }
            }
            else -> {
            }
        }
    }

    /**
     * 播放检测是否允许播放（检测浮窗、流量设置、网络）
     * @return errorType  播放的错误类型（允许播放返回0）
     */
    open fun checkEnableVideoPlay(): Int {
        // Checks run in this order and the first match wins: a visible floating window returns 4,
        // isMobileDataRestricted() returning false returns 1, being offline returns 3, and
        // otherwise it returns 0. Subclasses may override this, and any positive value is treated
        // as an error code.
        return when {
            LiveFloatManager.isFloatShowing() || FloatVideoManager.isFloatShowing() -> {
                //有浮窗展示时 不播放视频
                4
            }
            // 不允许直接播放时提示流量播放
            !BusinessUtils.isMobileDataRestricted() -> {
                1
            }
            !NetworkUtils.isOnline(XbBaseApplication.INSTANCE) -> {
                // 网络不可用
                3
            }
            else -> {
                0
            }
        }
    }

    private fun hideVideoErrorView() {
        XbLog.d(TAG, "hideVideoErrorView")
        videoPlayErrorView?.visibility = View.GONE
    }

    /**
     * Holds the fragment only through a WeakReference and ignores intents once that fragment has
     * been collected. The action string must match the one registered in
     * registerNetChangeListener.
     */
    inner class NetworkReceiver(fragment: AbsVideoDetailFragment) : BroadcastReceiver() {
        val fragmentRef = WeakReference(fragment)
        override fun onReceive(context: Context, intent: Intent?) {
            val fragment = fragmentRef.get()
            if (intent != null && fragment != null) {
                val action = intent.action
                if ("ACTION_NET_STATE_CHANGE" == action) {
                    // The network type defaults to 0 when the extra is missing, and the
                    // NetworkUtils checks then decide which branch runs.
                    val newNetworkType = intent.getIntExtra(
                            NetStateChangeReceiver.NEW_NETWORK_TYPE,
                            0
                    )
                    XbLog.d(TAG, "NetworkReceiver   newNetworkType  $newNetworkType")
                    if (NetworkUtils.isWifi(newNetworkType)) {
                        XbLog.d(TAG, "isWifi    $newNetworkType")
                        if (isVideoAutoPlayFromNetOnline) {
                            startVideoPlay()
                        }
                    } else if (NetworkUtils.isMobile(newNetworkType)) {
                        XbLog.d(TAG, "isMobile    $newNetworkType")
                        // On mobile data, the prompt is shown until the user has accepted data use
                        // through error type 1; after that, playback starts directly.
                        if (isVideoAutoPlayFromNetOnline) {
                            //未允许流量播放时弹出4G提示
                            if (!BusinessUtils.mobileAllowed) {
                                showVideoErrorView(1)
                            } else {
                                startVideoPlay()
                            }
                        }
                    } else if (NetworkUtils.isUnavailable(newNetworkType)) {
                        XbLog.d(TAG, "isUnavailable    $newNetworkType")
                        // 网络不可用，展示网络错误
                        showVideoErrorView(3)
                    }
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        XbLog.d(TAG, "onDestroy")
        // Pending delayed tasks such as the orientation-sensor post are removed before the player
        // and listeners are released.
        weakHandler.removeCallbacksAndMessages(null)
        //释放视频播放资源
        releaseVideo()
        // Because releaseVideo has already set xbSuperPlayerView to null, the player calls that
        // follow in this method have no effect.
        orientationUtil?.destroy()
        //取消网络状态监听
        unregisterNetChangeListener()
        removeXbAudioPlayerObserver()
        (xbSuperPlayerView?.parent as? ViewGroup)?.removeAllViews()
        xbSuperPlayerView?.release()
        xbSuperPlayerView?.releaseVideoPlayer(true)
    }

    /**
     * 取消注册网络监听器
     */
    private fun unregisterNetChangeListener() {
        // Both references are cleared whether or not unregistering succeeds, so a second call does
        // nothing; exceptions are printed and swallowed.
        try {
            if (networkReceiver != null && localBroadcastManager != null) {
                localBroadcastManager?.unregisterReceiver(networkReceiver!!)
            }
            networkReceiver = null
            localBroadcastManager = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Back handling order: first leave the player's own full-screen mode, then leave portrait
     * in-layout full screen, and only then let the subclass set a result and close.
     */
    override fun onBackPress(): Boolean {
        // 全屏先退自己的全屏。
        if ((xbSuperPlayerView != null) && xbSuperPlayerView!!.isFullScreen()) {
            xbSuperPlayerView?.requestPlayMode(1)
            return true
        } else if (isVideoPortFullScreen) {
            videoChangeToScreen(false)
            return true
        }
        onBackPressSetActivityResult()
        return super.onBackPress()
    }

    override fun onResume() {
        super.onResume()
        // Resumes only when the base class reports a resume after a pause; the first resume is
        // left to onViewCreatedComplete.
        if (isFragmentPausedResume) {
            resumeVideo()
        }
    }

    override fun onPause() {
        super.onPause()
        pauseVideo()
    }

    /**
     * verticalOffset is zero or negative as the bar collapses. For example, -200 with a
     * videoHeight of 1440 shrinks the video area to 1240. Repeated identical offsets skip the
     * relayout.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        absOffset = Math.abs(verticalOffset)
        //对比上一次的offset，减少重复布局
        if (lastAbsOffset == null || verticalOffset != lastAbsOffset) {
            lastAbsOffset = verticalOffset
            videoLayout?.layoutParams?.height = videoHeight - absOffset
            videoLayout?.requestLayout()
        }
    }

    /**
     * Stores the signed offset from the last call, null until the first call; it is used only to
     * skip duplicate layouts.
     */
    var lastAbsOffset: Int? = null

    open fun reportVideoFullPlayStatistic() {
    }

    /**
     * 需要时开启重力感应，跟随传感器旋转屏幕
     */
    fun setScreenOrientationSensor() {
        XbLog.d(TAG, "setScreenOrientationSensor")
        if (isNeedOpenOrientationSensor()) {
            checkActivityValid {
                // SCREEN_ORIENTATION_SENSOR lets the activity follow the device into any of the
                // four orientations.
                it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            }
        }
    }

    /**
     * 之前播放失败时，重新尝试播放。
     */
    fun checkPermissionAutoStartPlayVideo() {
        // Retries only after an earlier error was recorded, for example when the page returns
        // after a permission or VIP change.
        if (videoPlayErrorType != 0) {
            startVideoPlay()
        }
    }

    fun startVideoPlay() {
        // fragment处于未展示状态下。不要播放视频。
        if (isFragmentPaused) {
            return
        }
        val noPermissionErrorType: Int = checkEnableVideoPlay()
        // A positive code only shows the panel and does not reset videoPlayErrorType; a result of
        // 0 clears the stored error before playing.
        if (noPermissionErrorType > 0) {
            showVideoErrorView(noPermissionErrorType)
        } else {
            videoPlayErrorType = 0
            XbLog.d(TAG, "startVideoPlay isStartPlay=${isStartPlay}")
            // Before the first successful start, the model is loaded from scratch; after that, the
            // paused player is resumed instead of reloading the URL.
            if (!isStartPlay) {
                val videoPlayModel = getVideoPlayModel()
                if (videoPlayModel != null) {
                    hideVideoErrorView()
                    xbSuperPlayerView?.showVideoLoading()
                    xbSuperPlayerView?.playWithModel(videoPlayModel)
                }
            } else {
                initiativeResumePlayer()
            }
        }
    }

    override fun getKeyFrameDescInfo(): MutableList<TCPlayKeyFrameDescInfo>? {
        return null
    }

    override fun onVideoSeek(seekToPosition: Long) {
    }

    override fun onVideoQualities(videoQualities: MutableList<out TCVideoQuality>?): Boolean {
        return false
    }

    override fun playVideoResult(code: Int, msg: String?) {
        // Code 0 marks playback as started. On the first success only, sensor rotation is enabled
        // one second later through weakHandler. Any other code is reported to statistics and shows
        // error type 2.
        if (code == 0) {
            if (!isReadyScreenLand) {
                isReadyScreenLand = true
                // 视频播放1秒后再开启重力感应
                weakHandler.postDelayed(Runnable {
                    setScreenOrientationSensor()
                }, 1000L)
            }
            isStartPlay = true
        } else {
            StatisticManager.fqVideoPlayError(code, msg, null)
            showVideoErrorView(2)
        }
    }

    private fun initiativePausePlayer() {
        xbSuperPlayerView?.initiativePausePlayer()
    }

    private fun initiativeResumePlayer() {
        xbSuperPlayerView?.initiativeResumePlayer()
    }

    /*----------------------------Orientation start-----------------------------------------------*/
    override fun changedToLandScape(fromPort: Boolean) {
        XbLog.v(TAG, "changedToLandScape fromPort=$fromPort")
        checkActivityValid {
            if (fromPort) {
                if (isNeedOpenOrientationSensor() && checkActivityValid() && isAdded) {
                    it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
            }
        }
    }

    /**
     * Locks the activity to portrait without the sensor, so automatic rotation stays off until
     * setScreenOrientationSensor runs again.
     */
    override fun changedToPortrait(fromLand: Boolean) {
        XbLog.v(TAG, "changedToPortrait fromLand=$fromLand")
        checkActivityValid {
            if (fromLand) {
                it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    /**
     * These audio-player callbacks reach this fragment through the observer added in initListener.
     * Each one is passed on to contentFragment only when that fragment implements
     * IXbAudioPlayerCallback, and is dropped otherwise.
     */
    override fun onPlayerBindResource() {
        if (contentFragment is IXbAudioPlayerCallback) {
            (contentFragment as IXbAudioPlayerCallback).onPlayerBindResource()
        }
    }

    override fun onPlayerClearResource() {
        if (contentFragment is IXbAudioPlayerCallback) {
            (contentFragment as IXbAudioPlayerCallback).onPlayerClearResource()
        }
    }

    override fun onPlayerCompleteResource() {
        if (contentFragment is IXbAudioPlayerCallback) {
            (contentFragment as IXbAudioPlayerCallback).onPlayerCompleteResource()
        }
    }

    override fun onPlayerProgressChange(position: Long) {
        if (contentFragment is IXbAudioPlayerCallback) {
            (contentFragment as IXbAudioPlayerCallback).onPlayerProgressChange(position)
        }
    }

    override fun onPlayerSpeedChange() {
        if (contentFragment is IXbAudioPlayerCallback) {
            (contentFragment as IXbAudioPlayerCallback).onPlayerSpeedChange()
        }
    }

    override fun onPlayerStageChange(stage: String?) {
        if (contentFragment is IXbAudioPlayerCallback) {
            (contentFragment as IXbAudioPlayerCallback).onPlayerStageChange(stage)
        }
    }

    override fun onXbPlayerPlayStateChange(stage: String?) {
        XbLog.d(TAG, "onXbPlayerPlayStateChange stage=$stage xbSuperPlayerView?.isPlaying=${xbSuperPlayerView?.isPlaying()}")
        // When the shared audio player starts, the video is paused. This mirrors
        // onUpdatePlayState, which pauses the audio player when the video starts.
        if (stage == "START") {
            xbSuperPlayerView?.initiativePausePlayer()
        }
    }
}
