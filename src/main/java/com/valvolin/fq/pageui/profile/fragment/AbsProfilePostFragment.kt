/*
 * Abstract base fragment that lists one user's posts on a profile page. initParam takes the target
 * user from the arguments and must run before any request, because every request sends userId.
 * Requests go through ProfileListPresenter: the first page carries no cursor, and a load more
 * passes the id of the last post card. onGetProfilePostListResult turns the reply into raw items
 * for processDataList, and assembleCardListWithData turns PostInfo items into post cards and empty
 * markers into a configured EmptyCard. Subclasses must implement the other four result callbacks.
 */
package com.valvolin.fq.pageui.profile.fragment

import android.view.View

import cn.udesk.R

import com.valvolin.common.base.adapter.binder.EmptyCard
import com.valvolin.common.base.adapter.binder.EmptyCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.FeedDataInfoList
import com.valvolin.common.model.PostInfo
import com.valvolin.common.model.PostListModel
import com.valvolin.common.model.QaaQuestionInfo
import com.valvolin.common.model.XbPageType
import com.valvolin.common.model.XbUser
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.widgets.AnimTitleBar
import com.valvolin.fq.pageui.abstracts.AbsPostFeedVideoFragment

import app.feed.postcard.BasePostCard
import app.util.FeedCardHelper
import app.profile.view.ProfileListView
import app.profile.presenter.ProfileListPresenter

abstract class AbsProfilePostFragment :
    AbsPostFeedVideoFragment<Any, ProfileListView, ProfileListPresenter>(), ProfileListView,
    ICardItemClickListener {
    abstract override fun onGetProfileFeeAllListResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        feedDataInfoList: FeedDataInfoList?,
        statusError: StatusError?
    )

    abstract override fun onGetProfileQuestionListResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        qaaInfoList: List<QaaQuestionInfo>?,
        statusError: StatusError?
    )

    abstract override fun onGetProfileAnswerListResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        postListModel: PostListModel?,
        statusError: StatusError?
    )

    abstract override fun onGetArticleListResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        articleList: MutableList<ArticleInfo>?,
        statusError: StatusError?
    )
    override fun onGetProfilePostListResult(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        postListModel: PostListModel?,
        statusError: StatusError?
    ) {
        if (isSucc) {
            val list = ArrayList<Any>()
            // On a non-load-more request an empty page becomes a single EmptyCard, while a null
            // items list adds nothing at all.
            if (requestType != HttpRequestType.LIST_LOAD_MORE) {
                postListModel?.items?.let {
                    if (it.isEmpty()) {
                        list.add(EmptyCard())
                    } else {
                        list.addAll(it)
                    }
                }
            } else {
                // On load more an empty page adds nothing, so no empty card is ever appended below
                // posts that are already shown.
                postListModel?.apply {
                    items?.let {
                        list.addAll(it)
                    }
                }
            }
            // Counts the raw items returned, or 0 when the model or its items are null, so an
            // empty load more is reported with a true flag.
            val size = postListModel?.items?.size ?: 0
            if (requestType == HttpRequestType.LIST_LOAD_MORE) {
                StatisticManager.fqTimelineLoadHistory(size, size == 0, 187, getFragmentPageName())
            } else {
                StatisticManager.fqTimelineLoadNew("dropDown", size, 187, getFragmentPageName())
            }
            processDataList(requestType, true, list)
        } else {
            processDataList(requestType, false, null)
        }
    }

    /**
     * Set only in initParam, when the resolved userId equals the logged-in user's id.
     */
    var isMySelf: Boolean = false

    /**
     * 个人主页获取的页面的用户
     */
    var userId: Long = 0L
    var userInfo: XbUser? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler
    }

    override fun assembleCardListWithData(
        list: List<Any>,
        isLoadMore: Boolean
    ) {
        // itemIndex numbers post cards only, and on load more it continues after the post cards
        // already in cardList.
        var itemIndex = 0
        if (isLoadMore){
            itemIndex = cardList.filterIsInstance<BasePostCard>().count()
        }
        list.forEach {
            if (it is EmptyCard){
                cardList.add(EmptyCard().apply {
                    // The publish button shows only for a logged-in user viewing their own profile
                    // whose user record has isAuthorityPublishPost true; a null user gives false.
                    isDisplayEmptyButton = XbUserManager.isLogin() && isMySelf &&
                            XbUserManager.getUser()?.isAuthorityPublishPost == true
                    emptyTextResId = R.string.profile_user_posts_empty
                    emptyButtonResId = R.string.publish_post_title
                })
            }
            if (it is PostInfo) {
                val postCard = FeedCardHelper.createPostCard(it)

                // A PostInfo that FeedCardHelper cannot turn into a card is skipped and does not
                // use up an itemIndex.
                if (postCard != null) {
                    postCard.xbPageType = XbPageType.PAGE_TYPE_PROFILE_POST
                    postCard.xbPageName = this.getPageViewNameString()
                    postCard.isProfilePage = true
                    postCard.itemIndex = itemIndex
                    // cardPosition counts every card in the list, not only post cards. For
                    // example, with one EmptyCard and 20 post cards already present, the next post
                    // gets itemIndex 20 and cardPosition 21.
                    postCard.cardPosition= cardList.size
                    cardList.add(postCard)
                    itemIndex++
                }
            }
        }
    }


    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        startGetProfilePostListRequest(requestType)
    }
    override fun initParam() {
        super.initParam()
        userId = arguments?.getLong("EXTRA_USER_ID") ?: 0L
        userInfo = arguments?.getParcelable("EXTRA_PARCELABLE")
        // With neither a user id nor a user object in the arguments, the page shows a toast and
        // closes, and userId stays 0.
        if (userId == 0L && userInfo == null) {
            XbToast.normal(R.string.param_exception)
            finishActivity()
            return
        }
        // The parcelled user's id takes precedence over the id argument. For example, argument 5
        // with a parcelled userId of 7 resolves to 7.
        userId = userInfo?.userId ?: userId
        if (userId == XbUserManager.getUserId()) {
            isMySelf = true
            // For one's own profile without a parcelled user, the logged-in user record fills
            // userInfo.
            if (userInfo == null) {
                userInfo = XbUserManager.getUser()
            }
        }

    }

    override fun initView(view: View) {
        super.initView(view)
        //上拉加载更多
        enableSmartLayoutAutoLoadMore(true)
    }

    /**
     * Always reloads from the first page, with no cursor.
     */
    fun refreshData() {
        startGetProfilePostListRequest(HttpRequestType.LIST_INIT)
    }

    override fun registMultiType() {
        super.registMultiType()
        // The binder gets this fragment as its click listener, so taps on the empty card's button
        // arrive in onCardItemClick.
        multiTypeAdapter.register(EmptyCard::class.java, EmptyCardViewBinder(this))
        FeedCardHelper.registerPostBinders(
            multiTypeAdapter,
            this,
            this,
            this
        )
    }
    override fun initPresenter(): ProfileListPresenter {
        return ProfileListPresenter(this)
    }

    var animTitleBar: AnimTitleBar? = null

    /**
     * Does nothing while userInfo is null, and it sets the text on mTitleBar, not on animTitleBar.
     */
    private fun updateTitleBar() {
        userInfo?.apply {
            mTitleBar?.setMiddleText(userNicknameFormat)
        }
    }

    private fun startGetProfilePostListRequest(requestType: HttpRequestType?) {
        if (requestType == HttpRequestType.LIST_LOAD_MORE) {
            // Page after the last post card in the list
            val lastCard = cardList.lastOrNull { it is BasePostCard } as? BasePostCard
            // The cursor is the postId of the last BasePostCard, skipping non-post cards such as
            // an EmptyCard, and it falls back to 0 when no post card or post id is present.
            val lastId = lastCard?.postInfo?.postId ?: 0L
            presenter?.loadProfilePostList(
                requestType,
                userId,
                lastId,
                pageSize
            )
        } else {
            // Leaves out the last id argument, so the presenter's default applies for initial and
            // refresh loads.
            presenter?.loadProfilePostList(
                requestType,
                userId,
                size = pageSize
            )
        }

    }
    val TAG = "ProfilePostFragment"
}
