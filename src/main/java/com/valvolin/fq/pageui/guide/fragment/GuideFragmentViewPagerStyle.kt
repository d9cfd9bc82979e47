/*
 * Guide screen that reuses the AbsLoginFragment login flow and shows two horizontally scrolling
 * image views. initParam turns on isAutoBindPhone and creates a LandingViewPresenter bound to this
 * view. initView finds the two image views, writes false to KEY_IS_NEED_GUIDE_SHOW and sizes the
 * status bar spacer. The image views follow the lifecycle: started in onResume, stopped in
 * onPause, and stopped and released in onDestroy. Skipping, login success, a bind result and a
 * guide result each end in startJumpToHomePage.
 */
package com.valvolin.fq.pageui.guide.fragment

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.landing.presenter.LandingViewPresenter
import app.landing.view.LandingView
import app.login.presenter.LoginGuard
import com.valvolin.common.ktex.click
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.view.HorizontalScrollingImageView
import com.valvolin.common.view.HorizontalScrollingRightImageView
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionHolderHelper
import com.valvolin.fq.model.XbOperationActivityModel
import com.valvolin.fq.pageui.login.fragment.AbsLoginFragment

/**
 * 引导页
 */
class GuideFragmentViewPagerStyle : AbsLoginFragment(),LandingView{

    /**
     * Null until initView, so the lifecycle calls use ?. and do nothing if the view is missing
     * from the layout.
     */
    private var horizontalScrollingImageView : HorizontalScrollingImageView ?= null
    private var horizontalScrollingRightImageView : HorizontalScrollingRightImageView ?= null

    private var submitAndReceivePresenter : LandingViewPresenter?= null
    override fun initParam() {
        super.initParam()

        isAutoBindPhone = true
        submitAndReceivePresenter = LandingViewPresenter(this)
    }

    companion object {}
    private val TAG = "GuideFragmentViewPagerStyle"

    override fun getLayoutId(): Int = R.layout.fragment_guide_viewpager_style

    override fun initView(view: View) {
        super.initView(view)
        horizontalScrollingImageView = view.findViewById(R.id.horizontal_scroll_img)
        horizontalScrollingRightImageView = view.findViewById(R.id.horizontal_scroll_img_right)
        // Written every time the view is built, before any login or skip has happened.
        SpUtil.setBooleanValue("KEY_IS_NEED_GUIDE_SHOW",false)
        resizeStatusViewHeight(requireView().findViewById(R.id.view_status_bar))
    }

    override fun initListener() {
        super.initListener()
        // The skip button logs the label 随便看看 and then calls startJumpToHomePage with no argument,
        // whereas the login path passes true.
        requireView().findViewById<AppCompatImageView>(R.id.iv_pass_button)?.click {
            StatisticManager.loginPageButtonClick(
                getPageViewNameString(),
                LoginGuard.getPendingSource(),
                "随便看看"
            )
            startJumpToHomePage()
        }
    }

    override fun statisticWxLoginClick() {
        super.statisticWxLoginClick()
        StatisticManager.loginPageButtonClick(
            getPageViewNameString(),
            LoginGuard.getPendingSource(),
            "微信登录"
        )
    }

    override fun loginSuccToFinish() {
        super.loginSuccToFinish()
        startJumpToHomePage(true)

    }

    override fun cancelLoginToFinish() {
        super.cancelLoginToFinish()
    }

    override fun loginSuccBindResultToFinish(
        bindResult: Int
    ) {
        super.loginSuccBindResultToFinish(bindResult)
        // Sends the bind result into loginSuccToFinish, so its super implementation also runs and
        // the jump uses true.
        loginSuccToFinish()

    }

    override fun onResume() {
        super.onResume()
        horizontalScrollingImageView?.start()
        horizontalScrollingRightImageView?.start()
    }

    override fun onPause() {
        super.onPause()
        horizontalScrollingImageView?.stop()
        horizontalScrollingRightImageView?.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each view is stopped again before it is released, repeating the onPause stop.
        horizontalScrollingImageView?.stop()
        horizontalScrollingImageView?.release()
        horizontalScrollingRightImageView?.stop()
        horizontalScrollingRightImageView?.release()
    }

    /**
     * Hides the loading view and stores the result, which may be null, in the shared
     * ActionHolderHelper.activityModel before jumping, so the model is already set when the home
     * page opens.
     */
    fun onGuideSubmitAndReceiveResult(result: XbOperationActivityModel?) {
        dismissLoadingView()
        ActionHolderHelper.activityModel = result
        startJumpToHomePage()
    }


}
