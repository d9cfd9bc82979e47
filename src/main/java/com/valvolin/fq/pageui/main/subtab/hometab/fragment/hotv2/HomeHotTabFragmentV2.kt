/*
 * Drives the hot tab of the home screen: it handles the clicks reported by the tab's cards, starts
 * mission-reward and live-subscribe requests, and patches cards once those requests report back. A
 * click comes into onCardItemClick, which chooses a branch by its which code. Each branch either
 * opens a link through ActionManager, starts an activity, shows a dialog, or calls a presenter
 * after showLoadingView. The presenters answer through the MissionReceiveCallback and
 * LiveSubscribeView callbacks, which dismiss the loading view and update both the item in cardList
 * and its bound view holder. Lifecycle callbacks pause and resume banner autoplay, refresh data on
 * resume or visibility, and pair the EventBus register and unregister calls.
 */
package com.valvolin.fq.pageui.main.subtab.hometab.fragment.hotv2

import app.pagecache.DataTimeoutListener
import app.pagecache.PageCacheManager
import app.ui.grid.BannerData
import app.ui.grid.LabelCard
import app.ui.grid.LiveSearchResultData
import app.course.presenter2.LiveSubscribePresenter
import app.course.view.LiveSubscribeView
import app.home.vipcards.RankCardModel
import app.home.vip.feed.HotTabPresenter as HomeVipFeedPresenter
import app.home.vip.tab.MissionReceivePresenter
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import home.vip.callback.MissionReceiveCallback
import app.common.navigation.ServerSettingManager
import app.common.navigation.bindPhoneLoginDialogIntent
import app.common.navigation.loginIntent
import app.common.navigation.openActionLinkWithValue
import app.common.navigation.qaaSquareIntent
import app.common.navigation.postIntent
import app.common.navigation.qaaDetailIntent
import app.common.navigation.topicIntent
import com.valvolin.common.model.BannerModel
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.HomeVipCardsContentInfo
import com.valvolin.common.model.HomeVipCardsContentModel
import com.valvolin.common.model.LiveListItemDataModel
import com.valvolin.common.model.PostInfo
import com.valvolin.common.model.QaaQuestionInfo
import com.valvolin.common.model.StudyMissionTaskInfo
import com.valvolin.common.model.TodayStudyPlanMissionInfo
import com.valvolin.common.model.TopicDetailInfo
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.model.XbGridFunctionInfo
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.main.card.BannerV2ViewBinder
import com.valvolin.fq.pageui.main.card.LiveCardViewBinder
import com.valvolin.fq.pageui.main.dialog.ImageScrollDialogFragment
import com.valvolin.fq.pageui.main.dialog.MissionCoinReceiveDialogFragment
import com.valvolin.fq.pageui.main.subtab.hometab.card.vip.MissionCardViewBinder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements MissionReceiveCallback and LiveSubscribeView so that the two presenters built in
 * initPresenter can pass their results back to this fragment.
 */
class HomeHotTabFragmentV2 : AbsHomeHotTabFragmentV2(), MissionReceiveCallback, LiveSubscribeView {

    /**
     * Created in initPresenter, then detached and set to null in onDestroy. After that, every ?.
     * call on it does nothing.
     */
    private var missionCoinReceivePresenter : MissionReceivePresenter? = null
    /**
     * Built from requireContext in initParam. Until then, the processActionLinkOrSchemeUrl calls
     * made through ?. are skipped.
     */
    private var actionManager: ActionManager? = null

    private var mLiveSubscribePresenter: LiveSubscribePresenter? = null

    override fun initListener() {
        super.initListener()
        // Paired with the unregister call in onDestroy. Because onEventUserDataUpdate is sticky,
        // an EventUserUpdate already held by the bus is delivered as soon as this call runs.
        EventBus.getDefault().register(this)
    }

    override fun initParam() {
        super.initParam()

        this.actionManager = ActionManager(requireContext())
    }

    /**
     * The arg array carries the card's payload at index 0, and for some actions an extra object at
     * index 1. When a payload is missing or has the wrong type, the safe cast fails and the branch
     * returns without doing anything.
     */
    override fun onCardItemClick(
        position: Int,
        which: Int,
        vararg arg: Any?
    ) {
        when (which) {
            CardItemClickWhich.ACTION_MAIN_BANNER -> {
                val bannerModel = arg?.getOrNull(0) as? BannerModel
                val index = arg?.getOrNull(1) as? Int ?: 0

                onBannerClick(bannerModel, index)
            }
            CardItemClickWhich.ACTION_MAIN_FUNCTION_ICON_CLICK -> {
                val gridData = arg?.getOrNull(0) as? XbGridFunctionInfo ?: return
                // The login check runs before the bind check. A logged-out user on an item that
                // needs both is sent to login with isBind set, and the bind-phone screen is only
                // reached once the user is logged in.
                if (gridData.isNeedLogin && !XbUserManager.isLogin()) {
                    startActivityInKt {
                        loginIntent(
                            it,
                            isBind = gridData.isNeedBind,
                        )
                    }
                    return
                }
                if (gridData.isNeedBind && !XbUserManager.isBoundMobile()) {
                    startActivityInKt { bindPhoneLoginDialogIntent(it) }
                    return
                }
                val actionLink = gridData.link
                actionLink?.let {
                    // Runs only if the hosting activity is still valid, and builds a new
                    // ActionManager from that activity's context instead of using the field.
                    checkActivityValid { mContext ->
                        ActionManager(mContext).processActionLinkOrSchemeUrl(it)
                    }
                }
            }
            CardItemClickWhich.ACTION_MAIN_TAB_CARD_MORE -> {
                val moduleLabel = arg?.getOrNull(0) as? LabelCard ?: return
                val moreUrl = moduleLabel.getRightTextUrl()
                // A null or blank link makes the more-click do nothing.
                if (moreUrl.isNullOrBlank()) return
                actionManager?.processActionLinkOrSchemeUrl(moreUrl)
            }
            CardItemClickWhich.ACTION_HOT_PAGE_TODAY_MISSION_CLICK -> {
                val missionData = arg?.getOrNull(0) as? TodayStudyPlanMissionInfo ?: return
                // The statistic is recorded before the redirect check, so a click on a mission
                // with no redirect is still counted.
                StatisticManager.vipHomeStudyPlanTaskClick(missionData.status, missionData.id)
                val redirect = missionData.redirectUrl
                if (redirect.isNullOrBlank()) return
                actionManager?.processActionLinkOrSchemeUrl(redirect)
            }
            CardItemClickWhich.ACTION_VIP_TAB_STUDY_HELP_CLICK -> {
                val vipCards = arg?.getOrNull(0) as? HomeVipCardsContentModel ?: return
                val memberStudyModel = vipCards.memberStudyCalendarModule ?: return
                val helpUrl = memberStudyModel.missionHelpDialogImageUrl ?: return
                ImageScrollDialogFragment().display(childFragmentManager, helpUrl, 2)
            }
            CardItemClickWhich.ACTION_STUDY_MISSION_CLICK -> {
                val mission = arg?.getOrNull(0) as? StudyMissionTaskInfo ?: return
                StatisticManager.vipHomeStudyPlanTaskClick(mission.userMissionStatus, mission.id)
                // One-time guide: the first mission click that has a dialog image shows that
                // image, stores the flag and uses up the click, so the mission action only runs on
                // a later click. If the image is blank, the flag stays false and the click carries
                // on to the mission action.
                var showed = SpUtil.getBooleanValue("KEY_STUDY_PLAN_MISSION_DIALOG", false)
                if (!showed) {
                    val memberStudyCalendarInfo = arg?.getOrNull(1) as? HomeVipCardsContentInfo
                    val tips = memberStudyCalendarInfo?.missionDialogImageUrl
                    if (!tips.isNullOrBlank()) {
                        SpUtil.setBooleanValue("KEY_STUDY_PLAN_MISSION_DIALOG", true)
                        ImageScrollDialogFragment().display(childFragmentManager, tips, 1)
                        return
                    }
                }
                when {
                    mission.isMissionNotReceived() -> {
                        startMissionCoinReceive(mission.id, position, mission.creditAmount)
                    }
                    mission.isMissionNotDone() && mission.isClickReceiveType() -> {
                        startMissionClickReceiveType(mission, position)
                    }
                    else -> {
                        val redirect = mission.redirectUrl
                        if (redirect.isNullOrBlank()) return
                        actionManager?.processActionLinkOrSchemeUrl(mission.redirectUrl)
                    }
                }
            }
            CardItemClickWhich.ACTION_VIP_TAB_GIFT_CLICK -> {
                val vipCards = arg?.getOrNull(0) as? HomeVipCardsContentModel ?: return
                val memberStudyModel = vipCards.memberStudyCalendarModule ?: return
                val lotteryUrl = memberStudyModel.lotteryRedirectUrl ?: return
                // The lottery click is counted once the URL is non-null, even if it then turns out
                // blank and nothing opens.
                StatisticManager.homeHotStudyPlanLotteryButtonClick()
                if (lotteryUrl.isBlank()) return
                actionManager?.processActionLinkOrSchemeUrl(lotteryUrl)
            }
            CardItemClickWhich.ACTION_VIP_TAB_LOCK_CLICK -> {
                val vipCards = arg?.getOrNull(0) as? HomeVipCardsContentModel ?: return
                val redirectUrl = vipCards.redirectUrl ?: return
                if (redirectUrl.isBlank()) return
                actionManager?.processActionLinkOrSchemeUrl(redirectUrl)
            }
            CardItemClickWhich.ACTION_HOT_VIDEO_ITEM_CLICK -> {
                val postItem = arg?.getOrNull(0) as? PostInfo ?: return
                StatisticManager.homeHotPickUpVideoClick(postItem.postId)
                startActivityInKt { postIntent(it, postInfo = postItem) }
            }
            CardItemClickWhich.ACTION_QAA_QUESTION_CARD_CLICK -> {
                val qaaItem = arg?.getOrNull(0) as? QaaQuestionInfo ?: return
                StatisticManager.questionClick(qaaItem, getPageViewNameString(), "问题的本身")

                StatisticManager.homeHotQaModuleButtonClick(qaaItem.questionId)
                startActivityInKt { qaaDetailIntent(it, info = qaaItem) }
            }
            CardItemClickWhich.ACTION_HOT_PAGE_HOT_QUESTION_ASK_CLICK -> {
                // The cast only serves as a guard; the question object itself is not passed to the
                // square screen.
                arg?.getOrNull(0) as? QaaQuestionInfo ?: return
                startActivityInKt { qaaSquareIntent(it, 297) }
            }
            CardItemClickWhich.ACTION_HOT_PAGE_TOPIC_HOT_ITEM_CLICK -> {
                val topicInfo = arg?.getOrNull(0) as? TopicDetailInfo ?: return
                // The card's adapter position is sent to the statistic as a string.
                StatisticManager.hotTopicClick(topicInfo.topicId, topicInfo.name, getPageViewNameString(), StatisticManager.TOPIC_CLICK_TYPE_SELF, topicInfo.getContentType(), position.toString())
                startActivityInKt { topicIntent(it, topicInfo.topicId, 177) }
            }
            CardItemClickWhich.ACTION_LIVE_SUBSCRIBE_CLICK -> {
                val item = arg?.getOrNull(0) as? LiveListItemDataModel ?: return
                StatisticManager.homeHotLiveModuleApButtonClick(liveSn = item.liveSn)
                // The loading view shown here is dismissed in onPostLiveSubscribeResult. The
                // position travels with the request so that callback can find the view holder.
                if (XbUserManager.isLogin()) {
                    showLoadingView()
                    var id = item.liveSn
                    mLiveSubscribePresenter?.postLiveSubscribe(id, position)
                } else {
                    startActivityInKt { loginIntent(it) }
                }
            }
        }
    }

    /**
     * Becomes false on the first onResume that passes the prepared and lazy-loaded guard, so only
     * later resumes refresh missions and live items.
     */
    private var isFirstCheckRefreshStudyAndLive = true

    /**
     * The two extra presenters are built here alongside the feed presenter, which still comes from
     * the superclass.
     */
    override fun initPresenter(): HomeVipFeedPresenter {
        missionCoinReceivePresenter = MissionReceivePresenter(this)
        mLiveSubscribePresenter = LiveSubscribePresenter(this)

        return super.initPresenter()
    }

    /**
     * A null model returns before any statistic is recorded; a model without a link is counted but
     * opens nothing.
     */
    private fun onBannerClick(bannerModel: BannerModel? = null, index: Int = 0) {
        if (bannerModel == null) return
        StatisticManager.operationBannerClick(bannerModel.id.toString(), getPageViewNameString())
        bannerModel.link?.let { webUrl ->
            checkActivityValid { mContext ->
                ActionManager(mContext).processActionLinkOrSchemeUrl(webUrl)
            }
        }
    }

    /**
     * 跳转VIP中心页面
     */
    private fun startJumpVipCenterPage() {
        // A null URL is logged and nothing is opened.
        val url = ServerSettingManager.getVipCenterH5Url()
        XbLog.d(TAG, "startJumpVipCenterPage vipCenterH5Url=$url")
        url?.let {
            checkActivityValid { mContext ->
                openActionLinkWithValue(mContext, it, 356)
            }
        }
    }

    /**
     * 开始任务
     */
    private fun startMissionClickReceiveType(info: StudyMissionTaskInfo, cardPosition: Int) {
        // The loading view is dismissed in onPostMissionClickReceiveResult whether the request
        // succeeds or fails.
        showLoadingView()
        missionCoinReceivePresenter?.postClickReceive(info, cardPosition)
    }

    /**
     * The position and coin count are carried through the request so the result callback can
     * update the right card and show the amount.
     */
    private fun startMissionCoinReceive(missionId: Long = 0, cardPosition: Int = -1, coinCount: Int = 0) {
        showLoadingView()
        missionCoinReceivePresenter?.postCoinReceive(missionId, cardPosition, coinCount)
    }

    private fun setBannerAutoPlay(isAutoPlay: Boolean = true) {
        // Uses the first BannerData in cardList. If that banner has no view holder bound at the
        // moment, for example because it is scrolled off screen, the call returns and the autoplay
        // state is left unchanged.
        if (!isPrepared) return

        val bannerDataPosition = cardList.indexOfFirst { it is BannerData }
        if (bannerDataPosition < 0) return

        val hd = recyclerView?.findViewHolderForAdapterPosition(bannerDataPosition)
        if (hd !is BannerV2ViewBinder.BannerHolder) return

        XbLog.d("BannerCardV2 setBannerAutoPlay isAutoPlay=$isAutoPlay")

        if (isAutoPlay) {
            hd?.resumeAutoPlay()
        } else {
            hd?.pauseAutoPlay()
        }
    }

    /**
     * Unregistering from EventBus, clearing the handler's pending callbacks and detaching and
     * nulling both presenters all stop late events and results from reaching a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        weakHandler?.removeCallbacksAndMessages(null)
        missionCoinReceivePresenter?.detachView()
        missionCoinReceivePresenter = null
        mLiveSubscribePresenter?.detachView()
        mLiveSubscribePresenter = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        XbLog.d(TAG, "onDestroyView")
    }

    override fun onInVisible() {
        super.onInVisible()
        XbLog.d(TAG, "onInVisible")
        setBannerAutoPlay(false)
    }

    override fun onPause() {
        super.onPause()
        XbLog.d(TAG, "onPause")
        setBannerAutoPlay(false)
    }

    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume")

        // The comparison with true treats a null isVisibleInPager as not visible, so in that case
        // no refresh happens.
        if (isPrepared && isLazyLoaded && !isFragmentPausedResumeQuick) {
            if (isFirstCheckRefreshStudyAndLive) {
                XbLog.d(TAG, "onResume isFirstCheckRefreshStudyAndLive, do not startRefreshMissionAndLive")
                isFirstCheckRefreshStudyAndLive = false
            } else if (isVisibleInPager == true) { // 如果是在页卡，未展示条目，不刷新接口
                XbLog.d(TAG, "onResume startRefreshMissionAndLive")
                startRefreshMissionAndLive()
            }
        }
        // Banner autoplay resumes whatever the refresh guard decided.
        setBannerAutoPlay(true)
    }

    override fun onVisible() {
        super.onVisible()
        XbLog.d(TAG, "onVisible")
        if (isPrepared && isLazyLoaded && !isFragmentPausedResumeQuick) {
            XbLog.d(TAG, "onVisible isPrepared isLazyLoaded")
            // Stale cached data causes a scroll to the top and a full refresh; fresh data only
            // refreshes the mission and live sections.
            PageCacheManager.checkDataValidate(object : DataTimeoutListener {
                override fun onResult(isTimeOut: Boolean) {
                    if (isTimeOut) {
                        XbLog.d(TAG, "onVisible checkDataIsInValidate isTimeOut, auto refresh")
                        seekToScreenTopAndRefresh()
                    } else {
                        XbLog.d(TAG, "onVisible checkDataIsInValidate startRefreshMissionAndLive")
                        startRefreshMissionAndLive()
                    }
                }
            })
        }

        setBannerAutoPlay(true)
    }

    /**
     * Sticky and delivered on the main thread. Only the login and user-update types trigger a
     * refresh; any other type is just logged.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) { // EventBus
        XbLog.d(TAG, "onEventUserDataUpdate startRequest")
        if (userDataUpdate.type == UserUpdateType.LOGIN_TYPE
            || userDataUpdate.type == UserUpdateType.USER_UPDATE_TYPE) {
            seekToScreenTopAndRefresh(1)
        }
    }

    override fun onPostMissionCoinReceiveResult(
        isSuccess: Boolean,
        missionInfo: StudyMissionTaskInfo?,
        cardPosition: Int,
        coinCount:Int,
        statusError: StatusError?
    ) {
        dismissLoadingView()
        missionInfo?.let { m ->
            if (isSuccess) {
                // cardPosition is used both as the index into cardList and as the adapter
                // position. The status and button text are copied only when the item at that index
                // is a RankCardModel, while the coin dialog appears on any success with a non-null
                // missionInfo.
                val rankModel = cardList.getOrNull(cardPosition) as? RankCardModel

                if (rankModel != null) {
                    rankModel.missionInfo?.userMissionStatus = m.userMissionStatus
                    rankModel.missionInfo?.buttonName = m.buttonName
                    updateMissionCardStatus(cardPosition, rankModel.missionInfo)
                }

                //show mission coin reviced dialog
                val missionCoinReceivedDialog = MissionCoinReceiveDialogFragment()
                missionCoinReceivedDialog.display(childFragmentManager, coinCount)
            }
        }

    }

    override fun onPostMissionClickReceiveResult(
        isSuccess: Boolean,
        missionInfo: StudyMissionTaskInfo?,
        cardPosition: Int,
        statusError: StatusError?
    ) {
        // On success the returned missionInfo's redirect is opened; on failure only the loading
        // view goes away.
        dismissLoadingView()
        if (isSuccess) {
            actionManager?.processActionLinkOrSchemeUrl(missionInfo?.redirectUrl)
        }
    }


    override fun onPostLiveSubscribeResult(
        isSuccess: Boolean,
        liveSn: String?,
        position: Int,
        statusError: StatusError?
    ) {
        dismissLoadingView()
        // On failure nothing beyond the loading view changes, and the card keeps its old subscribe
        // state.
        if (isSuccess) {
            updateLiveSubscribe(liveSn, position)
        }
    }

    /**
     * 更新mission card 中的按钮状态
     */
    private fun updateMissionCardStatus(cardPosition: Int, missionCardInfo: StudyMissionTaskInfo? = null) {
        // Only a view holder that is currently bound is restyled. An off-screen card takes its
        // look from the model the next time it is bound.
        val viewHolder = recyclerView?.findViewHolderForAdapterPosition(cardPosition)
        (viewHolder as? MissionCardViewBinder.ViewHolder)
            ?.bindButtonStyle(missionCardInfo)
    }

    private fun updateLiveSubscribe(liveSn: String? = null, position: Int = -1) {
        // The card is found by liveSn rather than by position, so a null or blank liveSn matches
        // nothing and nothing is updated.
        val current = cardList.firstOrNull {
            it is LiveSearchResultData
                    && !liveSn.isNullOrBlank()
                    && it.liveInfo?.liveSn == liveSn
        }

        if (current is LiveSearchResultData) {
            // Writing subscribeStatus 1 into the model keeps the subscribed state when the card is
            // bound again later. The view holder at the given position is refreshed only if it is
            // a live card holder.
            current.liveInfo?.subscribeStatus = 1
            val viewHolder = recyclerView?.findViewHolderForAdapterPosition(position)
            if (viewHolder is LiveCardViewBinder.ViewHolder) {
                current.liveInfo?.let { viewHolder.applySubscribeState(it) }
            }
        }
    }
}
