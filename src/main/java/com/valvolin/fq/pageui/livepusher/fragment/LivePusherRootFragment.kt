/*
 * Runs the host side of a live stream in stages: prepare the live service by app id, enter the
 * room by room id, start or resume pushing in the media child fragment, then report the start to
 * the server. The flags isLivePrepared and isEnterRoom let startJoinRoom skip stages that are
 * already done, and isLiveResume picks start or resume once the room is entered. Every failed
 * stage ends in startLivePusherFail, which clears the push state and shows the prepare UI again. A
 * failed start report is re-sent until five seconds have passed since the first failure, and a
 * successful stop report records the stream duration and closes the activity.
 */
package com.valvolin.fq.pageui.livepusher.fragment

import android.os.Bundle
import android.view.View
import app.live.callback.LivePrepareListener
import app.live.presenter2.LivePusherPagePresenter
import app.live.presenter2.LiveStartPresenter
import app.live.presenter2.LiveStopPresenter
import app.util.BusinessUtils
import cn.udesk.R
import com.blankj.utilcode.util.ThreadUtils
import com.tencent.live2.V2TXLiveDef.V2TXLiveVideoResolution
import com.valvolin.common.ktex.goneWithAlphaAnim
import com.valvolin.common.ktex.showWithAlphaAnim
import com.valvolin.common.model.LivePusherDetailInfo
import com.valvolin.common.model.LivePusherModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.XbToast
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.live.LiveManager
import com.valvolin.xblive.api.XbLiveManager
import java.lang.ref.WeakReference

/**
 * Receives start and stop report results from its two presenters, while the page detail data and
 * child fragments come from AbsLivePusherRootFragment.
 */
class LivePusherRootFragment: AbsLivePusherRootFragment(), LiveStartPresenter.LiveStartView,
LiveStopPresenter.LiveStopView {

    companion object {
        fun create(bundle: Bundle?) = LivePusherRootFragment().apply {
            arguments = bundle
        }
    }

    //直播推流 开始请求重试 --start
    private var isLivePushSuccess = false
    /**
     * Set when pushing starts and reset to 0 on failure; the stop result measures the stream
     * duration from it.
     */
    private var isLivePushSuccessTime = 0L
    /**
     * Set to true by resumeLivePusher and false by startLivePusher; onEnterRoom reads it to choose
     * between resuming and starting the push.
     */
    private var isLiveResume = false
    private var liveStartPresenter: LiveStartPresenter? = null
    /**
     * 0 means no failed start report is pending; otherwise it holds the time of the first failure
     * in the current retry run.
     */
    private var liveStartReqRetryStartTime = 0L //请求开始时间
    /**
     * Example: a first failure at t=1000 sets the start time, and a failure at t=6000 gives 5000
     * >= 5000, so retrying stops.
     */
    private var liveStartReqRetryStartTimeMax = 5000L //最大请求重试时间
    private var liveStopPresenter: LiveStopPresenter? = null

    /**
     * Called after the room has been entered; a missing or detached media fragment counts as a
     * failure.
     */
    private fun onEnterRoom() {
        XbLog.d("[LivePusher]", "onEnterRoom isLiveResume=$isLiveResume")
        this.isEnterRoom = true
        //开启预览和推流
        val mediaFragment = livePusherMediaFragment
        if (mediaFragment == null || !mediaFragment.isAdded) {
            startLivePusherFail()
            return
        }
        // A fresh start happens only when this is not a resume and no push has succeeded yet. Both
        // branches record the push time and send the start report in the same way.
        if (!isLiveResume && !isLivePushSuccess) {//start
            if (!mediaFragment.startLivePushProcess()) {
                startLivePusherFail()
            } else {
                isLivePushSuccess = true
                isLivePushSuccessTime = System.currentTimeMillis()
                startPostLiveStart()//开始请求开始直播
            }
        } else {//resume
            if (!mediaFragment.resumeLivePushProcess()) {
                startLivePusherFail()
            } else {
                isLivePushSuccess = true
                isLivePushSuccessTime = System.currentTimeMillis()
                startPostLiveStart()//开始请求开始直播
            }
        }
    }

    /**
     * Only a state of 0 stops the live; null and the default -1 are ignored.
     */
    fun onIMLiveStatusReceiver(liveState: Int? = -1) {
        if (liveState != null && liveState == 0) {
            stopLiveAndFinish()
        }
    }

    /**
     * Reached through PrepareResultHolder. On success it re-enters startJoinRoom, which now skips
     * preparing and goes on to enter the room.
     */
    private fun onLivePrepareResult(isSucc: Boolean, errCode: Int, errMsg: String?) {
        XbLog.v("[LivePusher]", "onLivePrepareResult isSucc=$isSucc errCode=$errCode errMsg=$errMsg")
        if (isSucc) {//start enter room
            isLivePrepared = true
            startJoinRoom()
        } else {
            isLivePrepared = false
            startLivePusherFail()
            XbToast.normal(R.string.live_roomid_retry)
        }
    }

    //刷新开播进程，获取到最新数据
    private fun refreshGetLivePusherDetail() {
        showLoadingView()
        presenter?.loadAll(HttpRequestType.LIST_REFRESH)
    }

    override fun onEnterRoomResult(isSucc: Boolean, errCode: Int, errMsg: String?) {
        XbLog.d("[LivePusher]", "onEnterRoomResult isSucc=$isSucc errCode=$errCode errMsg=$errMsg")
        if (isSucc) {//开启预览和推流
            onEnterRoom()
        } else {
            startLivePusherFail()
            XbToast.normal(R.string.live_roomid_retry)
        }
    }

    override fun onForceOffline() {
        XbLog.d("[LivePusher]", "onForceOffline")
        showImForceOrSignExpired()
    }

    /**
     * Loading is dismissed only for LIST_REFRESH, the type sent by refreshGetLivePusherDetail.
     */
    override fun onGetLivePusherPageResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        livePusherPageModel: LivePusherModel?,
        statusError: StatusError?
    ) {
        super.onGetLivePusherPageResult(requestType, isSuccess, livePusherPageModel, statusError)
        if (requestType == HttpRequestType.LIST_REFRESH) {
            dismissLoadingView()
        }
        livePusherControllerFragment?.let {
            if (it.isAdded) {
                it.updateUiOnGetLiveDetail()
            }
        }
    }

    //渲染分辨率切换
    fun onLivePusherResolutionChange(resolutionChange: V2TXLiveVideoResolution): Boolean {
        // Returns false when the media fragment is missing or not added; otherwise it returns the
        // media fragment's own result.
        return livePusherMediaFragment?.let {
            if (it.isAdded) {
                it.setVideoQuality(resolutionChange)
            } else {
                false
            }
        } ?: false
    }

    override fun onPostLiveStartResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        statusError: StatusError?
    ) {
        // Success clears the retry window, so a later failure opens a new five-second window.
        if (isSuccess) {// start 显示controller
            liveStartReqRetryStartTime = 0L
            dismissLoadingView()
            livePusherControllerFragment?.initLiveIMHelper()
            showLiveControllerFragment()
            return
        }
        // start 请求重试
        val curTime = System.currentTimeMillis()
        // Each failed report is re-sent at once, with no delay between attempts. Once the window
        // has run out, the push is stopped, the prepare UI returns and the last error is shown.
        if (liveStartReqRetryStartTime != 0L
            && curTime - liveStartReqRetryStartTime >= liveStartReqRetryStartTimeMax) {
            liveStartReqRetryStartTime = 0L
            startLivePusherFail()
            livePusherMediaFragment?.let {
                if (it.isAdded) {
                    it.stopLivePushProcess()
                }
            }
            BusinessUtils.showError(statusError)
            return
        }
        if (liveStartReqRetryStartTime == 0L) {
            liveStartReqRetryStartTime = curTime
        }
        //继续请求..
        startPostLiveStart()
    }

    override fun onPostLiveStopResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        statusError: StatusError?
    ) {
        dismissLoadingView()
        if (isSuccess) {
            // Duration in whole seconds, for example 125400 ms since the push started gives 125.
            val liveTime = (System.currentTimeMillis() - isLivePushSuccessTime) / 1000
            StatisticManager.liveStopButtonClick(livePusherDetailInfo?.liveTitle,livePusherDetailInfo?.liveSn,liveTime)
            //统计直播完成
            XbToast.normal(R.string.live_stop_toast)
            finishActivity()
            return
        }
        // On failure the page stays open; loading was already dismissed above.
        BusinessUtils.showError(statusError)
    }

    override fun onQuitRoomResult(isSucc: Boolean, errCode: Int, errMsg: String?) {
        XbLog.d("[LivePusher]", "onQuitRoomResult isSucc=$isSucc errCode=$errCode errMsg=$errMsg")
    }

    override fun onResume() {
        super.onResume()
        //fragment on resume
        if (isFragmentPausedResume && !isLivePushSuccess && resumeLivingData == null) {
            refreshGetLivePusherDetail()
        }
    }

    //非开始的选择
    fun onUnStartLiveSelect(livePusherDetail: LivePusherDetailInfo) {
        // Stores the chosen unstarted live on the page model, then redraws the prepare layer from
        // it.
        livePusherPageModel?.selectLiveDetailInfo = livePusherDetail
        updatePrepareLayerUi()
    }

    override fun onUserSigExpired() {
        XbLog.d("[LivePusher]", "onUserSigExpired")
        showImForceOrSignExpired()
    }

    //点击恢复推流
    fun resumeLivePusher(type: Int) {
        // Type 2 always runs the join sequence again. Any other type, while the room is already
        // entered, only closes the stop confirmation.
        if (isEnterRoom && type != 2) {
            hideLiveStopConfirmFragment()
            return
        }
        isLiveResume = true
        startJoinRoom()
    }

    //显示顶部提示
    fun showLivePusherTips(tipsString: String) {
        // Blank text is ignored. Each new tip cancels the pending hide, so the layout stays
        // visible for 3000 ms after the latest tip.
        if (tipsString.isNotBlank()) {
            tvTips?.text = tipsString
            // In effect, this animates the tips in only when the layout exists and is not already
            // visible.
            if ((layoutTips == null || layoutTips!!.visibility != View.VISIBLE) && layoutTips != null) {
                layoutTips!!.showWithAlphaAnim()
            }
            tipsWeakHandler.removeCallbacksAndMessages(null)
            tipsWeakHandler.postDelayed({
                ThreadUtils.runOnUiThread {
                    layoutTips?.let {
                        it.goneWithAlphaAnim()
                    }
                }
            }, 3000)
        }
    }

    //展示未开始列表界面
    fun showUnStartLiveListFragment() {
        LiveUnStartListBottomFragment().display(
            fragmentManager = childFragmentManager,
            liveList = livePusherPageModel?.unStartLiveList
        )
    }

    //开始切换前后摄像头
    fun startCameraTurn() {
        livePusherMediaFragment?.let {
            if (it.isAdded) {
                it.startCameraTurn()
            }
        }
    }

    //开播或者继续开播进程
    fun startLivePusher() {
        // Runs the join sequence in start mode, so onEnterRoom starts the push instead of resuming
        // it.
        isLiveResume = false
        startJoinRoom()
    }

    //结束直播并跳转页面
    fun stopLiveAndFinish() {
        showLoadingView()
        // The live number is taken from the resume data first and from the page detail second.
        liveStopPresenter?.postLiveStop(liveSn = resumeLivingData?.liveSn ?: livePusherDetailInfo?.liveSn)
    }

    //反转预览镜像
    fun toggleRenderMirror() {
        livePusherMediaFragment?.let {
            if (it.isAdded) {
                it.toggleRenderMirror()
            }
        }
    }

    /**
     * Both presenters are created before the base presenter is returned.
     */
    override fun initPresenter(): LivePusherPagePresenter? {
        liveStartPresenter = LiveStartPresenter(this)
        liveStopPresenter = LiveStopPresenter(this)
        return super.initPresenter()
    }

    /**
     * Views are detached and references dropped, so late results are not delivered to the
     * presenters' views.
     */
    override fun onDestroy() {
        super.onDestroy()
        liveStartPresenter?.detachView()
        liveStartPresenter = null
        liveStopPresenter?.detachView()
        liveStopPresenter = null
    }

    override fun onImLoginResult(isSucc: Boolean, errCode: Int, errMsg: String?) {

    }

    override fun onImLogoutResult(isSucc: Boolean, errCode: Int, errMsg: String?) {

    }

    /**
     * Holds the fragment only weakly, so a pending prepare callback does not keep it alive. If the
     * fragment has been collected, the result is dropped.
     */
    class PrepareResultHolder(reference: LivePusherRootFragment) : LivePrepareListener {

        val fragmentRef = WeakReference(reference)

        override fun onLivePrepareResult(isSucc: Boolean, errCode: Int, errMsg: String?) {
            val fragment = fragmentRef.get() ?: return
            fragment.onLivePrepareResult(isSucc, errCode, errMsg)
        }

    }

    /**
     * Each call shows loading and moves on from whichever stage is done: prepare, then enter the
     * room, then start the push through onEnterRoom.
     */
    private fun startJoinRoom() {
        showLoadingView()
        if (isLivePrepared) {
            if (isEnterRoom) {
                onEnterRoom()
            } else {
                //开始进入房间
                val roomId = when {
                    resumeLivingData != null -> {
                        resumeLivingData?.liveRoomIdInt() ?: 0
                    }
                    livePusherDetailInfo != null -> {
                        livePusherDetailInfo?.liveRoomIdInt() ?: 0
                    }
                    else -> {
                        0
                    }
                }
                if (roomId == 0) {
                    startLivePusherFail()
                    XbToast.normal(R.string.live_roomid_retry)
                } else {
                    XbLiveManager.startEnterRoom(roomId)
                }
            }
        } else {
            //开始请求准备
            val appId = when {
                // The same priority applies to the app id, with -1 meaning none is available.
                resumeLivingData != null -> {
                    resumeLivingData?.appId ?: -1L
                }
                livePusherDetailInfo != null -> {
                    livePusherDetailInfo?.appId ?: -1L
                }
                else -> {
                    -1L
                }
            }
            if (appId == -1L) {
                startLivePusherFail()
                XbToast.normal(R.string.live_roomid_retry)
            } else {
                // The result comes back later through onLivePrepareResult.
                LiveManager.startJoinLivePrepare(appId, PrepareResultHolder(this))
            }
        }
    }

    /**
     * Shared failure path. It clears the push flag and time so that the next attempt starts fresh,
     * and it re-shows the prepare UI if that fragment is added.
     */
    private fun startLivePusherFail() {
        isLivePushSuccess = false
        isLivePushSuccessTime = 0
        dismissLoadingView()
        //show prepare ui
        if (livePusherPrepareFragment != null && livePusherPrepareFragment!!.isAdded) {
            livePusherPrepareFragment?.showPrepareUi()
        }
    }

    /**
     * The dialog cannot be cancelled, and its single button finishes the activity.
     */
    private fun showImForceOrSignExpired() {
        checkActivityValid {
            val builder = XbCustomAlertDialog.Builder(it).setCancelable(false)
                .setCancelOutside(false)
                .setDialogContent(R.string.live_pusher_imlogin_force)
                .setSingleButton(true)
            builder.setPositiveButton { dialogInterface, _ ->
                finishActivity()
            }.create()
        }
    }

    private fun startPostLiveStart() {
        // Uses only the page detail's live number, while stopLiveAndFinish tries the resume data
        // first.
        liveStartPresenter?.postLiveStart(liveSn = livePusherDetailInfo?.liveSn)
    }

    private fun updatePrepareLayerUi() {
        if (livePusherPrepareFragment != null && livePusherPrepareFragment!!.isAdded) {
            livePusherPrepareFragment?.updatePrepare()
        }
    }

    /**
     * Returns null when the media fragment is missing or not added.
     */
    fun getCurrentResolutionFlag(): V2TXLiveVideoResolution? {
        return if (livePusherMediaFragment != null && livePusherMediaFragment!!.isAdded) {
            livePusherMediaFragment?.getCurrentResolutionFlag()
        } else null
    }
}
