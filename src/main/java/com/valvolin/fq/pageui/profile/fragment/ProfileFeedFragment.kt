/*
 * Shows a chosen user's profile content as a card list, with tab buttons that pick one content
 * kind: all, posts, articles, answers, questions or live. initParam reads the user id and live
 * flag from the arguments, which decide isMySelf and the starting tab, and initView then uses
 * those fields to set which buttons are visible and selected, so initParam must run first. A tab
 * click changes currentButtonType and either shows the live child container or starts a refresh.
 * fetchDataWithCusPresenter sends the request for the current tab to the presenter. Each presenter
 * callback hands its items to processDataList, and assembleCardListWithData turns them into cards
 * appended to cardList.
 */
package com.valvolin.fq.pageui.profile.fragment

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import app.common.navigation.qaaDetailIntent
import app.exposure.manager.VideoExposureManager
import app.feed.postcard.BasePostCard
import app.profile.presenter.ProfileListPresenter
import app.profile.view.ProfileListView
import app.qaa.detail.state.QaaExposureInfo
import app.util.FeedCardHelper
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.FeedDataInfo
import com.valvolin.common.model.FeedDataInfoList
import com.valvolin.common.model.FeedDataType
import com.valvolin.common.model.PostInfo
import com.valvolin.common.model.PostListModel
import com.valvolin.common.model.QaaQuestionInfo
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.model.XbPageType
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.abstracts.AbsPostFeedVideoFragment
import com.valvolin.fq.pageui.post.presenter.FeedCardClickPresenter
import com.valvolin.fq.statistic.exposure.AbsExposureStatisticManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProfileFeedFragment : AbsPostFeedVideoFragment<Any, ProfileListView, ProfileListPresenter>(), ProfileListView,
        ICardItemClickListener {

    /**
     * Profile owner taken from the arguments; 0 when the bundle is missing, and it is the value
     * each list request sends to the presenter.
     */
    private var userId = 0L
    private var liveShow = false
    private var liveTabFragment: ProfileLiveFragment? =null
    private var isMySelf = false
    /**
     * Current tab, one of the TYPE_* constants; it decides which request fetchDataWithCusPresenter
     * sends and which publish and user events cause a refresh.
     */
    private var currentButtonType = TYPE_ALL

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {


        if (isLoadMore){
            cardList.filterIsInstance<BasePostCard>().size
        }

        // Mixed lists from the all-feed call arrive as FeedDataInfo wrappers and are unwrapped by
        // type; a wrapper whose payload is null, or whose type is none of the three handled, is
        // skipped, as is any item of an unhandled class.
        list.forEach { item ->
            when (item) {
                is FeedDataInfo -> {
                    if (item.type == FeedDataType.POST) {
                        if (item.post != null) {
                            assemblePostCard(item.post!!)
                        }
                    } else if (item.type == FeedDataType.ARTICLE) {
                        if (item.article != null) {
                            assembleArticleCard(item.article!!)
                        }
                    } else if (item.type == FeedDataType.QUESTION) {
                        if (item.question != null) {
                            assembleQuestionCard(item.question!!)
                        }
                    }
                }
                is PostInfo -> {
                    assemblePostCard(item)
                }

                is ArticleInfo -> {
                    assembleArticleCard(item)
                }
                is QaaQuestionInfo -> {
                    assembleQuestionCard(item)
                }
            }
        }

        // Only a fresh (non-load-more) result scrolls back to the top, so paging keeps the user's
        // place.
        if (!isLoadMore) {
            seekToScreenTop()
        }
    }

    /**
     * A null from the helper adds no card. cardPosition is the list size before the add, so three
     * existing cards give the new one position 3. itemIndex stays at its default 0, since no
     * caller here passes it.
     */
    private fun assembleArticleCard(articleInfo: ArticleInfo, itemIndex: Int = 0) {
        FeedCardHelper.createArticleCard(articleInfo)?.let { card ->
            card.xbPageType = XbPageType.PAGE_TYPE_PROFILE
            card.xbPageName = getPageViewNameString()
            card.isProfilePage = true
            card.itemIndex = itemIndex
            card.cardPosition = cardList.size
            cardList.add(card)
        }
    }

    private fun assemblePostCard(postInfo: PostInfo, itemIndex: Int = 0) {
        FeedCardHelper.createPostCard(postInfo)?.let { card ->
            card.xbPageType = XbPageType.PAGE_TYPE_PROFILE
            card.xbPageName = getPageViewNameString()
            card.isProfilePage = true
            card.itemIndex = itemIndex
            card.cardPosition = cardList.size
            cardList.add(card)
        }
    }


    /**
     * Question cards are built directly rather than through FeedCardHelper, and they take their
     * position the same way as the other card kinds.
     */
    private fun assembleQuestionCard(qaaQuestionInfo: QaaQuestionInfo, itemIndex: Int = 0) {
        QaaExposureInfo(qaaQuestionInfo, 142, getPageViewNameString(), true).also { card ->
            card.itemIndex = itemIndex
            card.cardPosition = cardList.size
            cardList.add(card)
        }
    }

    /**
     * Every tab button goes through onBtnTypeChange, which ignores a click on the tab that is
     * already current.
     */
    override fun initListener() {
        super.initListener()
        view?.findViewById<AppCompatTextView>(R.id.btn_live)?.click {
            onBtnTypeChange(TYPE_LIVE)
        }
        view?.findViewById<AppCompatTextView>(R.id.btn_feed)?.click {
            onBtnTypeChange(TYPE_ALL)
        }
        view?.findViewById<AppCompatTextView>(R.id.btn_post)?.click {
            onBtnTypeChange(TYPE_POST)
        }
        view?.findViewById<AppCompatTextView>(R.id.btn_article)?.click {
            onBtnTypeChange(TYPE_ARTICLE)
        }
        view?.findViewById<AppCompatTextView>(R.id.btn_answer)?.click {
            onBtnTypeChange(TYPE_ANSWER)
        }
        view?.findViewById<AppCompatTextView>(R.id.btn_question)?.click {
            onBtnTypeChange(TYPE_QUESTION)
        }
    }

    override fun initParam() {
        super.initParam()
        userId = arguments?.getLong("EXTRA_USER_ID") ?: 0L
        // Viewing one's own profile turns on the post, article, answer and question tabs in
        // initView and changes the starting tab.
        if (userId == XbUserManager.getUserId()) {
            isMySelf = true
        }
        liveShow = arguments?.getBoolean("EXTRA_BOOLEAN", false) ?: false
        // Live wins over everything: liveShow=true starts on TYPE_LIVE, otherwise the owner starts
        // on TYPE_POST and anyone else on TYPE_ALL.
        currentButtonType = if (liveShow) {
            TYPE_LIVE
        } else {
            if (isMySelf) {
                TYPE_POST
            } else {
                TYPE_ALL
            }
        }
        // Created here rather than at construction; onCardItemClick calls it with a safe call, so
        // a click that arrives before this runs does nothing.
        mPostCardClickPresenter = FeedCardClickPresenter(this, 142, getPageViewNameString())
    }

    override fun initView(view: View) {
        super.initView(view)
        enablePullRefreshAndLoadMore(false, true)
        enableSmartLayoutAutoLoadMore(true)
        setToggleOnListRemoval(true)
        // The all-feed button shows only for another user's profile with live shown; for another
        // user without live it stays hidden but is still the selected tab set below.
        this.view?.findViewById<AppCompatTextView>(R.id.btn_feed)?.setVisible(!isMySelf && liveShow)
        this.view?.findViewById<View>(R.id.guide_line_margin_top)?.setVisible(isMySelf || liveShow)

        this.view?.findViewById<AppCompatTextView>(R.id.btn_post)?.setVisible(isMySelf)
        this.view?.findViewById<AppCompatTextView>(R.id.btn_article)?.setVisible(isMySelf)
        this.view?.findViewById<AppCompatTextView>(R.id.btn_answer)?.setVisible(isMySelf)
        this.view?.findViewById<AppCompatTextView>(R.id.btn_question)?.setVisible(isMySelf)
        if (liveShow) {
            this.view?.findViewById<AppCompatTextView>(R.id.btn_live)?.setVisible()
            this.view?.findViewById<AppCompatTextView>(R.id.btn_live)?.isSelected = true
            // The live child fragment is added only here, when liveShow was set at creation, so
            // later switches to the live tab just show or hide its container.
            loadFragment()
        } else {
            this.view?.findViewById<FrameLayout>(R.id.layout_live_tab)?.setGone()
            this.view?.findViewById<AppCompatTextView>(R.id.btn_live)?.setGone()
            if (isMySelf) {
                this.view?.findViewById<AppCompatTextView>(R.id.btn_post)?.isSelected = true
            } else {
                this.view?.findViewById<AppCompatTextView>(R.id.btn_feed)?.isSelected = true
            }
        }
    }


    // 加载子Fragment
    private fun loadFragment() {
        // The null check means at most one child is added, and failures are logged rather than
        // thrown, so the list screen still opens.
        if (liveTabFragment == null && checkActivityValid()) {
            try {
                liveTabFragment = ProfileLiveFragment.newInstance(userId)
                val fragmentManager = childFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                liveTabFragment?.let {
                    fragmentTransaction.add(R.id.layout_live_tab, it)
                    fragmentTransaction.show(it)
                }
                fragmentTransaction.commit()
            } catch (e: Exception) {
                XbLog.e("BaseSmartListFragment", e.message)
            }
        }
    }

    private fun onBtnTypeChange(changeType: Int) {
        // Tapping the tab that is already current neither redraws the selection nor fetches again.
        if (currentButtonType != changeType) {
            currentButtonType = changeType

            // Exactly one button ends up selected, the one matching the new tab.
            this.view?.findViewById<AppCompatTextView>(R.id.btn_feed)?.isSelected = (currentButtonType == TYPE_ALL)
            this.view?.findViewById<AppCompatTextView>(R.id.btn_live)?.isSelected = (currentButtonType == TYPE_LIVE)
            this.view?.findViewById<AppCompatTextView>(R.id.btn_post)?.isSelected = (currentButtonType == TYPE_POST)
            this.view?.findViewById<AppCompatTextView>(R.id.btn_article)?.isSelected = (currentButtonType == TYPE_ARTICLE)
            this.view?.findViewById<AppCompatTextView>(R.id.btn_answer)?.isSelected = (currentButtonType == TYPE_ANSWER)
            this.view?.findViewById<AppCompatTextView>(R.id.btn_question)?.isSelected = (currentButtonType == TYPE_QUESTION)

            // The live tab reuses its child fragment and makes no list request; every other tab
            // hides the live container and reloads the list for the new content kind.
            if (currentButtonType == TYPE_LIVE) {
                this.view?.findViewById<FrameLayout>(R.id.layout_live_tab)?.setVisible()
            } else {
                this.view?.findViewById<FrameLayout>(R.id.layout_live_tab)?.setGone()
                startRequest(HttpRequestType.LIST_OTHER_REFRESH)
            }
        }
    }



    /**
     * The presenter's other-refresh loading hooks are mapped to this fragment's generic loading
     * view, which covers tab switches and user-update reloads.
     */
    override fun dismissOtherRefreshLoading() {
        dismissLoadingView()
    }

    override fun showOtherRefreshLoading() {
        showLoadingView()
    }



    /**
     * Every list callback below uses the same path: the request type, the success flag and the
     * items (null when the model is null) go to processDataList, and the StatusError is not read
     * here.
     */
    override fun onGetProfileFeeAllListResult(requestType: HttpRequestType?, isSuccess: Boolean,
                                              feedDataInfoList: FeedDataInfoList?, statusError: StatusError?) {
        processDataList(requestType, isSuccess, feedDataInfoList?.items)
    }

    override fun onGetProfilePostListResult(requestType: HttpRequestType?, isSucc: Boolean,
                                            postListModel: PostListModel?, statusError: StatusError?) {
        processDataList(requestType, isSucc, postListModel?.items)
    }


    override fun onGetProfileQuestionListResult(requestType: HttpRequestType?, isSucc: Boolean,
                                                qaaInfoList: List<QaaQuestionInfo>?, statusError: StatusError?) {
        processDataList(requestType, isSucc, qaaInfoList)
    }

    override fun onGetProfileAnswerListResult(requestType: HttpRequestType?, isSucc: Boolean,
                                              postListModel: PostListModel?, statusError: StatusError?) {
        processDataList(requestType, isSucc, postListModel?.items)
    }

    override fun onGetArticleListResult(requestType: HttpRequestType?, isSuccess: Boolean,
                                        articleList: MutableList<ArticleInfo>?, statusError: StatusError?) {
        processDataList(requestType, isSuccess, articleList)
    }

    // 发布事件后刷新当前列表
    fun refreshDataOnPublishEventBus(publishType: Int = 0) {
        // Refreshes only when the current tab can show the new item. Example: publishType 4 while
        // on TYPE_ANSWER starts no request, but on TYPE_POST it does.
        when (publishType) {
            0 -> {

            }

            3 -> {
                if (currentButtonType == TYPE_QUESTION || currentButtonType == TYPE_POST) {
                    startRequest(HttpRequestType.LIST_REFRESH)
                }
            }

            4 -> {
                if (currentButtonType == TYPE_ARTICLE || currentButtonType == TYPE_POST) {
                    startRequest(HttpRequestType.LIST_REFRESH)
                }
            }

            else -> {
                if (currentButtonType == TYPE_ALL || currentButtonType == TYPE_POST) {
                    startRequest(HttpRequestType.LIST_REFRESH)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_profile_feed_list
    }

    override fun initPresenter(): ProfileListPresenter {
        return ProfileListPresenter(this)
    }

    override fun registMultiType() {
        super.registMultiType()
        // This fragment is passed in three argument slots, so card clicks come back to
        // onCardItemClick below.
        FeedCardHelper.registerAllBinders(multiTypeAdapter, this@ProfileFeedFragment, this,
                this@ProfileFeedFragment)
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // TYPE_LIVE has no branch, so a fetch while the live tab is current sends nothing.
        when (currentButtonType) {
            TYPE_ALL -> {
                startGetProfileFeedAllListRequest(requestType)
            }

            TYPE_POST -> {
                startGetProfilePostListRequest(requestType)
            }

            TYPE_ARTICLE -> {
                startGetProfileArticleListRequest(requestType)
            }

            TYPE_ANSWER -> {
                startGetProfileAnswerListRequest(requestType)
            }

            TYPE_QUESTION -> {
                startGetProfileQuestionListRequest(requestType)
            }

        }
    }

    /**
     * Refreshes send lastId 0 to start from the first page, while load-more pages on from the id
     * that FeedCardHelper finds in the current cards.
     */
    private fun startGetProfileFeedAllListRequest(httpRequestType: HttpRequestType?) {
        val lastId = if (httpRequestType == HttpRequestType.LIST_LOAD_MORE) {
            FeedCardHelper.findLastCardId(cardList)
        } else {
            0L
        }
        presenter?.loadProfileFeedAll(httpRequestType, userId, lastId, pageSize)
    }


    private fun startGetProfilePostListRequest(httpRequestType: HttpRequestType?) {
        // The cursor is the postId of the last BasePostCard. For example, cards ending in post 501
        // and then a question card send lastId 501, and a list with no post card sends 0.
        val lastId = if (httpRequestType == HttpRequestType.LIST_LOAD_MORE) {
            (cardList.lastOrNull { it is BasePostCard } as? BasePostCard)?.postInfo?.postId ?: 0L
        } else {
            0L
        }
        presenter?.loadProfilePostList(httpRequestType, userId, lastId, pageSize)
    }

    private fun startGetProfileArticleListRequest(httpRequestType: HttpRequestType?) {
        // Unlike the other tabs, articles page by pageNo rather than by a last-id cursor.
        presenter?.loadProfileArticleList(httpRequestType, userId, pageNo, pageSize)
    }

    private fun startGetProfileAnswerListRequest(httpRequestType: HttpRequestType?) {
        val lastId = if (httpRequestType == HttpRequestType.LIST_LOAD_MORE) {
            (cardList.lastOrNull { it is BasePostCard } as? BasePostCard)?.postInfo?.postId ?: 0L
        } else {
            0L
        }
        // Answers and questions use smallPageSize, where the all-feed and post lists use pageSize.
        presenter?.loadProfileAnswerList(httpRequestType, userId, lastId, smallPageSize)
    }

    private fun startGetProfileQuestionListRequest(httpRequestType: HttpRequestType?) {
        val lastId = if (httpRequestType == HttpRequestType.LIST_LOAD_MORE) {
            (cardList.lastOrNull { it is QaaExposureInfo } as? QaaExposureInfo)?.qaaQuestionInfo?.questionId?:0L
        } else {
            0L
        }
        presenter?.loadProfileQuestionList(httpRequestType, userId, lastId, smallPageSize)
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        XbLog.d("BaseSmartListFragment", "onCardItemClick which=$which")
        // Only which == CardItemClickWhich.ACTION_QAA_QUESTION_CARD_CLICK is handled here, opening the question detail when the first argument
        // is a QaaQuestionInfo. Every other click goes to the shared card click presenter.
        if (which == CardItemClickWhich.ACTION_QAA_QUESTION_CARD_CLICK) {
            (arg.getOrNull(0) as? QaaQuestionInfo)?.let {
                StatisticManager.questionClick(it, getPageViewNameString(), "问题的本身")
                // The detail intent gets both the question id and the full QaaQuestionInfo taken
                // from the click arguments.
                startActivityInKt { context ->
                    qaaDetailIntent(context, it.questionId, it)
                }
            }
        } else {
            mPostCardClickPresenter?.onCardItemClick(position, which, *arg)
        }
    }

    /**
     * Sticky delivery on the main thread means an update posted before this subscriber was
     * registered is still delivered and can touch the views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) {
        XbLog.d("BaseSmartListFragment", "onEventUserDataUpdate startRequest")
        if (userDataUpdate.type == UserUpdateType.LOGIN_TYPE
                || userDataUpdate.type == UserUpdateType.USER_UPDATE_TYPE
                || userDataUpdate.type == UserUpdateType.LOGOUT_TYPE) {
            // The live tab's content is owned by the child fragment, so the list is only reloaded
            // when another tab is current.
            if (currentButtonType != TYPE_LIVE) {
                startRequest(HttpRequestType.LIST_OTHER_REFRESH)
            }
        }
    }


    override fun getExposureStaticManager(): AbsExposureStatisticManager? {
        return VideoExposureManager
    }


    companion object {

        /**
         * The six tab ids are distinct values compared with ==; changing one must keep them
         * unique, or the when branches and selection checks will merge tabs.
         */
        const val TYPE_ALL = 1
        const val TYPE_POST = 2
        const val TYPE_ARTICLE = 3
        const val TYPE_ANSWER = 4
        const val TYPE_QUESTION = 5
        const val TYPE_LIVE = 6

        @JvmStatic
        fun newInstance(userId: Long, liveShow: Boolean): ProfileFeedFragment {
            // These argument keys must match the ones initParam reads, or the fragment falls back
            // to userId 0 and live off.
            return ProfileFeedFragment().apply {
                arguments = Bundle().apply {
                    putLong("EXTRA_USER_ID", userId)
                    putBoolean("EXTRA_BOOLEAN", liveShow)
                }
            }
        }
    }
}
