/*
 * Shows a logged-in user's courses as a list of cards, with an optional live-event card on top and
 * a mall button at the bottom. Loading is chained: fetchDataWithCusPresenter asks
 * liveStatePresenter for the live state, onGetLiveStateResult stores it in liveStateInfo and only
 * then asks the main presenter for courses, and onGetCourseMineListResult hands the outcome to
 * processDataList. The card list is built from liveStateInfo plus the course items, and
 * liveStateInfo is read again when the live card is tapped. Taps from every card binder come back
 * through onCardItemClick. The receive-course flow may leave for a login or bind screen and resume
 * in onActivityResult.
 */
package com.valvolin.fq.pageui.main.subtab.studytab.fragment.course

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import course.tab.card.CourseTabAdapter
import course.tab.card.CourseTabCard
import course.tab.card.CourseTabMallButtonCard
import course.tab.card.LiveCardFlag
import course.tab.card.LiveStateCard
import app.course.presenter2.LiveStatePresenter
import app.course.presenter2.UserCoursePresenter
import app.course.view.LiveStateView
import app.course.mine.callback.CourseMineListCallback
import app.common.navigation.ServerSettingManager
import app.common.navigation.courseChapterIntent
import app.common.navigation.courseMallIntent
import app.common.navigation.loginIntent
import app.common.navigation.openActionUrl
import app.util.DevicePartnerInfo
import com.valvolin.common.utils.showError
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.LiveStateModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.errormask.CustomErrorMaskView
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.model.UserCourseInfo
import com.valvolin.fq.pageui.main.subtab.studytab.card.CourseTabLiveStateCardViewBinder
import com.valvolin.fq.pageui.main.subtab.studytab.card.CourseTabMallButtonCardViewBinder
import com.valvolin.fq.pageui.main.subtab.studytab.card.CourseTabReceiveCourseCardViewBinder

/**
 * 课程tab
 */
class CourseTabFragment : BaseSmartListFragment<Any, CourseMineListCallback, UserCoursePresenter>(), CourseMineListCallback, ICardItemClickListener, LiveStateView {

    /**
     * Tag used by every XbLog call in this class.
     */
    private val TAG = "CourseTabFragment"

    /**
     * Created in initPresenter and cleared in onDestroy, so a fetch after destruction does nothing
     * for a logged-in user.
     */
    private var liveStatePresenter : LiveStatePresenter? = null

    /**
     * Holds the model from the most recent onGetLiveStateResult, or null when that call brought
     * none.
     */
    private var liveStateInfo : LiveStateModel? = null

    /**
     * Appends to cardList and never clears it. The lists passed to processDataList here hold
     * either UserCourseInfo items or one LiveCardFlag, and any other item type is skipped. For
     * example, a refresh with the live event started and two courses yields LiveStateCard,
     * CourseTabCard, CourseTabCard, CourseTabMallButtonCard. An empty first load, which arrives as
     * a single LiveCardFlag, yields only an optional LiveStateCard and the flag, with no mall
     * button because hasCourse stays false.
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        // BaseSmartListFragment中各种下拉刷新，加载更多等操作会调用这个来尝试更新cardList
        var hasCourse = false
        var hasLiveCard = false
        // 活动信息
        if (!isLoadMore && liveStateInfo != null && liveStateInfo?.isLiveStart() == true) {
            cardList.add(LiveStateCard(liveStateInfo))
            hasLiveCard = true
        }
        if (list.isNotEmpty()) {
            for(card in list) {
                when(card) {
                    is LiveCardFlag -> cardList.add(LiveCardFlag(hasLiveCard))
                    is UserCourseInfo -> {
                        hasCourse = true
                        cardList.add(CourseTabCard(card))
                    }
                }
            }
        }
        if (hasCourse) {
            // 底部增加去商城添加课程
            cardList.add(CourseTabMallButtonCard())
        }
    }

    /**
     * Each binder gets this fragment as its click listener, which is why all card taps end up in
     * onCardItemClick.
     */
    override fun registMultiType() {
        super.registMultiType()
        // 课程cardView
        multiTypeAdapter.register(CourseTabCard::class.java, CourseTabAdapter(this))
        // 活动信息
        multiTypeAdapter.register(LiveStateCard::class.java, CourseTabLiveStateCardViewBinder(this))
        // 领取课程
        multiTypeAdapter.register(LiveCardFlag::class.java, CourseTabReceiveCourseCardViewBinder(this))
        // 去商城去添加课程
        multiTypeAdapter.register(CourseTabMallButtonCard::class.java, CourseTabMallButtonCardViewBinder(this))
    }

    /**
     * The empty-state button goes through startCourseMallActivity, so logged-out users are sent to
     * login rather than to the mall.
     */
    override fun customErrorMask(errorMaskView: CustomErrorMaskView?) {
        super.customErrorMask(errorMaskView)
        errorMaskView?.emptyDrawableId = cn.udesk.R.drawable.bg_course_tab_empty_image
        errorMaskView?.setEmptyTextId(cn.udesk.R.string.empty_course_tab)
        errorMaskView?.setEmptyButtonText(getString(cn.udesk.R.string.empty_course_tab_btn))
        errorMaskView?.setEmptyButtonClickListener {
            startCourseMallActivity()
        }
    }

    /**
     * Reads the title from the title bar only while the activity is valid, and otherwise falls
     * back to the base title.
     */
    override fun getPageTitleString(): String? {
        if (checkActivityValid()) {
            return mTitleBar?.middleTitleTextString
        }
        return super.getPageTitleString()
    }

    override fun initView(view: View) {
        super.initView(view)
        setViewCreatedDataLoading(true)
        enablePullRefreshAndLoadMore(true, false)
        enableScrollOverScrollDrag(true)
    }

    override fun initListener() {
        super.initListener()
    }

    /**
     * The same httpRequestType travels through both requests, so the course result still knows
     * whether it was an init, a refresh or a load more.
     */
    override fun fetchDataWithCusPresenter(httpRequestType: HttpRequestType?) {
        if (XbUserManager.isLogin()) {
            // 请求活动信息
            liveStatePresenter?.loadLiveState(httpRequestType)
        } else {
            // 未登录情况下，显示空列表
            assembleEmptyOrUnLoginCard(httpRequestType)
        }
    }

    /**
     * isSuccess and statusError are ignored. A failed live request stores null, which hides the
     * live card, and the course list is requested anyway.
     */
    override fun onGetLiveStateResult(
        httpRequestType: HttpRequestType?,
        isSuccess: Boolean,
        liveStateModel: LiveStateModel?,
        statusError: StatusError?
    ) {
        liveStateInfo = liveStateModel
        // 已登录情况下请求课程列表
        presenter?.loadUserCourses(httpRequestType)
    }
    /**
     * Shared by both startActivityForResultInKt calls and the check in onActivityResult. It must
     * stay the same in all three places.
     */
    private val XB_OPERATION_ACTIVITY_LOGIN_REQUEST_CODE = 2021

    /**
     * A toast appears only when cards are already shown, so no toast is raised here on a failed
     * first load. A successful empty result that is not a load more is swapped for a single
     * LiveCardFlag, so the user sees the receive-course card instead of an empty list. An empty
     * load more is passed through unchanged.
     */
    override fun onGetCourseMineListResult(
        httpRequestType: HttpRequestType?,
        isSuccess: Boolean,
        dataList: List<UserCourseInfo>?,
        error: StatusError?
    ) {
        // 课程信息请求失败且已有数据时，提示错误
        if (!isSuccess && !cardList.isEmpty()) {
            error.showError()
        }
        // 成功但无数据，且不是加载更多时，显示领取课程卡片
        if (isSuccess && (dataList == null || dataList.isEmpty()) && httpRequestType != HttpRequestType.LIST_LOAD_MORE) {
            processDataList(httpRequestType, isSuccess, listOf(LiveCardFlag()))
        } else {
            processDataList(httpRequestType, isSuccess, dataList)
        }
    }

    /**
     * 到app商城去添加课程
     */
    private fun startCourseMallActivity() {
        // The click is counted before the login check, so taps by logged-out users are counted
        // too.
        StatisticManager.studyCoursePageMallButtonClick()
        if (XbUserManager.isLogin()) {
            startActivityInKt {
                courseMallIntent(it, 183)
            }
        } else {
            startActivityInKt {
                loginIntent(it)
            }
        }
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            // 149 leads to the mall, which sends logged-out users to login instead.
            CardItemClickWhich.ACTION_COURSE_MALL_CLICK -> { // 跳转课程商城
                startCourseMallActivity()
            }
            CardItemClickWhich.ACTION_COURSE_TAB_RECEIVE_COURSE_CARD_CLICK -> { // 领取课程
                startCheckXbOperationActivityReceiveLoginUserProcess()
            }
            CardItemClickWhich.ACTION_COURSE_TAB_CLICK -> { // 点击课程
                // Expects the course as the first vararg. If it is missing or of another type, the
                // tap is ignored.
                val course = arg.getOrNull(0) as? UserCourseInfo
                if (course != null) {
                    StatisticManager.studyCoursePageCourseClick(course.courseProductId, course.goodsSn ?: "")
                    // The statistic is already sent, but a logged-out user gets no screen from
                    // this tap.
                    if (XbUserManager.isLogin()) {
                        checkActivityValid {
                            // 打开课程
                            startActivityInKt {
                                courseChapterIntent(it, course.courseProductId)
                            }
                        }
                    }
                }
            }
            CardItemClickWhich.ACTION_COURSE_TAB_LIVE_CARD_CARD_CLICK -> { // 点击直播
                // Uses the URL from the last live-state fetch. A null or blank URL shows the
                // not-started toast instead of opening anything.
                val liveUrl = liveStateInfo?.liveRedirectUrl
                StatisticManager.fqHomeFunctionButtonClick(getString(cn.udesk.R.string.entrance_live))
                if (liveUrl.isNullOrBlank()) {
                    XbToast.normal(cn.udesk.R.string.live_unstart)
                } else {
                    checkActivityValid {
                        openActionUrl(it, liveUrl)
                    }
                }
            }
        }
    }

    /**
     * 登录或绑定成功返回后，继续领取流程
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        XbLog.d(TAG, "onActivityResult requestCode=$requestCode resultCode=$resultCode")
        // Other request codes, and any result other than the three success codes such as a cancel,
        // leave the receive flow stopped.
        if (requestCode == XB_OPERATION_ACTIVITY_LOGIN_REQUEST_CODE) {
            if (resultCode == XbUserManager.RESULT_LOGIN_SUCC
                || resultCode == XbUserManager.RESULT_BIND_WX_SUCC
                || resultCode == XbUserManager.RESULT_BIND_SUCC
            ) {
                startXbOperationActivityReceiveProcess()
            }
        }
    }

    /**
     * 若用户未登录，跳转登录；若用户已登录，但未绑定微信，跳转登录页面进行绑定；
     * 若用户已登录，并已经绑定微信，则直接进入领取流程
     */
    private fun startCheckXbOperationActivityReceiveLoginUserProcess() {
        // Valid-activity check first. Logged-out users go to plain login, and logged-in users
        // without WeChat go to login in bind mode. Both return through onActivityResult with the
        // shared request code.
        XbLog.d(TAG, "startCheckXbOperationActivityReceiveLoginUserProcess")
        if (checkActivityValid()) {
            StatisticManager.fqAppMyCourseReceiveLiveCardClick()
            if (XbUserManager.isLogin()) {
                if (XbUserManager.isBoundWx()) {
                    startXbOperationActivityReceiveProcess()
                } else {
                    // 跳转登录页进行绑定
                    startActivityForResultInKt(XB_OPERATION_ACTIVITY_LOGIN_REQUEST_CODE) {
                        loginIntent(it, isBind = true, showTip = "281")
                    }
                }
            } else {
                // 跳转登录页
                startActivityForResultInKt(XB_OPERATION_ACTIVITY_LOGIN_REQUEST_CODE) {
                    loginIntent(it, needChangePhoneAndDefPw = false)
                }
            }
        }
    }

    /**
     * 未登录时以空数据处理列表
     */
    private fun assembleEmptyOrUnLoginCard(httpRequestType: HttpRequestType?) {
        // Unlike the empty-course path in onGetCourseMineListResult, no LiveCardFlag is passed
        // here, so a logged-out user gets no receive card from this class.
        processDataList(httpRequestType, true, null)
    }

    /**
     * 已有数据时刷新，否则初始化请求
     */
    private fun refreshOrInitRequest() {
        // The request type follows whether cards are shown. For example, 0 cards gives LIST_INIT
        // and 3 cards gives LIST_REFRESH.
        XbLog.d(TAG, "refreshOrInitRequest ${cardList.size}")
        if (!cardList.isEmpty()) {
            startRequest(HttpRequestType.LIST_REFRESH)
        } else {
            startRequest(HttpRequestType.LIST_INIT)
        }
    }


    /**
     * Only the course presenter is returned to the base class. The live-state presenter is kept in
     * its own field and detached in onDestroy.
     */
    override fun initPresenter(): UserCoursePresenter? {
        // 初始化活动信息presenter
        liveStatePresenter = LiveStatePresenter(this)
        // 初始化课程列表，已登录情况下请求活动信息，再请求课程列表
        return UserCoursePresenter(this)
    }

    /**
     * 已绑定微信时，拼接设备信息后打开活动链接
     */
    private fun startXbOperationActivityReceiveProcess() {
        XbLog.d(TAG, "startXbOperationActivityReceiveProcess")
        // WeChat binding is checked again because onActivityResult also calls this after a plain
        // login success. A blank setting URL, or a null or blank result from appendDeviceInfo,
        // opens nothing.
        checkActivityValid { activity ->
            if (XbUserManager.isBoundWx()) {
                val url = ServerSettingManager.getOperationReceiveCourseH5Url()
                if (url.isNotBlank()) {
                    val deviceUrl = DevicePartnerInfo.appendDeviceInfo(url)
                    if (deviceUrl != null && deviceUrl.isNotBlank()) {
                        openActionUrl(
                            activity,
                            deviceUrl
                        )
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refetches only when returning from a pause while visible in the pager and after the lazy
        // load has run, so the first display is not loaded twice.
        if (isFragmentPausedResume && isVisibleInPager == true && isLazyLoaded) {
            XbLog.d(TAG, "onResume isFragmentPausedResume && isVisibleInPager && isLazyLoaded")
            refreshOrInitRequest()
        }
    }

    override fun onVisible() {
        super.onVisible()
        // Refetches on becoming visible, but only once the view is prepared and the lazy load has
        // already happened.
        if (isPrepared && isLazyLoaded) {
            XbLog.d(TAG, "onVisible isPrepared isLazyLoaded")
            refreshOrInitRequest()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached and nulled here because the base class does not receive this presenter from
        // initPresenter.
        liveStatePresenter?.detachView()
        liveStatePresenter = null
    }

    companion object {

        @JvmStatic
        fun newInstance(bundle: Bundle?): CourseTabFragment {
            // The bundle, which may be null, is set as the fragment arguments unchanged.
            return CourseTabFragment().apply {
                arguments = bundle
            }
        }
    }
}
