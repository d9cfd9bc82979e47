/*
 * Shows a user's answer posts on a profile page as a paged card list, with an empty card that can
 * offer an ask button to the profile owner. initParam must run first, because it fixes userId,
 * isMySelf and the card click presenter that later steps rely on. fetchDataWithCusPresenter asks
 * ProfileListPresenter for a page; on load-more it keys the request by the last post card's
 * postId. onGetProfileAnswerListResult turns the reply into a data list, records load statistics
 * and hands the list to processDataList. assembleCardListWithData converts such a list into cards
 * appended to cardList.
 */
package com.valvolin.fq.pageui.profile.fragment

import android.os.Bundle
import android.view.View
import app.common.navigation.loginIntent
import app.common.navigation.qaaWaitIntent as publishEntryIntent
import app.feed.postcard.BasePostCard
import app.profile.presenter.ProfileListPresenter
import app.profile.view.ProfileListView
import app.exposure.manager.TopicExposureManager
import app.util.FeedCardHelper
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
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
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.abstracts.AbsPostFeedVideoFragment
import com.valvolin.fq.pageui.post.presenter.FeedCardClickPresenter
import com.valvolin.fq.statistic.exposure.AbsExposureStatisticManager

class ProfileAnswerFragment :
    AbsPostFeedVideoFragment<Any, ProfileListView, ProfileListPresenter>(), ProfileListView,
    ICardItemClickListener {
    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?): ProfileAnswerFragment {
            return ProfileAnswerFragment().apply { arguments = bundle }
        }
    }

    private val TAG = "ProfileAnswerFragment"

    private var userId: Long = 0L
    /**
     * Profile owner's user, taken from the arguments, or the signed-in user when the profile is
     * one's own and no user was passed.
     */
    private var userInfo: XbUser? = null
    /**
     * True when the profile's userId equals the signed-in user's id; it gates the empty card's ask
     * button.
     */
    var isMySelf = false

    override fun initParam() {
        super.initParam()
        // A missing argument bundle leaves userId at 0.
        userId = arguments?.getLong("EXTRA_USER_ID") ?: 0L
        val user: XbUser? = arguments?.getParcelable("EXTRA_PARCELABLE")
        userInfo = user
        // A parcelled user overrides the plain id; for example, EXTRA_USER_ID 5 with a parcelled
        // user 7 gives userId 7.
        userId = user?.userId ?: userId
        if (userId == XbUserManager.getUserId()) {
            isMySelf = true
            if (userInfo == null) {
                userInfo = XbUserManager.getUser()
            }
        }
        // 189: 本页面的页面类型
        mPostCardClickPresenter = FeedCardClickPresenter(
            this,
            189, getPageViewNameString()
        )
    }

    override fun initView(view: View) {
        super.initView(view)
        clearRootViewBackground()
        enableSmartLayoutAutoLoadMore(true)
    }

    /**
     * Appends one page of cards to cardList; on load-more, itemIndex keeps counting from the post
     * cards already present.
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        // 追踪条目索引
        var itemIndex = if (isLoadMore) {
            // Only post cards are counted, so an empty card does not shift indexes; with 3 post
            // cards present, new cards get 3, 4 and so on.
            cardList.filterIsInstance<BasePostCard>().size
        } else {
            0 // 首次加载从0开始
        }

        for (dataItem in list) {
            // The plain EmptyCard added by the result handler is replaced here by one carrying the
            // profile text and button settings.
            if (dataItem is EmptyCard) {
                // The ask button shows only to a signed-in owner who may publish posts.
                val showAskButton = XbUserManager.isLogin() && isMySelf && XbUserManager.getUser()?.isAuthorityPublishPost == true
                val emptyCard = EmptyCard(
                    emptyTextResId = R.string.empty_profile_qaa,
                    isDisplayEmptyButton = showAskButton,
                    emptyButtonResId = R.string.ask_question
                )
                cardList.add(emptyCard)
            }

            if (dataItem is PostInfo) {
                val card: BasePostCard? = FeedCardHelper.createPostCard(dataItem)
                // Posts that FeedCardHelper cannot turn into a card are skipped and do not use up
                // an itemIndex.
                if (card == null) continue

                card.xbPageType = XbPageType.PAGE_TYPE_PROFILE_ANSWER
                card.xbPageName = getPageViewNameString()
                card.isProfilePage = true
                card.itemIndex = itemIndex
                // cardPosition is the index the card will take in cardList, read before the add,
                // while itemIndex counts post cards only.
                card.cardPosition = cardList.size

                cardList.add(card)
                itemIndex++
            }
        }
    }

    /**
     * Registers binders for empty cards and post cards, with this fragment passed as their
     * listener, so clicks arrive in onCardItemClick.
     */
    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(EmptyCard::class.java, EmptyCardViewBinder(this))
        FeedCardHelper.registerPostBinders(multiTypeAdapter, this, this, this)
    }

    /**
     * Refresh and first load use cursor 0; load-more uses the postId of the last post card, or 0
     * if there is none.
     */
    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        var curPostId = 0L
        if (requestType == HttpRequestType.LIST_LOAD_MORE) {
            val postCard =
                cardList.findLast { it is BasePostCard } as? BasePostCard
            curPostId = postCard?.postInfo?.postId ?: 0L
        }
        presenter?.loadProfileAnswerList(requestType, userId, curPostId, smallPageSize)
    }

    /**
     * On success, load-more takes the items as they are, other requests add a single EmptyCard for
     * an empty list, and a null item list adds nothing.
     */
    override fun onGetProfileAnswerListResult(
        requestType: HttpRequestType?, isSucc: Boolean, postListModel: PostListModel?,
        statusError: StatusError?
    ) {
        if (isSucc) {
            val dataList = mutableListOf<Any>()
            if (requestType == HttpRequestType.LIST_LOAD_MORE) {
                postListModel?.items?.let { dataList.addAll(it) }
            } else {
                val items = postListModel?.items
                if (items != null) {
                    if (items.isEmpty()) {
                        var emptyCard = EmptyCard()
                        dataList.add(emptyCard)
                    } else {
                        dataList.addAll(items)
                    }
                }
            }

            // Statistics count raw items, so an empty first page reports 0 even though an
            // EmptyCard was added.
            val size = postListModel?.items?.size ?: 0
            if (requestType == HttpRequestType.LIST_LOAD_MORE) {
                // Load-more is reported as history loading, with the empty flag true when size is
                // 0.
                StatisticManager.fqTimelineLoadHistory(
                    size,
                    size == 0,
                    189,
                    getFragmentPageName()
                )
            } else {
                // Every other request type, refresh included, is reported as a drop-down load.
                StatisticManager.fqTimelineLoadNew(
                    "dropDown",
                    size,
                    189,
                    getFragmentPageName()
                )
            }

            processDataList(requestType, true, dataList)
        } else {
            // A failure passes a false flag and no data.
            processDataList(requestType, false, null)
        }
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        XbLog.d(TAG, "onCardItemClick which=$which")
        // Empty-card taps are handled here; every other action goes to the card click presenter
        // created in initParam.
        when (which) {
            // 点击重新加载
            CardItemClickWhich.ACTION_EMPTY_CARD_CLICK -> startRequest(HttpRequestType.LIST_REFRESH)
            // 点击去回答
            CardItemClickWhich.ACTION_EMPTY_CARD_BUTTON_CLICK -> onPublishAnswerClick()
            else -> mPostCardClickPresenter?.onCardItemClick(position, which, *arg)
        }
    }

    override fun onGetProfileQuestionListResult(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        qaaInfoList: List<QaaQuestionInfo>?,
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


    /**
     * 点击去回答的按钮
     */
    private fun onPublishAnswerClick() {
        // Login is checked again on tap, and a signed-out user is sent to log in.
        if (!XbUserManager.isLogin()) {
            startActivityInKt { loginIntent(it, true) }
        } else {
            val userInfo = XbUserManager.getUser()
            // A signed-in user without publish authority gets no response.
            if (userInfo?.isAuthorityPublishPost != true) return
            startActivityInKt { publishEntryIntent(it) }
        }
    }

    /**
     * 刷新数据
     */
    fun refreshData() {
        // Starts a refresh request, the same request a tap on the empty card triggers.
        startRequest(HttpRequestType.LIST_REFRESH)
    }

    override fun getExposureStaticManager(): AbsExposureStatisticManager? {
        return TopicExposureManager
    }

    override fun onGetProfilePostListResult(
        requestType: HttpRequestType?,
        isSucc: Boolean,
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

    override fun initPresenter(): ProfileListPresenter {
        return ProfileListPresenter(this)
    }
}
