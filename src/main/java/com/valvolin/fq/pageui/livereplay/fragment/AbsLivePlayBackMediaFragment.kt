/*
 * Hosts the replay video player inside a parent replay page and links it to floating playback,
 * network changes, watch history and statistics. initParam builds the play model and key frames
 * from the parent's data, initView and initListener wire the player view, event bus and network
 * receiver, and onViewCreatedComplete starts playback through startVideoPlay. Player callbacks
 * (onUpdatePlayState, onVideoProgressChange, playVideoResult) update flags such as isStartPlay,
 * isPausedByError and isPlayComplete, and those flags decide whether later seeks, resumes, retries
 * and floating playback are allowed. Error display and most UI reactions go to the parent
 * fragment. onDestroy saves history and either gives the player to the float window or releases
 * everything.
 */
package com.valvolin.fq.pageui.livereplay.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.common.navigation.ServerSettingManager
import app.floatvideo.LiveFloatManager
import app.floatvideo.FloatVideoManager
import live.playback.presenter.VideoHistoryManager
import app.util.BusinessUtils
import app.util.VideoProgressStatisticUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.valvolin.common.base.BaseSimpleFragment
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.EventBusFloatVideoPlayOnlyCloseView
import com.valvolin.common.model.ShareLivePosterModel
import com.valvolin.common.model.SharePosterInfo
import com.valvolin.common.player.XbPlayerManager
import com.valvolin.common.receiver.NetStateChangeReceiver
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.FloatPermissionCheckUtil
import com.valvolin.common.utils.NetworkUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.model.DefinitionModel
import com.valvolin.fq.share.ShareBottomSheet
import com.valvolin.txsdk.play.SuperPlayerGlobalConfig
import com.valvolin.txsdk.play.SuperPlayerModel
import com.valvolin.txsdk.play.bean.TCPlayKeyFrameDescInfo
import com.valvolin.txsdk.play.bean.TCVideoQuality
import com.valvolin.txsdk.xbplay.XbLivePlayBackPlayerView
import com.valvolin.txsdk.xbplay.listener.IXbVideoPlayerViewListener
import com.valvolin.txsdk.xbplay.listener.IXbVideoSpeedViewListener
import com.youth.banner.WeakHandler
import com.blankj.utilcode.util.StringUtils
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Abstract base whose getters all read through the parent fragment, so nearly every value is null
 * when the parent is not a LivePlayBackRootFragment.
 */
abstract class AbsLivePlayBackMediaFragment : BaseSimpleFragment(),
    IXbVideoPlayerViewListener, IXbVideoSpeedViewListener, LivePlayBackOutlineBottomSheetFragment.OutlineClickListener {
    private val TAG = "AbsLivePlayBackMediaFragment"
    private var mediaRootLayout: ConstraintLayout? = null
    private var xbSuperPlayerView: XbLivePlayBackPlayerView? = null
    private var playVideoModel: SuperPlayerModel? = null
    /**
     * Runs the delayed seek posted in onUpdatePlayState; onDestroy clears its callbacks so that
     * seek cannot run after destruction.
     */
    private val weakHandler: WeakHandler = WeakHandler()

    /**
     * Becomes true only when playVideoResult reports code 0; seekToMillis, startFloatVideo and
     * showVideoErrorView all depend on it.
     */
    private var isStartPlay: Boolean = false

    // 播放完成标志
    private var isPlayComplete = false

    //是否从悬浮播放窗口滚动
    private var isNeedCheckStartWithSeek = false
    //是否已经做过定位到指定位置
    private var isCheckedVideoStartWithSeek = false
    //记录之前播放的时间戳
    private var startWithSeeDuration: Long = 0L

    /**
     * Drives the speed cycle in onSpeedButtonClick, which only moves on from 1.0, 1.25, 1.5 or
     * 2.0.
     */
    private var currentSpeed: Float = 1.0f

    // 距上次上报累计的播放时长
    private var videoPlayReportInterval = 0L
    /**
     * Last progress position seen, so each callback adds only the change since the previous one to
     * videoPlayReportInterval.
     */
    private var videoPlayReportLastPosition = 0L
    // 上报时间间隔
    private val videoPlayReportTime: Long = 10 * 1000

    // 是否已经检测过播放历史的位置
    private var isCheckedVideoHistory = false

    // 本地广播 监听网络变化
    private var localBroadcastManager: LocalBroadcastManager? = null
    private var networkReceiver: NetworkReceiver? = null

    private var isAlreadyReportVideoFullStatistic = false

    // 播放器是否因错误提示而被暂停
    private var isPausedByError = false


    /**
     * Filled once in initParam and sorted by time; this class only logs it.
     */
    private val keyFrameList: MutableList<TCPlayKeyFrameDescInfo> =
        ArrayList<TCPlayKeyFrameDescInfo>()


    override fun initParam() {
        super.initParam()
        // Both arguments default to false and 0, so a plain launch never takes the seek branch in
        // onUpdatePlayState.
        isNeedCheckStartWithSeek = arguments?.getBoolean("EXTRA_IS_VIDEO_START_SEEK",false)?:false
        startWithSeeDuration = arguments?.getLong("EXTRA_VIDEO_START_SEEK_DURATION",0) ?: 0
        XbLog.d(TAG,"isStartFromFloat=$isNeedCheckStartWithSeek startFromFloatPlayDuration=$startWithSeeDuration")

        // Keeps the screen awake while this page holds the player.
        checkActivityValid {
            it.window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        // Sets the shared player config before the model is built and played.
        initSuperVodGlobalSetting()

        // Read here through the parent fragment, so the parent must already hold the replay info
        // when initParam runs, otherwise playVideoModel stays null and checkEnableVideoPlay
        // returns 6.
        playVideoModel = livePlayBackInfo?.assembleVideoModel()
        val livePlayBackClipData = livePlayBackRootFragment?.livePlayBackClipData
        // Clip data takes priority: when present, the list gets exactly a start and an end marker,
        // and the time index items below are skipped.
        if (livePlayBackClipData != null) {
            // 片段详情 视频关键帧 增加起点 终点
            val startKeyFrameInfo = TCPlayKeyFrameDescInfo()
            startKeyFrameInfo.content = livePlayBackClipData.videoClipTitle
            startKeyFrameInfo.time = livePlayBackClipData.startTimeOffset.toFloat()
            keyFrameList.add(startKeyFrameInfo)
            val endKeyFrameInfo = TCPlayKeyFrameDescInfo()
            endKeyFrameInfo.content = livePlayBackClipData.endingTitle
            endKeyFrameInfo.time = livePlayBackClipData.endTimeOffset.toFloat()
            keyFrameList.add(endKeyFrameInfo)
        }

        // Only a full replay without clip data uses the per-item time index, one key frame per
        // item with its offset turned into a float.
        if(keyFrameList.isEmpty()){
            val list = livePlayBackInfo?.timeIndexItems
            if (list != null && list.isNotEmpty()) {
                list.forEach {
                    val info = TCPlayKeyFrameDescInfo()
                    info.content = it.description
                    info.time = (it.timeOffset * 1.0f)
                    keyFrameList.add(info)
                }
            }
        }


        // Sorting puts the markers in ascending time, for example offsets 300, 120, 900 become
        // 120, 300, 900.
        if(keyFrameList.size > 1){
            keyFrameList.sortWith(KeyFrameTimeComparator())
        }

        XbLog.d(TAG,"keyFrameList list=$keyFrameList")
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_live_play_back_media
    }

    override fun initView(view: View) {
        mediaRootLayout = view.findViewById(R.id.media_layout)
        xbSuperPlayerView = view.findViewById(R.id.xb_super_player_view)
        xbSuperPlayerView?.setDisplayShareAndFloat(false,false)
        xbSuperPlayerView?.setDisableVolumeBrightnessGesture(true)
        //  设置更新播放控制栏XB样式
        xbSuperPlayerView?.post {
            updatePlayerViewWH()
            xbSuperPlayerView?.setLivePlayBackStyle(false,false,null,null)
        }
    }

    override fun initListener() {
        // Must be paired with the unregister in onDestroy; the sticky subscriber below may get an
        // event that was posted before registration.
        EventBus.getDefault().register(this)
        xbSuperPlayerView?.setPlayerViewCallback(this)
        registerNetChangeListener()
    }

    override fun onFloatIconClick() {
        // Passing false means cancelling the permission dialog leaves the activity open, while
        // granted permission or disabled floating both run the block and finish it.
        startFloatVideo(isDialogCancelClickRunBlock = false){
            finishActivity()
        }
    }

    override fun onLivePlayBackOutlineClick(timeOffset: Long) {
        // Offsets of zero or below are ignored, and seekToMillis also does nothing until playback
        // has started.
        if(timeOffset > 0L){
            seekToMillis(timeOffset)
        }
    }

    override fun onPause() {
        super.onPause()
        val playState = xbSuperPlayerView?.getPlayState()
        XbLog.d(TAG,"onPause play state :$playState")
        xbSuperPlayerView?.onPause()
    }

    override fun onPlayerSingleTapConfirmed() {
        livePlayBackRootFragment?.onPlayerSingleTapConfirmed()
    }

    override fun onResume() {
        super.onResume()
        val playState = xbSuperPlayerView?.getPlayState()
        XbLog.d(TAG,"onResume play state :$playState")
        // Resumes the view only in states 1 and 7 so the player does not try to resume from other
        // states.
        if(playState == 1 || playState == 7){
            xbSuperPlayerView?.onResume()
        }
        // An error pause is retried on return, and startVideoPlay checks network and float state
        // again before resuming.
        if (isPausedByError) {
            startVideoPlay()
        }
    }

    override fun onShareIconClick() {
        StatisticManager.liveButtonClick(
            liveSn = liveSn,
            liveTitle = livePlayBackInfo?.liveTitle,
            buttonName = "分享",
            liveType = statisticLivePlayBackClipType
        )
        val shareInfo = livePlayBackInfo?.replayShareInfo
        if(shareInfo != null){
            // Opens the share sheet only when replay share info exists; the poster and extra
            // fields carry liveSn and courseProductId.
            ShareBottomSheet().display(childFragmentManager,
                shareInfo.title,
                shareInfo.desc,
                shareInfo.url,
                shareInfo.imgUrl,
                17,
                posterInfo = SharePosterInfo(
                    liveVipPosterShareModel = ShareLivePosterModel(
                        liveSn = liveSn),
                    shareUrl = shareInfo.url
                ),shareExtOther = courseProductId, shareExt = liveSn)
        }
    }

    override fun onShoppingCartClick() {
        StatisticManager.liveButtonClick(
            liveSn = liveSn,
            liveTitle = livePlayBackInfo?.liveTitle,
            buttonName = "百宝箱",
            liveType = statisticLivePlayBackClipType
        )
        livePlayBackRootFragment?.onShoppingCartClick()
    }

    override fun onSpeedButtonClick(isFullScreen: Boolean) {
        StatisticManager.liveButtonClick(
            liveSn = liveSn,
            liveTitle = livePlayBackInfo?.liveTitle,
            buttonName = "倍速",
            liveType = statisticLivePlayBackClipType
        )
        // 倍速循环切换 1 1.25 1.5 2
        if(currentSpeed == 1.0f){
            onSpeedChange(1.25f)
        }else if(currentSpeed == 1.25f){
            onSpeedChange(1.5f)
        }else if(currentSpeed == 1.5f){
            onSpeedChange(2.0f)
        }else if(currentSpeed == 2.0f){
            onSpeedChange(1.0f)
        }
    }

    override fun onSpeedChange(speed: Float) {
        // The new speed is also sent to the message fragment so both stay in step, and a toast
        // names the speed, with a separate text for 1.0.
        this.currentSpeed = speed
        xbSuperPlayerView?.changeSpeed(speed)
        livePlayBackRootFragment?.changeMessageFragmentSpeed(speed)
        if(speed == 1.0f){
            XbToast.normal(R.string.play_speed_toast_normal_text)
        }else{
            XbToast.normal(getString(R.string.play_speed_toast_text,"" + speed))
        }

    }

    override fun onStartFullScreenPlay() {

    }

    override fun onStopFullScreenPlay() {
    }

    override fun onUpdatePlayState(playState: Int) {
        XbLog.d(TAG,"onUpdatePlayState playState=$playState")
        when (playState) {
            // 正常播放
            1 -> {
                // Playing again clears completion and error flags and hides the error view, which
                // lets startFloatVideo and network retries act again.
                xbSuperPlayerView?.checkKeyFrameFirstDisplay(getKeyFrameDescInfo())
                isPlayComplete = false
                isPausedByError = false
                hideVideoErrorView()
                changePlayerIconDisplay(false)
                // 判断音频播放 停止音频
                if (XbPlayerManager.isPlaying) {
                    XbPlayerManager.pauseResource()
                }
            }
            2 -> {
                changePlayerIconDisplay(true)
            }
            3 -> {
                hideVideoErrorView()
            }
            // 播放结束
            4 -> {
                isPlayComplete = true
                hideVideoErrorView()
                // 播放器播放完毕 停止心跳
                FloatVideoManager.instance.stopHeartbeat()

                // 判断是否是短视频 上报
                val clipTitle = livePlayBackClipInfo?.videoClipTitle
                // A non-blank clip title marks a clip, and only clips get the full-play statistic.
                if(!clipTitle.isNullOrBlank()){
                    livePlayBackRootFragment?.statisticClipFullPlay()
                }
            }
            // 准备完成
            6 -> {
                FloatVideoManager.instance.startHeartbeat(liveSn, livePlayBackInfo?.liveRoomId,
                    xbReferrerFromRootFragment, segmentLongId)
                xbSuperPlayerView?.checkKeyFrameFirstDisplay(getKeyFrameDescInfo())
            }
            7 ->{
                // 判断是否跳转至悬浮窗锁定的地方
                if (!isCheckedVideoStartWithSeek && isNeedCheckStartWithSeek &&
                    startWithSeeDuration >= 0L) {
                    XbLog.d(TAG,"isCheckedVideoStartWithSeek seekToMillis=$startWithSeeDuration")
                    isCheckedVideoStartWithSeek = true
                    isCheckedVideoHistory = true
                    // The 200 ms delay gives the player time before seeking; the stored position
                    // is cleared after use.
                    weakHandler.postDelayed({
                        XbLog.d(TAG,"postDelayed seekToMillis startWithSeeDuration=$startWithSeeDuration")
                        this.seekToMillis(startWithSeeDuration)
                        startWithSeeDuration = 0L
                    }, 200)
                    return
                }

                // 是否检测历史
                if (!isCheckedVideoHistory) {
                    isCheckedVideoHistory = true
                    livePlayBackRootFragment?.checkIsShowVideoHistory()
                }
            }
        }
    }


    override fun onVideoProgressChange(current: Long, duration: Long) {
        // check playing time
        videoPlayReportInterval += current - videoPlayReportLastPosition
        val reportInterval = videoPlayReportInterval
        videoPlayReportLastPosition = current
        if (reportInterval > videoPlayReportTime) {
            videoPlayReportInterval = 0L
            // 上报播放记录
            VideoHistoryManager.updateCurrentPlayBackHistory(liveSn,
                livePlayBackInfo?.liveTitle,
                livePlayBackInfo?.defaultCoverUrl,
                courseProductId,
                livePlayBackInfo?.fileId,
                current, 
                xbSuperPlayerView?.getTotalPlayDuration() ?: 0L
            )
        }

        // 进度上报
        VideoProgressStatisticUtil.onLivePlayBackVideoProgress(liveSn, livePlayBackInfo?.liveTitle,
            livePlayBackInfo?.liveRoomId,
            xbReferrerFromRootFragment,
            segmentLongId,livePlayBackClipInfo?.videoClipTitle,
            current, duration)


        if (parentFragment is LivePlayBackRootFragment) {
            livePlayBackRootFragment?.onVideoProgressChange(current, duration)
        }
    }

    override fun onVideoQualities(videoQualities: MutableList<out TCVideoQuality>?): Boolean {
        // 是否开启清晰度切换
        if (ServerSettingManager.instance.isPlayBackDefinitionEnabled() && videoQualities?.size ?:0 > 1 ) {
            // 根据信息组合切换
            livePlayBackInfo?.assembleTranscodeTemplates(videoQualities)
            // A missing selected template gives index -1, which is passed to the player unchanged.
            val index = livePlayBackInfo?.getSelectedTranscodeTemplate()?.bitrateIndex ?: -1
            xbSuperPlayerView?.getVideoPlayer()?.setBitrateIndex(index)
            livePlayBackRootFragment?.onVideoQualities()
            // Returning true tells the caller this class handled quality selection.
            return true
        }
        return false

    }

    override fun onVideoSeek(seekToPosition: Long) {
        if (parentFragment is LivePlayBackRootFragment) {
            livePlayBackRootFragment?.onVideoSeek(seekToPosition)
        }
    }


    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        startVideoPlay()
    }

    override fun playVideoResult(code: Int, message: String?) {
        // Any non-zero code is recorded and shown as error type 2; showVideoErrorView pauses only
        // if playback had already started.
        if (code == 0) {
            isStartPlay = true
        } else {
            StatisticManager.fqVideoPlayError(code,message,liveSn)
            showVideoErrorView(2, code, message)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Callbacks are cleared first so the delayed seek cannot touch a player that is being
        // released below.
        weakHandler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
        // 反注销网络变化的广播接收器
        unregisterNetChangeListener()
        // 暂存播放记录信息
        VideoHistoryManager.updateCurrentPlayBackHistory(liveSn,
            livePlayBackInfo?.liveTitle,
            livePlayBackInfo?.defaultCoverUrl,
            courseProductId,
            livePlayBackInfo?.fileId,
            xbSuperPlayerView?.getCurrentPlayDuration() ?: 0L,
            xbSuperPlayerView?.getTotalPlayDuration() ?: 0L)

        (xbSuperPlayerView?.parent as? ViewGroup)?.removeAllViews()
        xbSuperPlayerView?.release()
        // The underlying player is released only when no float window is showing; otherwise the
        // float window keeps using it.
        xbSuperPlayerView?.releaseVideoPlayer(!FloatVideoManager.instance.isFloatShowing())
        xbSuperPlayerView = null
        // 销毁
        val floatManager = FloatVideoManager.instance
        // With a float window showing, the manager rebinds its own listener; otherwise it closes
        // the float for this liveSn and passes whether playback finished.
        if(floatManager.isFloatShowing()){
            floatManager.bindVodListener()
        }else{
            floatManager.releaseAndCloseFloat(liveSn, true, isPlayComplete)
        }
    }

    /**
     * Sticky, so a close event posted before this fragment registered is still delivered on the
     * main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventBusFloatVideoPlayOnlyCloseView(event: EventBusFloatVideoPlayOnlyCloseView) {
        // 点击回放房间 悬浮窗口 显示关闭操作
        XbLog.d(TAG,"onEventBusFloatVideoPlayOnlyCloseView")
        // Only type 3 events for this same liveSn take the player back from the float window.
        if(event.xbFloatVideoViewType == 3 && liveSn == event.liveSn){
            //还原视频悬浮窗
            processResetPlayerBackToMedia()
        }
    }

    fun processResetPlayerBackToMedia() {
        val vodManager = FloatVideoManager.instance
        val vodPlayer = vodManager.getVodPlayer()
        // The float player is paused, handed to this view, then the manager state is reset and
        // only the float window is closed, so one player moves between float and page.
        if (vodPlayer != null) {
            vodPlayer.pause()
            xbSuperPlayerView?.resumeFromFloatVideo(vodPlayer)
            vodManager.resetState()
            vodManager.closeFloatOnly()
        }
    }

    fun seekToMillis(millis: Long = 0L) {
        // Seeks before a successful start are dropped, because the player has no source yet.
        if(isStartPlay){
            xbSuperPlayerView?.seekToMillis(millis)
        }
    }

    private fun initSuperVodGlobalSetting() {
        val manager = SuperPlayerGlobalConfig.getInstance()
        // 设置最大缓存数
        manager.maxCacheItem = 5
        // 开启硬件加速
        manager.enableHWAcceleration = true
        // 设置个性化播放画面
        manager.renderMode = 0
    }

    private fun registerNetChangeListener() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("ACTION_NET_STATE_CHANGE")
        networkReceiver = NetworkReceiver(this)
        // Registered on the application context through a local broadcast manager, so only in-app
        // broadcasts with this action arrive.
        localBroadcastManager = LocalBroadcastManager.getInstance(XbBaseApplication.INSTANCE)
        localBroadcastManager?.registerReceiver(networkReceiver!!, intentFilter)
    }

    private fun unregisterNetChangeListener() {
        // Fields are nulled after unregistering, so a second call does nothing; exceptions are
        // printed, not thrown.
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

    inner class NetworkReceiver(fragment: AbsLivePlayBackMediaFragment) : BroadcastReceiver() {
        /**
         * A weak reference, so a destroyed fragment makes onReceive do nothing.
         */
        val fragmentRef: WeakReference<AbsLivePlayBackMediaFragment> = WeakReference(fragment)

        /**
         * Wi-Fi retries playback that hasn't started or that an error paused while the page shows.
         * Mobile data does the same only when allowed and otherwise shows type 1. Losing the network
         * shows type 3, matching the codes from checkEnableVideoPlay.
         */
        override fun onReceive(context: Context, intent: Intent?) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            val mediaFragment = fragmentRef.get()
            if (intent != null && mediaFragment != null) {
                if ("ACTION_NET_STATE_CHANGE" == intent.action) {
                    val newNetworkType = intent.getIntExtra(NetStateChangeReceiver.NEW_NETWORK_TYPE, 0)
                    XbLog.d(TAG,"NetworkReceiver   newNetworkType  $newNetworkType")
                    if (NetworkUtils.isWifi(newNetworkType)) {
                        XbLog.d(TAG,"isWifi    $newNetworkType")
                        startVideoPlayOnNetwork()
                    } else if(NetworkUtils.isMobile(newNetworkType)) {
                        XbLog.d(TAG, "isMobile    $newNetworkType")
                        if (BusinessUtils.mobileAllowed) {
                            startVideoPlayOnNetwork()
                        } else {
                            showVideoErrorView(1)
                        }
                    } else if (NetworkUtils.isUnavailable(newNetworkType)) {
                        XbLog.d(TAG,"isUnavailable    $newNetworkType")
                        showVideoErrorView(3)
                    }
                }
            }
        }
    }

    /**
     * 检测是否可以播放视频
     * @return 0 可播放 其他值为不可播放的原因
     */
    private fun checkEnableVideoPlay(): Int {
        // The order sets priority: a float window wins over network checks, and the mobile
        // restriction wins over offline. For example offline on blocked mobile data returns 1, not
        // 3.
        return when {
            LiveFloatManager.instance.isFloatShowing() ||
                    FloatVideoManager.instance.isFloatShowing() -> {
                4
            }
            !BusinessUtils.mobileAllowed && NetworkUtils.isMobile(XbBaseApplication.INSTANCE) -> {
                1
            }
            !NetworkUtils.isOnline(XbBaseApplication.INSTANCE) -> {
                3
            }
            playVideoModel == null -> {
                6
            }
            else -> 0
        }
    }

    fun updateSeekBarCardPlayState(){
        val isPlaying = XbPlayerManager.isPlaying
        XbLog.d(TAG,"updateSeekBarCardPlayState audio isPlaying=$isPlaying")
        // Video is paused only when both the audio player and this video are playing.
        if(isPlaying && xbSuperPlayerView?.isPlaying() == true){
            // 暂停视频播放
            xbSuperPlayerView?.initiativePausePlayer()
        }
    }



    fun startVideoPlay() {
        val checkResult = checkEnableVideoPlay()
        // Every non-zero code is shown through the parent's error view.
        if (checkResult > 0) {
            showVideoErrorView(checkResult)
        } else {
            // The first successful call plays the model and later calls resume; if the model is
            // null nothing happens and no error is shown.
            if (!isStartPlay) {
                if (playVideoModel != null) {
                    hideVideoErrorView()
                    xbSuperPlayerView?.showVideoLoading()
                    xbSuperPlayerView?.playWithModel(playVideoModel)
                }
            } else {
                // Clears the error pause before resuming so network and onResume retries stop
                // repeating.
                isPausedByError = false
                initiativeResumePlayer()
            }
        }
    }

    private fun startVideoPlayOnNetwork() {
        // Retries when playback never started, or when an error paused it and the fragment is
        // resumed, so a background page is not restarted.
        if (!isStartPlay || (isPausedByError && isResumed)) {
            startVideoPlay()
        }
    }

    private fun showVideoErrorView(type: Int = 0, errorCode: Int? = null, errorMsg: String? = null) {
        XbLog.d(TAG,"showVideoErrorView")
        xbSuperPlayerView?.hideVideoLoading()
        // Before playback starts there is nothing to pause, so isPausedByError stays false and the
        // retry goes through the not-started path.
        if (isStartPlay) {
            initiativePausePlayer()
            isPausedByError = true
        }
        livePlayBackRootFragment?.showVideoErrorView(type,errorCode, errorMsg)
    }

    private fun hideVideoErrorView() {
        XbLog.d(TAG,"hideVideoErrorView")
        livePlayBackRootFragment?.hideVideoErrorView()
    }

    private fun changePlayerIconDisplay(isVisibility:Boolean = false) {
        XbLog.d(TAG,"changePlayerIconDisplay")
        livePlayBackRootFragment?.changePlayerIconDisplay(isVisibility)
    }


    fun switchTranscodeTemplate(transcodeTemplate: DefinitionModel? = null){
        // A null template is ignored; otherwise the info, player bitrate index and toast are
        // updated together.
        if(transcodeTemplate != null){
            XbLog.d(TAG,"switchTranscodeTemplate ${transcodeTemplate.templateName} index=${transcodeTemplate.bitrateIndex}")
            livePlayBackInfo?.switchTranscodeTemplate(transcodeTemplate)
            xbSuperPlayerView?.getVideoPlayer()?.setBitrateIndex(transcodeTemplate.bitrateIndex)
            XbToast.normal(StringUtils.getString(R.string.live_play_switch_transcode_template_toast,
                transcodeTemplate.templateName))
        }
    }

    fun toggleCleanScreen(){
        xbSuperPlayerView?.toggleCleanScreen()
    }


    private fun initiativePausePlayer(){
        xbSuperPlayerView?.initiativePausePlayer()
    }

    private fun initiativeResumePlayer() {
        xbSuperPlayerView?.initiativeResumePlayer()
    }

    private fun updatePlayerViewWH() {
        xbSuperPlayerView?.updatePlayerViewWH()
    }

    // 视频关键帧信息 子类可覆盖
    override fun getKeyFrameDescInfo(): MutableList<TCPlayKeyFrameDescInfo>? {
        return null
    }

    val currentPlaySecond get() = xbSuperPlayerView?.getCurrentPlaySecond()

    val livePlayBackInfo get() = livePlayBackRootFragment?.livePlayBackInfo


    val livePlayBackClipInfo get() = livePlayBackRootFragment?.livePlayBackClipData

    val liveConfigInfo get() = livePlayBackRootFragment?.liveConfigInfo

    val liveSn get() = livePlayBackRootFragment?.liveSn

    val courseProductId get() = livePlayBackRootFragment?.courseProductId

    val xbReferrerFromRootFragment get() = livePlayBackRootFragment?.xbReferrer

    /**
     * Defaults to 0 when there is no parent, and statisticLivePlayBackClipType treats 0 as a full
     * replay.
     */
    val segmentLongId get() = livePlayBackRootFragment?.segmentLongId?:0L

    val shoppingCartDisplay get() = livePlayBackRootFragment?.getShoppingCartDisplay()

    val livePlayBackRootFragment get() = (parentFragment as? LivePlayBackRootFragment)

    /**
     * A non-zero segment id gives the clip label for statistics, and 0 gives the replay label.
     */
    val statisticLivePlayBackClipType get() = if(segmentLongId != 0L) "片段" else "回放"

    /**
     * 开启悬浮窗逻辑
     * @param block 配合权限使用 当检测到没有开启权限的时候 需要block直接执行优先
     * @param isDialogCancelClickRunBlock 在当没有权限的时候 自己取消点击是否执行block
     * @param isFinishActivity 是否是关闭当前Activity 用来解决详情页提示按钮状态
     */
    fun startFloatVideo(isKeepCurrentActivity:Boolean = false,isDialogCancelClickRunBlock:Boolean = true,
                                  isFinishActivity:Boolean = false,block: (() -> Unit)? = null) {
        checkActivityValid {
            // Floating needs successful start, unfinished playback, the server flag and floating
            // not disabled; if any fails, the block runs at the end right away.
            if (isStartPlay && !isPlayComplete && ServerSettingManager.instance.isLiveFloatPlayEnabled() &&
                !FloatPermissionCheckUtil.isDisableFloatVideo()) {
                // 判断是否有系统悬浮窗权限
                if(FloatPermissionCheckUtil.checkFloatPermission(it)){
                    // 判断是否有系统悬浮窗权限 并且有 则直接执行退出
                    block?.invoke()
                    val clipTitle = livePlayBackClipInfo?.videoClipTitle
                    val liveTitle = livePlayBackInfo?.liveTitle
                    val liveRoomId = livePlayBackInfo?.liveRoomId
                    FloatVideoManager.instance.startFloat(context,
                        liveTitle,0,0,0,liveSn,liveRoomId,
                        segmentLongId,clipTitle,xbReferrerFromRootFragment,
                        xbSuperPlayerView?.getVideoPlayer(),isKeepCurrentActivity,true)
                    return@checkActivityValid
                }else{
                    val showDialog = {
                        XbCustomAlertDialog.Builder(it)
                            .setCancelable(false)
                            .setCancelOutside(false)
                            .setDialogTitle(R.string.video_float_request_permission_dialog_title)
                            .setDialogContentTextSizeSp(14F)
                            .setDialogContentTextColor(ContextCompat.getColor(it, R.color.xbc_g2))
                            .setDialogContent(R.string.video_float_request_permission_dialog_text)
                            .setDialogImage(imageUrl = null, imageResId = R.drawable.gif_float_window_permission, true)
                            .setScrollStyle()
                            .setNegativeButton(
                                if(isFinishActivity) R.string.video_float_request_permission_dialog_back_button_text else
                                    R.string.video_float_request_permission_dialog_cancel_button_text
                            ) { dialog, which ->
                                if(isDialogCancelClickRunBlock){
                                    block?.invoke()
                                }
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                            }
                            .setPositiveButton(R.string.video_float_request_permission_dialog_confirm_button_text) { dialog, which ->
                                FloatPermissionCheckUtil.requestFloatPermission(it)
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                            }
                            .create()
                    }
                    // 如果需要保留当前activity的 判断是否是第一次点击  是则显示提示框 非第一次则直接执行block
                    if(isKeepCurrentActivity){
                        // When keeping the activity, only the first attempt per fragment shows the
                        // dialog; later ones skip it and run the block.
                        if(!isKeepCurrentActivityCheckPermission){
                            isKeepCurrentActivityCheckPermission = true
                            showDialog.invoke()
                        }else{
                            block?.invoke()
                        }
                    }else{
                        showDialog.invoke()
                    }
                    return@checkActivityValid
                }
            }
            block?.invoke()
        }
    }

    /**
     * Per-instance flag read by startFloatVideo; it resets only with a new fragment.
     */
    private var isKeepCurrentActivityCheckPermission = false

    private class KeyFrameTimeComparator : Comparator<TCPlayKeyFrameDescInfo> {
        override fun compare(o1: TCPlayKeyFrameDescInfo, o2: TCPlayKeyFrameDescInfo): Int {
            // Ascending by time; used only when there are at least two key frames.
            return compareValues(o1.time, o2.time)
        }
    }

    fun quickSeekSecond(durationSecond: Int = 0){
        // Adds the offset to the current second, for example 30 plus -10 seeks to 20; with no
        // player view the target is 0.
        val currentPlaySecond = xbSuperPlayerView?.getCurrentPlaySecond()?.plus(durationSecond)?.toInt() ?: 0

        xbSuperPlayerView?.seekTo(currentPlaySecond)
        // Resumes after the seek, so a quick seek also restarts paused playback.
        xbSuperPlayerView?.onResume()
    }
}
