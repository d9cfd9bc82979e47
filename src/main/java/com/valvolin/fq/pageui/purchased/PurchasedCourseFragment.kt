/*
 * Lists a user's purchased courses for one tab, all or experience, chosen by an int read from the
 * fragment arguments. On each fetch, a logged-in user gets a presenter load for that tab, and the
 * result returns through onGetPurchasedCourseResult into processDataList. A logged-out user gets
 * an immediate successful null list and no request. assembleCardListWithData wraps each
 * UserCourseInfo in a CourseInfoHolder for the registered binder, and clicks from both binders
 * return through onCardItemClick.
 */
package com.valvolin.fq.pageui.purchased

import android.os.Bundle
import android.view.View
import app.common.navigation.courseChapterIntent
import app.common.navigation.courseMallIntent
import app.common.navigation.liveIntent
import app.common.navigation.loginIntent
import app.common.navigation.openActionUrl
import app.course.purchased.PurchasedCoursePresenter
import app.course.purchased.model.CourseInfoHolder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import course.tab.card.CourseTabMallButtonCard
import cn.udesk.R
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.view.errormask.CustomErrorMaskView
import com.valvolin.fq.model.UserCourseInfo
import com.valvolin.fq.pageui.main.subtab.studytab.card.CourseTabMallButtonCardViewBinder
import com.valvolin.fq.pageui.purchased.card.CoursePurchasedCardViewBinder
import com.valvolin.fq.statistic.exposure.ui.ExposureStatisticExtendSmartFragment
import com.blankj.utilcode.util.SizeUtils

/**
 * 已购课程列表
 */
class PurchasedCourseFragment:
    ExposureStatisticExtendSmartFragment<Any, PurchasedCoursePresenter.PurchasedCourseView, PurchasedCoursePresenter>(),
    PurchasedCoursePresenter.PurchasedCourseView, ICardItemClickListener {

    private val TAG = "PurchasedCourseFragment"

    /**
     * Defaults to TAB_ALL and is overwritten in initParam; this value is what the presenter
     * receives.
     */
    var tab: Int = TAB_ALL

    companion object {
        // 已购全部
        const val TAB_ALL = 0
        // 已购体验
        const val TAB_EXP = 1

        fun newInstance(tab: Int): PurchasedCourseFragment {
            val frag = PurchasedCourseFragment()
            val arg = Bundle()
            // The key must match the one read in initParam, or the tab silently falls back to
            // TAB_ALL.
            arg.putInt("EXTRA_TAB", tab)
            frag.arguments = arg
            return frag
        }
    }


    override fun initPresenter(): PurchasedCoursePresenter? {
        return PurchasedCoursePresenter(this)
    }

    override fun registMultiType() {
        super.registMultiType()
        // Each card model class maps to one binder; CourseTabMallButtonCard items are drawn by the mall-button
        // binder.
        multiTypeAdapter.register(CourseInfoHolder::class.java, CoursePurchasedCardViewBinder(this))
        multiTypeAdapter.register(CourseTabMallButtonCard::class.java, CourseTabMallButtonCardViewBinder(this))
    }

    override fun initParam() {
        super.initParam()
        // Missing arguments or a missing key give TAB_ALL; any other int, even one outside 0 and
        // 1, is kept as is.
        tab = arguments?.getInt("EXTRA_TAB", TAB_ALL) ?: TAB_ALL
    }

    override fun initView(view: View) {
        super.initView(view)
        setRootViewBackground(R.color.xbc_g7)
        enablePullRefreshAndLoadMore(true, false)
        setAutoRefreshOnResume(true)
        setViewCreatedDataLoading(true)
        // Adds 40dp of bottom padding, converted to pixels, under the list.
        recyclerView.setPadding(0, 0, 0, SizeUtils.dp2px(40f))
    }

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        // Items that are not UserCourseInfo are dropped and isLoadMore is ignored, so a list of
        // three courses plus one other object appends three holders.
        list.forEach { info ->
            if (info is UserCourseInfo) {
                cardList.add(CourseInfoHolder(info))
            }
        }
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when(which) {
            // course card
            CardItemClickWhich.ACTION_COURSE_TAB_CLICK -> {
                (arg.getOrNull(0) as? UserCourseInfo)?.let { courseInfo ->
                    StatisticManager.studyCoursePageCourseClick(courseInfo.courseProductId, courseInfo.goodsSn?:"")
                    // When logged out, the click is still recorded but no page opens.
                    if (XbUserManager.isLogin()) {
                        checkActivityValid {
                            startActivityInKt { context ->
                                courseChapterIntent(context, courseInfo.courseProductId)
                            }
                        }
                    }
                }
            }
            // mall button card
            CardItemClickWhich.ACTION_COURSE_MALL_CLICK -> {
                startCourseMallActivity()
            }
            // live entry of a course card
            CardItemClickWhich.ACTION_LIVE_ITEM_CLICK -> {
                (arg.getOrNull(0) as? UserCourseInfo)?.let { courseInfo->
                    checkActivityValid { activity->
                        val liveInfo = courseInfo.liveStreamInfo
                        // A null liveStreamInfo also counts as blank here, so the live page opens
                        // with a null liveSn; only a non-blank jumpRedirectUrl is opened as a URL
                        // instead.
                        if (liveInfo?.jumpRedirectUrl.isNullOrBlank()) {
                            startActivity(liveIntent(activity, com.valvolin.fq.model.LivePageExtras(liveSn = liveInfo?.liveSn, courseProductId = courseInfo.courseProductId.toString())))
                        } else {
                            openActionUrl(activity, liveInfo?.jumpRedirectUrl?:"")
                        }
                    }
                }
            }
            else -> {}
        }
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // Login is checked on every fetch, so logging out between refreshes switches to the empty
        // path.
        if (XbUserManager.isLogin()) {
            presenter?.loadPurchasedCourses(requestType, tab)
        } else {
            assembleEmptyOrUnLoginCard(requestType)
        }
    }

    private fun assembleEmptyOrUnLoginCard(requestType: HttpRequestType?) {
        // Passes success with a null list, so no network request is made while logged out.
        processDataList(requestType, true, null)
    }

    override fun onGetPurchasedCourseResult(
        requestType: HttpRequestType?, isSuccess: Boolean, courseList: List<UserCourseInfo>?,
        statusError: StatusError?
    ) {
        // statusError is not forwarded; processDataList sees only the success flag and the list.
        processDataList(requestType, isSuccess, courseList)
    }

    override fun customErrorMask(errorMaskView: CustomErrorMaskView?) {
        super.customErrorMask(errorMaskView)
        // These replace the empty-state image and text that the superclass sets up.
        errorMaskView?.setEmptyDrawableId(R.drawable.bg_course_tab_empty_image)
        errorMaskView?.setEmptyTextId(R.string.purchased_page_empty)
    }

    private fun startCourseMallActivity() {
        // As in the activity, the statistic is sent before the login check.
        StatisticManager.studyCoursePageMallButtonClick()
        if (XbUserManager.isLogin()) {
            startActivityInKt {
                // Passes 183, where the activity's mall button passes 182.
                courseMallIntent(it, 183)
            }
        } else {
            startActivityInKt {
                loginIntent(it)
            }
        }
    }
}
