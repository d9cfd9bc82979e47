/*
 * Runs the media area of a live room page: a whiteboard render view from XbLiveManager and a live
 * video player from LiveFloatManager, both placed in this fragment's layout. IM live state in
 * onIMLiveStatusReceiver starts or stops both through startMediaProcess and stopMediaProcess.
 * startLoadBoard and startLivePlayer read the room info to pick board visibility, stream URL and
 * play type. Player callbacks arrive in onVideoPlayerEvent, which drives the loading views, counts
 * stalls into a slow-loading dialog, starts the anchor-leave countdown and completes definition
 * switches. Shared flags such as isSwitchStream, isLiveVideoProcess and isLiveBoardProcess let the
 * refresh methods skip reloads that are already running, and the player can be handed to a
 * floating window and rebound here when that window closes.
 */
package com.valvolin.fq.pageui.live.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.feedback.callback.DefinitionStatusListener
import app.live.presenter.LiveAnchorLeavePresenter
import app.live.presenter.LiveEventReporter
import app.floatvideo.LiveFloatManager
import app.common.navigation.ServerSettingManager
import com.tencent.rtmp.TXLivePlayer
import com.valvolin.common.ktex.click
import com.valvolin.common.model.EventBusFloatVideoPlayOnlyCloseView
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.AudioFocusManager
import com.valvolin.common.utils.FloatPermissionCheckUtil
import com.valvolin.common.utils.XbToast
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.model.DefinitionModel
import com.valvolin.fq.model.LivePageExtras
import com.valvolin.fq.pageui.live.LiveManager
import com.valvolin.xblive.api.XbLiveManager
import com.valvolin.xblive.api.board.XbLiveBoardListener
import com.valvolin.xblive.api.video.XbLiveVideoListener
import com.valvolin.xblive.api.video.XbLiveVideoPlayer
import com.valvolin.xblive.api.video.XbLiveVideoPlayerView
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered with XbLiveManager as board and video listener in initListener and removed in
 * onDestroy; also serves as the view of LiveAnchorLeavePresenter.
 */
class LiveMediaFragment : BaseLiveFragment(), XbLiveBoardListener, XbLiveVideoListener,
    LiveAnchorLeavePresenter.LiveAnchorLeaveView {

    companion object {

        const val TAG = "LiveMediaFragment"

        /*******************************
         *  外部启动使用的 newInstance 方法
         ******************************/
        fun newInstance(bundle: Bundle?): LiveMediaFragment {
            // The bundle becomes the arguments as given; a null bundle leaves the fragment without
            // arguments.
            val fragment = LiveMediaFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Stall counting example with these values: events at 0 ms, 1900 ms and 3800 ms each come less
     * than 2000 ms after the previous counted one, so the count reaches 3 and the alert fires.
     */
    private val JAM_COUNT_TO_REPORT: Int = 3//判断卡顿时的卡顿次数
    private val JAM_COUNT_INTERVAL: Long = 2 * 1_000//判断卡顿时的一次间隔时间
    private var exitTime: Long = 0
    private var jamCount: Int = 0//卡顿次数
    private var lastJamCountTime: Long = 0//上次卡顿计数时间

    /**
     * Filled by assembleLivePullStream from the room's default stream, or by startSwitchStream for
     * a chosen definition; the URL and type are attached to every player and network report.
     */
    private var livePullStreamUrl: String? = null//直播拉流地址
    private var livePullStreamType: String? = null//直播拉流地址类型
    /**
     * Set when the slow-loading dialog is built; later stall bursts get a toast instead, and
     * nothing in this class sets it back to false.
     */
    private var isAlreadyAlertJam = false//是否已经弹出加载慢弹窗
    /**
     * Set when IM reports state 0; onDestroy passes it as notifyClose when it destroys the float
     * player.
     */
    private var isLiveEnd = false    //是否直播结束
    /**
     * Starts true so the first IM state 0 or 1 is acted on; cleared by stopMediaProcess and
     * onDestroy, set again by startMediaProcess.
     */
    private var isLiveStart = true   //是不是直播开始
    /**
     * While true, refreshLiveVideo returns at once; set by startSwitchStream and cleared by player
     * event 2007 or 2015.
     */
    private var isSwitchStream = false//是否进行了画质切换

    /**
     * Obtained lazily in startLivePlayer from LiveFloatManager.getOrCreateVideoPlayer and bound to
     * xb_video_view; released and set to null in onDestroy.
     */
    private var mLivePlayer: XbLiveVideoPlayer? = null//直播播放器

    /**
     * True from a play request in startLivePlayer until event 2007 or 2103, a video error or
     * hideVideoStateViews; refreshVideoAndBoard(true) skips the video while it is true.
     */
    private var isLiveVideoProcess = false//直播视频是否正在加载中
    private var isLiveVideoSucc = false//直播视频是否加载成功

    private var liveEventReportPresenter: LiveEventReporter? = null

    /**
     * RTMP until assembleLivePullStream sees a stream; any stream type other than "rtmp" switches
     * it to FLV.
     */
    private var streamLiveType: Int = TXLivePlayer.PLAY_TYPE_LIVE_RTMP   //tv播放类型
    /**
     * Never reset, so with isKeepCurrentActivity the permission dialog appears at most once per
     * fragment instance.
     */
    private var isKeepCurrentActivityCheckPermission = false//显示浮窗添加是传入 isKeepCurrentActivity 时，保存权限弹窗是否已经展示过的变量

    /**
     * switchLayerType compares this with the room's current layer type to choose between a plain
     * video refresh and a full reload.
     */
    private var lastLayerType: String? = "main"//上次直播布局类型

    private var lastSwitchStreamUrl: String? = null//上次切换的流

    /**
     * Stored by startSwitchStream and notified with true when player event 2015 arrives.
     */
    private var callBack: DefinitionStatusListener? = null

    private var liveAnchorLeavePresenter: LiveAnchorLeavePresenter? = null

    /**
     * Kept because Fragment.getView() returns null by the time onDestroy runs, so onDestroy
     * reaches the board container and player view through this reference.
     */
    private var mediaRootView: View? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_live_media
    }

    override fun initParam() {
        super.initParam()
        // Both presenters are created here and torn down in onDestroy; the anchor-leave presenter
        // receives this fragment as its view.
        liveEventReportPresenter = LiveEventReporter()
        liveAnchorLeavePresenter = LiveAnchorLeavePresenter(this)

    }

    override fun initView(view: View) {
        mediaRootView = view
        this.view?.findViewById<XbLiveVideoPlayerView>(R.id.xb_video_view)?.let {
            it.video_view?.setLogMargin(
                12f, 12f, 110f, 60f
            ) //加这个代码，显示比较好
            it.video_view?.showLog(false)             //不显示log
        }
    }

    override fun initListener() {
        // Undone in onDestroy. Because the subscriber below is sticky, registering also delivers
        // an EventBusFloatVideoPlayOnlyCloseView that was posted earlier.
        XbLiveManager.addXbLiveCallback(this)
        EventBus.getDefault().register(this)
        view?.findViewById<AppCompatImageView>(R.id.iv_board_error)?.click {
            refreshBoard()
        }

        // Tapping the media area asks the root fragment to toggle clean-screen mode.
        view?.findViewById<ConstraintLayout>(R.id.layout_media_root)?.click {
            getLiveRootFragment()?.toggleCleanScreen()
        }
    }

    fun onIMLiveStatusReceiver(liveState: Int?) {
        // State 0 marks the live as ended even when isLiveStart is false. State 0 stops media and
        // shows a toast, and state 1 starts it, but only while isLiveStart is true. After
        // stopMediaProcess clears the flag, a later state 1 is ignored here.
        if (liveState == 0) isLiveEnd = true

        if (isLiveStart && liveState == 0) {
            stopMediaProcess()
            XbToast.normal(R.string.live_done_toast)
        } else if (isLiveStart && liveState == 1) {
            startMediaProcess()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Cleared early so any IM status callback that arrives later neither starts nor stops
        // media.
        isLiveStart = false
        //销毁presenter
        liveAnchorLeavePresenter?.detachView()
        liveAnchorLeavePresenter = null
        //销毁上报管理器
        liveEventReportPresenter?.release()
        //取消监听
        XbLiveManager.removeXbLiveCallback(this)
        // Board content is detached from the container before the board is stopped and the player
        // and player view are destroyed.
        mediaRootView?.findViewById<FrameLayout>(R.id.board_view_container)?.removeAllViews()
        XbLiveManager.stopBoard()
        //释放播放器内部资源
        mLivePlayer?.onDestroy()
        mLivePlayer = null
        //释放播放器view
        mediaRootView?.findViewById<XbLiveVideoPlayerView>(R.id.xb_video_view)?.video_view?.onDestroy()
        mediaRootView = null
        //销毁或保存浮窗播放器
        LiveFloatManager.run {
            if (!isFloatShowing()) {
                destroyFloat(getLiveSn(), notifyClose = isLiveEnd)
            }
        }
    }

    private fun startLoadBoard() {
        // For the mix layer type the board is stopped, emptied and hidden along with its state
        // views. Otherwise the container is shown, the room parameters are set again and the board
        // is loaded, and onBoardError or onBoardInitSucc reports the result.
        if (getLiveRoomInfo()?.isMixLayerType == true) {
            XbLiveManager.stopBoard()
            view?.findViewById<FrameLayout>(R.id.board_view_container)?.removeAllViews()
            view?.findViewById<FrameLayout>(R.id.board_view_container)?.visibility = View.GONE
            hideBoardStateViews()
        } else {
            view?.findViewById<FrameLayout>(R.id.board_view_container)?.visibility =
                View.VISIBLE
            // Cleared again by onBoardError or onBoardInitSucc; refreshVideoAndBoard(true) leaves
            // the board alone until then.
            isLiveBoardProcess = true
            //重新设置直播间号
            XbLiveManager.setBoardRoomParam(
                getLiveRoomIdInt(),
                XbUserManager.getUserIdString(),
                LiveManager.sdkIdUserSignInfo?.iwUserSign
            )
            XbLiveManager.startLoadBoard()
        }
    }

    fun hideBoardStateViews() {
        view?.findViewById<View>(R.id.bg_board_view)?.visibility = View.GONE
        view?.findViewById<AppCompatImageView>(R.id.iv_board_error)?.visibility = View.GONE
        view?.findViewById<AppCompatTextView>(R.id.tv_board_error)?.visibility = View.GONE
    }

    /**
     * Hides only the error icon and text; bg_board_view keeps its current visibility.
     */
    fun showBoardLoading(isShowVideoBg: Boolean = true) {
        view?.findViewById<AppCompatImageView>(R.id.iv_board_error)?.visibility = View.GONE
        view?.findViewById<AppCompatTextView>(R.id.tv_board_error)?.visibility = View.GONE
    }

    fun showBoardError() {
        view?.findViewById<View>(R.id.bg_board_view)?.visibility = View.VISIBLE
        view?.findViewById<AppCompatImageView>(R.id.iv_board_error)?.visibility = View.VISIBLE
        view?.findViewById<AppCompatTextView>(R.id.tv_board_error)?.visibility = View.VISIBLE
    }

    override fun onBoardError(code: Int, message: String?) {
        XbLog.d(TAG, "onBoardError code=${code} message=${message}")
        // The board is no longer loading, so the next refreshVideoAndBoard(true) will reload it.
        isLiveBoardProcess = false

        showBoardError()
    }

    override fun onBoardInitSucc() {
        XbLog.d(TAG, "onBoardInitSucc")
        XbLiveManager.showVideoControl(false)
        isLiveBoardProcess = false

        //添加到指定位置
        XbLiveManager.getBoardRenderView()?.let {
            val lp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            view?.findViewById<FrameLayout>(R.id.board_view_container)?.removeAllViews()
            // An Android view that still has a parent cannot be added to another one, so the
            // render view is detached from any earlier container first.
            it.parent?.let { parent ->
                (parent as? ViewGroup)?.removeAllViews()
            }
            view?.findViewById<FrameLayout>(R.id.board_view_container)?.addView(it, lp)

            // State views are hidden only when a render view exists; with a null render view they
            // stay as they were.
            hideBoardStateViews()
        }
    }

    private var isLiveBoardProcess = false//互动是否正在加载中

    /**
     * Used for player events 2003 and 2004. It marks the video as loaded and ends the anchor-leave
     * countdown, which also hides the anchor-leave notice on the root fragment.
     */
    private fun hideVideoStateViews() {
        XbLog.d(TAG, "hideVideoStateViews")
        isLiveVideoProcess = false
        isLiveVideoSucc = true
        view?.findViewById<XbLiveVideoPlayerView>(R.id.xb_video_view)?.apply {
            hideVideoStateViews()
        }
        stopAnchorLeaveCount()
    }

    private fun showVideoLoading() {
        view?.findViewById<XbLiveVideoPlayerView>(R.id.xb_video_view)?.apply {
            showVideoLoading()
        }
    }

    private fun hideVideoLoading() {
        view?.findViewById<XbLiveVideoPlayerView>(R.id.xb_video_view)?.apply {
            hideVideoLoading()
        }
    }

    /**
     * Clears the loading flag so refreshVideoAndBoard(true) will retry the video, and shows the
     * player view's loading state; no separate error view exists here.
     */
    private fun showVideoError() {
        XbLog.d(TAG, "showVideoError")
        isLiveVideoProcess = false
        showVideoLoading()
    }

    private fun startAnchorLeaveCount() {
        liveAnchorLeavePresenter?.startSchedule()
    }

    private fun stopAnchorLeaveCount() {
        liveAnchorLeavePresenter?.stopSchedule()
        getLiveRootFragment()?.showOrHideAnchorLeave(false)
    }

    /**
     * Each countdown tick from the presenter is forwarded to the root fragment for display.
     */
    override fun updateAnchorLeaveSecond(leaveSecond: Int) {
        getLiveRootFragment()?.updateAnchorLeaveSecond(leaveSecond)
    }

    fun isLiveStart(): Boolean {
        return isLiveStart
    }

    /**
     * 卡顿弹窗提醒
     */
    private fun checkJamAlert() {
        // Locks on the fragment so the count and timestamp change together.
        synchronized(this) {
            val nowTime = System.currentTimeMillis()
            // The gap is measured from the last counted stall. With stalls at 0 ms and 500 ms, a
            // stall at 2600 ms only resets the data and is not counted itself; a stall at 2700 ms
            // then counts as 1.
            if (lastJamCountTime != 0L && nowTime - lastJamCountTime >= JAM_COUNT_INTERVAL) {
                resetJamData()
            } else {
                lastJamCountTime = nowTime
                jamCount += 1
            }

            // Data is reset before the alert, so the next three close stalls trigger a toast,
            // because isAlreadyAlertJam is by then true.
            if (jamCount >= JAM_COUNT_TO_REPORT) {
                resetJamData()

                if (isAlreadyAlertJam) {//如果已经有弹窗了，那么吐出加载慢文案
                    XbToast.normal(R.string.live_jam_toast_text)
                    return
                }
                checkActivityValid { activity ->
                    isAlreadyAlertJam = true
                    val textBuilder =
                        XbCustomAlertDialog.Builder(activity).setCancelable(false).setCancelOutside(false)
                            .setDialogContent(R.string.live_jam_toast_text)
                    // The only button reloads the board or the video, but only the ones not
                    // already loading, through refreshVideoAndBoard(true).
                    textBuilder.setPositiveButton { _, _ ->
                        refreshVideoAndBoard(true)
                    }.create()
                }
            }
        }
    }

    private fun resetJamData() {
        lastJamCountTime = 0
        jamCount = 0
    }

    private fun checkLayoutViewsByLiveLayoutMixType() {
        XbLog.d("LiveMediaFragment", "checkLayoutViewsByLiveLayoutMixType")

        // Returns when the view is gone or has no media root, so no layout work happens after
        // teardown.
        view?.findViewById<ConstraintLayout>(R.id.layout_media_root) ?: return

        getLiveRoomInfo()?.let {
            // Only the mix layer type resizes the player; other layer types keep the layout as
            // inflated.
            if (it.isMixLayerType) {
                XbLog.d("LiveMediaFragment", "checkLayoutViewsByLiveLayoutMixType isMixLayerType true")
                updateLayoutViewsByLiveLayoutType()
            }
        }
    }

    private fun updateLayoutViewsByLiveLayoutType() {
        XbLog.d("LiveMediaFragment", "updateLayoutViewsByLiveLayoutType")
        view?.findViewById<ConstraintLayout>(R.id.layout_media_root) ?: return
        getLiveRoomInfo()?.let {
            if (it.isMixLayerType) {
                XbLog.d("LiveMediaFragment", "updateLayoutViewsByLiveLayoutType isMixLayerType true")
                val screenW = ScreenUtils.getScreenWidth()
                val screenH = ScreenUtils.getScreenHeight()
                XbLog.d("LiveMediaFragment", "updateLayoutViewsByLiveLayoutType screenW=$screenW screenH=$screenH")
                // Tablet in landscape: width follows height. For screenH 1200, the width becomes
                // 1200 / 0.5625 = 2133 and the height 1200.
                if (DeviceUtils.isTablet() && resources.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {  //平板横屏下没有那么宽，要实时变化
                    view?.findViewById<XbLiveVideoPlayerView>(R.id.xb_video_view)?.layoutParams?.width = (screenH * 1f / 0.5625f).toInt()
                    view?.findViewById<XbLiveVideoPlayerView>(R.id.xb_video_view)?.layoutParams?.height = screenH
                } else {
                    // For 1200 x 1920 the ratio is 0.625, which is above 0.5625, so the height
                    // becomes 1200 / 0.5625 = 2133. For 1080 x 1920 the ratio equals 0.5625
                    // exactly, so both sides match the parent.
                    if (screenW * 1f / screenH > 0.5625f) {
                        view?.findViewById<XbLiveVideoPlayerView>(R.id.xb_video_view)?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                        view?.findViewById<XbLiveVideoPlayerView>(R.id.xb_video_view)?.layoutParams?.height = (screenW * 1f / 0.5625f).toInt()
                    } else {
                        view?.findViewById<XbLiveVideoPlayerView>(R.id.xb_video_view)?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                        view?.findViewById<XbLiveVideoPlayerView>(R.id.xb_video_view)?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                    }
                }
            }
        }
    }

    private fun startLivePlayer() {
        checkLayoutViewsByLiveLayoutMixType()
        // An existing player is reused; the view is bound only when the player is first obtained.
        if (mLivePlayer == null) {
            mLivePlayer = LiveFloatManager.getOrCreateVideoPlayer()
            mLivePlayer?.bindVideoPlayerView(
                view?.findViewById<XbLiveVideoPlayerView>(R.id.xb_video_view)
            )
        }

        //assemble livePullStreamUrl
        assembleLivePullStream()
        XbLog.d(TAG, "startLivePlayer get livePullStreamUrl=$livePullStreamUrl")

        // A null URL means the room info had no default stream, so the video goes into its error
        // path and no play is started.
        if (livePullStreamUrl != null) {
            isLiveVideoProcess = true
            view?.findViewById<XbLiveVideoPlayerView>(R.id.xb_video_view)?.apply {
                showVideoBgView()
                showVideoLoading()
            }

            XbLog.d(TAG, "startLivePlayer startLivePlay tvLiveType=${streamLiveType}")
            mLivePlayer?.startLivePlay(livePullStreamUrl, streamLiveType)
        } else {
            showVideoError()
        }
    }

    private fun assembleLivePullStream() {
        // A missing room info or layer type falls back to "main".
        lastLayerType = getLiveRoomInfo()?.liveLayerType ?: "main"

        livePullStreamType = getLiveRoomInfo()?.liveStreamVideoType()
        livePullStreamUrl = getLiveRoomInfo()?.selectedDefaultStreamUrl
        XbLog.d(TAG, "assembleLivePullStream get livePullStreamUrl=$livePullStreamUrl")
        // With no URL, streamLiveType and lastSwitchStreamUrl keep their previous values.
        livePullStreamUrl?.let {
            lastSwitchStreamUrl = it
            streamLiveType = if (livePullStreamType == "rtmp") {
                TXLivePlayer.PLAY_TYPE_LIVE_RTMP
            } else {
                TXLivePlayer.PLAY_TYPE_LIVE_FLV
            }
        }
    }

    override fun tryRefreshLiveStream() {
        // Refreshes both board and video regardless of loading state, because isCheckProcess
        // defaults to false.
        refreshVideoAndBoard()
    }

    fun refreshVideoAndBoard(isCheckProcess: Boolean = false) {
        XbLog.d("LiveMediaFragment", "refreshVideoAndBoard isCheckProcess=$isCheckProcess")
        // With isCheckProcess true, each part is reloaded only if it is not already loading; with
        // false, both are always reloaded.
        if (!isCheckProcess || !isLiveBoardProcess) {
            refreshBoard()
        }
        if (!isCheckProcess || !isLiveVideoProcess) {
            refreshLiveVideo()
        }
    }

    //进入沉侵与退出沉侵切换直播内容视频播放
    fun switchLayerType() {
        // If the layer type is unchanged, only the video is restarted. If it changed, the new
        // value is stored, and only "mix" or "main" triggers a board reload, a new stream URL, a
        // layout update and a video restart.
        if (lastLayerType == getLiveRoomInfo()?.liveLayerType) {
            refreshLiveVideo()
        } else {
            lastLayerType = getLiveRoomInfo()?.liveLayerType
            if (lastLayerType == "mix" || lastLayerType == "main") {
                startLoadBoard()
                assembleLivePullStream()
                updateLayoutViewsByLiveLayoutType()
                refreshLiveVideo()
            }
        }
    }

    private fun refreshBoard() {
        XbLiveManager.reloadBoard()
    }

    private fun refreshLiveVideo() {
        // While a definition switch is pending, restarts are ignored so they do not override the
        // stream being switched to.
        if (isSwitchStream) {
            return
        } else {
            mLivePlayer?.stopPlay(false)
            // Without a URL, startLivePlayer obtains the player and assembles the URL. Otherwise
            // the current URL and type are replayed, which keeps a definition chosen by
            // startSwitchStream.
            if (livePullStreamUrl.isNullOrBlank()) {
                startLivePlayer()
            } else {//如果有，那么直接 mLivePlayer?.startLivePlay(livePullStreamUrl, streamLiveType) 就可以
                mLivePlayer?.startLivePlay(livePullStreamUrl, streamLiveType)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Player size depends on screen size and orientation, so it is computed again after a
        // rotation.
        updateLayoutViewsByLiveLayoutType()
    }

    fun startMediaProcess() {
        isLiveStart = true
        //音频焦点
        AudioFocusManager.requestAudioFocus()//焦点控制需要
        startLoadBoard()
        startLivePlayer()
    }

    fun stopMediaProcess() {
        // The isLiveStart guard makes repeated stop calls do nothing after the first one.
        if (isLiveStart) {
            isLiveStart = false
            XbLiveManager.stopBoard()

            mLivePlayer?.stopPlay(true)
        }
    }

    fun startSwitchStream(model: DefinitionModel?, callBack: DefinitionStatusListener? = null) {
        this.callBack = callBack
        // Replaces the current URL with the one for the chosen definition; later refreshes replay
        // this URL.
        livePullStreamUrl = getLiveRoomInfo()?.liveStreamVideoUrl(model)
        val mSwitchStreamRet = mLivePlayer?.switchStream(livePullStreamUrl)
        XbLog.d("LiveMediaFragment", "startSwitchStream switchStream=: $mSwitchStreamRet : $livePullStreamUrl")
        // A null result (no player) or any non-zero result falls back to a full stop and restart
        // with the new URL and the current play type; with no player these null-checked calls do
        // nothing.
        if (mSwitchStreamRet == null || mSwitchStreamRet != 0) {//调用是否成功返回：0表示成功；非0表示失败
            mLivePlayer?.stopPlay(false)
            mLivePlayer?.startLivePlay(livePullStreamUrl, streamLiveType)
        }
        // Set in both paths; player event 2015 or 2007 clears it.
        isSwitchStream = true
        model?.let {
            XbToast.normal(
                StringUtils.getString(
                    R.string.live_play_switch_transcode_template_toast,
                    it.templateName
                )
            )
        }
    }

    fun startFloatVideo(
        livePageExtras: LivePageExtras? = null,
        isKeepCurrentActivity: Boolean = false,
        isDialogCancelClickRunBlock: Boolean = true,
        isFinishActivity: Boolean = false,
        block: (() -> Unit)? = null
    ) {
        // Three outcomes. A playing player with float enabled and no permission shows the
        // permission dialog. The same case with permission runs block and then shows the float. In
        // every other case only block runs.
        checkActivityValid {
            if (mLivePlayer?.isPlaying() == true && ServerSettingManager.isLiveFloatPlayEnabled()) {
                if (!FloatPermissionCheckUtil.checkFloatPermission(it)) {
                    //申请浮窗权限的弹窗
                    val requestFloatPermissionBlock: () -> Unit = {
                        val textBuilder =
                            XbCustomAlertDialog.Builder(it).setCancelable(false).setCancelOutside(false)
                                .setDialogTitle(R.string.video_float_request_permission_dialog_title)
                                .setDialogContentTextSizeSp(14f).setDialogContentTextColor(ContextCompat.getColor(it, R.color.xbc_g2))
                                .setDialogContent(R.string.live_float_request_permission_dialog_text)
                                .setDialogImage(imageResId = R.drawable.gif_float_window_permission, isGif = true).setScrollStyle()
                        textBuilder.setNegativeButton(if (isFinishActivity) {
                            R.string.video_float_request_permission_dialog_back_button_text
                        } else {
                            R.string.video_float_request_permission_dialog_cancel_button_text
                        }) { _, _ ->
                            if (isDialogCancelClickRunBlock) {
                                block?.invoke()
                            }
                        }
                            .setPositiveButton(
                                R.string.video_float_request_permission_dialog_confirm_button_text
                            ) { _, _ ->
                                FloatPermissionCheckUtil.requestFloatPermission(it)
                            }
                            .create()
                    }
                    // With isKeepCurrentActivity, the dialog is shown only the first time; later
                    // calls skip straight to block without asking again.
                    if (isKeepCurrentActivity) {
                        if (!isKeepCurrentActivityCheckPermission) {
                            isKeepCurrentActivityCheckPermission = true
                            requestFloatPermissionBlock()
                        } else {
                            //如果当前权限弹窗已经显示过那么不再弹窗，不需要再 requestFloatPermission 了
                            block?.invoke()
                        }
                    } else {
                        requestFloatPermissionBlock()
                    }
                } else {
                    // block runs before showFloatVideo, which receives the current URL, the
                    // mix-layer URL and the play type.
                    block?.invoke()
                    LiveFloatManager.showFloatVideo(
                        it,
                        getLiveSn(),
                        getLiveRoomId(),
                        livePageExtras,
                        livePullStreamUrl,
                        getLiveRoomInfo()?.mixLayerTypeStreamUrl,
                        streamLiveType,
                        isKeepCurrentActivity
                    )
                }
            } else {
                block?.invoke()
            }
        }
    }

    /**
     * Sticky and on the main thread, so a close event posted before this fragment registered is
     * still delivered on registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventBusFloatVideoPlayOnlyCloseView(event: EventBusFloatVideoPlayOnlyCloseView) {
        XbLog.d(TAG, "onEventBusFloatVideoPlayOnlyCloseView")
        // Acts only for view type 1 and the same live serial number, so events for other rooms are
        // ignored.
        if (event.xbFloatVideoViewType == 1 && getLiveSn() == event.liveSn) {
            processResetPlayerBackToMedia()
        }
    }

    /**
     * type 1 关闭浮窗后重置播放器回到media
     */

    fun processResetPlayerBackToMedia() {
        // Does nothing when LiveFloatManager has no player. Otherwise the float view is released,
        // the player is stopped and rebound to this fragment's xb_video_view.
        LiveFloatManager.getVideoPlayer()?.let {
            LiveFloatManager.releaseFloatView()
            it.stopPlay(false)
            it.bindVideoPlayerView(
                view?.findViewById(R.id.xb_video_view)
            )
            // Restarts playback through mLivePlayer; nothing restarts while a definition switch is
            // pending.
            refreshLiveVideo()
        }
    }

    override fun onVideoPlayerEvent(code: Int, bundle: Bundle?) {
        XbLog.d(TAG, "onVideoPlayerEvent code=${code} : ${bundle?.getString("EVT_MSG")}")
        // Every event is reported with the current URL and type before it is handled.
        liveEventReportPresenter?.reportPlayerEvent(code, bundle, livePullStreamUrl, livePullStreamType)
        when (code) {
            -2301,
            2006 -> {
                showBoardError()
                showVideoError()

                // Both codes show board and video errors; only -2301 also starts the anchor-leave
                // countdown.
                if (code == -2301) {
                    startAnchorLeaveCount()
                }
            }

            2007 -> {
                isLiveVideoProcess = false

                // During a switch, 2007 only ends the switch; otherwise it shows the loading view.
                if (isSwitchStream) {
                    isSwitchStream = false
                } else {
                    showVideoLoading()
                }
            }

            2002 -> {
                showVideoLoading()
            }

            2003,
            2004 -> {
                hideVideoStateViews()
            }

            2103 -> {
                isLiveVideoProcess = false
                showVideoLoading()
            }

            // Both codes feed the stall counter in checkJamAlert.
            2105,
            2107 -> checkJamAlert()

            2015 -> {
                isSwitchStream = false
                // The switched URL becomes the last switched stream, and the listener is told the
                // switch succeeded.
                lastSwitchStreamUrl = livePullStreamUrl
                callBack?.definitionStatus(true)
            }
        }
    }

    override fun onVideoPlayerNetStatus(bundle: Bundle?) {
        // Network status is reported with the current URL and type; this class does nothing else
        // with it.
        liveEventReportPresenter?.reportStreamEvent(bundle, livePullStreamUrl, livePullStreamType)
    }

}
