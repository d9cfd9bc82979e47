/*
 * Drives the on-screen playback controls of a video-on-demand page, passing taps from the media
 * controller view and the speed float view to the player helper and detail presenter held by the
 * bound VodPlayerManager. Detail results and player states come back through listener callbacks,
 * which are registered in onResume and removed in onPause. While playback runs, a daemon Timer
 * wakes once a second on its own thread and posts a message to a Handler, so the position and
 * duration labels are updated on the handler's thread. A ContentObserver registered alongside the
 * listeners copies the system brightness onto the activity whenever that setting changes.
 */
package com.valvolin.fq.pageui.vod.fragment

import android.app.Activity
import android.content.ContentResolver
import android.content.res.Configuration
import android.database.ContentObserver
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.view.View
import cn.udesk.R
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.VodVideoInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.NetworkUtils
import com.valvolin.common.utils.VideoUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.vod.VodVideoActivity
import com.valvolin.fq.pageui.vod.mediacontoller.RetryAction
import vod.player.presenter.VodDetailPresenter as IVodDetailPresenter
import vod.player.presenter.VodPlayerHelper as VideoHelper
import vod.player.presenter.VodPlayerManager
import app.video.core.module.player.controller.PlayerControlListener
import app.video.core.module.player.PlaybackSpeed
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

/**
 * 视界控制
 */
class VodUIInteractiveFragment : BaseVodDelegateFragment() {

   companion object {
       const val TAG = "VodUIInteractiveFragment"
       /**
        * Binds the delegate before returning, so the delegate is already set when the view
        * lifecycle starts; a null delegate is accepted, and every later use of it is null-guarded.
        */
       fun create(vodEventDelegate: VodPlayerManager?): VodUIInteractiveFragment {
           val uiUtilsFragment = VodUIInteractiveFragment()
           uiUtilsFragment.bindVodEventDelegate(vodEventDelegate)
           return uiUtilsFragment
       }
   }

    /**
     * Last playback time reported by onNetworkErrorCode; checkIsNeedToResetTwOffset sets it back
     * to 0 once it reaches the duration.
     */
    private var mTwTimeOffset = 0L
    private var mMediaControllerView: com.valvolin.fq.pageui.vod.mediacontoller.VodMediaContollerView? =
        null
    private var mSpeedFloatView: com.valvolin.fq.pageui.vod.view.SpeedFloatView? = null

    //播放时间刷新消息
    private val MSG_TIMER_TIME_UPDATE = 6004
    private var mUIInfoUpdateTimer: Timer? = null
    private var mUIInfoUpdateTimerTask: UIInfoUpdateTask? = null
    /**
     * Created during field initialisation, so this Handler uses the looper of the thread that
     * constructs the fragment; timer ticks and brightness changes are both delivered through it.
     */
    private var mHandler = UpdateHandler(this)
    /**
     * Gets the same handler, so brightness changes run on that thread rather than the binder
     * thread.
     */
    private var mBrightnessObserver: BrightnessObserver = BrightnessObserver(this, mHandler)

    /**
     * 系统最大亮度
     */
    private var mMaxLight = 255

    /**
     * 更新进度时间间隔
     */
    private val SECOND_ONE: Long = 1000
    private val SECOND_TEN: Long = SECOND_ONE * 10


    override fun getLayoutId(): Int = R.layout.fragment_vod_ui_interactive

    override fun initParam() {
        super.initParam()
        mMaxLight = DisplayUtils.getSystemMaxBrightness()
    }

    override fun initView(view: View) {
        // Both views may be missing from the layout; the casts are to nullable types, and every
        // later call uses safe calls.
        mMediaControllerView  = view.findViewById(R.id.vod_media_contoller_view) as com.valvolin.fq.pageui.vod.mediacontoller.VodMediaContollerView?
        mSpeedFloatView = view.findViewById(R.id.speedFloatView) as com.valvolin.fq.pageui.vod.view.SpeedFloatView?

        var helper: VideoHelper? =  mVodEventDelegate?.playerHelper
        // Without a player helper at this point, the controller view is left without one.
        helper?.let {
            mMediaControllerView?.bindVideoHelper(it)
        }
    }

    override fun initListener() {
        mMediaControllerView?.setOnPlayActionClickListener(
            object : PlayerControlListener {
                // The reported time is used twice: it is written into the video info as the played
                // time (action 2), and it is kept as the offset.
                override fun onNetworkErrorCode(curTime: Int) {
                    setSeekBarProcess(curTime)
                    mTwTimeOffset = curTime.toLong()
                }

                override fun showRetryAction(retryAction: RetryAction) {
                    // With no network, only a toast and the retry UI are shown; nothing is
                    // requested.
                    if (isNetworkNotAvailableWhilePlayingOnline()) {
                        XbToast.normal(
                            R.string.nonet_hint
                        )
                        mMediaControllerView?.displayRetryState(retryAction)
                    } else {
                        XbLog.d(TAG,"onPlayRetryClick ===  $retryAction")
                        // A broken-network error only re-syncs action 0 through the detail
                        // presenter, while every other retry reloads the whole detail.
                        if (retryAction == RetryAction.ERROR_VIDEO_PLAY_NET_BREAK) {
                            mVodEventDelegate?.detailPresenter?.syncVodAction(0)
                        } else {
                            startVodDetailRequest()
                        }

                    }
                }

                override fun onRetryDismissed() {
                    mMediaControllerView?.showOrHideControllerUi(false)
                    mSpeedFloatView?.toggleFunctionFloat()
                }

                override fun hideRetryButton() {
                    finishActivity()
                }

                override fun onFunctionFullScreenClick() {
                    mVodEventDelegate?.onFunctionFullScreenClick()
                }

                override fun onStartPauseClicked() {
                    // The toast shows instead of a silent no-op when no player has been attached
                    // yet.
                    if (mVodEventDelegate?.playerHelper == null) {
                        XbToast.normal(R.string.param_exception)
                        return
                    }
                    controlPlayOrPause()
                }

            })

        // The network status view is bound only for online playback inside a VodRootViewFragment;
        // local files skip it.
        if (parentFragment is VodRootViewFragment && !checkIsExistLocalVideoFile()) {
            mMediaControllerView?.setIVideoNetStatusViewAndBind(parentFragment as VodRootViewFragment)
        }

        mSpeedFloatView?.setSpeedFloatListener(object : com.valvolin.fq.pageui.vod.view.SpeedFloatView.SpeedFloatListener {
            override fun onPlaySpeedChanged(speed: Float) {
                onPlaySpeedClick(speed)
            }

            override fun onFunctionVisibilityChanged(visibility: Boolean) {
            }
        })


    }

    fun onRefreshUiVisable() {
        XbLog.d(TAG,"onRefreshUiVisable")
        mMediaControllerView?.displayStateVideoLoaded()
    }


    private fun loadLocalUiData() {
        var videoInfo : VodVideoInfo? = mVodEventDelegate?.videoInfo

    }


    override fun onGetVodDetailInfoResult(
        isSucc: Boolean,
        vodDetailInfo: VodVideoInfo?,
        statusError: StatusError?
    ) {
        // On success the controller gets the new media info, shows the video layout and the loaded
        // state, and then starts its auto-hide countdown.
        super.onGetVodDetailInfoResult(isSucc, vodDetailInfo, statusError)
        if (isSucc) {
            XbLog.d(TAG,"onVodDetailInfoRequest  Succ ========  ")
            mMediaControllerView?.setMediaInfoData(vodDetailInfo)
            mMediaControllerView?.showVideoLayout()
            loadLocalUiData()
            onRefreshUiVisable()
            mMediaControllerView?.delayHideControllerUi()
        } else {
            XbLog.d(TAG,"onVodDetailInfoRequest   fail ========  ")
            checkActivityValid()
        }

    }

    /**
     * 播放完成时，若偏移已达到总时长则重置
     */
    private fun checkIsNeedToResetTwOffset() {
        // If there is no controller view, the duration falls back to 0, so any offset counts as
        // reached and is reset. Example: offset 120000 and duration 120000 gives a reset to 0.
        var videoDuration: Long = mMediaControllerView?.duration ?: 0
        if (mTwTimeOffset >= videoDuration) {
            resetTwTimeOffset()
        }
    }

    private fun resetTwTimeOffset() {
        mTwTimeOffset = 0L
    }

    /**
     * 设置seekbar进度并通知跳转
     */
    private fun setSeekBarProcess(progress: Int) {
        // Action 2 goes to the media view only after the progress has been stored as playedTime in
        // notifyMediaSeekAction.
        notifyMediaSeekAction(2, progress)

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-applies the layout after each configuration change, such as rotation.
        checkScreenOrientation()
    }


    /**
     * 检查屏幕方向
     */
    private fun checkScreenOrientation() {
        // Skipped when the activity is no longer valid, because the views may be detached.
        if (!checkActivityValid()) return
        if (mVodEventDelegate?.videoInfo != null) {
            // Both views get the same ratio, with 1 used when the ratio is absent.
            mMediaControllerView?.setScreenOrientation(
                mVodEventDelegate?.videoInfo?.videoRatio ?: 1
            )
            mSpeedFloatView?.setScreenOrientation(
                mVodEventDelegate?.videoInfo?.videoRatio ?: 1

            )
        }
    }

    /**
     * 播放或者暂停
     */
    private fun controlPlayOrPause() {
        var helper =  mVodEventDelegate?.playerHelper
        helper?.let {

            // Pausing cancels the auto-hide so the controls stay on screen while paused; resuming
            // restarts it.
            if (it.isPlaying()) {
                it.pause()
                mMediaControllerView?.cancelDelayHideControllerUi()
            } else {
                // In state 5, action 6 goes to the media view instead of calling play directly.
                if (it.getVideoState() == 5) {
                    notifyActionToMediaView(6)
                } else {
                    it.play()
                }
                mMediaControllerView?.delayHideControllerUi()
            }
        }
    }

    /**
     * 倍速播放点击
     *
     * @param speed
     */
    fun onPlaySpeedClick(speed: Float) {
        var helper =  mVodEventDelegate?.playerHelper
        helper?.let {
            // The rate is applied before the label and toast, so the UI reflects a rate already
            // sent to the player.
            it.setPlaybackRate(speed)
            mMediaControllerView?.setSpeedText(speed)
            if (speed == PlaybackSpeed.SPEED_NORMAL) {
                XbToast.normal(R.string.video_play_normal_speed)
            } else {
                // The float is formatted with toString, so a speed of 1.5 fills the format
                // argument as "1.5".
                val speedName: String = getString(R.string.video_play_speed, speed.toString())
                XbToast.normal(speedName)

            }
        }

    }


    /**
     * 无网络连接时返回 true
     */
    private fun isNetworkNotAvailableWhilePlayingOnline(): Boolean {
        // True only when NetworkUtils reports network type 0.
        return NetworkUtils.getNetworkType(context) == 0

    }

    /**
     * 通知播放控制
     *
     */
    private fun notifyActionToMediaView(action: Int) {
        mVodEventDelegate?.syncVodActionToMediaView(action)
    }

    /**
     * 通知播放控制
     *
     */
    private fun notifyMediaSeekAction(action: Int, curtime: Int) {
        XbLog.d(TAG,"notifyMediaSeekAction ======  curtime  =======  $curtime")
        // playedTime is written before the action is sent, so the media view reads the new
        // position when it handles the action.
        var videoInfo : VodVideoInfo? = mVodEventDelegate?.videoInfo
        videoInfo?.playedTime = curtime.toLong()
        notifyActionToMediaView(action)
    }

    override fun onPlayerStateChanged(status: Int) {
        XbLog.d(TAG,"onEventVodPlayStatus ==========  $status")
        // The controller view sees every status first; the when below only starts or stops the
        // tick timer.
        mMediaControllerView?.onPlayerStateChanged(status)
        when (status) {
            5 -> {
                checkIsNeedToResetTwOffset()
                stopBatchTimerTask()

            }
            -1 -> {
                stopBatchTimerTask()
            }
            3 -> {
                var videoHelper : VideoHelper? =  mVodEventDelegate?.playerHelper
                // A status 3 event is ignored for the timer while the helper itself still reports
                // state 4, so no ticks run during that mismatch.
                if (videoHelper != null && videoHelper.getVideoState() == 4) {
                    XbLog.d(TAG,   "get playing state, bug current state paused, not start timer")
                } else {
                    startBatchTimerTask()
                }
            }

            4 -> {
                stopBatchTimerTask()
            }


        }

    }

    override fun onResume() {
        super.onResume()
        XbLog.d(TAG,"onResume")
        mMediaControllerView?.showResumeForgroundVideoState()
        // Starting here as well as on status 3 is harmless, because startUIUpdateTimerTask does
        // nothing while a timer exists.
        startBatchTimerTask()
        mVodEventDelegate?.addDetailListener(this)
        mVodEventDelegate?.addPlayerListener(this)


        context?.let {
            if (it is Activity) {
                val contentResolver: ContentResolver = it.getContentResolver()
                var SCREEN_BRIGHTNESS_MODE = Settings.System.SCREEN_BRIGHTNESS
                var CONTENT_URI = Settings.System.getUriFor(SCREEN_BRIGHTNESS_MODE)
                // notifyForDescendants is true, so changes to any URI under the brightness
                // setting's URI also trigger onChange.
                contentResolver.registerContentObserver(CONTENT_URI, true, mBrightnessObserver)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        XbLog.d(TAG,"onPause")
        // Mirrors onResume step for step: timer, both listeners and the brightness observer, so a
        // paused fragment gets no callbacks and holds no timer thread.
        stopBatchTimerTask()
        mVodEventDelegate?.removeDetailListener(this)
        mVodEventDelegate?.removePlayerListener(this)


        context?.let {
            if (it is Activity) {
                val contentResolver: ContentResolver = it.getContentResolver()
                contentResolver.unregisterContentObserver(mBrightnessObserver)
            }
        }


    }

    override fun onDestroy() {
        XbLog.d(TAG,"onDestroy =======  ")
        super.onDestroy()
        mMediaControllerView?.onDestroy()
        // Drops queued tick and observer messages, so updateLocalTime cannot run on a destroyed
        // view.
        mHandler.removeCallbacksAndMessages(null)
    }


    /**
     * 客户端请求点播内容
     */
    private fun startVodDetailRequest() {
        var detailPresenter : IVodDetailPresenter? = mVodEventDelegate?.detailPresenter
        detailPresenter?.loadVodDetail(mVodEventDelegate?.videoInfo)
    }

    /**
     * 停止批量刷新任务
     */
    private fun stopBatchTimerTask() {
        stopUIUpdateTimerTask()
    }

    /**
     * 开启批量实时刷新任务
     */
    private fun startBatchTimerTask() {
        startUIUpdateTimerTask()
    }

    inner class UpdateHandler(fragment: VodUIInteractiveFragment) :
        Handler() {

        /**
         * Held weakly so a queued message does not keep a finished fragment reachable through this
         * field.
         */
        val ownerRef: WeakReference<VodUIInteractiveFragment> = WeakReference(fragment)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val fragment: VodUIInteractiveFragment? = ownerRef.get()
            if (fragment == null) {
                return
            }
            if (msg.what == MSG_TIMER_TIME_UPDATE) {
                fragment.updateLocalTime()
            }
        }

    }

    inner class UIInfoUpdateTask(fragment: VodUIInteractiveFragment) : TimerTask() {

        val fragmentRef: WeakReference<VodUIInteractiveFragment> =
            WeakReference<VodUIInteractiveFragment>(fragment)

        /**
         * Runs on the Timer thread, so it touches no views itself and only posts
         * MSG_TIMER_TIME_UPDATE to the handler.
         */
        override fun run() {
            val mFragment: VodUIInteractiveFragment = fragmentRef.get() ?: return
            var mHandler: UpdateHandler = mFragment.mHandler ?: return
            if (!mFragment.checkActivityValid()) {
                return
            }

            if (mFragment.getBaseEventActivity() is VodVideoActivity) {
                val activity = mFragment.getBaseEventActivity() as? VodVideoActivity
                val localVodFile: String? = activity?.checkIsExistLocalVideoFile()
                // For a VodVideoActivity, ticks are skipped while offline unless a local file is
                // playing. Other activities always tick.
                if (localVodFile.isNullOrEmpty() && !NetworkUtils.isOnline(
                        XbBaseApplication.INSTANCE
                    )) {
                        return
                    }
            }
            val curTime = mFragment.mMediaControllerView?.currentTime ?: 0

            // The formatted string is used only in the log line below.
            val timeNewtime = VideoUtils.getDurationFormatString(
                curTime.toInt(), false
            )
            XbLog.d(TAG,"UIInfoUpdateTimerTask 刷新UI 当前时间  ========= " +
                    "    curTime ===  ${curTime.toInt()}  " +
                    "VideoUtils.getDurationFormatString(curTime) === $timeNewtime   " +
                    "mFragment.mTwTimeOffset  ===  ${mFragment.mTwTimeOffset}")
            mHandler.sendEmptyMessage(MSG_TIMER_TIME_UPDATE)
        }

    }

    /**
     * 开启每秒重复任务
     */
    private fun startUIUpdateTimerTask() {
        // A cancelled java.util.Timer cannot be rescheduled, so a new Timer and task are built per
        // start; the null check keeps it to one timer. The first tick comes after 100 ms, then
        // every 1000 ms.
        if (mUIInfoUpdateTimer == null) {
            mUIInfoUpdateTimer = Timer(true)
            val updateTask = UIInfoUpdateTask(this)
            mUIInfoUpdateTimerTask = updateTask
            mUIInfoUpdateTimer?.schedule(
                updateTask, SECOND_ONE / 10,
                SECOND_ONE
            )
        }
    }


    /**
     * 关闭每秒重复任务。
     */
    private fun stopUIUpdateTimerTask() {
        // Both references are cleared to null so that the next start builds a fresh timer.
        if (mUIInfoUpdateTimer != null) {
            mUIInfoUpdateTimer?.cancel()
            mUIInfoUpdateTimer = null
        }
        if (mUIInfoUpdateTimerTask != null) {
            mUIInfoUpdateTimerTask?.cancel()
            mUIInfoUpdateTimerTask = null
        }
    }

    private fun updateLocalTime() {
        val curTime = mMediaControllerView?.currentTime ?: 0
        val totalTime = mMediaControllerView?.duration ?: 0

        XbLog.d(TAG,"curTime ===  $curTime totalTime === $totalTime")
        // A time of 0 or less, such as before the first frame, leaves the last shown position and
        // duration unchanged.
        if (curTime <= 0) return
        mMediaControllerView?.displayStateVideoPlayPosition(curTime.toInt())
        mMediaControllerView?.updateVideoDuration(totalTime.toInt())
    }

   inner class BrightnessObserver(fragment: VodUIInteractiveFragment, handler: Handler) :
        ContentObserver(handler) {
       val ownerRef: WeakReference<VodUIInteractiveFragment> = WeakReference(fragment)

        /**
         * A failure while applying the brightness is logged and does not propagate out of the
         * observer.
         */
        override fun onChange(selfChange: Boolean) {
            val fragment: VodUIInteractiveFragment = ownerRef.get() ?: return
            try {
                context?.let {
                    if (it is Activity) {
                        val activity = it
                        // Copies the current system brightness onto the activity window each time
                        // the setting changes.
                        DisplayUtils.setActivityBrightness(activity,
                            DisplayUtils.getSystemBrightness()
                        )
                    }

                }

            } catch (e: Exception) {
                XbLog.e(TAG, e.toString())
            }

        }

    }


    /**
     * 检查是否是离线视频播放
     */
    fun checkIsExistLocalVideoFile(): Boolean {
        // The result is false when the activity is invalid or is not a VodVideoActivity.
        if (!checkActivityValid() || getBaseEventActivity() !is VodVideoActivity) {
            return false
        }
        val activity = getBaseEventActivity() as? VodVideoActivity
        // The activity returns a string; any non-null, non-empty value counts as a local file.
        return !(activity?.checkIsExistLocalVideoFile()).isNullOrEmpty()

    }


}
