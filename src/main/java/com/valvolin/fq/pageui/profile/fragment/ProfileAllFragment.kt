/*
 * Fragment that shows all feed items of one user's profile, of every card type. newInstance stores
 * the user id in the arguments, and initParam reads it back, sets isMySelf and builds the
 * FeedCardClickPresenter that handles all card clicks. fetchDataWithCusPresenter asks the
 * presenter for the whole feed, paging by the last card's id. Its result goes straight to
 * processDataList, and the card list is built by FeedCardHelper.buildCardList. Login, logout and
 * user-update events trigger a fresh request.
 */
package com.valvolin.fq.pageui.profile.fragment

import android.os.Bundle
import android.view.View

import com.valvolin.common.base.adapter.binder.ICardItemClickListener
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
import com.valvolin.fq.pageui.abstracts.AbsPostFeedVideoFragment
import com.valvolin.fq.pageui.post.presenter.FeedCardClickPresenter

import app.util.FeedCardHelper
import app.profile.view.ProfileListView
import app.profile.presenter.ProfileListPresenter

import org.greenrobot.eventbus.ThreadMode

import org.greenrobot.eventbus.Subscribe

class ProfileAllFragment : AbsPostFeedVideoFragment<Any, ProfileListView, ProfileListPresenter>(),
    ProfileListView, ICardItemClickListener {
    companion object {
        @JvmStatic
        fun newInstance(userId: Long): ProfileAllFragment {
            val fragment = ProfileAllFragment()
            val bundle = Bundle()
            bundle.putLong("EXTRA_USER_ID", userId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var isMySelf: Boolean = false

    /**
     * 个人主页获取的页面的用户
     */
    private var userId: Long = 0L

    override fun assembleCardListWithData(
        list: List<Any>,
        isLoadMore: Boolean
    ) {
        // Card building, including how items are numbered on load more, is left entirely to
        // FeedCardHelper, with this page's code and view name.
        FeedCardHelper.buildCardList(
            list,
            cardList,
            142,
            getPageViewNameString(),
            isLoadMore
        )
    }

    override fun initParam() {
        super.initParam()
        // A missing argument gives 0L, which is sent to the presenter unchanged, because this
        // class does not check it.
        userId = arguments?.getLong("EXTRA_USER_ID") ?: 0L
        if (userId == XbUserManager.getUserId()) {
            isMySelf = true
        }
        // Must be created here, before any clicks arrive, because onCardItemClick forwards to it
        // and does nothing while it is null.
        mPostCardClickPresenter = FeedCardClickPresenter(
            this,
            142,
            getPageViewNameString()
        )
    }

    override fun initView(view: View) {
        super.initView(view)
        //上拉加载更多
        enablePullRefreshAndLoadMore(false, true)
        enableSmartLayoutAutoLoadMore(true)
        setToggleOnListRemoval(true)

    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // Initial and refresh loads send 0 as the cursor, and a load more sends the id of the last
        // card FeedCardHelper finds in cardList.
        var lastPostId = 0L
        if (requestType == HttpRequestType.LIST_LOAD_MORE) {
            lastPostId = FeedCardHelper.findLastCardId(cardList)
        }

        presenter?.loadProfileFeedAll(
            requestType,
            userId,
            lastPostId,
            pageSize
        )


    }

    override fun onGetProfileFeeAllListResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        feedDataInfoList: FeedDataInfoList?,
        statusError: StatusError?
    ) {
        // The failure flag and the nullable items are passed on unchanged, and a StatusError is
        // not used.
        processDataList(requestType, isSuccess, feedDataInfoList?.items)
    }

    /**
     * Left empty because this fragment only calls loadProfileFeedAll, so only the feed-all
     * callback is expected here.
     */
    override fun onGetProfilePostListResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        postListModel: PostListModel?,
        statusError: StatusError?
    ) {
    }

    override fun onGetArticleListResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        articleList: MutableList<ArticleInfo>?,
        statusError: StatusError?
    ) {
    }

    override fun onGetProfileAnswerListResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        postListModel: PostListModel?,
        statusError: StatusError?
    ) {
    }

    override fun onGetProfileQuestionListResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        qaaInfoList: List<QaaQuestionInfo>?,
        statusError: StatusError?
    ) {
    }


    /**
     * Every click, whatever its which code, goes to the click presenter with the same arguments.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        XbLog.d("BaseSmartListFragment", "onCardItemClick which=$which")
        mPostCardClickPresenter?.onCardItemClick(position, which, *arg)
    }

    override fun registMultiType() {
        super.registMultiType()
        FeedCardHelper.registerAllBinders(
            multiTypeAdapter,
            this,
            this,
            this
        )
    }

    override fun initPresenter(): ProfileListPresenter {
        return ProfileListPresenter(this)
    }
    fun refreshDataOnPublishEventBus() {
        // Uses LIST_OTHER_REFRESH, the same request type that user updates use.
        startRequest(HttpRequestType.LIST_OTHER_REFRESH)
    }

    /**
     * As a sticky subscriber it also gets the last event of this type that was already posted when
     * it registers, and it runs on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) {
        XbLog.d("BaseSmartListFragment", "onEventUserDataUpdate startRequest")
        // Other update types are logged but do not start a request.
        if(userDataUpdate.type== UserUpdateType.LOGIN_TYPE||
            userDataUpdate.type== UserUpdateType.USER_UPDATE_TYPE||
            userDataUpdate.type== UserUpdateType.LOGOUT_TYPE){
            startRequest(HttpRequestType.LIST_OTHER_REFRESH)
        }
    }

}
