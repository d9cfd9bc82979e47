/*
 * Shows the purchased-course list in a player-capable activity with a title bar. initView shows
 * the title bar, sets its text and a right button leading to the course mall, then places one
 * all-courses fragment in the container. The mall button records a statistic event and opens
 * either the mall or the login screen, depending on whether a user is logged in.
 */
package com.valvolin.fq.pageui.purchased

import android.view.View
import cn.udesk.R
import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.widgets.TitleBar
import com.blankj.utilcode.util.StringUtils
import app.common.navigation.courseMallIntent
import app.common.navigation.loginIntent

/**
 * 已购课程
 */
class PurchasedCourseActivity: BasePlayerActivity<Any, BasePresenter<Any>>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_container_with_player_normal_titlebar
    }

    override fun initXbPageName(): String? {
        return "课程页"
    }

    override fun initView() {
        // Every title bar call is a safe call, so a null bar skips the title setup and the mall
        // button, but the fragment below is still placed.
        super.initView()
        defaultLayoutTitleBar?.visibility = View.VISIBLE
        defaultLayoutTitleBar?.setMiddleText(R.string.purchased_page_title)
        defaultLayoutTitleBar?.setHasDivider(true)

        defaultLayoutTitleBar?.setRightTextButton(StringUtils.getString(R.string.mall_goto), R.color.xbc_g2, object: TitleBar.ITitleBarClickListener{
            // The left click is empty, so this listener adds no left-button behaviour.
            override fun onLeftButtonClick() {

            }

            override fun onRightButtonClick() {
                startCourseMallActivity()

            }

        })

        // Only the TAB_ALL list appears here; nothing in this activity switches to TAB_EXP.
        replaceContainerFragment(PurchasedCourseFragment.newInstance(PurchasedCourseFragment.TAB_ALL))

    }

    private fun startCourseMallActivity() {
        // The click is counted before the login check, so it is recorded even when the user is
        // sent to login instead.
        StatisticManager.studyCoursePageMallButtonClick()
        if (XbUserManager.isLogin()) {
            // The mall intent gets 182 here, while the fragment's own mall button passes 183.
            startActivity(courseMallIntent(this, 182))
        } else {
            startActivity(loginIntent(this))
        }
    }
}
