/*
 * Fetches a home-page operation activity once, shows its popup, and may then send a logged-in,
 * mobile-bound user to the invitation password screen. Requests start from onViewCreatedComplete,
 * onVisible and, after a pause, onResume. All of them go through startGetXbOperationActivityInfo,
 * where the isAlreadyRequest flag and the cached model stop repeats. OperationActivityPresenter
 * answers through onGetXbOperationActivityResult, which clears the flag and, on success, stores
 * the model and checks the dialog. When a questionnaire is due, the landing page opens instead of
 * the fetch, and isShowQuestionnaire blocks the invitation step until the tab goes invisible.
 */
package com.valvolin.fq.pageui.main.subtab.maintab.fragment

import androidx.fragment.app.FragmentActivity
import app.common.navigation.landingIntent
import app.course.callback.XbOperationActivityResultListener
import app.course.presenter.HomeDataCache
import app.course.presenter.OperationActivityPresenter
import app.login.presenter.InvitationPasswordPresenter
import app.post.callback.NotifyTipHelper
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.model.XbOperationActivityModel
import com.valvolin.fq.pageui.guide.LandingActivity
import com.valvolin.fq.pageui.login.InvitationPasswordActivity
import com.valvolin.fq.pageui.main.dialog.XbOperationActivityDialogFragment

abstract class OperationProcessFragment : AbsMainTabFragment() ,
    XbOperationActivityResultListener {

    /**
     * Cached once a request succeeds; while it is non-null no further fetch is made until
     * resetAlreadyRequest clears it.
     */
    private var xbOperationActivityModel: XbOperationActivityModel? = null
    private var isAlreadyRequest: Boolean = false
    private var xbOperationActivityPresenter: OperationActivityPresenter? = null

    override fun initPresenter(): BasePresenter<Any>? {
        // Created here and kept apart from the presenter the base class returns, so callers of
        // initPresenter still get the base result.
        xbOperationActivityPresenter = OperationActivityPresenter(this)
        return super.initPresenter()
    }

    override fun onDestroy() {
        super.onDestroy()
        // After detaching and nulling, calls through xbOperationActivityPresenter?. do nothing.
        if (xbOperationActivityPresenter != null) {
            xbOperationActivityPresenter!!.detachView()
            xbOperationActivityPresenter = null
        }
    }

    override fun onGetXbOperationActivityResult(
        isSucc: Boolean,
        model: XbOperationActivityModel?,
        statusError: StatusError?
    ) {
        // Cleared on success and failure alike; a failed call leaves the model null, so the next
        // onVisible or onResume tries again.
        isAlreadyRequest = false
        if (isSucc) {
            xbOperationActivityModel = model
            checkShowXbOperationActivityDialog()
        }

        checkActivityValid {
            if (isShowQuestionnaire) {
                return@checkActivityValid
            }

            if (XbUserManager.isLogin()) {
                if (XbUserManager.isBoundMobile()) {
                    // consumeNeedsRecheck runs last in the && chain, so it is only consumed once
                    // login, mobile binding and the activity type already hold.
                    if (it is FragmentActivity && InvitationPasswordPresenter.consumeNeedsRecheck()) {
                        InvitationPasswordActivity.launch(it)
                    }
                }
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Fetches only when the base class's isFragmentPausedResume flag is set; otherwise the
        // other entry points cover the first load.
        if (isFragmentPausedResume) {
            startGetXbOperationActivityInfo()
        }
    }

    override fun onVisible() {
        super.onVisible()
        startGetXbOperationActivityInfo()
    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()

        // By short-circuit, consumeShowQuestionnaire is only called when logged in. This branch
        // sets isShowQuestionnaire before any result can read it. It then opens the landing page
        // after 350 ms through weakHandler instead of fetching activity info.
        if (XbUserManager.isLogin() && HomeDataCache.consumeShowQuestionnaire()) {
            isShowQuestionnaire = true
            LandingActivity.setWillOpenQuestionnairePage(true)

            weakHandler.postDelayed(Runnable {
                XbLog.v("LinkedME_Questionnaire logic", "打开问卷页")
                startActivity(landingIntent(requireContext()))
            }, 350L)
        } else {
            startGetXbOperationActivityInfo()
        }
    }

    /**
     * 获取活动信息
     */
    private fun startGetXbOperationActivityInfo() {
        // Example: on page 0 with no request in flight and no cached model, the flag is set and a
        // load starts; a second call before the result arrives does nothing.
        if (!isAlreadyRequest && isViewPagerCurrent(0)) {
            if (xbOperationActivityModel == null) {
                XbLog.v(TAG, "startGetXbOperationActivityInfo")
                isAlreadyRequest = true
                xbOperationActivityPresenter?.loadOperationActivity()
            }
        }
    }

    open fun onPostXbOperationActivityReceiveResult(
        isSucc: Boolean,
        statusError: StatusError?
    ) {
    }

    /**
     * 检查活动弹窗 提示
     */
    open fun checkShowXbOperationActivityDialog() {
        XbLog.d(TAG, "checkShowXbOperationActivityDialog")
        if (checkActivityValid()) {
            XbLog.d(TAG, "showXbOperationActivityDialogFragment")
            // Shows the dialog only for a model with its switch on and a non-blank
            // activityWindowUrl; otherwise NotifyTipHelper.checkTopPage runs instead.
            if (xbOperationActivityModel != null && xbOperationActivityModel!!.isActivitySwitch() && !xbOperationActivityModel!!.activityWindowUrl.isNullOrBlank()) {
                XbOperationActivityDialogFragment().display(childFragmentManager, xbOperationActivityModel!!,
                    fromPageName = getPageViewNameString())
            } else {
                NotifyTipHelper.checkTopPage()
            }
        }
    }

    fun resetAlreadyRequest() {
        XbLog.v(TAG, "resetAlreadyRequest")
        // Clearing both the flag and the model lets the next entry point fetch again.
        isAlreadyRequest = false
        xbOperationActivityModel = null
    }

    private var isShowQuestionnaire: Boolean = false//是否显示问卷
    override fun onInVisible() {
        super.onInVisible()
        // Reset so that a later result, after the tab is shown again, may launch the invitation
        // password screen.
        isShowQuestionnaire = false
    }
}
