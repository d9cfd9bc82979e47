/*
 * Shows a profile's post list on top of the base profile post fragment, reporting exposure through
 * VideoExposureManager and routing card clicks through a FeedCardClickPresenter that initParam
 * builds. The title bar's right text and the publish card actions open post publishing, and a
 * logged-out viewer is sent to the login screen instead. The article, feed-all, answer and
 * question result callbacks have empty bodies, so those results are ignored here. A sticky
 * main-thread EventBus subscription reloads the list when a login, logout or user update event
 * arrives.
 */
package com.valvolin.fq.pageui.profile.fragment

import android.os.Bundle

import app.common.navigation.loginIntent
import app.common.navigation.postPublishIntent

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.FeedDataInfoList
import com.valvolin.common.model.PostListModel
import com.valvolin.common.model.QaaQuestionInfo
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.post.presenter.FeedCardClickPresenter
import com.valvolin.fq.statistic.exposure.AbsExposureStatisticManager

import app.exposure.manager.VideoExposureManager

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProfilePostFragment : AbsProfilePostFragment() {
    override fun getExposureStaticManager(): AbsExposureStatisticManager? = VideoExposureManager

    override fun initParam() {
        super.initParam()
        // Built after super.initParam() so that the presenter exists before onCardItemClick
        // forwards any card click to it.
        mPostCardClickPresenter = FeedCardClickPresenter(
            this,
            187,
            getPageViewNameString()
        )
    }

    override fun initListener() {
        super.initListener()
        // Because of the safe call, no publish action is attached when there is no title bar.
        animTitleBar?.apply {
            setRightTextRes(R.string.app_post_publish_tv_text) {
                onPublishClick()
            }
        }
    }

    override fun onGetArticleListResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        articleList: MutableList<ArticleInfo>?,
        statusError: StatusError?
    ) {
    }

    override fun onGetProfileFeeAllListResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        feedDataInfoList: FeedDataInfoList?,
        statusError: StatusError?
    ) {
    }

    override fun onGetProfileAnswerListResult(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        postListModel: PostListModel?,
        statusError: StatusError?
    ) {
    }

    override fun onGetProfileQuestionListResult(requestType: HttpRequestType?,
                                                isSucc: Boolean,
                                                qaaInfoList: List<QaaQuestionInfo>?,
                                                statusError: StatusError?) {
    }

    /**
     * 发布帖子按钮点击
     */
    private fun onPublishClick() {
        // A logged-in user opens the publisher only when the account has post-publish authority.
        // If no user object is stored, or the account lacks that authority, nothing happens. A
        // logged-out user goes to login.
        if (XbUserManager.isLogin()) {
            XbUserManager.getUser()?.let { loginInfo ->
                if (loginInfo.isAuthorityPublishPost) {
                    startActivityInKt {
                        postPublishIntent(
                            it,
                            referrer = "187",
                        )
                    }
                }
            }
        } else {
            startActivityInKt {
                loginIntent(it, needLightAnim = true)
            }
        }
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        XbLog.d(TAG, "onCardItemClick which=$which")
        // An empty-card tap retries with a list refresh and the publish actions open the
        // publisher. Every other action goes to the feed click presenter, and is dropped if that
        // presenter is still null.
        when (which) {
            CardItemClickWhich.ACTION_EMPTY_CARD_CLICK -> {//点击空布局按钮
                startRequest(requestType = HttpRequestType.LIST_REFRESH)
            }

            42,
            CardItemClickWhich.ACTION_MAIN_PUBLISH_POST -> { //发布帖子点击布局
                onPublishClick()
            }

            else -> {
                // The spread operator passes the varargs on as separate arguments, not as one
                // array.
                mPostCardClickPresenter?.onCardItemClick(position, which, *arg)
            }
        }
    }

    /**
     * Because the subscription is sticky, the last posted EventUserUpdate is also delivered when
     * the subscriber registers. MAIN keeps startRequest on the UI thread. Update types other than
     * the three checked ones are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) {
        XbLog.d(TAG, "onEventUserDataUpdate startRequest")
        if (userDataUpdate.type == UserUpdateType.LOGIN_TYPE || userDataUpdate.type == UserUpdateType.USER_UPDATE_TYPE
                || userDataUpdate.type == UserUpdateType.LOGOUT_TYPE ) {
            startRequest(requestType = HttpRequestType.LIST_OTHER_REFRESH)
        }
    }

    companion object{
        @JvmStatic
        fun newInstance(bundle: Bundle?): ProfilePostFragment {
            val fragment = ProfilePostFragment()
            // The bundle is attached as given, so a null bundle leaves the fragment without
            // arguments.
            fragment.arguments = bundle
            return fragment
        }
    }
}
