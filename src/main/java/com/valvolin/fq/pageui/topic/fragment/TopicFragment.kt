/*
 * Adds topic follow and unfollow, plus page-name and title reporting, to the scrolling topic
 * screen. A follow-button tap, once the detail info is loaded, either starts a follow or unfollow
 * through TopicFollowPresenter for a logged-in user or opens the login screen. The presenter
 * answers through the TopicFollowCallback methods, which hide the loading view and, on success,
 * set followStatus and redraw the button. The follow presenter is built in initPresenter and is
 * detached and cleared in onDestroy. A sticky EventBus subscription to login, logout and
 * user-update events re-checks the title bar button and reloads the data.
 */
package com.valvolin.fq.pageui.topic.fragment

import android.os.Bundle

import androidx.appcompat.widget.AppCompatTextView

import com.valvolin.common.base.BaseFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.widgets.AnimTitleBar
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R

import app.common.navigation.loginIntent
import app.topic.callback.TopicFollowCallback
import app.topic.presenter.TopicDetailPresenter
import app.topic.presenter.TopicFollowPresenter

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TopicFragment : AbsTopicScrollFragment(), TopicFollowCallback {

    private var topicFollowPresenter: TopicFollowPresenter? = null

    /**
     * True unfollows and false follows. The loading view shown here is hidden only by the two
     * result callbacks below.
     */
    private fun startTopicFollow(isFollowCancel: Boolean = false) {
        showLoadingView()
        if (isFollowCancel) {
            topicFollowPresenter?.unfollowTopic(topicId)
        } else {
            topicFollowPresenter?.followTopic(topicId)
        }
    }

    /**
     * The reported name is the current tab fragment's own page name when the activity is valid and
     * that tab is a BaseFragment; otherwise it falls back to the parent's name. getOrNull returns
     * null instead of throwing for an out-of-range currentTabIndex.
     */
    override fun getFragmentPageName(): String? {
        if (checkActivityValid()) {
            val currentFragment = tabFragments.getOrNull(currentTabIndex)
            if (currentFragment is BaseFragment<*, *>) {
                return currentFragment.getFragmentPageName()
            }
        }
        return super.getFragmentPageName()
    }

    override fun getPageTitleString(): String? {
        return if (checkActivityValid()) {
            // view!! assumes the fragment view exists whenever the activity check passes; the
            // title comes from the title bar's middle text.
            view!!.findViewById<AnimTitleBar>(R.id.title_bar)?.getMiddleTitleTextString()
        } else {
            super.getPageTitleString()
        }
    }

    override fun initListener() {
        super.initListener()
        view!!.findViewById<AppCompatTextView>(R.id.btn_follow)?.click {
            if (topicDetailInfo != null) {
                StatisticManager.topicSubscribeClick(topicId, topicDetailInfo?.name)
                if (XbUserManager.isLogin()) {
                    // Passing the current followed state as isFollowCancel makes each tap toggle:
                    // a followed topic is unfollowed and an unfollowed one is followed.
                    startTopicFollow(topicDetailInfo!!.isTopicFollowed())
                } else {
                    startActivityInKt { context -> loginIntent(context) }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        topicFollowPresenter?.detachView()
        topicFollowPresenter = null
    }

    /**
     * Because it is sticky, this handler also gets the last posted EventUserUpdate when the
     * subscriber registers, not just later posts. Other update types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) {
        XbLog.d(TAG, "onEventUserDataUpdate startRequest")
        if (userDataUpdate.type == UserUpdateType.LOGIN_TYPE
            || userDataUpdate.type == UserUpdateType.USER_UPDATE_TYPE
            || userDataUpdate.type == UserUpdateType.LOGOUT_TYPE) {
            checkTitleBarRightButtonVisible()
            startRequest(HttpRequestType.LIST_OTHER_REFRESH)
        }
    }

    override fun onPostTopicFollowCancelResult(
        isSuccess: Boolean, topicId: Long, position: Int, statusError: StatusError?
    ) {
        dismissLoadingView()
        if (isSuccess) {
            // After a successful unfollow, followStatus becomes 0 and updateTopicFollowStatus
            // redraws from it. A failure only hides the loading view and leaves the state
            // unchanged.
            topicDetailInfo?.followStatus = 0
            XbToast.normal(2131887895)
            updateTopicFollowStatus()
        }
    }

    override fun onPostTopicFollowResult(
        isSuccess: Boolean, topicId: Long, position: Int, statusError: StatusError?
    ) {
        dismissLoadingView()
        if (isSuccess) {
            // After a successful follow, followStatus becomes 1; a failure changes nothing but the
            // loading view.
            topicDetailInfo?.followStatus = 1
            XbToast.normal(2131887896)
            updateTopicFollowStatus()
        }
    }

    /**
     * The follow presenter is created here, next to the detail presenter that the parent builds,
     * and onDestroy detaches it and nulls it.
     */
    override fun initPresenter(): TopicDetailPresenter {
        topicFollowPresenter = TopicFollowPresenter(this)
        return super.initPresenter()
    }

    companion object {
        fun newInstance(bundle: Bundle?): TopicFragment {
            return TopicFragment().apply {
                // With a null bundle, arguments stay unset.
                if (bundle != null) {
                    arguments = bundle
                }
            }
        }
    }
}
