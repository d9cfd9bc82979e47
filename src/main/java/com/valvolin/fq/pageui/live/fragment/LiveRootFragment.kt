/*
 * Runs the live room screen. It first gets room data: a detail request when a liveSn is supplied,
 * an optional environment prepare step, and then a room-info request. It then adds the media,
 * waiting and controller child fragments, enters the IM room, and switches between the waiting
 * state and the playing state. While the room is waiting it re-polls room info every 10 seconds.
 * Room-info results, IM live-status messages, network broadcasts and lottery web-float events all
 * feed into shared state: `liveRoomInfo`, `isEnterRoom`, `isLoadedFragment` and the single
 * `weakHandler`. Child fragments are reached only through null and `isAdded` checks, because they
 * exist only after the first successful room-info result.
 */
package com.valvolin.fq.pageui.live.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.valvolin.common.base.BaseFragment
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.ktex.click
import com.valvolin.common.model.LiveConfigInfo
import com.valvolin.common.model.PayMethod
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.receiver.NetStateChangeReceiver
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.NetworkUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.action.IWebViewAction
import com.valvolin.fq.model.DefinitionModel
import com.valvolin.fq.model.LiveDetailPageModel
import com.valvolin.fq.model.LivePageExtras
import com.valvolin.fq.model.LiveRoomInfo
import com.valvolin.fq.pageui.abstracts.WebViewFloatFragment
import com.valvolin.fq.pageui.live.LiveManager
import com.valvolin.xblive.api.XbLiveManager
import com.valvolin.xblive.api.im.XbLiveEnterRoomListener
import com.valvolin.xblive.api.im.XbLiveImLoginListener
import app.common.navigation.ServerSettingManager
import app.util.BusinessUtils
import app.floatvideo.LiveFloatManager
import app.floatvideo.FloatVideoManager
import app.feedback.callback.DefinitionStatusListener
import app.live.callback.LivePrepareListener
import app.live.callback2.LiveConfigCallback
import app.live.callback2.LiveRoomInfoCallback
import app.live.presenter.LiveConfigPresenter
import app.live.presenter.LiveRoomInfoPresenter
import live.detail.callback.LiveDetailPageListener
import live.detail.presenter.LiveDetailPageInfoPresenter
import java.lang.ref.WeakReference
import com.badoo.mobile.util.WeakHandler

/**
 * Acts as the callback target for its presenters, the IM room manager and the web float, so every
 * request result and IM event comes back into the methods below.
 */
class LiveRootFragment : BaseFragment<LiveRoomInfoCallback, LiveRoomInfoPresenter>(),
    LiveDetailPageListener, LiveRoomInfoCallback, LiveConfigCallback, IWebViewAction,
    XbLiveEnterRoomListener, XbLiveImLoginListener {

    private val TAG = "LiveRootFragment"
    /**
     * Holds at most one pending delayed room-info refresh. It is created lazily by
     * `refreshGetLiveRoomInfo` or `postDelayRefreshLiveRoomInfo`, and cleared and nulled in
     * `onDestroy`.
     */
    private var weakHandler: WeakHandler? = null
    /**
     * Overwritten in `initParam`. When false, `startLiveProcess` runs the `LiveManager` prepare
     * step before requesting room info; `onLivePrepareResult` sets it true once that step
     * succeeds.
     */
    private var isLivePrepared = true
    /**
     * Set only by `onEnterRoom` and reset in `onDestroy`. It decides whether a room-info success
     * re-enters the room or only refreshes the UI, whether back asks for confirmation, and what
     * the error mask's retry does.
     */
    private var isEnterRoom = false
    /**
     * Guards `loadFragment` so the three child fragments are added on the first successful
     * room-info result only.
     */
    private var isLoadedFragment = false
    /**
     * Built at construction time, unlike the other two presenters, which are created in
     * `initPresenter`.
     */
    private val liveDetailPresenter = LiveDetailPageInfoPresenter(this)
    /**
     * Read from arguments in `initParam`. A blank or absent `liveSn` here skips the detail request
     * in `onViewCreatedComplete`.
     */
    var livePageExtras: LivePageExtras? = null
        private set
    /**
     * Created in `initPresenter`, then detached and nulled in `onDestroy`. Config requests made
     * after that are silently dropped by the `?.` call.
     */
    private var liveConfigPresenter: LiveConfigPresenter?=null

    //直播间详情信息
    var liveDetailData: LiveDetailPageModel? = null
        private set

    //页面所需数据所封装成的对象
    var liveRoomInfo: LiveRoomInfo? = null
        private set

    //直播配置信息
    var liveConfigInfo: LiveConfigInfo? = null
        private set

    /**
     * The three child fragments are created together in `loadFragment`. They stay null if the
     * activity was not valid at that moment, so every caller checks them with `?.` and usually
     * with `isAdded`.
     */
    private var liveMediaFragment: LiveMediaFragment? = null
    private var liveControllerFragment: LiveControllerFragment? = null
    private var liveWaitingFragment: LiveWaitingFragment? = null
    private var webviewLuckFloatFragment : WebViewFloatFragment? = null
    /**
     * Rebuilt on every `loadWebViewFloatFragment` call that has a non-blank `liveSn`, even when
     * the float fragment already exists.
     */
    private var webviewLuckFloatUrl : String? = null

    /**
     * Creates the config presenter as a side effect. The returned room-info presenter is the one
     * that the `presenter?.fetchLiveRoomInfo` calls use.
     */
    override fun initPresenter(): LiveRoomInfoPresenter {
        liveConfigPresenter  = LiveConfigPresenter(this)
        return LiveRoomInfoPresenter(this)
    }

    companion object {
        /**
         * 创建直播根fragment
         */
        fun newInstance(bundle: Bundle?) : LiveRootFragment{
            val fragment = LiveRootFragment()
            // The same bundle is later forwarded unchanged to each child fragment in
            // `loadFragment`.
            fragment.arguments = bundle
            return fragment
        }
    }

    //region 按照生命周期排布

    override fun getLayoutId(): Int {
        return R.layout.fragment_live_root
    }

    override fun initParam() {
        super.initParam()
        livePageExtras = arguments?.getParcelable("EXTRA_LIVE_PAGE_EXTRAS")//保存数据
        liveRoomInfo = arguments?.getParcelable("EXTRA_LIVE_ROOM_INFO")
        // `Bundle.getBoolean` returns false for a missing key. So when arguments exist without
        // `EXTRA_BOOLEAN`, the prepare step runs; only a null bundle keeps the default of true.
        isLivePrepared = arguments?.getBoolean("EXTRA_BOOLEAN") ?: true
    }

    override fun initView(view : View) {
        resizeStatusViewHeight(requireView().findViewById(R.id.view_status_bar))
        //进入直播间时关闭已有的悬浮窗
        LiveFloatManager.instance.dismissFloat()
        FloatVideoManager.instance.releaseAndCloseFloat()
    }

    override fun initListener() {
        // Registered here and unregistered in `onDestroy`; both use the `networkReceiver` and
        // `localBroadcastManager` fields.
        registerNetChangeListener()
        // Registers this fragment for the enter-room, quit-room and IM login callbacks; it is
        // removed again in `onDestroy`.
        XbLiveManager.addXbLiveCallback(this)//注册观察监听im组件
        requireView().findViewById<AppCompatImageView>(R.id.iv_back)?.click {//点击返回按钮
            // The back button first tries `onBackPress`. The activity is finished here only when
            // no branch there consumed the press.
            if (!onBackPress()) {
                finishActivity()
            }
        }

        // The mask acts as a retry button. With no room info yet, it restarts from the detail
        // request, even on the path that originally had no `liveSn`; with room info but no entry,
        // it retries entering the room.
        requireView().findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.setOnClickListener {
            if (liveRoomInfo == null) {
                startGetLiveDetail()
            } else if (!isEnterRoom) {//如果房间还没有进场，尝试进场操作
                startJoinRoom()
            }
        }
    }
    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        // With no `liveSn`, the flow goes straight to prepare and room info. Otherwise the detail
        // request runs first, and its success calls `startLiveProcess` only if the user has watch
        // permission.
        if(livePageExtras?.liveSn.isNullOrBlank()){
            startLiveProcess()
        }else{
            //如果liveSn存在，直接调用获取直播间详情的接口
            startGetLiveDetail()
        }
    }
    override fun getPageTitleString() = XbBaseApplication.INSTANCE.getString(R.string.live_page_title)

    override fun onResume() {
        super.onResume()
        // Resets the player only when returning from a pause while a float of this same live
        // (matched by `currentLiveSn`) is showing. This hands playback back from the float to the
        // page.
        if(isFragmentPausedResume &&//第一个条件是第一次加载不会执行当前逻辑
            LiveFloatManager.instance.isFloatShowing() &&//则判断播放窗口是否存在
            LiveFloatManager.instance.isCurrentLive(liveRoomInfo?.currentLiveSn)){//最后直播间跟信息是否同一个直播间,只有同一个直播间才要重置
            processResetPlayerBackToMedia()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        liveConfigPresenter?.detachView()
        liveConfigPresenter = null
        // The heartbeat is left running while a float is showing, since the float keeps playing
        // this live after the page is gone.
        if(!LiveFloatManager.instance.isFloatShowing()){//如果悬浮窗口没在显示，则停止心跳
            LiveFloatManager.instance.stopHeartbeatTimer()
        }
        isEnterRoom = false
        // Cancels any queued 10-second refresh so it cannot fire into a destroyed fragment.
        weakHandler?.removeCallbacksAndMessages(null)
        weakHandler = null
        unregisterNetChangeListener()
        XbLiveManager.removeXbLiveCallback(this)
        // Quits whenever room info was loaded, whether or not entering the room succeeded.
        liveRoomInfo?.let{ XbLiveManager.startQuitRoom(it.liveRoomIdInt()) }//退出房间
    }

    override fun onBackPress() : Boolean {
        //判断悬浮层是否显示，显示则关闭悬浮层
        return when {
            // Checked in priority order. A visible lottery float is hidden first. Next, when float
            // play is enabled by server setting, the media fragment is moved into a float and the
            // activity finishes. Next, an entered room asks for confirmation. Only then does the
            // base handler run. Returning true means the press was consumed.
            webviewLuckFloatFragment != null && webviewLuckFloatFragment!!.isAdded && !webviewLuckFloatFragment!!.isHidden -> {
                hideWebViewLuckFloatFragment()
                true
            }
            liveMediaFragment != null && liveMediaFragment!!.isAdded && ServerSettingManager.instance.isLiveFloatPlayEnabled() -> {
                liveMediaFragment?.startFloatVideo(livePageExtras, isFinishActivity = true) {
                    finishActivity()
                }
                true
            }
            (isEnterRoom && checkActivityValid {//询问用户是否退出直播
                XbCustomAlertDialog.Builder(it)
                    .setCancelable(false)
                    .setCancelOutside(false)
                    .setDialogContent(getString(R.string.live_quit_room_toast))
                    .setPositiveButton { _, _ ->
                        //退出直播间逻辑
                        LiveFloatManager.instance.dismissFloat()
                        // Confirming closes any float before finishing, so leaving from the dialog
                        // never keeps a float playing.
                        finishActivity()
                    }
                    .setNegativeButton { _, _ ->
                    }
                    .create()
            })-> {
                true
            }
            else -> {
                super.onBackPress()
            }
        }
    }

    //endregion

    //region 请求相关方法

    //加入房间的准备操作
    private fun startLiveProcess() {
        // With preparation already done, room info is requested directly, with the loading mask
        // shown.
        if (isLivePrepared) {//已经调用准备逻辑，不再调用准备逻辑
            startLiveRoomInfoRequest()//加入房间
        } else {
            requireView().findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.showLoading()
            //准备直播环境，结果通过回调返回
            LiveManager.instance.startJoinLivePrepare(livePageExtras?.businessAppId ?: 0L,
                LivePrepareCallback(this))
        }
    }

    private fun onLivePrepareResult(isSucc: Boolean, errCode: Int, errMsg: String?) {
        if (isSucc) {
            isLivePrepared = true
            // Passes false because `startLiveProcess` already showed the loading mask before
            // preparing.
            startLiveRoomInfoRequest(false)//准备成功，获取直播间信息
        } else {
            //加入房间的准备操作失败
            requireView().findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.showError(cn.udesk.R.string.live_roomid_retry)
        }
    }

    /**
     * @param isShowLoading true开启显示loading, 否则没有loading提示
     */
    private fun startLiveRoomInfoRequest(isShowLoading : Boolean = true) {
        if(isShowLoading){//显示loading
            requireView().findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.showLoading()
        }
        // Room info passed in through arguments is reused without a network call. The result
        // handler then runs synchronously as a `LIST_INIT` success.
        if(liveRoomInfo == null){
            presenter?.fetchLiveRoomInfo(HttpRequestType.LIST_INIT, livePageExtras?.businessAppId ?: 0L,
                livePageExtras?.businessRoomId, livePageExtras?.liveSn)
        }else{//已有直播间信息，直接走结果回调
            onGetLiveRoomInfoResult(HttpRequestType.LIST_INIT,true,liveRoomInfo,null)
        }
    }

    /**
     * Handles three request types: `LIST_INIT` from `startLiveRoomInfoRequest`, `LIST_REFRESH`
     * from polling and `refreshGetLiveRoomInfo`, and `LIST_OTHER_REFRESH` when a caller passes it.
     * A success always updates the data, the lottery float and the config. Only
     * non-`LIST_OTHER_REFRESH` results go on to enter the room or update the waiting UI.
     */
    override fun onGetLiveRoomInfoResult( httpRequestType: HttpRequestType?, isSuccess: Boolean,
                                          liveRoomInfo: LiveRoomInfo?,  statusError: StatusError?) {
        XbLog.d(TAG, "onGetLiveRoomInfoResult httpRequestType=$httpRequestType isSuccess=$isSuccess")
        if (isSuccess) {
            // On success the stored info is replaced even when it is null; the following steps
            // then become no-ops through `?.`.
            this.liveRoomInfo = liveRoomInfo//先保存请求直播房间的信息数据
            liveRoomInfo?.initDefaultStream()//打开直播间默认的视频播放

            // Once the float fragment exists, repeat calls only rebuild `webviewLuckFloatUrl`.
            loadWebViewFloatFragment(liveRoomInfo?.currentLiveSn)//用获取到的currentLiveSn加载抽奖悬浮窗

            // The room-info request type is passed through, so `onGetLiveConfigResult` can tell a
            // `LIST_OTHER_REFRESH` apart from the others.
            startGetLiveConfigInfo(httpRequestType)//获取直播间配置的请求

            if (!isLoadedFragment) {//fragment还没被加载，那么加载
                isLoadedFragment = true
                loadFragment()
            }
            // A `LIST_OTHER_REFRESH` result stops here: no room entry, no waiting-state change and
            // no statistics.
            if (HttpRequestType.LIST_OTHER_REFRESH == httpRequestType) { //下面的任务都是定时刷新的话，return
                XbLog.d(TAG, "onGetLiveRoomInfoResult LIST_OTHER_REFRESH, return")
                return
            }
            if (isEnterRoom) {
                // On a polling refresh the room is already entered, so this path only re-evaluates
                // the waiting or playing state, which may schedule the next poll.
                onEnterRoom()//已经加入房间，再次刷新直播状态
            } else {
                startJoinRoom()//否则加入直播间
            }
            // Page-view statistics and the heartbeat start once, on the initial request; the
            // heartbeat needs a non-blank `currentLiveSn`.
            if( HttpRequestType.LIST_INIT == httpRequestType) {
                //首次请求时上报页面浏览事件
                reportStatisticLivePageView()
                if(!this.liveRoomInfo?.currentLiveSn.isNullOrBlank()){
                    LiveFloatManager.instance.startHeartbeatTimer(this.liveRoomInfo?.currentLiveSn, this.liveRoomInfo?.liveRoomId, livePageExtras?.xbReferrer)
                }
            }
        } else {
            // Only a failed initial request closes the page. A failed refresh leaves the current
            // state unchanged and schedules no further poll.
            if(HttpRequestType.LIST_INIT == httpRequestType){
                BusinessUtils.showError(statusError)
                finishActivity()
            }
        }
    }

    private fun startGetLiveConfigInfo(httpRequestType : HttpRequestType? = HttpRequestType.LIST_REFRESH) {
        // Without a `liveRoomId`, no config is requested and `liveConfigInfo` keeps its current
        // value, which may be the null set by `refreshGetLiveRoomInfo`.
        liveRoomInfo?.liveRoomId?.let { liveRoomId ->
            liveConfigPresenter?.requestLiveConfig(httpRequestType, liveRoomId,liveRoomInfo?.currentLiveSn)
        }
    }

    override fun onGetLiveConfigResult(httpRequestType: HttpRequestType?, isSuccess: Boolean, liveConfigInfo: LiveConfigInfo?, statusError: StatusError?) {
        // A null result, even on failure, is replaced by an empty `LiveConfigInfo`, so the
        // controller button update below always sees a non-null config.
        this.liveConfigInfo = liveConfigInfo ?: LiveConfigInfo()
        liveControllerFragment?.controlBtnShowStatus()

        // The media layer is switched only on a successful `LIST_OTHER_REFRESH`.
        if (isSuccess && httpRequestType == HttpRequestType.LIST_OTHER_REFRESH) {
            switchLayerType()
        }
    }

    private fun startGetLiveDetail() {
        requireView().findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.apply {
            showLoading()
        }
        //获取直播间详情
        liveDetailPresenter.requestLiveDetailPage(HttpRequestType.LIST_INIT, livePageExtras?.liveSn, livePageExtras?.courseProductId)
    }

    override fun onGetLiveDetailPageResult(requestType: HttpRequestType?, isSuccess: Boolean, liveDetailPageInfo: LiveDetailPageModel?, statusError: StatusError?) {
        if(isSuccess) {
            liveDetailData = liveDetailPageInfo//先保存请求直播间详情信息的数据
            // Without permission, the server's `warnMsg` is shown when present, otherwise a
            // default toast. The page is then closed, and `jumpUrl` is opened if the activity is
            // still valid.
            if(liveDetailPageInfo?.isWatchLivePermission() == true) {//如果有直播间权限
                startLiveProcess()//执行直播流程
            } else {//没有观看权限
                if (liveDetailPageInfo?.warnMsg.isNullOrBlank()) {
                    XbToast.normal(R.string.live_play_default_check_auth_fail_toast)
                } else {
                    XbToast.normal(liveDetailPageInfo?.warnMsg ?: "")
                }
                finishActivity()//退出直播间
                liveDetailPageInfo?.jumpUrl?.let { jumpUrl -> //跳转到返回的链接
                    checkActivityValid {
                        ActionManager(it).processActionLinkOrSchemeUrl(jumpUrl)
                    }
                }
            }
        } else {
            // Any failed detail request closes the page after the shared error handling.
            BusinessUtils.showError(statusError)//统一错误处理
            finishActivity()
        }
    }

    //endregion

    //region Fragment相关方法

    private fun loadFragment() {
        // Runs once: the controller null check plus `isLoadedFragment` keep the child fragments
        // from being added twice. All three are built from the same arguments bundle.
        if(liveControllerFragment == null && checkActivityValid()) {
            try {
                liveControllerFragment = LiveControllerFragment.newInstance(arguments)//直播间控制栏fragment
                liveWaitingFragment = LiveWaitingFragment.newInstance(arguments)//直播暖场fragment
                liveMediaFragment = LiveMediaFragment.newInstance(arguments)//直播媒体fragment
                val fm = childFragmentManager
                val transaction = fm.beginTransaction()

                //添加并显示fragment，然后commit
                liveMediaFragment?.let { transaction.add(R.id.flyt_media, it, "LiveMediaFragment") }
                liveWaitingFragment?.let { transaction.add(R.id.flyt_waiting_live, it, "LiveWaitingFragment") }
                liveControllerFragment?.let { transaction.add(R.id.flyt_controller, it, "LiveControllerFragment")  }

                liveMediaFragment?.let{transaction.show(it)}
                liveWaitingFragment?.let{transaction.show(it)}
                liveControllerFragment?.let{transaction.show(it)}

                // `commit` throws `IllegalStateException` after the host state is saved, which is
                // why the transaction sits inside the try block.
                transaction.commit()
            } catch (e : Exception) {
                XbLog.d(TAG, e.toString())
            }
        }
    }

    //加载抽奖悬浮窗
    private fun loadWebViewFloatFragment(liveSn: String?) {
        //liveSn为空时不加载
        if (liveSn.isNullOrBlank()) {
            return
        }
        //抽奖逻辑
        webviewLuckFloatUrl = LiveConfigInfo.getShowLiveLuckFloatWebViewUrl(liveSn, 4)
        XbLog.d(TAG,"loadWebViewFloatFragment webviewLuckFloatUrl="+webviewLuckFloatUrl)
         // The float is added hidden and shown later by `showWebViewLuckFloatFragment`; after the
         // first creation, later calls never recreate it.
         if(webviewLuckFloatFragment == null && checkActivityValid()) {
            try {
                webviewLuckFloatFragment = WebViewFloatFragment.newInstance(webviewLuckFloatUrl,liveSn)
                val fm = childFragmentManager
                val transaction = fm.beginTransaction()
                webviewLuckFloatFragment?.let {
                    transaction.add(R.id.fl_webview_float, it)
                }
                webviewLuckFloatFragment?.let {
                    transaction.hide(it)
                }
                transaction.commit()
            } catch (e : Exception) {
                XbLog.d(TAG, e.toString())
            }
        }
    }

    /**
     * 显示抽奖悬浮窗
     */
    fun showWebViewLuckFloatFragment(isFromLuckShowIm : Boolean = false){
        XbLog.d(TAG,"showWebViewLuckFloatFragment")
        if( webviewLuckFloatFragment?.showFragment(

            childFragmentManager,liveRoomInfo?.lotteryJsonString){activityUrl:String?->
            StatisticManager.liveRoomPushDrawBulletShow( liveRoomInfo?.liveRoomId,activityUrl,liveRoomInfo?.lottery?.lotterySn)
        } == true ) {
            //关闭直播页内push活动弹框
            liveControllerFragment?.checkDiffLivePushActivityDialogAndDismiss(isFromLuckFloat = true)

            //来自IM抽奖消息时，使用抽奖信息中的倒计时
            var  curCountDownMills=liveControllerFragment?.getCurrentLuckCountDown()?.toLong() ?: 0L
            if(isFromLuckShowIm) {
                curCountDownMills = liveRoomInfo?.lottery?.getCountDownMills() ?: 0L
            }
            XbLog.d(TAG,"showWebViewLuckFloatFragment currentLuckCountDown=$curCountDownMills")
            webviewLuckFloatFragment?.updateLuckFloatCountDown(curCountDownMills)
        }
    }
    fun hideWebViewLuckFloatFragment(){
        XbLog.d(TAG,"hideWebViewLuckFloatFragment")
        webviewLuckFloatFragment?.hideFragment(childFragmentManager)
    }

    /**
     * 开启悬浮窗，执行block，isKeepCurrentActivity为false时关闭直播activity页面
     */
    fun startFloatVideo(
        isKeepCurrentActivity: Boolean = false,
        isDialogCancelClickRunBlock: Boolean = false,
        block: (() -> Unit)? = null){
        checkActivityValid {
            liveMediaFragment?.let{fragment->
                if (fragment.isAdded){
                    fragment.startFloatVideo(isKeepCurrentActivity = isKeepCurrentActivity, isDialogCancelClickRunBlock=isDialogCancelClickRunBlock){
                        block?.invoke()
                        if(!isKeepCurrentActivity) {
                            finishActivity()
                        }
                    }
                }
            }
        }
    }

    //endregion

    //region 空闲状态处理

    //刷新获取liveRoomInfo
    fun refreshGetLiveRoomInfo(httpRequestType : HttpRequestType? = HttpRequestType.LIST_REFRESH) {
        if (weakHandler == null) {
            weakHandler = WeakHandler()
        } else {
            weakHandler?.removeCallbacksAndMessages(null)
        }
        liveConfigInfo = null
        presenter?.fetchLiveRoomInfo(httpRequestType, livePageExtras?.businessAppId ?: 0L,
            livePageExtras?.businessRoomId, livePageExtras?.liveSn)
    }

    /**
     * Marks exactly the template whose `templateId` equals the chosen model's as selected, so the
     * stored stream state matches what the media fragment switches to.
     */
    fun startSwitchStream(model: DefinitionModel? = null, listener: DefinitionStatusListener? = null) {
        liveRoomInfo?.let {
            it.stream?.transcodeTemplates?.let {
                it.forEach { definitionModel ->
                    definitionModel.isSelected = (definitionModel.templateId == model?.templateId)
                }
            }
        }
        liveMediaFragment?.startSwitchStream(model, listener)
    }

    fun switchLayerType() {
        liveMediaFragment?.switchLayerType()
    }

    //显示或隐藏主播离开提示
    fun showOrHideAnchorLeave(isShow : Boolean) {
        // Calls are forwarded only while the controller is attached; earlier or later calls are
        // dropped.
        if(liveControllerFragment?.isAdded == true){
            liveControllerFragment?.showOrHideAnchorLeave(isShow)
        }
    }

    //更新当前主播离开秒数显示
    fun updateAnchorLeaveSecond(leaveSecond : Int) {
        if(liveControllerFragment?.isAdded == true){
            liveControllerFragment?.updateAnchorLeaveSecond(leaveSecond)
        }
    }

    //清屏
    fun toggleCleanScreen() {
        if(liveControllerFragment?.isAdded == true){
            liveControllerFragment?.toggleCleanScreen()
        }
    }

    /**
     * 进入房间结果回调
     */
    override fun onEnterRoomResult(isSucc: Boolean, errCode: Int, errMsg: String?) {
        XbLog.d(TAG,"onEnterRoomResult isSucc=$isSucc errCode=$errCode errMsg=$errMsg")
        if (isSucc) {
            onEnterRoom()
        } else {
            requireView().findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.showError(cn.udesk.R.string.live_roomid_retry)//进房间失败信息
        }
    }

    /**
     * Also reached directly from a room-info success once the room is already entered, which is
     * how polling refreshes reach the waiting/playing check.
     */
    private fun onEnterRoom() {
        isEnterRoom = true
        requireView().findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.showContent()
        checkLiveWaitOrStart()//加入房间的回调后，检查是否是直播状态
    }

    /**
     * While the room is waiting, this shows the waiting fragment, stops media and schedules the
     * next poll. That poll's result comes back here through `onEnterRoom`, looping every 10 s
     * until the room goes live. Going live cancels the pending poll, hides the waiting fragment
     * and starts media plus the controller's activity, lottery and cart requests.
     */
    private fun checkLiveWaitOrStart() {
        liveRoomInfo?.let {
            XbLog.d(TAG, "onGetLiveRoomInfoResult isLiveWait=" + it.isLiveWait)
            liveWaitingFragment?.updateLiveWaitState(it)//更新暖场fragment中的直播间状态
            if (it.isLiveWait) {//检查是否是直播状态
                showOrHideLiveWaitingFragment(false)//显示 直播暖场fragment
                liveMediaFragment?.stopMediaProcess()
                postDelayRefreshLiveRoomInfo()//间隔10s后执行一次请求获取liveroominfo
            } else {//否则隐藏暖场
                weakHandler?.removeCallbacksAndMessages(null)
                showOrHideLiveWaitingFragment(true)
                liveMediaFragment?.startMediaProcess()
                liveControllerFragment?.startLivePushActivityProcessFromLiveStateInfoResult()
                liveControllerFragment?.startCheckLuckDisplay()
                liveControllerFragment?.startGetShoppingCartRequest()//请求购物车数量
            }
        }
    }

    //是否隐藏或者显示LiveWaitingFragment
    private fun showOrHideLiveWaitingFragment( isHide: Boolean) {
        liveWaitingFragment?.let { fragment->
            if(fragment.isAdded){//如果fragment添加到view上，则执行show或hide操作
                val fm = childFragmentManager
                val transaction = fm.beginTransaction()
                if (isHide) {
                    transaction.hide(fragment)
                } else {
                    transaction.show(fragment)
                }

                try {
                    transaction.commit()
                }catch (e : Exception) {
                    XbLog.d(TAG, e.toString())
                }
            }
        }
    }

    /**
     * Removes any pending refresh before posting, so at most one is queued. The delay is 10L *
     * 1000 = 10000 ms.
     */
    @Synchronized
    private fun postDelayRefreshLiveRoomInfo() {
        XbLog.d(TAG, "postDelayRefreshLiveRoomInfo")
        if (weakHandler == null) {
            weakHandler = WeakHandler()
        }
        weakHandler?.removeCallbacksAndMessages(null)
        weakHandler?.postDelayed( {
            //间隔10s后执行一次请求获取liveroominfo
            presenter?.fetchLiveRoomInfo(HttpRequestType.LIST_REFRESH, livePageExtras?.businessAppId ?: 0L,
                livePageExtras?.businessRoomId, livePageExtras?.liveSn)
        }, REFRESH_LIVE_ROOM_INFO_INTERVAL)
    }

    //endregion

    //region 加入或退出房间方法

    private fun startJoinRoom() {
        // Nothing is sent without room info; the outcome comes back in `onEnterRoomResult`.
        liveRoomInfo?.let {
            XbLiveManager.startEnterRoom(it.liveRoomIdInt())//加入房间
        }
    }

    //endregion

    //region IM房间状态侦听方法

    override fun onUserSigExpired() {
        XbLog.d(TAG, "onUserSigExpired")
        showImForceOrSignExpired()//im签名失效了
    }

    override fun onForceOffline() {
        XbLog.d(TAG, "onForceOffline")
        showImForceOrSignExpired()//被强制下线了
    }

    /**
     * Non-cancellable dialog with a single button, so the only way out is closing any float and
     * finishing the page.
     */
    private fun showImForceOrSignExpired() {
        checkActivityValid {
            XbCustomAlertDialog.Builder(it)
                .setCancelable(false)
                .setCancelOutside(false)
                .setDialogContent(cn.udesk.R.string.live_room_imlogin_force)
                .setSingleButton(true)
                .setPositiveButton { _,_ ->
                    LiveFloatManager.instance.dismissFloat()
                    finishActivity()
                }
                .create()
        }
    }

    override fun onImLoginResult(isSucc: Boolean, errCode: Int, errMsg: String?) {
    }

    override fun onImLogoutResult(isSucc: Boolean, errCode: Int, errMsg: String?) {
    }

    override fun onQuitRoomResult(isSucc: Boolean, errCode: Int, errMsg: String?) {
        XbLog.d(TAG, "onQuitRoomResult isSucc=$isSucc errCode=$errCode errMsg=$errMsg")
    }

    //endregion

    //region 其它逻辑方法

    private fun registerNetChangeListener() {
        val filter = IntentFilter()
        // The action string must match the one checked in `NetworkReceiver.onReceive`.
        // `LocalBroadcastManager` delivers only broadcasts sent within this app process.
        filter.addAction("ACTION_NET_STATE_CHANGE")
        networkReceiver = NetworkReceiver(this)//网络状态广播
        localBroadcastManager = LocalBroadcastManager.getInstance(XbBaseApplication.INSTANCE)//本地广播管理
        networkReceiver?.let { localBroadcastManager?.registerReceiver(it, filter) }//注册网络变化广播
    }

    private fun unregisterNetChangeListener() {
        try {
            // Both fields are nulled, so a second call does nothing.
            networkReceiver?.let { localBroadcastManager?.unregisterReceiver(it) }
            networkReceiver = null
            localBroadcastManager = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun refreshMediaFragmentVideoAndBoard(isCheckProcess : Boolean = false) {
        liveMediaFragment?.refreshVideoAndBoard(isCheckProcess)
    }

    private fun updateOnNetworkStateChange(isResumeNetwork : Boolean = true) {
        // A hidden but attached waiting fragment means the live is playing: reconnecting refreshes
        // the player, and losing the network shows the board error. In every other case, including
        // a network loss, room info is fetched again.
        if(liveWaitingFragment != null && liveWaitingFragment!!.isAdded && liveWaitingFragment!!.isHidden){//如果暖场fragment已隐藏，则刷新播放器或显示网络错误
            if(isResumeNetwork) {
                liveMediaFragment?.refreshVideoAndBoard(true)
            }else{
                liveMediaFragment?.showBoardError()
            }
        }
        else{
            refreshGetLiveRoomInfo()//否则刷新直播间状态
        }
    }

    //恢复直播间后，重置媒体播放器界面
    fun processResetPlayerBackToMedia() {
        // Called from `onResume` when a float of this same live was showing.
        if(liveMediaFragment?.isAdded == true){
            liveMediaFragment?.processResetPlayerBackToMedia()
        }
    }

    private fun shareLivePage() {
        liveControllerFragment?.shareLivePage()//直播间点击分享
    }

    fun reportStatisticLiveSentComment() {
        // Every statistics method below sends the current room id, `currentLiveSn` and the page
        // referrer. By default `flowId` is 0 and `activityType` is -1.
        StatisticManager.liveRoomSentComment(liveRoomInfo?.liveRoomId, liveRoomInfo?.currentLiveSn, livePageExtras?.xbReferrer)
    }

    fun reportStatisticLiveRoomRedPocketButtonClick(flowId: Long =0L,activitySn: String?=null, activityType: Int = -1) {
        StatisticManager.liveRoomRedPocketButtonClick( flowId, liveRoomInfo?.liveRoomId,liveRoomInfo?.currentLiveSn,livePageExtras?.xbReferrer,activitySn,activityType)
    }

    fun reportStatisticLiveRoomPushPagePurchaseButtonClick(payMethod: PayMethod? = null,flowId: Long =0L,activitySn: String?=null,activityType: Int= -1) {
        StatisticManager.liveRoomPushPagePurchaseButtonClick( flowId,liveRoomInfo?.liveRoomId, liveRoomInfo?.currentLiveSn, livePageExtras?.xbReferrer, payMethod,activitySn,activityType)
    }

    fun reportStatisticLiveRoomPushBulletShow(isSecondFloat: Boolean = false,flowId: Long =0L,activitySn:String?=null,activityType: Int= -1) {
        // The same event is reported under a second-layer event when `isSecondFloat` is true.
        if (isSecondFloat) {//表示第二层弹窗
            StatisticManager.liveRoomPushPagePurchaseBulletShow( flowId,liveRoomInfo?.liveRoomId, liveRoomInfo?.currentLiveSn, livePageExtras?.xbReferrer,activitySn,activityType)
        } else {
            StatisticManager.liveRoomPushBulletShow( flowId,liveRoomInfo?.liveRoomId,liveRoomInfo?.currentLiveSn, livePageExtras?.xbReferrer,activitySn,activityType)
        }
    }

    fun reportStatisticLiveRoomPushBulletClose(isSecondFloat: Boolean = false, payMethod: PayMethod? = null,flowId: Long =0L,activitySn:String?=null,activityType: Int= -1) {
        if (isSecondFloat) {//表示第二层弹窗
            StatisticManager.liveRoomPushPageClose( flowId,liveRoomInfo?.liveRoomId, liveRoomInfo?.currentLiveSn,livePageExtras?.xbReferrer, payMethod,activitySn,activityType)
        } else {
            StatisticManager.liveRoomPushBulletClose( flowId,liveRoomInfo?.liveRoomId,liveRoomInfo?.currentLiveSn, livePageExtras?.xbReferrer,activitySn,activityType)
        }
    }

    fun reportStatisticLiveRoomPushBulletClick( payMethod: PayMethod? = null,flowId: Long =0L,activitySn:String?=null,activityType: Int= -1) {
        StatisticManager.liveRoomPushBulletPurchaseButtonClick(
            flowId, liveRoomInfo?.liveRoomId,liveRoomInfo?.currentLiveSn, livePageExtras?.xbReferrer,payMethod, activitySn,activityType
        )
    }

    private fun reportStatisticLivePageView() {
        // The label follows `isLiveWait` at the time of the initial result. Title and user name
        // come from the detail data, which stays null when the page opened without a `liveSn`.
        val liveState = if (liveRoomInfo?.isLiveWait == true) {
            "直播待开始"
        } else {
            "直播进行中"
        }
        StatisticManager.liveRoomPageView(liveRoomInfo?.liveRoomId, liveState, liveRoomInfo?.currentLiveSn,
            liveDetailData?.liveTitle, liveDetailData?.userInfo?.userNameFormat,livePageExtras?.xbReferrer)
    }

    /**
     * im直播状态消息接收处理
     * @param liveState 直播状态，1-开始直播；0-结束直播
     * @param liveSn 当前直播的sn
     */
    fun onIMLiveStatusReceiver(liveState: Int?, liveSn: String?) {
        // The media fragment receives the state first. A blank `liveSn` triggers a full room-info
        // refresh. Otherwise the stored sn is updated and the float URL rebuilt; state 1 refreshes
        // config and starts the heartbeat, and state 0 stops it and updates the controller. Any
        // other state only updates the sn, and the UI is re-evaluated at the end.
        XbLog.d(TAG, "onIMLiveStatusReceiver liveState=$liveState liveSn=$liveSn")
        liveMediaFragment?.onIMLiveStatusReceiver(liveState)
        if(liveSn.isNullOrBlank()) {//如果为空，则重新请求liveRoom信息
             refreshGetLiveRoomInfo()
        }else{
            liveRoomInfo?.currentLiveSn = liveSn
            loadWebViewFloatFragment(liveRoomInfo?.currentLiveSn)//liveRoomInfo?.currentLiveSn是最新的liveSn
            liveState?.let {
                when(it){
                    1->{//开始直播
                        liveRoomInfo?.state = 1
                        startGetLiveConfigInfo()
                        LiveFloatManager.instance.startHeartbeatTimer(liveSn,liveRoomInfo?.liveRoomId,livePageExtras?.xbReferrer)
                    }
                    0->{//结束直播
                        liveRoomInfo?.state = 0
                        LiveFloatManager.instance.stopHeartbeatTimer()
                        liveControllerFragment?.apply {
                            controlBtnShowStatus()
                            //隐藏直播页内push活动按钮
                            updateShowOrHidePushActivityImage()
                            //关闭直播页内push活动弹框
                            checkDiffLivePushActivityDialogAndDismiss()
                            //显示评价框
                            showLiveEvaluateDialog()
                        }
                    }
                }
            }
            // The waiting/playing decision reads `liveRoomInfo`, which the state branches above
            // have already changed.
            checkLiveWaitOrStart()//更新liveroominfo后，再去更新直播间的UI
        }
    }

    //endregion

    //region 直播准备结果回调

    class LivePrepareCallback(reference: LiveRootFragment) : LivePrepareListener {

        /**
         * Weak, so a pending prepare call held by `LiveManager` does not keep a destroyed fragment
         * alive; a result arriving after collection is dropped.
         */
        val reference = WeakReference(reference)

        override fun onLivePrepareResult(isSucc: Boolean, errCode: Int, errMsg: String?) {
            reference.get()?.onLivePrepareResult(isSucc, errCode, errMsg)
        }
    }

    //endregion

    //region 其它变量及类

    private var networkReceiver: NetworkReceiver? = null//持有网络变化广播 变量
    private var localBroadcastManager: LocalBroadcastManager? = null//本地更新广播
    /**
     * 网络广播状态处理
     */
    inner class NetworkReceiver(fragment: LiveRootFragment) : BroadcastReceiver() {
        /**
         * Only the null check uses this reference. The logging and `updateOnNetworkStateChange`
         * calls go through the enclosing instance, since the class is `inner`.
         */
        val reference = WeakReference(fragment)
        override fun onReceive(context: Context, intent: Intent?) {
            val handleLiveFragment: LiveRootFragment? = reference.get()
            intent?.let {
                if (handleLiveFragment != null) {
                    val action = intent.action
                    if ("ACTION_NET_STATE_CHANGE" == action) {
                        val newNetworkType =
                            intent.getIntExtra(NetStateChangeReceiver.NEW_NETWORK_TYPE, 0)
                        XbLog.d(
                            TAG,
                            "NetworkReceiver   newNetworkType  $newNetworkType"
                        )
                        if (NetworkUtils.isWifi(newNetworkType)) {//wifi恢复连接
                            XbLog.d(TAG, "isWifi    $newNetworkType")
                            updateOnNetworkStateChange(true)
                        } else if (NetworkUtils.isMobile(newNetworkType)) { //移动网络恢复连接
                            XbLog.d(TAG, "isMobile    $newNetworkType")
                            updateOnNetworkStateChange(true)
                        } else if (NetworkUtils.isUnavailable(newNetworkType)) { //无可用网络
                            updateOnNetworkStateChange(false)
                        }
                    }
                }
            }
        }
    }

    //直播间信息刷新间隔
    private val REFRESH_LIVE_ROOM_INFO_INTERVAL = 10L * 1000

    //endregion

    override fun webviewClickWithFloat(redirectUrl: String?, isOpenFloat: Boolean) {
        XbLog.d(TAG,"webviewClickWithFloat redirectUrl="+redirectUrl+" isOpenFloat="+isOpenFloat)
        // Does nothing unless the media fragment is attached. When `isOpenFloat` is true, playback
        // moves into a float and the link opens in the float callback; otherwise the link opens
        // directly.
        checkActivityValid { activity ->
            if(liveMediaFragment?.isAdded == true){
                if (isOpenFloat) {
                    liveMediaFragment?.startFloatVideo(livePageExtras, true){
                        ActionManager(activity).processActionLinkOrSchemeUrl(redirectUrl)
                    }
                } else {
                    //直接点击跳转链接
                    ActionManager(activity).processActionLinkOrSchemeUrl(redirectUrl)
                }
            }
        }
    }

    override fun webivewTimeupdate(duration: Long) {
        XbLog.d(TAG,"webivewTimeupdate")
    }

    override fun webviewHide(taskId: Int) {
        XbLog.d(TAG,"webviewHide taskId="+taskId)
        // Only task id 4, the lottery float created in `loadWebViewFloatFragment`, is hidden here.
        if(taskId == 4) {
            hideWebViewLuckFloatFragment()//隐藏抽奖悬浮窗
        }
    }

    override fun webviewPreload(taskId: Int) {
        XbLog.d(TAG,"webviewPreload taskId="+taskId)
        if(taskId == 4) {
            // Tells the existing lottery float that its page has preloaded; this does nothing
            // before the float exists.
            webviewLuckFloatFragment?.setH5PreloadTrue()
        }
    }

    //发送抽奖关键字给主播
    override fun webviewLotteryJoin() {
        // The lottery keyword is sent as a chat message through the controller, and only when it
        // is not blank.
        liveRoomInfo?.lottery?.keyword?.let { keyword ->
            if (keyword.isNotBlank()) {
                liveControllerFragment?.sendTextMessage(keyword)
            }
        }
    }
}
