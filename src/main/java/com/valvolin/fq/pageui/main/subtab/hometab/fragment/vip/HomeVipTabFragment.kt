/*
 * Runs the VIP home tab, either as a first-level tab or as a standalone page, on top of
 * AbsHomeVipTabFragment, which supplies the data holder, card list, adapter and video playback.
 * newInstance stores two flags in the arguments, and initParam reads them back before initView
 * uses them. Visibility callbacks pause or resume the video and, once the page is loaded, ask
 * CacheManager whether the data has timed out so it can refresh. Card clicks are routed by action
 * id to the login page, the VIP center or experience pages, action links or dialogs, depending on
 * login and VIP state. Screen-orientation changes and user-update events keep the card list and
 * data current.
 */
package com.valvolin.fq.pageui.main.subtab.hometab.fragment.vip

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import app.pagecache.CacheManager
import app.pagecache.DataTimeoutListener
import app.common.navigation.ServerSettingManager
import app.common.navigation.loginIntent
import app.common.navigation.openActionLinkWithValue
import app.home.vipcards.VipCardPlaceholder
import app.exposure.manager.FeedExposureManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.HomeVipCardsContentInfo
import com.valvolin.common.model.HomeVipCardsContentModel
import com.valvolin.common.model.HomeVipTabDataHolder
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.model.VipPageCommonIntroduction
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.main.dialog.HomeVipForeshadowDialogFragment
import com.valvolin.fq.statistic.exposure.AbsExposureStatisticManager
import com.valvolin.fq.view.FloatingIconView
import com.valvolin.txsdk.play.SuperPlayerModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页 VIP 主页
 * 管理 VIP 页面视频以及一级页面的逻辑和显示
 * EventBus onEventUserDataUpdate 响应
 */
class HomeVipTabFragment : AbsHomeVipTabFragment() {

    /** 点击事件跳转管理器 */
    private var actionManager: ActionManager? = null
    /** VIP页面是否作为二级页面容器页显示，默认：否，即初始化作为一级Tab容器页显示 */
    private var isSingleActivityPageStyle = false


    companion object {
        /**
         * 首页 VIP tab fragment
         * @param isSingleActivityPage Boolean? VIP页面是否作为二级页面容器页显示，默认：否，即初始化作为一级Tab容器页显示
         * @param isAutoPlay Boolean? 是否默认自动播放
         * @return HomeVipTabFragment HomeVipTabFragment实例
         */
        fun newInstance(isSingleActivityPage: Boolean, isAutoPlay: Boolean): HomeVipTabFragment {
            // The bundle keys written here must match the ones initParam reads, or both flags
            // silently fall back to false.
            return HomeVipTabFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("EXTRA_BOOLEAN_OTHER", isSingleActivityPage)
                    putBoolean("EXTRA_AUTO_PLAY", isAutoPlay)
                }
            }
        }
    }

    override fun initParam() {
        super.initParam()
        // A missing arguments bundle or a missing key both give false, so the default is tab style
        // without auto-play.
        isSingleActivityPageStyle = arguments?.getBoolean("EXTRA_BOOLEAN_OTHER", false) ?: false
        isVideoAutoPlayFromNetOnline = arguments?.getBoolean("EXTRA_AUTO_PLAY", false) ?: false
        // The click handlers use this through safe calls, so before initParam runs their
        // action-link calls do nothing; requireContext means this must run while the fragment is
        // attached.
        actionManager = ActionManager(requireContext())
    }

    override fun initView(view: View) {
        super.initView(view)

        // The floating view is looked up by id on every use, and the safe call skips the work when
        // the layout has no such view.
        requireView().findViewById<FloatingIconView?>(R.id.float_operation_view)?.xbPageName = getPageViewNameString()
        requireView().findViewById<FloatingIconView?>(R.id.float_operation_view)?.checkFloatPublishViewMarginBottom()

        // Only the standalone-page style changes the refresh style and shows the loading state;
        // tab style keeps the base defaults.
        if (isSingleActivityPageStyle) {
            setSmartRefreshVipStyle(true)

            /** 作为单独页显示时，创建视图后显示加载状态 */
            setViewCreatedDataLoading(true)
        }
    }

    override fun clickStartVideoPlay() {
        startVideoPlay()
    }

    override fun onVisible() {
        super.onVisible()
        XbLog.d(TAG, "onVisible")
        // Becoming visible resumes playback and onInVisible pauses it, so the video only plays
        // while the tab is shown.
        resumeVideo()
        checkDataCacheRefresh()
    }

    override fun onPause() {
        super.onPause()
        XbLog.d(TAG, "onPause")
    }

    override fun onInVisible() {
        super.onInVisible()
        XbLog.d(TAG, "onInVisible")
        pauseVideo()
    }

    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume isVisibleInPager=${isVisibleInPager}")
        // The comparison with true treats a null visibility as hidden, so returning to an activity
        // whose VIP tab is not shown skips the cache check.
        if (isVisibleInPager == true) {
            checkDataCacheRefresh()
        }
    }

    /**
     * 播放器显示/隐藏时调整悬浮按钮的底部边距
     */
    fun changeMarginBottomOnXbPlayerDisplay(isXbPlayerViewDisplay: Boolean = false) {
        requireView().findViewById<FloatingIconView?>(R.id.float_operation_view)?.changeMarginBottomOnXbPlayerDisplay(
            isXbPlayerViewDisplay
        )
    }

    /**
     * 页面可见时检测缓存数据是否过期，过期则自动刷新
     */
    private fun checkDataCacheRefresh() {
        // No listener is registered until the page is prepared and lazily loaded, or during a
        // quick pause-resume; the refresh itself happens later, and only when the listener reports
        // a timeout.
        if (isPrepared && isLazyLoaded && !isFragmentPausedResumeQuick) {
            XbLog.d(TAG, "checkDataCacheRefresh isPrepared isLazyLoaded checkDataIsInValidate")
            CacheManager.addDataTimeoutListener(object : DataTimeoutListener {
                override fun onResult(isTimeOut: Boolean) {
                    if (isTimeOut) {
                        XbLog.d(TAG, "onResume checkDataIsInValidate isTimeOut, auto refresh")
                        refreshOrInitRequest()
                    }
                }
            })
        }
    }

    override fun onCardItemClick(position: Int, itemActionID: Int, vararg args: Any?) {
        // Each branch takes its model from the first vararg with a safe cast, so a missing or
        // wrongly typed argument gives null and ends most branches early; unknown action ids are
        // ignored.
        when (itemActionID) {
            // 登录
            CardItemClickWhich.ACTION_VIP_TAB_USER_INFO_CARD_CLICK -> {
                if (!XbUserManager.isLogin()) {
                    startActivityInKt { loginIntent(it) }
                }
            }
            // 顶部购买按钮
            CardItemClickWhich.ACTION_VIP_TAB_USER_INFO_CARD_GO_OPEN_CLICK -> {
                // The click is counted before the login check, so taps by logged-out users are
                // recorded too.
                StatisticManager.homeMemberTopPurchaseButtonClick()
                if (!XbUserManager.isLogin()) {
                    startActivityInKt { loginIntent(it) }
                    return
                }
                val isXbVip = XbUserManager.getUser()?.isXbVip ?: false
                val isXbVipButExpire = XbUserManager.getUser()?.isXbVipButExpire ?: false
                val isCanBuyExpVip = XbUserManager.isCanBuyExpVip()
                // Current or expired VIPs always go to the VIP center; other users go to the
                // experience page only when isCanBuyExpVip is true. For example, a logged-in
                // non-VIP who can buy an experience VIP lands on the experience page, and one who
                // cannot lands on the VIP center.
                if (isXbVip || isXbVipButExpire) {
                    startJumpVipCenterPage()
                } else {
                    if (isCanBuyExpVip) {
                        startJumpVipExpReceivePage()
                    } else {
                        startJumpVipCenterPage()
                    }
                }
            }
            // 福利模块
            CardItemClickWhich.ACTION_VIP_PAGE_WELFARE_CLICK -> {
                val introductionModel = args.getOrNull(0) as? VipPageCommonIntroduction
                if (introductionModel == null) return
                // The welfare module itself only records a statistic and does not navigate.
                StatisticManager.homeMemberWelfareModuleClick()
            }
            // 福利模块学习按钮
            CardItemClickWhich.ACTION_VIP_PAGE_WELFARE_GO_STUDY_CLICK -> {
                val introductionModel = args.getOrNull(0) as? VipPageCommonIntroduction
                // Unlike the other branches, the statistic is recorded before the null check, so
                // it is counted even without a model.
                StatisticManager.homeMemberWelfareModuleStudyButtonClick()
                if (introductionModel == null) return
                // A logged-in non-VIP gets the VIP tip dialog from checkXbVipClickEnable, and the
                // link is not opened.
                if (!checkXbVipClickEnable()) return

                actionManager?.processActionLinkOrSchemeUrl(introductionModel.redirectUrl)
            }
            // 工具模块
            CardItemClickWhich.ACTION_VIP_PAGE_TOOL_CLICK -> {
                val introductionModel = args.getOrNull(0) as? VipPageCommonIntroduction
                if (introductionModel == null) return
                StatisticManager.homeMemberToolsModuleClick()
                if (!checkXbVipClickEnable()) return

                // A null or blank redirect is skipped rather than handed to the action manager.
                if (!introductionModel.redirectUrl.isNullOrBlank()) {
                    actionManager?.processActionLinkOrSchemeUrl(introductionModel.redirectUrl)
                }
            }
            // 直播模块
            CardItemClickWhich.ACTION_VIP_PAGE_LIVE_CLICK -> {
                val introductionModel = args.getOrNull(0) as? VipPageCommonIntroduction
                if (introductionModel == null) return
                StatisticManager.homeMemberLiveModuleClick()
                if (!checkXbVipClickEnable()) return

                if (!introductionModel.redirectUrl.isNullOrBlank()) {
                    actionManager?.processActionLinkOrSchemeUrl(introductionModel.redirectUrl)
                }
            }
            // 课程模块
            CardItemClickWhich.ACTION_VIP_PAGE_COURSE_CLICK -> {
                val courseContentInfo = args.getOrNull(0) as? HomeVipCardsContentInfo
                val courseProductId = courseContentInfo?.courseProductId
                if (courseContentInfo == null) return
                // A course without a product id is reported as 0.
                StatisticManager.homeMemberCourseModuleClick(courseProductId ?: 0)
                // A purchased course opens directly without any login check; isPurchased must be
                // exactly true, so null counts as not purchased and falls through to the login
                // check or the VIP dialog.
                if (courseContentInfo.isPurchased == true) {
                    actionManager?.processActionLinkOrSchemeUrl(courseContentInfo.redirectUrl)
                    return
                }
                if (!XbUserManager.isLogin()) {
                    startActivityInKt { loginIntent(it) }
                    return
                }
                alertVipTipDialog()
            }
            // 服务团队模块添加按钮
            CardItemClickWhich.ACTION_VIP_PAGE_ADD_CLASS_CLICK -> {
                val contentModel = args.getOrNull(0) as? HomeVipCardsContentModel
                if (contentModel == null) return
                StatisticManager.homeMemberServiceTeamModuleAddButtonClick()

                // A missing module or QR URL passes an empty string to the dialog instead of
                // aborting.
                val qrCodeUrl = contentModel.superServiceTeamModule?.qrCodeUrl ?: ""
                HomeVipForeshadowDialogFragment.newInstance(qrCodeUrl)
                    .show(childFragmentManager, "HomeVipForeshadowDialogFragment")
            }
        }
    }

    /**
     * 判断 VIP 功能点击是否可用
     * 未登录：跳转登录页
     * 登录但非VIP：显示 VIP 提示弹窗
     */
    private fun checkXbVipClickEnable(): Boolean {
        if (!XbUserManager.isLogin()) {
            jumpLoginPage()
        } else if (!XbUserManager.isXbVip()) {
            // A logged-in user who is not a VIP sees the tip dialog, and false stops the caller.
            alertVipTipDialog()
            return false
        }
        return true
    }

    /** 显示 XB VIP 提示弹窗 */
    private fun alertVipTipDialog() {
        // The dialog text comes from the page data's nonmember window; for a VIP, or when that
        // text is null or blank, no dialog is built.
        checkActivityValid { activity ->
            var dialogRedirectUrl: String? = null

            /** 若非VIP会员，赋值提示弹框文本 */
            val dialogStringContent = if (!XbUserManager.isXbVip()) {
                val homePageVipTabDataHolder = homePageVipTabDataHolder
                val content = homePageVipTabDataHolder?.vipPageCommonDataModel?.nonmemberWindow?.content
                dialogRedirectUrl = homePageVipTabDataHolder?.vipPageCommonDataModel?.nonmemberWindow?.redirectUrl
                content
            } else {
                null
            }
            if (!dialogStringContent.isNullOrBlank()) {
                XbCustomAlertDialog.Builder(requireContext())
                    .setCancelable(true)
                    .setCancelOutside(false)
                    .setDialogContent(dialogStringContent)
                    .setVipStyle()
                    .setPositiveButton(getString(R.string.vip_tab_open_button_text)) { dialog, which ->
                        if (dialogRedirectUrl.isNullOrBlank()) {
                            startJumpVipCenterPage()
                        } else {
                            actionManager?.processActionLinkOrSchemeUrl(dialogRedirectUrl)
                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                    }
                    .create()
            }
        }
    }

    /**
     * 跳转 VIP 开通页面
     */
    private fun startJumpVipCenterPage() {
        val vipCenterH5Url = ServerSettingManager.getVipCenterH5Url()

        XbLog.d(TAG, "startJumpVipCenterPage vipCenterH5Url=$vipCenterH5Url")
        // A null URL from server settings means the tap does nothing.
        vipCenterH5Url?.let {
            checkActivityValid { activity ->
                openActionLinkWithValue(activity, it, 356)
            }
        }
    }

    /**
     * 跳转 VIP 体验领取页面
     */
    private fun startJumpVipExpReceivePage() {
        val vipExpReceiveH5Url = ServerSettingManager.getVipExpReceiveH5Url()

        XbLog.d(TAG, "startJumpVipExpReceivePage vipExpReceiveH5Url=$vipExpReceiveH5Url")
        // As with the VIP center, a null experience URL means no navigation.
        vipExpReceiveH5Url?.let {
            checkActivityValid { activity ->
                openActionLinkWithValue(activity, it, 398)
            }
        }
    }

    /**
     * 跳转登录页面
     */
    private fun jumpLoginPage() {
        startActivityInKt { loginIntent(it) }
    }

    /**
     * 当切换屏幕 全屏<->半屏 的时候需要处理的View变化
     * VIP cards header隐藏/显示 上方占位View
     */
    fun toggleTopCardViews(isLandScape: Boolean) {
        XbLog.d(TAG, "toggleTopCardViews isLandScape=$isLandScape")
        mTitleBar?.visibility = if (isLandScape) View.GONE else View.VISIBLE
        // Landscape removes the item at index 0 and portrait inserts a VipCardPlaceholder there,
        // so this expects calls to alternate, with the placeholder at index 0 while in portrait.
        // Two landscape calls in a row would remove a real card.
        if (isLandScape) {
            cardList.removeAt(0)
            multiTypeAdapter.notifyItemRemoved(0)
        } else {
            cardList.add(0, VipCardPlaceholder())
            multiTypeAdapter.notifyItemInserted(0)
        }
    }

    override fun updateVideoCardUIOnChangeToScreen(isFull: Boolean) {
        super.updateVideoCardUIOnChangeToScreen(isFull)
        // Both the full-screen switch and the configuration change route to the same toggle, with
        // full screen treated as landscape.
        toggleTopCardViews(isLandScape = isFull)
    }

    override fun updateVideoCardUIOnConfigurationChanged(isLandScape: Boolean) {
        super.updateVideoCardUIOnConfigurationChanged(isLandScape)
        toggleTopCardViews(isLandScape = isLandScape)
    }

    /**
     * 首页 VIP 数据请求结果回调，并更新视频流量大小提示文本
     *
     * @param isSuccess               标记此次获取页面数据是否成功了。
     * @param homeVipTabDataHolder    带回来的数据
     */
    override fun onGetHomeVipTabDatListResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        homeVipTabDataHolder: HomeVipTabDataHolder?,
        statusError: StatusError?
    ) {
        super.onGetHomeVipTabDatListResult(requestType, isSuccess, homeVipTabDataHolder, statusError)
        // Runs after super, so the size text is set once the base class has handled the new
        // result.
        setVideo4GSizeString()
    }

    /**
     * Because the subscription is sticky, the last EventUserUpdate already posted is delivered on
     * registration, so a login that happened earlier still triggers a refresh; delivery is on the
     * main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) {
        XbLog.d(TAG, "onEventUserDataUpdate startRequest")
        // Only login, user-update and logout events reset the scroll position and refresh; any
        // other type is ignored.
        if (userDataUpdate.type == UserUpdateType.LOGIN_TYPE
            || userDataUpdate.type == UserUpdateType.USER_UPDATE_TYPE
            || userDataUpdate.type == UserUpdateType.LOGOUT_TYPE
        ) {
            seekToScreenTopAndRefresh(1)
        }
    }

    override fun videoPlayErrorViewButtonClick() {
        super.videoPlayErrorViewButtonClick()
        // The label passed to the statistic is a fixed string.
        StatisticManager.homeMemberVideoPlayButtonClick("播放")
    }

    override fun getExposureStaticManager(): AbsExposureStatisticManager? {
        return FeedExposureManager
    }

    override fun getVideoPlayModel(): SuperPlayerModel? {
        val homePageVipTabDataHolder = homePageVipTabDataHolder
        // Without a video module in the data holder, no player model is built and null is
        // returned.
        val videoModule = homePageVipTabDataHolder?.vipPageCommonDataModel?.videoModule ?: return null

        return SuperPlayerModel().apply {
            this.url = videoModule.url
            // Playback always starts from the beginning, and the duration comes from the module.
            this.startTime = 0f
            this.duration = videoModule.getDuration()
        }
    }

    override fun getVideoSize(): Long {
        val homePageVipTabDataHolder = homePageVipTabDataHolder
        // Missing data at any level gives a size of 0.
        return homePageVipTabDataHolder?.vipPageCommonDataModel?.videoModule?.size ?: 0
    }

    fun onScrollEvent(ev: MotionEvent?) {
        // Scroll touches are forwarded to the floating view, null events included.
        requireView().findViewById<FloatingIconView?>(R.id.float_operation_view)?.onScrollEvent(ev)
    }

    override fun isVideoPortScreen(): Boolean {
        // Fixed false for this page: the video is never reported as portrait-screen.
        return false
    }

    override fun isNeedOpenOrientationSensor(): Boolean {
        // Fixed false: this page never asks the base class to open the orientation sensor.
        return false
    }
}
