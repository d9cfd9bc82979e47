/*
 * Shows the community "follow" feed. When the user is logged in, it asks its own
 * FollowFeedPresenter for pages, using the id of the last card as the cursor for load-more. When
 * the user is logged out, it shows a single empty card, and tapping that card opens login. Sticky
 * login, logout and user-update events scroll the list to the top and refresh it. Page-view
 * statistics and reporting happen only while the parent CommunityTabFragment shows page 1.
 */
package com.valvolin.fq.pageui.main.subtab.maintab.fragment.follow

import android.view.View

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.EmptyCard
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.model.XbPageType
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.abstracts.SimpleFeedListFragment
import com.valvolin.fq.pageui.main.subtab.maintab.fragment.CommunityTabFragment

import app.course.presenter.FeedListPresenter
import app.discovery.mainpage.presenter.FollowFeedPresenter
import app.common.navigation.loginIntent
import app.util.FeedCardHelper as CardListUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 关注列表
 */
class FollowTabFragment : SimpleFeedListFragment() {

    /**
     * Created in initPresenter alongside the presenter that super returns, and used only for
     * fetching. It is detached and set to null in onDestroy.
     */
    private var followTabPresenter: FollowFeedPresenter? = null

    init {
        TAG = "FollowTabFragment"
        xbPageType = XbPageType.PAGE_TYPE_FOLLOW_PAGE
        xbFragmentPageName = "社区-关注"
        enableStatisticPageView = true
    }

    /**
     * Because the event is sticky, a user update posted before this fragment registered still
     * triggers a refresh. It is delivered on the main thread because it touches the list UI.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) {
        XbLog.v(TAG, "onEventUserDataUpdate userDataUpdate.type=" + userDataUpdate.type)
        // Each of these three types can change what the follow list should show; every other type
        // is ignored.
        if (userDataUpdate.type == UserUpdateType.LOGIN_TYPE
            || userDataUpdate.type == UserUpdateType.USER_UPDATE_TYPE
            || userDataUpdate.type == UserUpdateType.LOGOUT_TYPE) {
            seekToScreenTopAndRefresh()
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        setAutoPreloadMore(true)
        clearRootViewBackground()
    }

    override fun initParam() {
        super.initParam()
        XbLog.v(TAG, "initParam")
    }

    override fun initPresenter(): FeedListPresenter {
        followTabPresenter = FollowFeedPresenter(this)
        return super.initPresenter()
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        XbLog.v(TAG, "fetchDataWithCusPresenter")
        if (XbUserManager.isLogin()) {
            // The cursor stays 0 for refresh and for every request type other than LIST_LOAD_MORE.
            // Load-more passes the id of the last card in cardList.
            var lastId = 0L
            if (requestType == HttpRequestType.LIST_LOAD_MORE) {
                lastId = CardListUtils.findLastCardId(cardList)
            }
            // If the presenter is null, nothing is requested.
            followTabPresenter?.loadFollowFeed(requestType, lastId, smallPageSize)
        } else {
            //未登录，展示空页面
            val emptyCard = EmptyCard(emptyTextResId = R.string.page_state_empty_text,
                isDisplayEmptyButton = true,
                emptyButtonResId = R.string.page_state_un_login_tip)
            // Handled as a refresh, so the one empty card replaces the whole current list.
            processDataList(HttpRequestType.LIST_REFRESH, true, listOf(emptyCard))
        }

    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        if (!XbUserManager.isLogin()) {
            // Only while logged out, taps on the empty card or its button open login and stop
            // here. All other clicks go to super.
            if (which == CardItemClickWhich.ACTION_EMPTY_CARD_CLICK || which == CardItemClickWhich.ACTION_EMPTY_CARD_BUTTON_CLICK) {
                startActivityInKt {
                    loginIntent(it)
                }
                return
            }
        }
        super.onCardItemClick(position, which, *arg)
    }

    fun isViewPagerCurrent(): Boolean {
        // Returns false when the parent is not a CommunityTabFragment.
        return (parentFragment as? CommunityTabFragment)?.isViewPagerCurrent(1) ?: false
    }

    override fun statisticPageView() {
        if (isViewPagerCurrent()) {
            super.statisticPageView()
        }
    }

    /**
     * Reporting follows the same visibility check as page-view statistics.
     */
    override fun isCanReport(): Boolean {
        return isViewPagerCurrent()
    }

    override fun onDestroy() {
        super.onDestroy()
        followTabPresenter?.detachView()
        followTabPresenter = null
    }
}
