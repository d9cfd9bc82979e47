/*
 * Runs the community discovery tab as a fragment. Card clicks arrive in onCardItemClick and, by
 * their `which` code, are sent to statistics, navigation, a follow request, or, for any other
 * code, to mPostCardClickPresenter. A follow request is held to one at a time by
 * postAttentionPerson. The attention presenter answers through onPostAttentionPerson, which posts
 * a FollowState on EventBus, and onEventAttentionInfo receives it to update the matching card and
 * its row. Resume and visibility checks refresh stale cached data and restart the banner, and a
 * pause stops it. Reporting and refresh checks only run while the parent CommunityTabFragment's
 * pager shows index 0.
 */
package com.valvolin.fq.pageui.main.subtab.maintab.fragment.discovery

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import follow.model.FollowState
import app.attention.model.AttentionPresenter
import app.attention.model.AttentionView
import app.topic.card.EmptyTopicItem
import app.topic.card.RecommendHostCard
import app.topic.card.TopicHeader
import app.discovery.mainpage.presenter.MainPagePresenter
import app.common.navigation.bindPhoneLoginDialogIntent
import app.common.navigation.studyIntent
import app.common.navigation.loginIntent
import app.common.navigation.topicIntent
import app.common.navigation.userProfileIntent
import app.pagecache.DataTimeoutListener
import app.pagecache.DiscoveryStatisticsReporter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valvolin.common.model.AttentionStatusModel
import com.valvolin.common.model.BannerModel
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.TeacherModel
import com.valvolin.common.model.TopicDetailInfo
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.main.XbMainActivity
import com.valvolin.fq.pageui.main.subtab.maintab.card.BannerAndTopicViewBinder
import com.valvolin.fq.pageui.main.subtab.maintab.card.RecommendHostViewBinder
import com.valvolin.fq.pageui.main.subtab.maintab.fragment.CommunityTabFragment
import java.util.concurrent.atomic.AtomicBoolean
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus

/**
 * 社区发现 页面 (Fragment)
 */
class DiscoverTabFragment : AbsDiscoverTabFragment(), AttentionView {

    /**
     * Created in initPresenter and detached and nulled in onDestroy. Every call goes through ?.,
     * so once it is null, follow clicks send no request.
     */
    private var attentionPresenter: AttentionPresenter? = null

    /**
     * Turned true when a follow request is sent and reset in onPostAttentionPerson whether or not
     * the request succeeded. While it is true, later follow clicks send nothing.
     */
    private var postAttentionBool = AtomicBoolean(false)

    init {
        // These base-class fields are set at construction, before any lifecycle callback reads
        // them.
        BASE_LOG_TAG = TAG //set BASE_LOG_TAG name for XbLog
        xbFragmentPageName = "社区-推荐"
        enableStatisticPageView = true
    }

    /**
     * Creating the attention presenter is a side effect here; the base class's MainPagePresenter
     * is returned unchanged.
     */
    override fun initPresenter(): MainPagePresenter {
        attentionPresenter = AttentionPresenter(this)
        return super.initPresenter()
    }

    /**
     * Reports are allowed only while the parent pager is on index 0, the index this fragment is
     * checked against.
     */
    override fun isCanReport(): Boolean {
        return isViewPagerCurrent()
    }

    /**
     * Three gates must pass before the cache check: the parent pager is on index 0, lazy loading
     * has finished, and the resume is not a quick pause/resume. Only a timed-out result triggers
     * refreshOrInitRequest; a fresh result does nothing.
     */
    private fun checkDataCacheRefresh() {
        if ((parentFragment as? CommunityTabFragment)?.isViewPagerCurrent(0) == true) {//当前ViewPager tab才检查数据是否过期
            if (isPrepared && this.isLazyLoaded && !isFragmentPausedResumeQuick) {//懒加载初始化完成
                XbLog.v(TAG, "checkDataCacheRefreshAndPageViewStatistic isPrepared isLazyLoaded checkDataIsInValidate")
                DiscoveryStatisticsReporter.checkDataIsInValidate(object : DataTimeoutListener {
                    override fun onResult(isTimeOut: Boolean) {
                        if (isTimeOut) {
                            XbLog.v(TAG, "onResume checkDataIsInValidate isTimeOut, auto refresh")
                            this@DiscoverTabFragment.refreshOrInitRequest()
                        }
                    }
                })
            }
        }
    }

    /**
     * A parent that is not a CommunityTabFragment, or no parent at all, gives null, and the ==
     * true comparison turns that into false.
     */
    private fun isViewPagerCurrent(): Boolean {
        return (parentFragment as? CommunityTabFragment)?.isViewPagerCurrent(0) == true
    }

    override fun onResume() {
        super.onResume()
        XbLog.v(TAG, "onResume isVisibleInPager=${isVisibleInPager}")
        // Only an exact true passes, so a false or null visibility skips the cache check on
        // resume.
        if (isVisibleInPager == true) {
            checkDataCacheRefresh()
        }
    }

    override fun onVisible() {
        super.onVisible()
        XbLog.v(TAG, "onVisible")
        // Becoming visible repeats the stale-data check and restarts the banner, which onPause
        // stopped.
        checkDataCacheRefresh()
        setBannerAutoPlay(true)
    }

    override fun onPause() {
        super.onPause()
        XbLog.v(TAG, "onPause")
        setBannerAutoPlay(false)
    }

    /**
     * A hidden sibling page in the ViewPager must not count a page view, so the base report runs
     * only while this tab is current.
     */
    override fun statisticPageView() {
        if (isViewPagerCurrent()) {//非当前ViewPager子页面 不报数
            super.statisticPageView()
        }
    }

    /**
     * The first vararg items carry the card model, and for some codes a second item carries an
     * index. A missing item or a wrong type makes the branch do nothing.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            CardItemClickWhich.ACTION_MAIN_BANNER -> {//Banner点击
                with(arg) {
                    // The index falls back to 0 when the second argument is missing or is not an
                    // Int.
                    onBannerClick(getOrNull(0) as? BannerModel, getOrNull(1) as? Int ?: 0)
                }
            }
            CardItemClickWhich.ACTION_MAIN_TAB_CARD_MORE -> {//空话题卡片
                (arg.getOrNull(0) as? EmptyTopicItem)?.let {
                    startActivityInKt { studyIntent(it) }
                }
            }
            // A click first reports the statistic and then checks in order: login, then a bound
            // mobile number, then the current follow status.
            CardItemClickWhich.ACTION_FOLLOW_BUTTON_CLICK -> {//推荐用户卡片的关注按钮
                with(arg) {
                    val recommendHostCard = firstOrNull() as? RecommendHostCard
                    recommendHostCard?.let { card ->
                        StatisticManager.recommendUserCardClick(
                            card.recommendHost?.userInfo?.userIdString,
                            card.recommendHost?.userInfo?.userNameFormat,
                            "关注",
                            getPageViewNameString()
                        )
                        if (!XbUserManager.isLogin()) {
                            startActivityInKt { loginIntent(it, true) }
                        } else if (!XbUserManager.isBoundMobile()) {
                            startActivityInKt { bindPhoneLoginDialogIntent(it) }
                        } else {
                            // A followStatus of 1 goes through a confirmation dialog. Any other
                            // value, null included, posts the request directly.
                            if (card.recommendHost?.followStatus == 1) {//判断当前是关注的就弹框
                                XbCustomAlertDialog.Builder(requireContext()).setDialogContent(2131886450).setPositiveButton { dialog, which ->
                                    val userId = card.recommendHost?.userInfo?.userId ?: 0L
                                    postAttentionPerson(userId, position, true)
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                                }
                                        .create()
                            } else {//未关注
                                val userId = card.recommendHost?.userInfo?.userId ?: 0L
                                postAttentionPerson(userId, position, false)
                            }
                        }
                    }
                }
            }
            CardItemClickWhich.ACTION_BANNER_PAGER_ON_SELECTED -> {//Banner曝光
                if (isViewPagerCurrent()) {
                    val bannerModel = arg.getOrNull(0) as? BannerModel
                    // Exposure counts only a non-null banner with a positive id. For example, a
                    // banner with id 0 is not reported.
                    if (bannerModel != null && bannerModel.id > 0L) {
                        StatisticManager.operationBannerExposure(
                            bannerModel.id.toString(),
                            bannerModel.imageUrl,
                            bannerModel.link,
                            getPageViewNameString()
                        )
                    }
                }
            }
            CardItemClickWhich.ACTION_MAIN_HOT_TOPIC_CLICK -> {//热门话题 图标话题大卡片
                arg.getOrNull(0)?.let { obj ->
                    (obj as? TopicDetailInfo)?.let { cardInfo ->
                        StatisticManager.hotTopicClick(
                            cardInfo.topicId,
                            cardInfo.name,
                            getPageViewNameString(),
                            StatisticManager.TOPIC_CLICK_TYPE_SELF,
                            cardInfo.getContentType(),
                            StatisticManager.MAIN_TOPIC_HORI_SCROLL_CARD_ITEM_RS_POSITION_START_PART + position,
                        )
                        val redirectUrl = cardInfo.redirectUrl
                        //判断热门话题 图标话题大卡是否配置跳转URL，有要跳转URL的走Action跳转逻辑
                        if (!redirectUrl.isNullOrBlank()) {
                            checkActivityValid { activity ->
                                ActionManager(activity).processActionLinkOrSchemeUrl(cardInfo.redirectUrl)
                            }
                        } else {
                            startActivityInKt { topicIntent(it, cardInfo.topicId, 177) }
                        }
                    }
                }
            }
            CardItemClickWhich.ACTION_BANNER_AND_TOPIC_TOPIC_CLICK -> {//热门话题
                arg.getOrNull(0)?.let { obj ->
                    (obj as? TopicDetailInfo)?.let { cardInfo ->
                        val topicPosition = arg.getOrNull(1) as? Int ?: -1
                        StatisticManager.hotTopicClick(
                            cardInfo.topicId,
                            cardInfo.name,
                            getPageViewNameString(),
                            StatisticManager.TOPIC_CLICK_TYPE_SELF,
                            cardInfo.getContentType(),
                            StatisticManager.MAIN_BANNER_AND_TOPIC_RS_POSITION_START_PART + topicPosition
                        )
                        startActivityInKt { topicIntent(it, cardInfo.topicId, 177) }
                    }
                }
            }
            353 -> {//推荐用户卡片，跳转用户主页
                with(arg) {
                    val cardInfo = firstOrNull() as? RecommendHostCard
                    cardInfo?.let { card ->
                        StatisticManager.recommendUserCardClick(
                            card.recommendHost?.userInfo?.userIdString,
                            card.recommendHost?.userInfo?.userNameFormat,
                            "详情",
                            getPageViewNameString()
                        )
                        // Navigation runs only through checkActivityValid, which passes in the
                        // activity used to build the intent.
                        checkActivityValid {
                            startActivity(userProfileIntent(it, card.recommendHost?.userInfo))
                        }
                    }
                }
            }
            CardItemClickWhich.ACTION_TEACHER_CLICK -> {//讲师卡片
                with(arg) {
                    (firstOrNull() as? TeacherModel)?.let { teacherModel ->
                        StatisticManager.rankingListTeacherClick(
                            teacherModel.userInfo?.userIdString,
                            getPageViewNameString()
                        )
                        checkActivityValid {
                            startActivity(userProfileIntent(it, teacherModel.userInfo))
                        }
                    }
                }
            }
            CardItemClickWhich.ACTION_TEACHER_MORE_CLICK -> {//切换主页子Tab
                // Only an XbMainActivity host can switch the sub tab; any other host ignores this
                // click.
                checkActivityValid {
                    if (it is XbMainActivity) {
                        it.switchMainPageSubTab(2)
                    }
                }
            }
            else -> mPostCardClickPresenter?.onCardItemClick(position, which, *arg)
        }
    }

    /**
     * The attention presenter is detached after the base teardown and cleared, so its callbacks
     * can no longer reach this view.
     */
    override fun onDestroy() {
        super.onDestroy()
        attentionPresenter?.detachView()
        attentionPresenter = null
    }

    /**
     * A null banner returns before any statistic. A banner with a null link records the click but
     * does not navigate.
     */
    private fun onBannerClick(bannerModel: BannerModel? = null, index: Int = 0) {
        if (bannerModel == null) {
            return
        }
        StatisticManager.operationBannerClick(
            bannerModel.id.toString(), getPageViewNameString()
        )
        bannerModel.link?.let { linkUrl ->
            checkActivityValid {
                val actionManager = ActionManager(it) //Banner跳转用Action
                actionManager.processActionLinkOrSchemeUrl(linkUrl)
            }
        }
    }

    private fun postAttentionPerson(userId: Long = 0, position: Int = -1, isCancel: Boolean = false) {
        // compareAndSet lets only the first caller through until onPostAttentionPerson resets the
        // flag. Clicks made while a request is pending are dropped, not queued.
        if (postAttentionBool.compareAndSet(false, true)) {
            if (isCancel) {
                attentionPresenter?.follow(userId = userId, position = position)
            } else {
                attentionPresenter?.unfollow(userId = userId, position = position)
            }
        }
    }

    /**
     * Status query results are not used on this page.
     */
    override fun onPostAttentionPersonStatus(requestType: HttpRequestType?, isSucc: Boolean, attentionStatusModel: AttentionStatusModel?, statusError: StatusError?) {
    }

    override fun onPostAttentionPerson(requestType: HttpRequestType?, isSucc: Boolean, type: Int, targetUserId: Long, position: Int, statusError: StatusError?) {//关注与取关成功处理
        // The flag is reset before the result is checked, so a failed request still allows a new
        // try.
        postAttentionBool.set(false)
        if (isSucc) {
            // A type of 1 is treated as a follow and any other type as an unfollow, and the
            // FollowState posted carries 1 or 0 to match.
            val isFollow = (type == 1)
            if (isFollow) {
                XbToast.success(getString(cn.udesk.R.string.attention_attention_text))
            } else {
                XbToast.success(getString(cn.udesk.R.string.attention_cancel_text))
            }
            EventBus.getDefault().post(FollowState(targetUserId, if (isFollow) 1 else 0))
        }
    }

    /**
     * Because the subscription is sticky, the last FollowState posted before registration is also
     * delivered on registration. The callback runs on the main thread, which the RecyclerView
     * access below needs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventAttentionInfo(data: FollowState) {
        XbLog.d(TAG, "onEventAttentionInfo")

        var cardPosition = -1
        // The search is linear and stops at the first RecommendHostCard whose userId matches; any
        // later duplicates are left as they are.
        for (index in this.cardList.indices) {
            val itemObj: Any = this.cardList.get(index)
            if ((itemObj as? RecommendHostCard)?.recommendHost?.userInfo?.userId == data.userId) {
                cardPosition = index
                break
            }
        }

        if (cardPosition >= 0 && cardPosition < this.cardList.size) {
            cardPosition.let { position ->
                val recommendHostCard = (this.cardList.get(position) as? RecommendHostCard)
                // The model is updated whether or not the row is on screen, so a later bind shows
                // the new status.
                recommendHostCard?.recommendHost?.followStatus = data.followStatus
                val viewHolder = this.recyclerView?.findViewHolderForAdapterPosition(position)//<ViewHolder>
                // If the row is off screen or not yet bound, no holder of this type is returned.
                // In that case the card model is updated and the row marked changed, so it shows the
                // new state when next bound.
                if (viewHolder !is RecommendHostViewBinder.ViewHolder) {
                    multiTypeAdapter.notifyItemChanged(position)
                    return
                }
                // A bound row of the right type is updated in place, with no notifyItemChanged
                // rebind.
                viewHolder.updateFollowState(true, data.followStatus)
            }
        }
    }

    /**
     * Login, profile update and logout events scroll the feed to the top and reload it. Any other
     * update type is ignored. The sticky subscription can replay the last event when the fragment
     * registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) {
        XbLog.v(TAG, "onEventUserDataUpdate startRequest")
        if (userDataUpdate.type == UserUpdateType.LOGIN_TYPE || userDataUpdate.type == UserUpdateType.USER_UPDATE_TYPE || userDataUpdate.type == UserUpdateType.LOGOUT_TYPE) {
            seekToScreenTopAndRefresh(null, 1)
        }
    }

    private fun setBannerAutoPlay(isAutoPlay: Boolean = true) {
        // Before the views are prepared, cardList and recyclerView are not used, so the call
        // returns at once.
        if (!isPrepared) {
            return
        }
        var cardPosition = -1

        // The banner lives in the first TopicHeader card. With no such card, cardPosition stays -1
        // and nothing happens.
        for (index in this.cardList.indices) {
            val itemObj: Any = this.cardList.get(index)
            if (itemObj is TopicHeader) {
                cardPosition = index
                break
            }
        }
        if (cardPosition >= 0) {
            val viewHolder = this.recyclerView?.findViewHolderForAdapterPosition(cardPosition)//<ViewHolder>
            // A row that is off screen, unbound or of another holder type is skipped, so autoplay
            // is only changed on a visible banner.
            if (viewHolder !is BannerAndTopicViewBinder.ViewHolder) {
                return
            }
            XbLog.v("BannerAndLiveViewBinder setBannerAutoPlay isAutoPlay=$isAutoPlay")
            if (isAutoPlay) {
                viewHolder.resumeAutoPlay()
            } else {
                viewHolder.pauseAutoPlay()
            }
        }
    }
}
