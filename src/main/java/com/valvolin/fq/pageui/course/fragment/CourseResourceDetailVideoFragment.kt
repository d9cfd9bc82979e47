/*
 * Plays a course resource's video inside a collapsing app bar and keeps the page layout,
 * orientation, floating window and statistics in step with the player. The base fragment calls
 * initParam, then initView and initListener, then onViewCreatedComplete, which makes the first
 * startVideoPlay call. After that, player callbacks drive the flow: onUpdatePlayState,
 * onVideoProgressChange and playVideoResult. Every attempt to play first goes through
 * checkEnableVideoPlay, which can show the error overlay and pause the player. The overlay's
 * button, network broadcasts and onResume all retry through startVideoPlay. The flags isStartPlay
 * and isPausedByError are shared by all these paths and decide whether a retry loads the model or
 * only resumes.
 */
package com.valvolin.fq.pageui.course.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.appbar.AppBarLayout
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.ktex.click
import com.valvolin.common.model.AppBarLayoutState
import com.valvolin.common.player.XbPlayerManager
import com.valvolin.common.receiver.NetStateChangeReceiver
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.FloatPermissionCheckUtil
import com.valvolin.common.utils.NetworkUtils
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.XbToast
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.course.CourseResourceDetailActivity
import com.valvolin.txsdk.play.SuperPlayerGlobalConfig
import com.valvolin.txsdk.play.SuperPlayerModel
import com.valvolin.txsdk.play.bean.TCPlayKeyFrameDescInfo
import com.valvolin.txsdk.play.bean.TCVideoQuality
import com.valvolin.txsdk.xbplay.XbSuperPlayerView
import com.valvolin.txsdk.xbplay.XbVideoSpeedBottomSheet
import com.valvolin.txsdk.xbplay.listener.IXbVideoPlayerViewListener
import com.valvolin.txsdk.xbplay.listener.IXbVideoSpeedViewListener
import com.valvolin.txsdk.xbplay.util.OrientationUtil
import com.blankj.utilcode.util.ScreenUtils
import com.gyf.immersionbar.ImmersionBar
import app.common.navigation.ServerSettingManager
import app.floatvideo.LiveFloatManager
import app.floatvideo.FloatVideoManager
import live.playback.presenter.VideoHistoryManager
import app.util.BusinessUtils
import app.util.VideoProgressStatisticUtil
import java.lang.ref.WeakReference
import kotlin.math.abs

/**
 * Acts as the player view callback, the orientation listener, the speed sheet listener and the app
 * bar offset listener. initListener registers it for these, and onDestroy unregisters the parts
 * that need it.
 */
class CourseResourceDetailVideoFragment : AbsCourseResourceDetailVideoPlayEventFragment(),
    IXbVideoPlayerViewListener, OrientationUtil.OnOrientationListener, IXbVideoSpeedViewListener,
    AppBarLayout.OnOffsetChangedListener {

    /**
     * The player and the error overlay views are looked up in initView. They stay null until then,
     * so every use goes through a safe call.
     */
    private var xbSuperPlayerView: XbSuperPlayerView? = null
    private var xbVideoLayout: View? = null

    /**
     * Built once in initParam from the resource info. If it is null, startVideoPlay does nothing
     * on the first play.
     */
    private var playVideoModel: SuperPlayerModel? = null

    /**
     * 播放异常相关
     */
    private var videoPlayErrorView: View? = null
    private var videoPlayErrorViewText: TextView? = null
    private var videoPlayErrorViewButton: TextView? = null

    /**
     * initListener's button click reads this to decide whether mobile data must be allowed or a
     * floating window closed before retrying.
     */
    private var videoPlayErrorType = 0 //1 4G网络提示  2播放失败提示 3网络异常 4悬浮窗播放中

    /**
     * 视频宽高比相关
     */
    private var isPortVideo = false  //视频宽高比
    /**
     * Set in initParam from the screen width: 16:9 for landscape videos, 3:4 for portrait ones.
     * For example, a 1080 px wide screen gives 607.5 or 1440.
     */
    private var videoHeight = 0f  //竖屏视频 竖屏高度
    private var videoLandHeight = 0f //竖屏视频 横屏高度
    /**
     * Toggled only by onStartFullScreenPlay for portrait videos. While it is true, onBackPress
     * leaves this fullscreen state instead of leaving the page.
     */
    private var isPortFullScreen = false //是否竖屏全屏播放

    /**
     * 视频大小相关
     */
    private var videoSizeString: String? = null

    /**
     * Becomes true once playVideoResult reports code 0. After that, startVideoPlay resumes the
     * player instead of loading the model again, and startFloatVideo may open a floating window.
     */
    private var isStartPlay = false //是否开始播放过了

    /**
     * Set when an error overlay pauses a started player. It is cleared when playback starts again,
     * so onResume and network changes know to retry.
     */
    private var isPausedByError = false //播放器是否因错误提示而被暂停

    /**
     * 视频方向监听
     */
    private var orientationUtil: OrientationUtil? = null
    /**
     * Holds the last value passed to toggleViewScrollFlag.
     */
    private var isScrollingFlag = true

    /**
     * 网络切换监听
     */
    private var networkReceiver: NetworkReceiver? = null
    private var localBroadcastManager: LocalBroadcastManager? = null
    /**
     * Makes sure the near-complete-play statistic is sent at most once per fragment instance.
     */
    private var isAlreadyReportVideoFullStatistic = false

    /**
     * A value above zero wins over the saved history position when the play state 7 branch seeks,
     * and both are then cleared.
     */
    private var startWithSeeDuration: Long = 0 //从其它界面 重新打开的时候 跳到指定位置播放

    /**
     * Loaded by initVideoHistory and cleared after the first seek, so the history jump happens
     * only once.
     */
    private var videoHistoryDuration: Long = 0
    private var videoHistoryToastText: String? = null

    /**
     * 视频播放进度统计
     */
    private var videoPlayReportInterval: Long = 0
    /**
     * Progress reporting adds up how far the position moved since the last callback in
     * videoPlayReportInterval. A report is sent once that sum goes over videoPlayReportTime (10
     * s).
     */
    private var videoPlayReportLastPosition: Long = 0
    private val videoPlayReportTime = 10 * 1000L

    /**
     * Cached on the first offset callback that sees a non-zero range.
     */
    private var appBarLayoutTotalScrollRange = 0
    /**
     * Updated by onOffsetChanged. changedToLandScape reads it, so a collapsed app bar blocks the
     * rotation to landscape.
     */
    var currentAppBarLayoutState = AppBarLayoutState.IDLE

    private var currentSpeed = 1.0f //当前播放倍速

    /**
     * Enters or leaves the in-place fullscreen mode used for portrait videos, without rotating the
     * screen. Entering clears the video's dimension ratio, makes the app bar fill the parent and
     * turns scrolling off. Leaving restores the 3:4 ratio and wrap_content height, and scrolling
     * is re-enabled only when the player is paused, or when there is no player.
     */
    private fun changedToPortFullScape(isFullScreen: Boolean) {
        checkActivityValid {
            if (isFullScreen) {
                val immersionBar = ImmersionBar.with(this)
                immersionBar.navigationBarColor(R.color.xbc_black)
                immersionBar.init()
            } else {
                val immersionBar = ImmersionBar.with(this)
                immersionBar.navigationBarColor(R.color.xbc_white)
                immersionBar.init()
            }
            // The activity is told about the change so it can adjust its own UI. The cast is safe,
            // so another host activity is simply skipped.
            val mActivity = it as? CourseResourceDetailActivity
            mActivity?.updateVideoUIOnFullScreenChanged(isFullScreen)
            if (isFullScreen) {

                StatisticManager.fqVideoFullScreenPageView(
                    productId,
                    chapterId,
                    resourceId
                )

                //全屏
                val layout = requireView().findViewById<ConstraintLayout>(R.id.video_container)
                layout?.let { constraintLayout ->
                    val constraintSetBuilder = ConstraintSet().apply {
                        clone(constraintLayout)
                        setDimensionRatio(R.id.xb_video_layout, null)
                    }
                    constraintSetBuilder.applyTo(constraintLayout)
                }
                val mAppBarLayout = requireView().findViewById<AppBarLayout>(R.id.app_bar)
                mAppBarLayout?.let {
                    it.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    it.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                toggleVideoViewScrollFlag(false)
            } else {
                //非全屏
                val layout = requireView().findViewById<ConstraintLayout>(R.id.video_container)
                layout?.let { constraintLayout ->
                    val constraintSetBuilder = ConstraintSet().apply {
                        clone(constraintLayout)
                        setDimensionRatio(R.id.xb_video_layout, "3:4")
                    }
                    constraintSetBuilder.applyTo(constraintLayout)
                }
                val mAppBarLayout = requireView().findViewById<AppBarLayout>(R.id.app_bar)
                mAppBarLayout?.let {
                    it.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    it.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                // Scrolling is allowed only while the video is not running, so a playing video is
                // not collapsed away.
                toggleVideoViewScrollFlag(xbSuperPlayerView?.isPause ?: true)
            }
        }
    }

    /**
     * 检测是否允许视频播放
     *
     * @return  0-可以播放   1-是4G移动网络    3-网络不可用   4-悬浮窗播放中
     */
    private fun checkEnableVideoPlay(): Int {
        // The checks run in priority order. A floating window that is showing beats the
        // mobile-data check, which beats the offline check, so only one error code is returned
        // even when several apply.
        if (LiveFloatManager.instance.isFloatShowing() || FloatVideoManager.instance.isFloatShowing()) {
            return 4
        } else if (BusinessUtils.mobileAllowed.not() && NetworkUtils.isMobile(XbBaseApplication.INSTANCE)
        ) {
            return 1
        } else if (NetworkUtils.isOnline(XbBaseApplication.INSTANCE).not()) {
            return 3
        }
        return 0
    }

    /**
     * Orientation layout updates are applied only when audioTabFragment is attached. Otherwise
     * onConfigurationChanged only forwards to the base class.
     */
    private fun checkIsEnableConfigurationChanged(): Boolean {
        if (audioTabFragment != null && audioTabFragment?.isAdded == true) {
            return true
        }
        return false
    }

    private fun hideVideoErrorView() {
        videoPlayErrorView?.visibility = View.GONE
    }

    /**
     * Changes the player SDK's global singleton, so the values apply to every player created after
     * this call, not just this page's.
     */
    private fun initSuperVodGlobalSetting() {
        val superPlayerGlobalConfig = SuperPlayerGlobalConfig.getInstance()
        // 磁盘缓存数量
        superPlayerGlobalConfig.maxCacheItem = 5
        // 设置硬解加速
        superPlayerGlobalConfig.enableHWAcceleration = true
        // 渲染模式
        superPlayerGlobalConfig.renderMode = 1
    }

    /**
     * Loads the saved position for this resource. The resume toast text is prepared only when more
     * than 1000 ms had been watched, so a position under a second neither seeks nor toasts.
     */
    private fun initVideoHistory() {
        val historyDuration =
            VideoHistoryManager.getCurrentCourseHistory(resourceId)
        videoHistoryDuration = historyDuration
        if (videoHistoryDuration > 1000L) {
            videoHistoryToastText = getString(
                R.string.video_play_history_toast_text,
                XbFormatUtil.generateAudioTime(videoHistoryDuration)
            )
        }
    }

    private fun initiativePausePlayer() {
        xbSuperPlayerView?.initiativePausePlayer()
    }

    private fun initiativeResumePlayer() {
        xbSuperPlayerView?.initiativeResumePlayer()
    }

    /**
     * Listens on the app's local broadcast manager. The action string must match the one
     * NetworkReceiver checks, or every broadcast is ignored.
     */
    private fun registerNetChangeListener() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("ACTION_NET_STATE_CHANGE")
        networkReceiver = NetworkReceiver(this)
        localBroadcastManager = LocalBroadcastManager.getInstance(XbBaseApplication.INSTANCE)
        localBroadcastManager?.registerReceiver(networkReceiver!!, intentFilter)
    }

    /**
     * Requests sensor landscape only for a turn that starts from portrait and only while the app
     * bar is not collapsed. A video scrolled out of view therefore does not go fullscreen when the
     * device is turned.
     */
    override fun changedToLandScape(fromPort: Boolean) {
        checkActivityValid {
            if (fromPort) {
                if (currentAppBarLayoutState != AppBarLayoutState.COLLAPSED) {
                    it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
            }
        }
    }

    /**
     * Locks the activity to portrait only when the change comes from landscape.
     */
    override fun changedToPortrait(fromLand: Boolean) {
        checkActivityValid {
            if (fromLand) {
                it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    /**
     * The orientation listener is attached only for landscape-shaped videos. Portrait videos use
     * the in-place fullscreen mode instead of rotating.
     */
    override fun initListener() {
        xbSuperPlayerView?.setPlayerViewCallback(this)
        registerNetChangeListener()
        if (isPortVideo.not()) {
            orientationUtil?.setOnOrientationListener(this)
        }
        // The retry button first removes the cause of the current error and then calls
        // startVideoPlay, which checks everything again. Type 1 sets mobileAllowed for the
        // session. Type 4 closes the live floating window if one is showing, and otherwise closes
        // the video floating window.
        videoPlayErrorViewButton?.run {
            click {
                if (videoPlayErrorType == 1) {
                    BusinessUtils.mobileAllowed = true
                } else if (videoPlayErrorType == 4) {
                    val liveFloatManager = LiveFloatManager.instance
                    if (liveFloatManager.isFloatShowing()) {
                        liveFloatManager.destroyFloat()
                    } else {
                        FloatVideoManager.instance.apply {
                            if (isFloatShowing()) {
                                releaseAndCloseFloat()
                            }
                        }
                    }
                }
                startVideoPlay()
            }
        }

        val mAppBarLayout = requireView().findViewById<AppBarLayout>(R.id.app_bar)

        mAppBarLayout?.addOnOffsetChangedListener(this)
    }

    /**
     * Reads the optional start position from the arguments and keeps the screen on. It also
     * prepares the model, the 4G size tip, the video heights and the history position before the
     * views are built.
     */
    override fun initParam() {
        super.initParam()
        startWithSeeDuration = arguments?.getLong("EXTRA_VIDEO_START_SEEK_DURATION", 0) ?: 0
        checkActivityValid {
            it.window.setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            )
        }

        //打开过悬浮窗 ，且是同一个视频
        val floatVideoManager = FloatVideoManager.instance
        // A floating window that is already playing this same resource is released and closed, so
        // that this page's player takes over the playback.
        if (floatVideoManager.isFloatShowing() && floatVideoManager.isSameResource(resourceId)) {
            //重置为初始状态后并关闭
            floatVideoManager.releaseAndCloseFloat()
        }
        initSuperVodGlobalSetting()
        playVideoModel = courseResourceDetailInfo?.assembleVideoModel()
        orientationUtil = OrientationUtil()
        val videoSize: String? = courseResourceDetailInfo?.videoSizeString
        // The mobile-data tip includes the file size only when one is known. Otherwise
        // showVideoErrorView falls back to the tip without a size.
        if (videoSize.isNullOrBlank().not()) {
            videoSizeString = getString(R.string.video_4g_play_tip, videoSize)
        }
        videoHeight = ScreenUtils.getScreenWidth() * 9f / 16f
        // The landscape height always uses the 16:9 value computed above, even for portrait
        // videos.
        videoLandHeight = videoHeight

        val metaData = courseResourceDetailInfo?.resourceMediaInfo?.metaData
        //判断是否为竖屏视频
        if (metaData != null && metaData.isPortVideo) {
            isPortVideo = true
            videoHeight = ScreenUtils.getScreenWidth() * 4f / 3f
        }
        initVideoHistory()
    }

    /**
     * For portrait videos, the ratio is switched to 3:4 here, before the player view is looked up.
     */
    override fun initView(view: View) {
        super.initView(view)
        xbVideoLayout = view.findViewById(R.id.xb_video_layout)
        if (isPortVideo) {
            val layout = requireView().findViewById<ConstraintLayout>(R.id.video_container)
            layout?.let { constraintLayout ->
                val constraintSetBuilder = ConstraintSet().apply {
                    clone(constraintLayout)
                    setDimensionRatio(R.id.xb_video_layout, "3:4")
                }
                constraintSetBuilder.applyTo(constraintLayout)
            }
        }
        xbSuperPlayerView = view.findViewById(R.id.xb_superVodPlayerView)
        // The arguments hide the share control and show the float control, which leads to
        // onFloatIconClick.
        xbSuperPlayerView?.setDisplayShareAndFloat(false, true)
        videoPlayErrorView = view.findViewById(R.id.video_play_error)
        videoPlayErrorViewText = view.findViewById(R.id.video_play_error_text)
        videoPlayErrorViewButton = view.findViewById(R.id.video_play_error_button)
    }

    /**
     * Back is always consumed. Landscape fullscreen is left through the player, portrait in-place
     * fullscreen is undone here, and otherwise the page tries to move the video into a floating
     * window and then finishes the activity.
     */
    override fun onBackPress(): Boolean {
        if (xbSuperPlayerView?.isFullScreen == true) {
            xbSuperPlayerView?.requestPlayMode(1)
        } else if (isPortFullScreen) {
            isPortFullScreen = false
            changedToPortFullScape(false)
        } else {
            startFloatVideo(isFinishActivity = true) {
                finishActivity()
            }
        }
        return true
    }

    /**
     * Only the configuration changes let through by checkIsEnableConfigurationChanged change the
     * layout, and the page and the player view are both updated.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        XbLog.d(TAG, "onConfigurationChanged :" + xbSuperPlayerView?.playState)
        if (checkIsEnableConfigurationChanged()) {
            updateVideoUIOnConfigurationChanged(newConfig)
            xbSuperPlayerView?.updateVideoUIOnConfigurationChanged(newConfig)
        }
    }

    /**
     * Saves the current position as history, detaches and releases the player, and then hands
     * callbacks to the floating window if one is still showing. If there is no player, a position
     * of 0 is saved.
     */
    override fun onDestroy() {
        super.onDestroy()
        XbLog.d(TAG, "onDestroy")
        val mAppBarLayout = view?.findViewById<AppBarLayout>(R.id.app_bar)
        mAppBarLayout?.removeOnOffsetChangedListener(this)
        orientationUtil?.destroy()
        unregisterNetChangeListener()
        VideoHistoryManager.updateCurrentCourseHistory(
            resourceId,
            xbSuperPlayerView?.currentPlayDuration
                ?: 0
        )
        // All children of the player's parent are removed, which detaches the player view from
        // this page's layout before release.
        if (xbSuperPlayerView?.parent is ViewGroup) {
            (xbSuperPlayerView?.parent as? ViewGroup)?.removeAllViews()
        }
        xbSuperPlayerView?.release()
        // The argument is false while a floating window is showing.
        xbSuperPlayerView?.releaseVideoPlayer(FloatVideoManager.instance.isFloatShowing().not())

        val floatVideoManager = FloatVideoManager.instance

        if (floatVideoManager.isFloatShowing()) {
            floatVideoManager.bindVodListener()
        }
    }

    /**
     * Cancelling the permission dialog here does not run the finish block, so the user stays on
     * the page.
     */
    override fun onFloatIconClick() {
        startFloatVideo(isDialogCancelClickRunBlock = false) {
            finishActivity()
        }
    }

    /**
     * Maps the app bar offset to one of three states and shows or hides the activity title bar
     * only when the state changes. For example, with a 500 px range, 0 means expanded, -500 means
     * collapsed and -200 means idle. Nothing changes while the error overlay is visible.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
        checkActivityValid {
            if (videoPlayErrorView?.visibility == View.VISIBLE) {
                return@checkActivityValid
            }
            val mActivity = it as CourseResourceDetailActivity
            // While the range is still 0, every offset that is not 0 counts as collapsed.
            if (appBarLayoutTotalScrollRange == 0) {
                appBarLayoutTotalScrollRange = appBarLayout?.totalScrollRange ?: 0
            }

            if (offset == 0) {
                if (currentAppBarLayoutState != AppBarLayoutState.EXPANDED) {
                    XbLog.d(TAG, "appBarLayout onOffsetChanged AppBarLayoutState.EXPANDED")
                    toggleTitleBarDisplay(true)
                }
                currentAppBarLayoutState = AppBarLayoutState.EXPANDED
            } else if (abs(offset) >= appBarLayoutTotalScrollRange) {
                if (currentAppBarLayoutState != AppBarLayoutState.COLLAPSED) {
                    XbLog.d(TAG, "appBarLayout onOffsetChanged AppBarLayoutState.COLLAPSED")
                    toggleTitleBarDisplay(false)
                }
                currentAppBarLayoutState = AppBarLayoutState.COLLAPSED
            } else {
                if (currentAppBarLayoutState != AppBarLayoutState.IDLE) {
                    toggleTitleBarDisplay(true)
                }
                currentAppBarLayoutState = AppBarLayoutState.IDLE
            }
        }
    }

    override fun onPause() {
        super.onPause()
        XbLog.d(TAG, "onPause play state :" + xbSuperPlayerView?.playState)
        xbSuperPlayerView?.onPause()
        orientationUtil?.stopWatch()
    }

    /**
     * The player is resumed only from play states 1 and 7. A playback paused by an error overlay
     * is retried through startVideoPlay, which runs the play checks again.
     */
    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume play state :" + xbSuperPlayerView?.playState)
        if (xbSuperPlayerView?.playState == 1 ||
            xbSuperPlayerView?.playState == 7
        ) {
            xbSuperPlayerView?.onResume()
        }
        if (isPausedByError) {
            startVideoPlay()
        }
        orientationUtil?.startWatch()
    }

    override fun onShareIconClick() {

    }

    override fun onShoppingCartClick() {

    }

    /**
     * Portrait videos switch the in-place fullscreen each time. Landscape videos rotate the
     * activity as if the turn came from portrait.
     */
    override fun onStartFullScreenPlay() {
        if (isPortVideo) {
            isPortFullScreen = isPortFullScreen.not()
            changedToPortFullScape(isPortFullScreen)
        } else {
            changedToLandScape(true)
        }
    }

    /**
     * Portrait videos pass false, so the activity's requested orientation is left as it is.
     */
    override fun onStopFullScreenPlay() {
        changedToPortrait(isPortVideo.not())
    }

    /**
     * Always reports the click. The speed bottom sheet is shown only in half-screen mode, and this
     * fragment receives the chosen speed through onSpeedChange.
     */
    override fun onSpeedButtonClick(isFullScreen: Boolean) {
        StatisticManager.fqVideoSpeedButtonClick(
            productId,
            chapterId,
            resourceId,
            if (isFullScreen) "fullScreen" else "halfScreen"
        )
        if (isFullScreen.not()) {
            XbVideoSpeedBottomSheet().display(
                currentSpeed,
                this,
                childFragmentManager
            )
        }
    }

    /**
     * Stores the speed, applies it to the player and confirms it with a toast. A speed of exactly
     * 1.0 uses the normal-speed text, and any other value is put into the text as a string, for
     * example 1.5 becomes "1.5".
     */
    override fun onSpeedChange(speed: Float) {
        StatisticManager.fqVideoSpeedSelectClick(
            productId,
            chapterId,
            resourceId,
            speed
        )
        currentSpeed = speed
        xbSuperPlayerView?.changeSpeed(currentSpeed)
        if (currentSpeed == 1.0f) {
            XbToast.normal(R.string.play_speed_toast_normal_text)
        } else {
            val speedToastText = getString(R.string.play_speed_toast_text, "" + currentSpeed)
            XbToast.normal(speedToastText)
        }
    }

    /**
     * 标题栏播放按钮 被点击
     */
    fun onTitleBarPlayViewClick() {
        startVideoPlay()
    }

    /**
     * Reacts to player state codes. Besides statistics, this is where the scrolling mode, the
     * error overlay and the one-time seek to a start or history position are handled.
     */
    override fun onUpdatePlayState(playState: Int) {
        XbLog.d(TAG, "onUpdatePlayState playState=" + playState)
        when (playState) {
            1 -> {
                //开始播放
                StatisticManager.fqVideoStartPlay(productId, chapterId, resourceId)
                isPausedByError = false
                hideVideoErrorView()
                toggleVideoViewScrollFlag(false)
                // Pauses the separate audio player so audio and video do not play together.
                // updateSeekBarCardPlayState handles the opposite case.
                if (XbPlayerManager.isPlaying) {
                    XbPlayerManager.pauseResource()
                }
            }

            2 -> {
                //暂停
                StatisticManager.fqVideoPausePlay(productId, chapterId, resourceId)
                toggleVideoViewScrollFlag(true)
            }

            3 -> {
                hideVideoErrorView()
            }
            4 -> {
                hideVideoErrorView()
            }
            7 -> {
                //跳到指定位置或历史位置播放
                if (startWithSeeDuration > 0) {
                    xbSuperPlayerView?.seekToMillis(startWithSeeDuration)
                    startWithSeeDuration = 0L
                    videoHistoryDuration = 0L
                } else if (videoHistoryDuration > 1000L) {
                    xbSuperPlayerView?.seekToMillis(videoHistoryDuration)
                    videoHistoryDuration = 0L
                    if (videoHistoryToastText.isNullOrBlank().not()) {
                        XbToast.normal(videoHistoryToastText ?: "")
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Called with positions in ms. A duration of 0 is skipped to avoid dividing by zero. The moved
     * distance is added up, so a seek back lowers the sum and a seek forward raises it. Example:
     * with callbacks every 1000 ms starting from 0, the sum first goes over 10000 at
     * current=11000, which sends a progress report with the percentage and saves 11000 as history.
     */
    override fun onVideoProgressChange(current: Long, duration: Long) {
        if (duration == 0L) {
            return
        }
        videoPlayReportInterval += (current - videoPlayReportLastPosition)
        val reportInterval = videoPlayReportInterval
        videoPlayReportLastPosition = current
        if (reportInterval > videoPlayReportTime) {
            videoPlayReportInterval = 0
            XbLog.d(TAG, "onVideoProgressChange reportVideoProgressStatistic")
            StatisticManager.fqVideoPlayProgress(
                productId,
                chapterId,
                resourceId,
                current * 100f / duration,
                if (xbSuperPlayerView?.isFullScreen == true) "fullScreen" else "halfScreen",
                currentSpeed
            )
            VideoHistoryManager.updateCurrentCourseHistory(
                resourceId,
                current
            )
        }

        // Uses Long integer division. With a duration of 100000, current=99000 gives 99 and
        // triggers the report, while 98999 gives 98 and does not.
        if (100 * current / duration > 98 && isAlreadyReportVideoFullStatistic.not()) {
            isAlreadyReportVideoFullStatistic = true
            XbLog.d(TAG, "onVideoProgressChange reportVideoFullStatistic")
            StatisticManager.fqVideoFullPlay(productId, chapterId, resourceId)
        }

        VideoProgressStatisticUtil.onVideoProgressType2(
            resourceId,
            courseResourceDetailInfo?.title,
            current,
            duration,
            productId
        )
    }

    override fun onVideoQualities(videoQualities: MutableList<out TCVideoQuality>?): Boolean {
        return false
    }

    override fun onVideoSeek(seekToPosition: Long) {
    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        if (isPortVideo.not()) {
            checkActivityValid {
                it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            }
        }
        startVideoPlay()
    }

    /**
     * Code 0 marks that playback has started. Any other code is reported and shows the play-failed
     * overlay.
     */
    override fun playVideoResult(code: Int, message: String?) {
        if (code == 0) {
            isStartPlay = true
        } else {
            StatisticManager.fqVideoPlayError(code, message, null)
            showVideoErrorView(2)
        }
    }

    /**
     * Pauses the floating window's player, attaches it to this page's video view, resets the
     * manager and closes only the window. Nothing happens when the manager has no player.
     */
    fun processResetPlayerBackToMedia() {
        val floatVideoManager = FloatVideoManager.instance
        floatVideoManager.getVodPlayer()?.apply {
            pause()
            setPlayerView(xbSuperPlayerView?.txCloudVideoView)
            //重置为初始状态
            floatVideoManager.resetState()
            //关闭小窗口视图
            floatVideoManager.closeFloatOnly()
        }
    }

    /**
     * 开始视频播放
     */
    private fun startVideoPlay() {
        val checkErrorType = checkEnableVideoPlay()
        if (checkErrorType > 0) {
            showVideoErrorView(checkErrorType)
            return
        }
        if (isStartPlay.not()) {
            val playVideoModel = this.playVideoModel ?: return
            hideVideoErrorView()
            xbSuperPlayerView?.showVideoLoading()
            xbSuperPlayerView?.playWithModel(playVideoModel)
        } else {
            isPausedByError = false
            initiativeResumePlayer()
        }
    }

    /**
     * Network changes start playback only if it was never started, or if it was paused by an error
     * and the fragment is resumed. A playback the user paused is not restarted.
     */
    private fun startVideoPlayOnNetwork() {
        if (!isStartPlay || (isPausedByError && isResumed)) {
            startVideoPlay()
        }
    }

    /**
     * 启动视频悬浮窗口
     */
    fun startFloatVideo(
        isKeepCurrentActivity: Boolean = false,
        isDialogCancelClickRunBlock: Boolean = true,
        isFinishActivity: Boolean = false,
        block: (() -> Unit)? = null
    ) {
        checkActivityValid {
            if (isStartPlay && ServerSettingManager.instance.isLiveFloatPlayEnabled()) {
                val disableFloatVideo = FloatPermissionCheckUtil.isDisableFloatVideo()
                if (disableFloatVideo.not()) {
                    if (FloatPermissionCheckUtil.checkFloatPermission(it)) {
                        block?.invoke()
                        FloatVideoManager.instance.startFloat(
                            context = context,
                            title = courseResourceDetailInfo?.title,
                            productId = productId,
                            chapterId = chapterId,
                            resourceId = resourceId,
                            playerView = xbSuperPlayerView?.videoPlayer,
                            isTVProduct = isPortVideo
                        )

                    } else {
                        val requestFloatPermissionFun = {
                            XbCustomAlertDialog.Builder(it)
                                .setCancelable(false)
                                .setCancelOutside(false)
                                .setDialogContentTextSizeSp(16f)
                                .setDialogContent(R.string.video_float_request_permission_dialog_text)
                                .setNegativeButton(
                                    cancelBtnTextId = if (isFinishActivity) {
                                        R.string.video_float_request_permission_dialog_back_button_text
                                    } else {
                                        R.string.video_float_request_permission_dialog_cancel_button_text
                                    }
                                ) { _, _ ->
                                    if (isDialogCancelClickRunBlock) {
                                        block?.invoke()
                                    }
                                }
                                .setPositiveButton(R.string.video_float_request_permission_dialog_confirm_button_text) { _, _ ->
                                    FloatPermissionCheckUtil.requestFloatPermission(it)
                                }
                                .create()
                        }

                        // When the current page is kept, the permission dialog is shown only once
                        // per fragment. Later calls just run block.
                        if (isKeepCurrentActivity) {
                            if (isKeepCurrentActivityCheckPermission) {
                                block?.invoke()
                            } else {
                                isKeepCurrentActivityCheckPermission = true
                                requestFloatPermissionFun()
                            }
                        } else {
                            requestFloatPermissionFun()
                        }
                    }
                    return@checkActivityValid
                }
            }
            block?.invoke()
        }
    }

    /**
     * If the audio player is playing while the video is also playing, the video is paused, so only
     * one of them plays.
     */
    override fun updateSeekBarCardPlayState() {
        super.updateSeekBarCardPlayState()
        val audioIsPlaying = XbPlayerManager.isPlaying
        XbLog.d(TAG, "updateSeekBarCardPlayState audio isPlaying=" + audioIsPlaying)
        if (audioIsPlaying && xbSuperPlayerView?.isPlaying == true) {
            xbSuperPlayerView?.initiativePausePlayer()
        }
    }

    /**
     * 显示播放异常
     *
     * @param showErrorType  1 4G网络播放提示 2 视频播放失败 3 网络不可用 4 悬浮窗播放中
     */
    private fun showVideoErrorView(showErrorType: Int = 0) {
        xbSuperPlayerView?.hideVideoLoading()
        videoPlayErrorType = showErrorType
        if (isStartPlay) {
            initiativePausePlayer()
            isPausedByError = true
        }
        when (showErrorType) {
            1 -> {
                videoPlayErrorView?.visibility = View.VISIBLE
                // Without a known file size, the generic mobile-data tip is shown.
                if (videoSizeString.isNullOrBlank()) {
                    videoPlayErrorViewText?.setText(R.string.video_4g_play_nosize_tip)
                } else {
                    videoPlayErrorViewText?.text = videoSizeString
                }
                videoPlayErrorViewButton?.setText(R.string.video_4g_play_button)
            }
            2 -> {
                videoPlayErrorView?.visibility = View.VISIBLE
                videoPlayErrorViewText?.setText(R.string.video_play_error_tip)
                videoPlayErrorViewButton?.setText(R.string.video_play_error_button)
            }
            3 -> {
                videoPlayErrorView?.visibility = View.VISIBLE
                videoPlayErrorViewText?.setText(R.string.video_play_network_error_tip)
                videoPlayErrorViewButton?.setText(R.string.video_play_network_error_button)
            }
            4->{
                videoPlayErrorView?.visibility = View.VISIBLE
                videoPlayErrorViewText?.setText(R.string.video_play_error_float_play_tip)
                videoPlayErrorViewButton?.setText(R.string.video_play_float_error_button)
            }
        }
    }

    /**
     * 保持当前页面时，是否已申请过悬浮窗权限
     */
    private var isKeepCurrentActivityCheckPermission = false

    /**
     * Always asks for a relayout of the video container, even when its scroll flags do not change.
     */
    internal fun toggleVideoViewScrollFlag(toggleOn: Boolean) {
        toggleViewScrollFlag(
            requireView().findViewById<ConstraintLayout>(R.id.video_container),
            toggleOn,
            true
        )
    }

    /**
     * Portrait videos never change the activity title bar.
     */
    internal fun toggleTitleBarDisplay(isDisplay: Boolean) {
        if (isPortVideo) {
            return
        }
        checkActivityValid {
            val mActivity = it as? CourseResourceDetailActivity
            mActivity?.toggleTitleBarDisplay(isDisplay)
        }
    }

    /**
     * Only a view whose layout params are AppBarLayout.LayoutParams is changed. Turning scrolling
     * on sets flag 1 (SCROLL_FLAG_SCROLL) when no flags are set, and turning it off clears them. A
     * relayout is requested on a real change, or when requestLayout is true.
     */
    private fun toggleViewScrollFlag(view: View?, toggleOn: Boolean, requestLayout: Boolean) {
        if (view == null || view.getLayoutParams() !is AppBarLayout.LayoutParams) {
            return
        }
        val mLayoutParams = view.getLayoutParams() as AppBarLayout.LayoutParams
        isScrollingFlag = toggleOn
        if (toggleOn) {
            if (mLayoutParams.getScrollFlags() <= 0) {
                mLayoutParams.setScrollFlags(1)
                view.requestLayout()
            } else if (requestLayout) {
                view.requestLayout()
            }
        } else {
            if (mLayoutParams.getScrollFlags() > 0) {
                mLayoutParams.setScrollFlags(0)
                view.requestLayout()
                // For portrait videos, the scroll flag is set back 200 ms after it is cleared,
                // without a relayout request of its own.
                if (isPortVideo) {
                    view.postDelayed({
                        mLayoutParams.setScrollFlags(1)
                    }, 200)
                }
            } else if (requestLayout) {
                view.requestLayout()
            }
        }
    }

    /**
     * Safe to call when never registered. Both references are cleared afterwards, and any
     * exception is only printed.
     */
    private fun unregisterNetChangeListener() {
        try {
            if (networkReceiver != null) {
                localBroadcastManager?.unregisterReceiver(networkReceiver!!)
            }
            networkReceiver = null
            localBroadcastManager = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Tells the activity whether the new orientation is fullscreen and shows the title bar again
     * in portrait. It then sets the layout: portrait uses a 16:9 ratio and scrolls when paused,
     * while any other orientation removes the ratio, fills the parent and stops scrolling.
     */
    private fun updateVideoUIOnConfigurationChanged(newConfig: Configuration) {
        XbLog.d(TAG, "updateVideoUIOnConfigurationChanged newConfig=" + newConfig)
        checkActivityValid {
            val mActivity = it as? CourseResourceDetailActivity
            mActivity?.let { activity ->
                activity.updateVideoUIOnFullScreenChanged(
                    newConfig.orientation != Configuration.ORIENTATION_PORTRAIT
                )
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    toggleTitleBarDisplay(true)
                }
            }
        }

        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                XbLog.d(TAG, "onConfigurationChanged SCREEN_ORIENTATION_PORTRAIT")
                //竖屏非全屏
                val layout = requireView().findViewById<ConstraintLayout>(R.id.video_container)
                layout?.let { constraintLayout ->
                    val constraintSetBuilder = ConstraintSet().apply {
                        clone(constraintLayout)
                        setDimensionRatio(
                            R.id.xb_video_layout,
                            "16:9"
                        )
                    }
                    constraintSetBuilder.applyTo(constraintLayout)
                }
                val mAppBarLayout = requireView().findViewById<AppBarLayout>(R.id.app_bar)
                mAppBarLayout?.let {
                    it.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    it.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                toggleVideoViewScrollFlag(xbSuperPlayerView?.isPause ?: true)
            }
            else -> {
                XbLog.d(TAG, "onConfigurationChanged SCREEN_ORIENTATION_LANDSCAPE")
                StatisticManager.fqVideoFullScreenPageView(
                    productId,
                    chapterId,
                    resourceId
                )

                //全屏
                val layout = requireView().findViewById<ConstraintLayout>(R.id.video_container)
                layout?.let { constraintLayout ->
                    val constraintSetBuilder = ConstraintSet().apply {
                        clone(constraintLayout)
                        setDimensionRatio(R.id.xb_video_layout, null)
                    }
                    constraintSetBuilder.applyTo(constraintLayout)
                }
                val mAppBarLayout = requireView().findViewById<AppBarLayout>(R.id.app_bar)
                mAppBarLayout?.let {
                    it.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    it.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                toggleVideoViewScrollFlag(false)
            }
        }
    }

    /**
     * Network receiver.
     */
    inner class NetworkReceiver(fragment: CourseResourceDetailVideoFragment) :
        BroadcastReceiver() {
        val fragmentRef = WeakReference(fragment)

        override fun onReceive(context: Context, intent: Intent?) {
            val fragment = fragmentRef.get() ?: return
            if (intent == null || "ACTION_NET_STATE_CHANGE" != intent.action) {
                return
            }
            // Wi-Fi starts playback when it is allowed. Mobile data starts it only if the user
            // allowed mobile data, and otherwise shows the mobile-data overlay. No network shows
            // the offline overlay. Any other network type is ignored.
            val newNetworkType = intent.getIntExtra(NetStateChangeReceiver.NEW_NETWORK_TYPE, 0)
            XbLog.d(TAG, "NetworkReceiver   newNetworkType  " + newNetworkType)
            if (NetworkUtils.isWifi(newNetworkType)) { //WiFi网络
                XbLog.d(TAG, "isWifi    " + newNetworkType)
                startVideoPlayOnNetwork()
                return
            }
            if (NetworkUtils.isMobile(newNetworkType)) { //移动网络
                XbLog.d(TAG, "isMobile    " + newNetworkType)
                if (BusinessUtils.mobileAllowed) {
                    startVideoPlayOnNetwork()
                } else {
                    showVideoErrorView(1)
                }
                return
            }
            if (NetworkUtils.isUnavailable(newNetworkType)) { //无网络
                XbLog.d(TAG, "isUnavailable    " + newNetworkType)
                showVideoErrorView(3)
                return
            }
        }

    }

    /**
     * Returns null, so no key-frame descriptions are given to the player.
     */
    override fun getKeyFrameDescInfo(): MutableList<TCPlayKeyFrameDescInfo>? {
        return null
    }

    override fun onPlayerSingleTapConfirmed() {

    }

    companion object {

        /**
         * The bundle becomes the fragment's arguments, and initParam reads the optional start
         * position key from it.
         */
        fun newInstance(bundle: Bundle?): CourseResourceDetailVideoFragment {
            val fragment = CourseResourceDetailVideoFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
