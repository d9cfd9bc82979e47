/*
 * Base fragment for a scrolling list that hosts one embedded video player: it binds the card's
 * player views, starts or resumes playback, and shows an error panel when playback is blocked or
 * fails. bindXbSuperPlayerView must run first, since it stores the root, container, error panel
 * and player that the later methods reach through nullable fields. Start requests go through
 * checkEnableVideoPlay, then either load the model or resume, with isStartPlay choosing between
 * the two. Full-screen handling splits on isVideoPortScreen: portrait videos are enlarged in place
 * by changing ConstraintSet sizes, while landscape videos rotate the activity. A local network
 * broadcast receiver and the shared audio player observer are registered in initListener and
 * removed in onDestroy.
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
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import app.post.callback.VideoConfigurationListener
import app.post.callback.VideoPlayerView
import app.feed.binding.VideoPlayListener
import app.floatvideo.LiveFloatManager
import app.floatvideo.FloatVideoManager
import app.util.BusinessUtils
import cn.udesk.R
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.ktex.click
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.player.XbPlayerManager
import com.valvolin.common.receiver.NetStateChangeReceiver
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.NetworkUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.main.subtab.hometab.card.vip.VipVideoViewBinder
import com.valvolin.fq.statistic.exposure.AbsExposureStatisticManager
import com.valvolin.fq.statistic.exposure.ui.ExposureStatisticExtendSmartFragment
import com.valvolin.txsdk.play.SuperPlayerGlobalConfig
import com.valvolin.txsdk.play.SuperPlayerModel
import com.valvolin.txsdk.play.bean.TCPlayKeyFrameDescInfo
import com.valvolin.txsdk.play.bean.TCVideoQuality
import com.valvolin.txsdk.xbplay.XbSuperPlayerView
import com.valvolin.txsdk.xbplay.XbVideoSpeedBottomSheet
import com.valvolin.txsdk.xbplay.listener.IXbVideoPlayerViewListener
import com.valvolin.txsdk.xbplay.listener.IXbVideoSpeedViewListener
import com.valvolin.txsdk.xbplay.util.OrientationUtil
import java.lang.ref.WeakReference

/**
 * 页面视频播放封装以及视频列表的基础类，处理横、竖屏展示与播放参数设置
 * 如需添加其他功能，可以重写触发入口相关基类方法
 */
abstract class AbsContainerVideoScrollFragment<T, V, P : BasePresenter<V>> :
    ExposureStatisticExtendSmartFragment<T, V, P>(), IXbVideoPlayerViewListener,
    OrientationUtil.OnOrientationListener, IXbVideoSpeedViewListener, VideoPlayListener {

    /**
     * Pixel margins for the video container in non-full-screen layouts; both stay 0 until
     * initParam converts them from dp.
     */
    private var dip12 = 0
    private var dip20 = 0

    /**
     * Guards the full-play report so it fires only once; the class only ever sets it to true, so
     * anything that needs a new report must reset it from outside.
     */
    var isAlreadyReportVideoFullStatistic: Boolean = false

    /**
     * Set to true by playVideoResult on success and back to false by fetchDataWithCusPresenter;
     * startVideoPlay reads it to choose between a fresh playWithModel and a resume.
     */
    private var isStartPlay: Boolean = false

    /**
     * In-page full-screen state for portrait videos only; onBackPress and onStartFullScreenPlay
     * read it to toggle or leave that state.
     */
    private var isVideoPortFullScreen: Boolean = false

    private var localBroadcastManager: LocalBroadcastManager? = null
    private var networkReceiver: NetworkReceiver? = null
    private var orientationUtil: OrientationUtil? = null

    private var videoCardRootView: ConstraintLayout? = null
    private var videoCardViewHolder: RecyclerView.ViewHolder? = null

    /**
     * Last error type passed to showVideoErrorView, so the retry button can tell the mobile-data
     * prompt apart from the other errors.
     */
    private var videoPlayErrorType = 0

    //默认视频失败展示view
    private var videoPlayErrorView: View? = null
    private var videoPlayErrorViewButton: TextView? = null
    private var videoPlayErrorViewText: TextView? = null
    private var videoPlayReportInterval: Long = 0
    private var videoPlayReportLastPosition: Long = 0
    /**
     * Mobile-data prompt text with the video size filled in; it stays null when the size is
     * unknown, and the generic no-size prompt is then shown.
     */
    private var videoSizeString: String? = null

    //默认播放器容器view
    private var videoViewContainer: View? = null
    private var xbSuperPlayerView: XbSuperPlayerView? = null
    open var TAG: String = "AbsContainerVideoScrollFragment"
    /**
     * When false, the network receiver still shows the offline error but won't start playback on
     * Wi-Fi or mobile changes.
     */
    var isVideoAutoPlayFromNetOnline = true
    private var currentSpeed = 1.0f

    //进行一次播放上报的时间间隔 ms
    private val videoPlayReportTime: Long = 10 * 1000

    /**
     * Keeps the current card's holder so hideVideoErrorView and the UI update hooks can cast it to
     * the VIP, player or configuration interfaces.
     */
    override fun onVideoBind(videoCardViewHolder: RecyclerView.ViewHolder?) {
        this.videoCardViewHolder = videoCardViewHolder
    }

    /**
     * Percent is integer long division, so it truncates: with duration 10000, current 9850 gives
     * 98 and does not report, while 9900 gives 99 and reports once. A zero duration is skipped to
     * avoid dividing by zero.
     */
    override fun onVideoProgressChange(current: Long, duration: Long) {
        if (duration != 0L) {
            val percent = 100 * (current) / duration
            if (percent > 98 && !isAlreadyReportVideoFullStatistic) { //进行视频满播统计
                isAlreadyReportVideoFullStatistic = true
                XbLog.d(TAG, "onVideoProgressChange reportVideoFullStatistic")
                reportVideoFullPlayStatistic()
            }
        }
    }

    open fun onBackPressSetActivityResult() {}

    /**
     * Only the non-full-screen player opens this bottom sheet, seeded with the last chosen speed;
     * the sheet calls back into onSpeedChange through this listener.
     */
    override fun onSpeedButtonClick(isFullScreen: Boolean) {
        if (!isFullScreen) {
            XbVideoSpeedBottomSheet().display(currentSpeed, this, childFragmentManager)
        }
    }

    /**
     * Stores the speed so the sheet reopens with it, then applies it. Exactly 1.0 shows the
     * normal-speed toast; any other value is put into the formatted toast as text.
     */
    override fun onSpeedChange(speed: Float) {
        currentSpeed = speed
        xbSuperPlayerView?.changeSpeed(speed)
        if (speed == 1.0f) {
            XbToast.normal(R.string.play_speed_toast_normal_text)
        } else {
            XbToast.normal(getString(R.string.play_speed_toast_text, "" + speed))
        }
    }

    /**
     * Portrait videos toggle the in-page enlarged layout. Landscape videos instead ask the
     * activity to rotate and turn sound on.
     */
    override fun onStartFullScreenPlay() {
        if (isVideoPortScreen()) {
            videoChangeToScreen(!isVideoPortFullScreen)
        } else {
            changedToLandScape(true)
            xbSuperPlayerView?.setVideoMute(false)
        }
    }

    /**
     * Mirrors onStartFullScreenPlay. For landscape videos, mute goes back to the
     * autoDisplayEnabled default.
     */
    override fun onStopFullScreenPlay() {
        if (isVideoPortScreen()) {
            videoChangeToScreen(false)
        } else {
            changedToPortrait(true)
            xbSuperPlayerView?.setVideoMute(BusinessUtils.autoDisplayEnabled)
        }
    }

    /**
     * Back is consumed in order: first leave player full screen, then leave the portrait in-page
     * full screen. Only when neither applies does the subclass result hook run and the default
     * back handling follow.
     */
    override fun onBackPress(): Boolean {
        if (xbSuperPlayerView?.isFullScreen() == true) {
            xbSuperPlayerView?.requestPlayMode(1)
            return true
        }
        if (isVideoPortFullScreen) {
            videoChangeToScreen(false)
            return true
        }
        onBackPressSetActivityResult()
        return super.onBackPress()
    }

    /**
     * Layout changes only apply when sensor rotation is enabled and the fragment is still attached
     * to a live activity. Otherwise a rotation leaves the card layout untouched.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        XbLog.d(TAG, "onConfigurationChanged :" + xbSuperPlayerView?.getPlayState())
        if (isNeedOpenOrientationSensor() && checkActivityValid() && isAdded) {
            updateVideoUIOnConfigurationChanged(newConfig)
            xbSuperPlayerView?.updateVideoUIOnConfigurationChanged(newConfig)
        }
    }

    /**
     * Tears down in order: hide visible cards' controls, stop orientation watching, drop the
     * receivers, then detach and release the player. Clearing all children of the player's parent
     * detaches it before release; if there is no player, the null parent fails the ViewGroup check
     * and nothing is removed.
     */
    override fun onDestroy() {
        super.onDestroy()
        XbLog.d(TAG, "onDestroy")
        releaseVideo()
        orientationUtil?.destroy()
        unregisterNetChangeListener()
        removeXbAudioPlayerObserver()
        xbSuperPlayerView?.parent.let {
            if (it is ViewGroup) {
                it.removeAllViews()
            }
        }
        xbSuperPlayerView?.release()
        xbSuperPlayerView?.releaseVideoPlayer(true)
    }

    override fun onPause() {
        super.onPause()
        pauseVideo()
    }

    override fun onFloatIconClick() {}

    override fun onShareIconClick() {}

    override fun onShoppingCartClick() {}

    override fun onPlayerSingleTapConfirmed() {}

    /**
     * Resumes only when the page is known to be visible in its pager; a false or null value skips
     * the resume.
     */
    override fun onResume() {
        super.onResume()
        if (isVisibleInPager == true) {
            resumeVideo()
        }
    }

    /**
     * Any of the states 1, 3 or 4 hides the error panel. State 1 also pauses audio that
     * XbPlayerManager is playing; together with onXbPlayerPlayStateChange this keeps the two
     * players from sounding at once.
     */
    override fun onUpdatePlayState(playState: Int) {
        XbLog.d(TAG, "onUpdatePlayState playState=" + playState)
        when (playState) {
            1 -> {
                hideVideoErrorView()
                //暂停 XbPlayerManager 中正在播放的资源
                XbPlayerManager.apply {
                    if (isPlaying) {
                        pauseResource()
                    }
                }
            }

            3 -> {
                hideVideoErrorView()
            }

            4 -> {
                hideVideoErrorView()
            }
        }
    }

    override fun getKeyFrameDescInfo(): MutableList<TCPlayKeyFrameDescInfo>? {
        return null
    }

    override fun getExposureStaticManager(): AbsExposureStatisticManager? {
        return null
    }

    /**
     * Also hides the cover image, but only when the bound holder is a VIP video card.
     */
    private fun hideVideoErrorView() {
        XbLog.d(TAG, "hideVideoErrorView")
        videoPlayErrorView?.visibility = View.GONE

        (videoCardViewHolder as? VipVideoViewBinder.ViewHolder)?.hideCover()
    }

    private fun initiativePausePlayer() {
        xbSuperPlayerView?.initiativePausePlayer()
    }

    private fun initiativeResumePlayer() {
        xbSuperPlayerView?.initiativeResumePlayer()
    }

    /**
     * Listens on the application-wide LocalBroadcastManager for the net-state action. The receiver
     * and manager are kept in fields so unregisterNetChangeListener can remove them.
     */
    private fun registerNetChangeListener() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("ACTION_NET_STATE_CHANGE")
        networkReceiver = NetworkReceiver(this)
        localBroadcastManager = LocalBroadcastManager.getInstance(XbBaseApplication.INSTANCE)
        localBroadcastManager?.registerReceiver(networkReceiver!!, intentFilter)
    }

    /**
     * Walks the visible adapter positions from first to last and hides controls on each holder
     * that is a VideoPlayerView. Positions with no holder yield null and are skipped by the type
     * check.
     */
    private fun releaseVideo() {
        var index = mLinearLayoutManager.findFirstVisibleItemPosition()
        val lastPosition = mLinearLayoutManager.findLastVisibleItemPosition()
        while (index <= lastPosition) {
            //找到当前activity显示的ViewHolder
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(index)
            if (viewHolder is VideoPlayerView) {
                viewHolder.hideVideoControls()
            }
            if (index == lastPosition) break
            index++
        }
    }

    /**
     * Fills videoSizeString only when the subclass reports a positive size and formatting gives
     * non-blank text; otherwise the earlier value stays as it was.
     */
    fun setVideo4GSizeString() {
        val size = getVideoSize()
        if (size > 0L) {
            val sizeString = BusinessUtils.formatFileSize(size)
            if (!sizeString.isNullOrBlank()) {
                videoSizeString = getString(R.string.video_4g_play_tip, sizeString)
            }
        }
    }

    /**
     * Records the type and pauses a started player before showing the panel. An errorType with no
     * matching branch, including the default 0, leaves the panel's visibility and texts unchanged.
     */
    private fun showVideoErrorView(errorType: Int = 0) {
        XbLog.d(TAG, "showVideoErrorView type=" + errorType)
        xbSuperPlayerView?.hideVideoLoading()
        videoPlayErrorType = errorType

        if (isStartPlay) {
            initiativePausePlayer()
        }

        when (errorType) {

            VIDEO_ERROR_TYPE_NET_4G -> {
                videoPlayErrorView?.visibility = View.VISIBLE
                if (videoSizeString.isNullOrBlank()) {
                    videoPlayErrorViewText?.setText(R.string.video_4g_play_nosize_tip)
                } else {
                    videoPlayErrorViewText?.text = videoSizeString
                }
                videoPlayErrorViewButton?.setText(R.string.video_4g_play_button)
            }

            VIDEO_ERROR_TYPE_PLAY_ERROR -> {
                videoPlayErrorView?.visibility = View.VISIBLE
                videoPlayErrorViewText?.setText(R.string.video_play_error_tip)
                videoPlayErrorViewButton?.setText(R.string.video_play_error_button)
            }

            VIDEO_ERROR_TYPE_PLAY_NET_ERROR -> {
                videoPlayErrorView?.visibility = View.VISIBLE
                videoPlayErrorViewText?.setText(R.string.video_play_network_error_tip)
                videoPlayErrorViewButton?.setText(R.string.video_play_network_error_button)
            }

            VIDEO_ERROR_TYPE_FLOAT_PLAY -> {
                videoPlayErrorView?.visibility = View.VISIBLE
                videoPlayErrorViewText?.setText(R.string.video_play_error_live_float_play_tip)
                videoPlayErrorViewButton?.setText(R.string.video_play_error_button)
            }

            VIDEO_ERROR_TYPE_VIP_LOCK -> {
                videoPlayErrorView?.visibility = View.VISIBLE
                videoPlayErrorViewText?.setText(R.string.video_play_vip_lock_tip)
                videoPlayErrorViewButton?.setText(R.string.video_play_vip_lock)
            }
        }
    }

    /**
     * Both fields are nulled afterwards, so a second call does nothing. Any exception from
     * unregistering is printed rather than thrown.
     */
    private fun unregisterNetChangeListener() {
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

    /**
     * Notifies the activity if it implements VideoConfigurationListener, then the card hook, then
     * resizes the container. Portrait uses wrap-content height with a 16:9 ratio and 20/12/20 dp
     * margins; landscape uses match-parent height with no ratio and zero margins, then scrolls the
     * card to the top.
     */
    private fun updateVideoUIOnConfigurationChanged(newConfig: Configuration) {
        XbLog.d(TAG, "updateVideoUIOnConfigurationChanged newConfig=" + newConfig)
        val isLandScape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        checkActivityValid {
            (it as? VideoConfigurationListener)?.run {
                updateVideoUIOnConfigurationChanged(isLandScape)
                when (newConfig.orientation) {
                    Configuration.ORIENTATION_PORTRAIT -> {
                    }

                    Configuration.ORIENTATION_LANDSCAPE -> {
                    }
                }
            }
        }
        //回调子类处理不同UI显示
        updateVideoCardUIOnConfigurationChanged(isLandScape)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                XbLog.d(TAG, "onConfigurationChanged SCREEN_ORIENTATION_PORTRAIT")
                videoCardRootView?.run {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    videoViewContainer?.let {
                        val constraintSet = ConstraintSet()
                        constraintSet.clone(this)
                        constraintSet.setDimensionRatio(it.id, "16:9")
                        constraintSet.setMargin(it.id, ConstraintSet.START, dip20)
                        constraintSet.setMargin(it.id, ConstraintSet.TOP, dip12)
                        constraintSet.setMargin(it.id, ConstraintSet.END, dip20)
                        constraintSet.applyTo(this)
                    }
                }
            }

            else -> {
                XbLog.d(TAG, "onConfigurationChanged SCREEN_ORIENTATION_LANDSCAPE")

                videoCardRootView?.apply {
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    videoViewContainer?.let {
                        val constraintSet = ConstraintSet()
                        constraintSet.clone(this)
                        constraintSet.setDimensionRatio(it.id, null)
                        constraintSet.setMargin(it.id, ConstraintSet.START, 0)
                        constraintSet.setMargin(it.id, ConstraintSet.TOP, 0)
                        constraintSet.setMargin(it.id, ConstraintSet.END, 0)
                        constraintSet.applyTo(this)
                        constraintSet.clear(it.id, ConstraintSet.BOTTOM)
                    }
                }
            }
        }
        if (isLandScape) {
            seekToScreenTop()
        }
    }

    //竖屏视频切换全屏/非全屏显示
    private fun videoChangeToScreen(isFullScreen: Boolean = true) {
        XbLog.d(TAG, "videoChangeToScreen isFull=" + isFullScreen)
        checkActivityValid {
            (it as? VideoConfigurationListener)?.run {
                updateVideoUIOnConfigurationChanged(isFullScreen)
            }
        }
        //回调子类处理不同UI显示
        updateVideoCardUIOnChangeToScreen(isFullScreen)
        if (!isFullScreen) {
            XbLog.d(TAG, "onConfigurationChanged SCREEN_ORIENTATION_PORTRAIT")
            videoCardRootView?.run {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                videoViewContainer?.let {
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(this)
                    constraintSet.setDimensionRatio(it.id, "3:4")
                    constraintSet.setMargin(it.id, ConstraintSet.START, dip20)
                    constraintSet.setMargin(it.id, ConstraintSet.TOP, dip12)
                    constraintSet.setMargin(it.id, ConstraintSet.END, dip20)
                    constraintSet.applyTo(this)
                }
            }
        } else {
            XbLog.d(TAG, "onConfigurationChanged SCREEN_ORIENTATION_LANDSCAPE")
            videoCardRootView?.run {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                videoViewContainer?.let {
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(this)
                    constraintSet.setDimensionRatio(it.id, null)
                    constraintSet.setMargin(it.id, ConstraintSet.START, 0)
                    constraintSet.setMargin(it.id, ConstraintSet.TOP, 0)
                    constraintSet.setMargin(it.id, ConstraintSet.END, 0)
                    constraintSet.applyTo(this)
                }
            }
        }
        if (isFullScreen) {
            seekToScreenTop()
        }
        isVideoPortFullScreen = isFullScreen
        //进入全屏不静音，退出全屏恢复默认静音状态
        val isMute = BusinessUtils.autoDisplayEnabled && !isFullScreen
        xbSuperPlayerView?.setVideoMute(isMute)
    }

    //根据视频横竖屏类型设置播放器全局配置
    private fun initSuperVodGlobalSetting() {
        // Writes the shared singleton config, so it affects every player created after this point,
        // not just this page. The render mode value is picked from isVideoPortScreen.
        val globalConfig = SuperPlayerGlobalConfig.getInstance()
        // 多播放器的 缓存时的 最大预加载数
        globalConfig.maxCacheItem = 5
        globalConfig.enableHWAcceleration = true
        globalConfig.renderMode = if (isVideoPortScreen()) {
            0
        } else {
            1
        }
    }

    /**
     * Returns -1 when no player is bound.
     */
    val currentPlayDuration: Long
        /**
         * 获取当前播放的时长
         */
        get() = xbSuperPlayerView?.getCurrentPlayDuration() ?: -1

    /**
     * The isStartPlay parameter shadows the field: it only decides whether to start now and does
     * not mark playback as started. A layout transition is added for portrait videos so the height
     * changes in videoChangeToScreen animate. Registering this fragment as the player callback is
     * what routes the progress, state and full-screen events here.
     */
    override fun bindXbSuperPlayerView(
        isStartPlay: Boolean,
        videoCardRootView: ConstraintLayout?,
        xbSuperPlayerView: XbSuperPlayerView?,
        videoViewContainer: View?,
        videoPlayErrorView: View?,
        videoPlayErrorViewText: TextView?,
        videoPlayErrorViewButton: TextView?
    ) {
        XbLog.d(TAG, "bindXbSuperPlayerView")
        this.videoCardRootView = videoCardRootView
        this.xbSuperPlayerView = xbSuperPlayerView
        this.videoViewContainer = videoViewContainer
        this.videoPlayErrorView = videoPlayErrorView
        this.videoPlayErrorViewText = videoPlayErrorViewText
        this.videoPlayErrorViewButton = videoPlayErrorViewButton
        if (isVideoPortScreen()) {
            videoCardRootView?.setLayoutTransition(LayoutTransition())
        }
        xbSuperPlayerView?.setPlayerViewCallback(this)
        //点击重新链接获取数据
        videoPlayErrorViewButton?.click {
            videoPlayErrorViewButtonClick()
        }
        // 设置静音显示
        xbSuperPlayerView?.setMuteDisplay(true)
        // 设置初始播放音量
        xbSuperPlayerView?.setInitMuteState(BusinessUtils.autoDisplayEnabled)
        if (isStartPlay) {
            startVideoPlay()
        }
    }

    /**
     * Choosing to continue on the mobile-data prompt sets mobileAllowed, so later mobile-network
     * broadcasts start playback instead of showing the prompt again; every error type then retries
     * through startVideoPlay.
     */
    open fun videoPlayErrorViewButtonClick() {
        if (videoPlayErrorType == VIDEO_ERROR_TYPE_NET_4G) {
            BusinessUtils.mobileAllowed = true
        }
        startVideoPlay()
    }

    //是否需要动态监听横竖屏属性，根据重力感应自动转换横竖屏
    abstract fun isNeedOpenOrientationSensor(): Boolean

    //视频是否为竖屏视频
    abstract fun isVideoPortScreen(): Boolean
    /**
     * Only a switch from portrait, with sensor rotation enabled and the fragment added, requests
     * sensor landscape, which lets the screen turn between the two landscape directions.
     */
    override fun changedToLandScape(fromPort: Boolean) {
        XbLog.v(TAG, "changedToLandScape fromPort=" + fromPort)
        checkActivityValid {
            //切换为横屏，随传感器在两个横屏方向间转动
            if (fromPort && isNeedOpenOrientationSensor() && checkActivityValid() && isAdded) {
                it.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
            }
        }
    }

    /**
     * Locks to fixed portrait, but only when the change comes from landscape.
     */
    override fun changedToPortrait(fromLand: Boolean) {
        XbLog.v(TAG, "changedToPortrait fromLand=" + fromLand)
        checkActivityValid {
            if (fromLand) {
                it.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            }
        }
    }

    /**
     * Returns an error type for showVideoErrorView, or 0 when playback may start. A showing
     * floating live or video window takes priority over any network check. Otherwise the result
     * follows isMobileDataRestricted: when it is true, offline gives the network error and online
     * gives 0; when it is false, the mobile-data prompt type is returned.
     */
    open fun checkEnableVideoPlay(): Int {
        if (LiveFloatManager.isFloatShowing() || FloatVideoManager.isFloatShowing()) {
            return VIDEO_ERROR_TYPE_FLOAT_PLAY
        }
        if (BusinessUtils.isMobileDataRestricted()) {
            if (!NetworkUtils.isOnline(XbBaseApplication.INSTANCE)) {
                return VIDEO_ERROR_TYPE_PLAY_NET_ERROR
            }
        } else {
            return VIDEO_ERROR_TYPE_NET_4G
        }
        return 0
    }

    abstract fun getVideoPlayModel(): SuperPlayerModel?
    abstract fun getVideoSize(): Long
    open fun reportVideoFullPlayStatistic() {

    }

    /**
     * A new data fetch resets the started flag, so the next startVideoPlay loads the model again
     * instead of resuming.
     */
    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        isStartPlay = false
    }

    /**
     * orientationUtil is created in initParam; if that has not run yet, the safe call skips
     * attaching the orientation listener.
     */
    override fun initListener() {
        super.initListener()
        registerNetChangeListener()
        addXbAudioPlayerObserver()
        orientationUtil?.setOnOrientationListener(this)
    }

    /**
     * Sets the global player config and the mobile-data prompt text before any view is bound,
     * since showVideoErrorView reads videoSizeString.
     */
    override fun initParam() {
        super.initParam()
        dip20 = DisplayUtils.dipToPx(20f)
        dip12 = DisplayUtils.dipToPx(12f)
        initSuperVodGlobalSetting()
        orientationUtil = OrientationUtil()
        //初始化是否提示流量播放提示
        setVideo4GSizeString()
    }

    override fun initView(view: View) {
        super.initView(view)
        // 如果所有的 itemview 都是同样的高度可以调用这个方法提高效率，瀑布流不可调用
        recyclerView.setHasFixedSize(true)
    }

    override fun onVideoQualities(videoQualities: MutableList<out TCVideoQuality>?): Boolean {
        return false
    }

    override fun onVideoSeek(seekToPosition: Long) {}

    /**
     * Code 0 marks playback as started. Any other code is reported to statistics and shows the
     * play-error panel, which also pauses the player if it was already started.
     */
    override fun playVideoResult(code: Int, message: String?) {
        if (code == 0) {
            isStartPlay = true
            return
        }
        StatisticManager.fqVideoPlayError(code, message, null)
        showVideoErrorView(VIDEO_ERROR_TYPE_PLAY_ERROR)
    }

    /**
     * When the shared Xb player reports START, this video is paused if it is playing, so the audio
     * player and the video don't overlap.
     */
    override fun onXbPlayerPlayStateChange(stage: String?) {
        XbLog.d(TAG, "onXbPlayerPlayStateChange stage=" + stage)
        if (stage == "START") {
            // Xb 播放器开始播放时，若当前视频播放器正在播放，那么需要暂停视频
            xbSuperPlayerView?.apply {
                if (isPlaying()) {
                    initiativePausePlayer()
                }
            }
        }
    }

    /**
     * Also stops orientation watching, so the screen won't rotate while paused.
     */
    fun pauseVideo() {
        XbLog.d(TAG, "pauseVideo play state :" + xbSuperPlayerView?.getPlayState())
        xbSuperPlayerView?.onPause()
        orientationUtil?.stopWatch()
    }

    /**
     * Only states 1 and 7 are resumed; other states stay as they are. Orientation watching
     * restarts only when a play model exists.
     */
    fun resumeVideo() {
        XbLog.d(TAG, "resumeVideo play state :" + xbSuperPlayerView?.getPlayState())
        if (xbSuperPlayerView?.getPlayState() == 1
            || xbSuperPlayerView?.getPlayState() == 7
        ) {
            xbSuperPlayerView?.onResume()
        }
        getVideoPlayModel()?.run {
            orientationUtil?.startWatch()
        }
    }

    /**
     * Keeps the screen on for container video pages, and hands orientation to the sensor when the
     * subclass enables sensor rotation.
     */
    fun setPageWindowFlagAndOrientation(isContainerVideo: Boolean = false) {
        checkActivityValid { activity ->
            if (isContainerVideo) {
                XbLog.d(TAG, "setPageWindowFlagAndOrientation isContainerVideo = true")
                activity.window.setFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                )
            }
            if (isNeedOpenOrientationSensor()) {
                XbLog.d(TAG, "setPageWindowFlagAndOrientation isNeedOpenOrientationSensor true, requestedOrientation SCREEN_ORIENTATION_SENSOR")
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
            }
        }
    }

    /**
     * Does nothing while the fragment is paused. A positive check result shows its error panel and
     * stops here. On first play a null model means nothing loads; after a successful start, the
     * call resumes the existing playback instead.
     */
    fun startVideoPlay() {
        if (isFragmentPaused) {
            return
        }
        val playResult = checkEnableVideoPlay()
        if (playResult > 0) {
            showVideoErrorView(playResult)
            return
        }
        XbLog.d(TAG, "startVideoPlay isStartPlay=" + isStartPlay)
        if (!isStartPlay) {
            getVideoPlayModel()?.run {
                hideVideoErrorView()
                xbSuperPlayerView?.showVideoLoading()
                xbSuperPlayerView?.playWithModel(this)
            }
        } else {
            initiativeResumePlayer()
        }
    }

    /**
     * Hides the card's own controls in full screen and shows them again on exit.
     */
    open fun updateVideoCardUIOnChangeToScreen(isFull: Boolean) {
        (videoCardViewHolder as? VideoPlayerView)?.run {
            setControlsVisible(!isFull)
            updateVideoUIOnConfigurationChanged(isFull)
        }
    }

    open fun updateVideoCardUIOnConfigurationChanged(isLandScape: Boolean) {
        (videoCardViewHolder as? VideoConfigurationListener)?.run {
            updateVideoUIOnConfigurationChanged(isLandScape)
        }
    }

    /**
     * Receives net-state broadcasts and acts on the new network type from the intent extra. Wi-Fi
     * starts playback; mobile either shows the data prompt or plays, depending on mobileAllowed.
     * When the network is unavailable the network-error panel is shown whether or not auto-play is
     * on.
     */
    inner class NetworkReceiver(fragment: AbsContainerVideoScrollFragment<*, *, *>) : BroadcastReceiver() {
        val fragmentRef: WeakReference<AbsContainerVideoScrollFragment<*, *, *>> = WeakReference(fragment)

        override fun onReceive(context: Context, intent: Intent?) {
            val fragment = fragmentRef.get()
            if (intent != null && fragment != null && "ACTION_NET_STATE_CHANGE" == intent.action) {
                val newNetworkType = intent.getIntExtra(NetStateChangeReceiver.NEW_NETWORK_TYPE, 0)
                XbLog.d(TAG, "NetworkReceiver   newNetworkType  $newNetworkType")
                if (NetworkUtils.isWifi(newNetworkType)) {
                    XbLog.d(TAG, "isWifi    $newNetworkType")
                    if (isVideoAutoPlayFromNetOnline) {
                        startVideoPlay()
                    }
                } else if (NetworkUtils.isMobile(newNetworkType)) {
                    XbLog.d(TAG, "isMobile    $newNetworkType")
                    if (isVideoAutoPlayFromNetOnline) {
                        if (!BusinessUtils.mobileAllowed) {
                            showVideoErrorView(VIDEO_ERROR_TYPE_NET_4G)
                        } else {
                            startVideoPlay()
                        }
                    }
                } else if (NetworkUtils.isUnavailable(newNetworkType)) {
                    XbLog.d(TAG, "isUnavailable    $newNetworkType")
                    showVideoErrorView(VIDEO_ERROR_TYPE_PLAY_NET_ERROR)
                }
            }
        }
    }

    /**
     * Error types are positive so startVideoPlay can treat any result above 0 as blocked; 0 is
     * left to mean playback is allowed.
     */
    companion object {
        //用于错误页面展示不同场景的类型
        private const val VIDEO_ERROR_TYPE_FLOAT_PLAY = 4
        private const val VIDEO_ERROR_TYPE_NET_4G = 1
        private const val VIDEO_ERROR_TYPE_PLAY_ERROR = 2
        private const val VIDEO_ERROR_TYPE_PLAY_NET_ERROR = 3
        private const val VIDEO_ERROR_TYPE_VIP_LOCK = 5
    }
}
