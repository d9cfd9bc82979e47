/*
 * Drives a post detail screen as one recycler list: a post card, an optional compliance text card,
 * then either a comment-order label followed by comment cards or an empty placeholder. A
 * non-load-more request loads the post through PostDetailPresenter, and its success callback then
 * requests the first comment page. The comment callback wraps the comments with the post and hands
 * them to the base class's processDataList, and assembleCardListWithData turns each data item into
 * a card. After each assembly the author's follow status is queried once while the user is logged
 * in. Load-more requests fetch only further comments. Collection, insurance and follow changes
 * arrive through sticky EventBus subscriptions that are registered in initListener and
 * unregistered in onDestroy.
 */
package com.valvolin.fq.pageui.post.fragment

import android.view.View
import com.valvolin.common.model.XbPageType
import follow.model.FollowState
import app.attention.model.AttentionPresenter
import app.attention.model.AttentionView
import insurance.compliance.text.ui.InsuranceComplianceText
import insurance.compliance.text.ui.InsuranceComplianceTextBinder
import app.feed.postcard.BasePostCard
import post.detail.comment.PostCommentData
import post.detail.comment.PostOrderedInfo
import post.detail.comment.PostPlaceholder
import app.feed.binding.PostCommentListListener
import app.feed.binding.PostInfoListener
import app.post.presenter.PostCommentListPresenter
import app.post.presenter.PostDetailPresenter
import app.util.BusinessUtils
import app.util.FeedCardHelper
import com.valvolin.common.base.adapter.binder.Blank10dpCard
import com.valvolin.common.base.adapter.binder.Blank10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Divider10dpCard
import com.valvolin.common.base.adapter.binder.Divider10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.DividerLineFullCard
import com.valvolin.common.base.adapter.binder.DividerLineFullCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.AttentionStatusModel
import com.valvolin.common.model.EventBusCollectionChange
import com.valvolin.common.model.EventBusPostInsuranceReserved
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.PostCommentInfo
import com.valvolin.common.model.PostInfo
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.recyclerview.HoriEventCompatRecyclerview
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.abstracts.AbsContainerVideoScrollFragment
import com.valvolin.fq.pageui.post.PostDetailActivity
import com.valvolin.fq.pageui.post.card.AbsPostInfoViewHolder
import com.valvolin.fq.pageui.post.card.comment.PostCommentCardViewBinder
import com.valvolin.fq.pageui.post.card.comment.PostCommentEmptyCardViewBinder
import com.valvolin.fq.pageui.post.card.comment.PostCommentLabelCardViewBinder
import com.valvolin.fq.pageui.post.presenter.FeedCardClickPresenter
import java.util.concurrent.atomic.AtomicBoolean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class AbsPostDetailFragment : AbsContainerVideoScrollFragment<Any, PostInfoListener, PostDetailPresenter>(),
    PostInfoListener, PostCommentListListener, AttentionView, ICardItemClickListener {
    /**
     * Comes from the arguments at first and is replaced by each successful detail response; card
     * building and comment wrappers read it.
     */
    var postInfo: PostInfo? = null// 帖子信息
    override var TAG: String = "PostDetailFragment"

    /** 是否自动定位到评论列表 */
    var isAutoSeekToCommentPosition: Boolean = true

    /**
     * Set in initParam, where an id from postInfo wins over the argument; collection events are
     * matched against it.
     */
    var postId: Long = 0 // 帖子 ID

    /**
     * The comment and attention presenters are created in initPresenter and detached and nulled in
     * onDestroy.
     */
    var postCommentPresenter: PostCommentListPresenter? = null
    var attentionPresenter: AttentionPresenter? = null

    /** 是否已获取关注状态 */
    var isGetAttentionStatus: Boolean = false
    /**
     * Read from the "EXTRA_BOOLEAN" argument, defaulting to false.
     */
    var isAutoDisplayInputView: Boolean = false
    /**
     * Reset to false by every follow or unfollow response, whether it succeeds or fails.
     */
    var postAttentionBool: AtomicBoolean = AtomicBoolean(false)

    /** 关注状态，0未关注  1已关注 */
    var followStatus: Int = 0
    /**
     * Null means not decided yet. initParam forces it to true when logged out; otherwise the first
     * successful status response decides it. Cards treat null as hidden.
     */
    var attentionButtonDisplay: Boolean? = null    // 是否显示关注按钮
    /**
     * Starts at 2 and changes only when a successful comment response reports order 1 or 2; any
     * other value keeps the current order.
     */
    var commentListOrder: Int = 2
    /**
     * Card index just past the post card and its optional compliance card, where the comment
     * section starts; post card at 0 plus compliance text at 1 gives 2.
     */
    var postCommentFirstPosition: Int = 0
    var mPostCardClickPresenter: FeedCardClickPresenter? = null

    /**
     * 获取基础 Http 数据集合
     *
     * @return 基础 Http 数据集合
     */
    private fun assembleHttpDataList(postCommentList: MutableList<PostCommentInfo>?): MutableList<Any> {
        // Builds a full-refresh list: a post with three comments becomes [post, PostOrderedInfo,
        // c1, c2, c3], and a post with no comments becomes [post, PostPlaceholder].
        val dataList: MutableList<Any> = ArrayList()
        // 帖子详情
        if (postInfo != null) {
            dataList.add(postInfo!!)
        }

        // Null and empty lists are treated alike, so the empty-comments card replaces the order
        // label.
        if (postCommentList.isNullOrEmpty()) {
            dataList.add(PostPlaceholder())
        } else {
            // The label carries the current order so its binder can show the active sort.
            dataList.add(PostOrderedInfo(postInfo, commentListOrder))
            // 评论列表
            dataList.addAll(postCommentList)
        }

        return dataList
    }

    /** 卡片列表组装完成后查询关注状态 */
    override fun afterAssembleCardListNotify(isLoadMore: Boolean) {
        super.afterAssembleCardListNotify(isLoadMore)
        // Runs after every assembly, load-more included, and keeps retrying the query until one
        // status response succeeds, because startGetAttentionPersonStatus checks
        // isGetAttentionStatus.
        startGetAttentionPersonStatus()
    }

    override fun assembleCardListWithData(dataList: List<Any>, isLoadMore: Boolean) {
        // On load-more, numbering continues after the post cards already in the list; with one
        // existing post card the next one gets itemIndex 1. A fresh load starts at 0.
        var postCardPos = if (isLoadMore) cardList.filterIsInstance<BasePostCard>().size else 0
        for (data in dataList) {
            if (data is PostInfo) {
                // createPostCard may return null; then no post card is added, but the compliance
                // text and comment-start position are still handled.
                FeedCardHelper.createPostCard(data, isDetail = true)?.let {
                    it.isFull = true
                    it.xbPageType = XbPageType.PAGE_TYPE_POST_DETAIL
                    it.xbPageName = getPageViewNameString()
                    it.itemIndex = postCardPos++
                    it.cardPosition = cardList.size
                    // Stays hidden until the follow status decides visibility.
                    it.isShowFollow = attentionButtonDisplay ?: false
                    it.followStatus = followStatus
                    cardList.add(it)
                }
                // 保险合规声明
                if (data.announcementText.isNullOrBlank().not()) {
                    cardList.add(InsuranceComplianceText(data.announcementText))
                }
                postCommentFirstPosition = cardList.size
            } else if (data is PostOrderedInfo) {
                cardList.add(data)
            } else if (data is PostCommentInfo) {
                // Each comment is wrapped together with the current post so its binder has both.
                cardList.add(PostCommentData(data, postInfo))
            } else if (data is PostPlaceholder) {
                cardList.add(data)
            }
        }
    }

    /**
     * 发起数据请求
     *
     * @param requestType 请求类型
     */
    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        super.fetchDataWithCusPresenter(requestType)
        // Load-more fetches only the next comment page; every other request type reloads the post,
        // and onGetPostInfoResult then fetches the comments.
        if (requestType == HttpRequestType.LIST_LOAD_MORE) {
            // 获取评论列表
            startGetPostCommentListRequest(requestType, commentListOrder)
        } else {
            // 获取帖子信息
            presenter?.loadPostDetail(requestType, postId)
        }
    }

    override fun initListener() {
        super.initListener()
        // Paired with unregister in onDestroy; the subscriptions are sticky, so the latest event
        // of each type already posted is delivered right after registration.
        EventBus.getDefault().register(this)
    }

    override fun initParam() {
        super.initParam()

        // A missing argument yields 0, which counts as no id.
        postId = arguments?.getLong("EXTRA_POST_ID") ?: 0L
        postInfo = arguments?.getParcelable("EXTRA_POST_INFO")
        // With neither an id nor a post object, the page shows a parameter error and closes.
        if (postId == 0L && postInfo == null) {
            // 帖子 ID 无效
            XbToast.normal(cn.udesk.R.string.param_exception)
            finishActivity()
        }

        // With argument id 5 and a postInfo whose postId is 7, the result is 7; without postInfo
        // the argument id stays.
        postId = postInfo?.postId ?: postId // 保证 postId 优先从 postInfo 获取
        isAutoDisplayInputView = arguments?.getBoolean("EXTRA_BOOLEAN", false) ?: false

        // 如果未登录则始终显示关注按钮
        if (!XbUserManager.isLogin()) {
            // Once set to true, the later status response leaves it alone, because it only decides
            // a null value.
            attentionButtonDisplay = true
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        // Enables pull-to-refresh, load-more and automatic load-more, and starts loading once the
        // view is created.
        enablePullRefreshAndLoadMore(true, true)
        enableSmartLayoutAutoLoadMore(true)
        setRecycleChildrenOnDetach()
        setViewCreatedDataLoading(true)
    }

    override fun onDestroy() {
        super.onDestroy()

        // The click presenter is released and the other presenters are detached and nulled, so the
        // fragment stops holding them after destruction.
        EventBus.getDefault().unregister(this)
        if (mPostCardClickPresenter != null) {
            mPostCardClickPresenter!!.releasePresenters()
            mPostCardClickPresenter = null
        }
        if (postCommentPresenter != null) {
            postCommentPresenter!!.detachView()
            postCommentPresenter = null
        }
        if (attentionPresenter != null) {
            attentionPresenter!!.detachView()
            attentionPresenter = null
        }
    }

    /**
     * 同步帖子收藏状态
     *
     * @param event 事件对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventBusPostCollection(event: EventBusCollectionChange) {
        XbLog.d(
            TAG, "onEventBusPostCollection"
        )
        // Only a collection change for this post's id updates the local model.
        if (postId == event.collectionId) {
            postInfo?.setCollection(event.isCollection)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventBusPostInsuranceReserved(data: EventBusPostInsuranceReserved? = null) {
        XbLog.d(TAG, "onEventBusPostInsuranceReserved")
        // Ignored without a planner id or when the post carries no insurance content.
        if (data == null || data.insurancePlannerUserId.isNullOrBlank() || postInfo?.isContainerInsurance != true) {
            return
        }
        // Also requires a valid activity and a planner who matches the post's insurance admin
        // user.
        if (!checkActivityValid() || postInfo?.insuranceInfo?.adminUserId != data.insurancePlannerUserId) {
            return
        }
        postInfo?.setInsuranceReserved()
        // 找到 postInfo 对应的 position
        val postInfoPosition = cardList.indexOfFirst { it is BasePostCard }
        // 获取 postInfo 对应的 holder
        (requireView().findViewById<HoriEventCompatRecyclerview>(R.id.recycler_view)
            ?.findViewHolderForAdapterPosition(postInfoPosition) as? AbsPostInfoViewHolder)?.let {
            XbLog.d(TAG, "updateInsuranceReceivedStatus")
            it.updateInsuranceReceivedStatus(postInfo?.isInsuranceReserved() ?: false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) {
        XbLog.d(TAG, "onEventUserDataUpdate")
        // Only login and logout matter here, because they change what a Q&A answer post shows.
        if (userDataUpdate.type != UserUpdateType.LOGIN_TYPE && userDataUpdate.type != UserUpdateType.LOGOUT_TYPE) {
            return
        }
        if (postInfo?.isInsuranceQaaAnswerPost() == true) {
            // LIST_OTHER_REFRESH takes the non-load-more branch, so the whole post and its
            // comments are reloaded.
            startRequest(HttpRequestType.LIST_OTHER_REFRESH)
        }
    }

    /**
     * 关注人
     *
     * @param event 事件对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventXbPostAttentionInfo(event: FollowState) {
        XbLog.d(TAG, "onEventXbPostAttentionInfo")
        // The event must name a positive user id equal to the post author, and a status of -1 is
        // ignored.
        if (0 < event.userId && event.userId == postInfo?.userInfo?.userId) {
            if (event.followStatus != -1) {
                followStatus = event.followStatus
                updateAttentionStatus()
            }
        }
    }

    override fun onGetPostCommentResult(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        postCommentList: MutableList<PostCommentInfo>?,
        orderType: Int,
        isSwitchOrder: Boolean,
        statusError: StatusError?,
    ) {
        dismissLoadingView()

        // A failed response never changes the order.
        if (isSucc && (orderType == 1 || orderType == 2)) {
            commentListOrder = orderType
        }

        // Load-more appends the raw comments; any other request rebuilds the whole list with the
        // post header.
        processDataList(
            requestType,
            isSucc,
            if (requestType == HttpRequestType.LIST_LOAD_MORE) postCommentList else assembleHttpDataList(
                postCommentList
            )
        )
    }

    /**
     * 获取帖子详情回调
     *
     * @param requestType 请求类型
     * @param isSucc      是否获取成功
     * @param postInfo    帖子对象
     */
    override fun onGetPostInfoResult(requestType: HttpRequestType?, isSucc: Boolean, postInfo: PostInfo?, statusError: StatusError?) {
        if (isSucc) {
            // Carries the playback position into the new post object, so a detail reload does not
            // reset a video already being watched; zero or a missing position leaves the new value
            // alone.
            val playDuration = this.postInfo?.videoInfo?.currentPlayDuration ?: 0L
            if (playDuration > 0) {
                postInfo?.videoInfo?.currentPlayDuration = this.postInfo?.videoInfo?.currentPlayDuration ?: 0
            }

            this.postInfo = postInfo

            // 通知帖子详情页面
            (activity as PostDetailActivity).updatePostInfo(postInfo)

            // 发送详情浏览统计
            StatisticManager.postDetailPageView(postInfo, xbReferrer)
            // Forwards the same request type so the comment result is handled as the same refresh.
            startGetPostCommentListRequest(requestType, commentListOrder)
        } else {
            // A failed detail load shows the error and closes the page.
            BusinessUtils.showError(statusError)
            finishActivity()
        }
    }

    override fun onPostAttentionPerson(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        type: Int,
        targetUserId: Long,
        position: Int,
        statusError: StatusError?,
    ) {
        postAttentionBool.set(false)
        if (isSucc) {
            // Type 1 means followed; any other type is treated as unfollowed.
            when (type) {
                1 -> {
                    followStatus = 1
                    var tips: String = resources.getString(cn.udesk.R.string.attention_attention_text)
                    XbToast.success(tips)
                }

                else -> {
                    followStatus = 0
                    var tips: String = resources.getString(cn.udesk.R.string.attention_cancel_text)
                    XbToast.success(tips)
                }
            }
            // Broadcasts the new state, which also reaches onEventXbPostAttentionInfo here; with
            // no author the id is 0, and that handler ignores it through its positive-id check.
            EventBus.getDefault().post(FollowState(postInfo?.userInfo?.userId ?: 0, followStatus))
        }
    }

    /**
     * 开启关注状态查询
     */
    private fun startGetAttentionPersonStatus() {
        // Skipped once a status has been received or while logged out; a null author id is sent as
        // 0.
        if (!isGetAttentionStatus && XbUserManager.isLogin()) {
            val userInfo = postInfo?.userInfo
            if (userInfo != null) {
                attentionPresenter?.loadAttentionStatus(userId = userInfo.userId ?: 0)
            }
        }
    }

    /**
     * 开启关注状态查询回调
     *
     * @param requestType          请求类型
     * @param isSucc               是否成功
     * @param attentionStatusModel 关注信息
     * @param statusError          失败信息
     */
    override fun onPostAttentionPersonStatus(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        attentionStatusModel: AttentionStatusModel?,
        statusError: StatusError?,
    ) {
        if (isSucc) {
            // Uses the first item's status, and 0 (not following) when the list is missing or
            // empty.
            val status = attentionStatusModel?.items?.getOrNull(0)?.followStatus ?: 0
            followStatus = status
            // Visibility is decided only once: a first status of 1 hides the button for good, so
            // later follows change its state but not whether it shows.
            if (attentionButtonDisplay == null) {
                attentionButtonDisplay = status == 0
                cardList.firstOrNull { it is BasePostCard }?.let {
                    (it as BasePostCard).isShowFollow = attentionButtonDisplay ?: false
                }
            }
            isGetAttentionStatus = true
            updateAttentionStatus()
        }
    }

    override fun registMultiType() {
        super.registMultiType()

        // 注册帖子卡片 binder
        FeedCardHelper.registerPostBinders(multiTypeAdapter, this, this, videoPlayListener = this)

        multiTypeAdapter.register(InsuranceComplianceText::class.java, InsuranceComplianceTextBinder())
        multiTypeAdapter.register(PostOrderedInfo::class.java, PostCommentLabelCardViewBinder(this))
        multiTypeAdapter.register(PostCommentData::class.java, PostCommentCardViewBinder(this))
        multiTypeAdapter.register(PostPlaceholder::class.java, PostCommentEmptyCardViewBinder(this))
        multiTypeAdapter.register(Divider10dpCard::class.java, Divider10dpCardViewBinder())
        multiTypeAdapter.register(DividerLineFullCard::class.java, DividerLineFullCardViewBinder())
        multiTypeAdapter.register(Blank10dpCard::class.java, Blank10dpCardViewBinder())
    }

    /** 用当前关注状态更新帖子卡片和界面 */
    fun updateAttentionStatus() {
        // Skips all work, including the model update, when the activity is no longer valid.
        if (!checkActivityValid()) {
            return
        }
        // 找到 postInfo 对应的 position
        val postInfoPosition = cardList.indexOfFirst { it is BasePostCard }
        (cardList.getOrNull(postInfoPosition) as? BasePostCard)?.followStatus = followStatus
        // 获取 postInfo 对应的 holder
        (requireView().findViewById<HoriEventCompatRecyclerview>(R.id.recycler_view)
            ?.findViewHolderForAdapterPosition(postInfoPosition) as? AbsPostInfoViewHolder)?.let {
            XbLog.d(TAG, "updateAttentionStatus")
            // Also passes whether the post belongs to the current user, for the holder to use when
            // showing the follow view.
            it.updateAttentionView(attentionButtonDisplay ?: false, followStatus, postInfo?.isUserMySelf() ?: false)
        }
    }

    override fun initPresenter(): PostDetailPresenter? {
        // The fragment serves as the view for every presenter created here.
        postCommentPresenter = PostCommentListPresenter(this)
        // 关注
        attentionPresenter = AttentionPresenter(this)
        mPostCardClickPresenter = FeedCardClickPresenter(this, 165, this.getPageViewNameString())
        return PostDetailPresenter(this)
    }

    /**
     * 发起获取帖子主评论请求
     *
     * @param requestType 请求类型
     * @param orderType   评论排序方式
     */
    fun startGetPostCommentListRequest(requestType: HttpRequestType?, orderType: Int = 2) {
        // 查询最后一条评论的 ID
        val postCommentLastId =
            cardList.lastOrNull { item: Any? -> item is PostCommentData }?.let { (it as? PostCommentData)?.commentInfo?.commentId }
                ?: 0L

        // The offset is pageNo times pageSize, so page 2 with size 20 gives 40. The id of the last
        // comment card acts as a cursor and is 0 when no comments are shown.
        postCommentPresenter?.loadCommentList(
            requestType, postId, pageNo * pageSize, postCommentLastId, pageSize, orderType, false
        )
    }
}
