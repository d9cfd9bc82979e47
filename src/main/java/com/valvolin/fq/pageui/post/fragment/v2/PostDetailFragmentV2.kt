/*
 * Drives the post detail screen's follow, praise and collection actions on top of the comment-list
 * fragment it extends. Card clicks arrive in onCardItemClick, which either handles them here or
 * forwards them to mPostCardClickPresenter. Handled actions include login and phone-binding gates,
 * dialogs, comment sorting and links. Follow and collection requests go through presenters created
 * in initPresenter and released in onDestroy. Their callbacks clear the AtomicBoolean in-flight
 * flags, update followStatus and broadcast the change over EventBus. A sticky FollowState
 * subscriber writes follow changes back into the first BasePostCard in cardList and its visible
 * view holder.
 */
package com.valvolin.fq.pageui.post.fragment.v2

import android.os.Bundle
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import follow.model.FollowState
import app.attention.model.AttentionPresenter
import app.attention.model.AttentionView
import app.collection.callback.CollectionResultCallback
import app.collection.presenter.CollectionPresenter
import app.post.callback.FansGroupHelper
import app.feed.postcard.BasePostCard
import app.post.presenter.PostDetailPresenter
import app.common.navigation.bindPhoneLoginDialogIntent
import app.common.navigation.loginIntent
import app.common.navigation.openActionUrl
import app.util.VibratorUtil
import cn.udesk.R
import com.valvolin.common.model.AttentionStatusModel
import com.valvolin.common.model.EventBusCollectionChange
import com.valvolin.common.model.EventBusPostPraiseChange
import com.valvolin.common.model.FeedDataType
import com.valvolin.common.model.MentorAccountModel
import com.valvolin.common.model.PopMenuInfo
import com.valvolin.common.model.PostCommentInfo
import com.valvolin.common.model.PostInfo
import com.valvolin.common.model.PostInsuranceGoodItemInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.post.PostActivity
import com.valvolin.fq.pageui.post.card.AbsPostInfoViewHolder
import com.valvolin.fq.pageui.post.fragment.PopMenuBottomSheetDialogFragment
import java.util.concurrent.atomic.AtomicBoolean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @desc   : 帖子详情
 */
open class PostDetailFragmentV2 : AbsPostDetailCommentFragment(),
        AttentionView,
        CollectionResultCallback{
    /**
     * Created in initPresenter and nulled in onDestroy, so every call on these goes through ?. and
     * does nothing outside that window.
     */
    private var attentionPresenter: AttentionPresenter? = null
    private var collectionPresenter: CollectionPresenter? = null

    /**
     * Set once the first successful status load has been applied. After that,
     * startGetAttentionPersonStatus and onPostAttentionPersonStatus both return early, so later
     * list rebuilds don't fetch or overwrite followStatus again.
     */
    private var isGetAttentionStatus = false
    /**
     * In-flight guards: compareAndSet(false, true) lets only one follow or collection request
     * start at a time. Each flag is cleared only in the matching result callback, whether the
     * request succeeded or failed.
     */
    private val postAttentionBool = AtomicBoolean(false)
    private val collectionBool = AtomicBoolean(false)


    /**
     * Falls back to 0 when post info or its user is missing. onEventXbPostAttentionInfo rejects
     * ids <= 0, so such a post never matches an event.
     */
    private fun getPostUserId(): Long {
        return getPostInfo()?.userInfo?.userId ?: 0
    }

    /**
     * True only when post info is loaded and isUserMySelf() returns false. A null post info yields
     * false, so the author's own posts and unloaded posts skip follow handling.
     */
    private fun isNeedProcessAttentionUser(): Boolean {
        return getPostInfo()?.isUserMySelf()?.not() ?: false
    }

    /**
     * Only the first call while a request is pending reaches the presenter; later calls are
     * dropped until onPostAttentionPerson clears postAttentionBool. isCancel selects between the
     * presenter's follow and unfollow calls.
     */
    private fun postAttentionPerson(postInfo: PostInfo, isCancel: Boolean = false) {
        if (postAttentionBool.compareAndSet(false, true)) {
            if (isCancel) {
                attentionPresenter?.follow(userId = postInfo.userInfo?.userId ?: 0)
            } else {
                attentionPresenter?.unfollow(userId = postInfo.userInfo?.userId ?: 0)
            }
        }
    }

    private fun startGetAttentionPersonStatus() {
        // Runs after every card-list assembly but stops fetching once one status load succeeds. It
        // also fetches only for a logged-in viewer looking at someone else's post.
        if (isGetAttentionStatus || !XbUserManager.isLogin() || !isNeedProcessAttentionUser()) return
        attentionPresenter?.loadAttentionStatus(userId = getPostUserId())
    }

    private fun startPostPraise() {
        mPostCardClickPresenter?.submitPostPraise(getPostInfo())
    }

    /**
     * Writes followStatus into both the card model and, if it is on screen, the view holder.
     * indexOfFirst gives -1 when no BasePostCard exists, and getOrNull(-1) then leaves the card
     * untouched. A card scrolled off screen has no holder, so only its field changes.
     */
    private fun updateAttentionStatus() {
        if (!checkActivityValid()) return
        val index = cardList.indexOfFirst {
            it is BasePostCard
        }
        //更新卡片数据
        (cardList.getOrNull(index) as? BasePostCard)?.followStatus = followStatus
        //更新卡片视图
        val holder = recyclerView.findViewHolderForAdapterPosition(index)
        if (holder is AbsPostInfoViewHolder) {
            XbLog.d(TAG, "updateAttentionStatus")
            holder.updateAttentionView(isNeedProcessAttentionUser(), followStatus)
        }
    }

    /**
     * Redrawing the praise count is delegated to the hosting PostActivity and runs only when
     * checkActivityValid passes.
     */
    private fun updatePraiseCount() {
        checkActivityValid{
            (postActivity())?.updatePraiseCount()
        }
    }

    /**
     * Chains the attention status request onto each list refresh, so the follow state is fetched
     * once the post card exists to receive it.
     */
    override fun afterAssembleCardListNotify(isLoadMore: Boolean) {
        super.afterAssembleCardListNotify(isLoadMore)
        startGetAttentionPersonStatus()
    }

    override fun initListener() {
        super.initListener()
    }



    /**
     * Dispatch for card callbacks: which picks the action, and arg carries its payload at index 0.
     * The payload is a PostInfo, PostCommentInfo, PostInsuranceGoodItemInfo or MentorAccountModel
     * depending on the case. Payloads are cast with as?, so one of another type ends the case
     * quietly. Unmatched which values go to mPostCardClickPresenter.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            CardItemClickWhich.ACTION_POST_COMMENT_CLICK -> {
                StatisticManager.postClick(getPostInfo(), getPageViewNameString(), elementName = "内容评论按钮", xbReferrer = xbReferrer)
                showPostCommentInputView()
            }
            // Follow button flow: a logged-out viewer goes to login, and one without a bound phone
            // goes to phone binding. Otherwise followStatus 1 shows a confirmation dialog before
            // postAttentionPerson(it, true), and any other value calls postAttentionPerson(it,
            // false) directly.
            CardItemClickWhich.ACTION_FOLLOW_BUTTON_CLICK -> { // 帖子关注 默认是0 代表才代表未关注
                (arg[0] as? PostInfo)?.let {
                    if (!XbUserManager.isLogin()) {
                        startActivityInKt { context -> loginIntent(context, true) }
                    } else if (!XbUserManager.isBoundMobile()) {
                        startActivityInKt { context -> bindPhoneLoginDialogIntent(context) }
                    } else {
                        if (followStatus == 1) { //0 为未关注  1为关注
                            XbCustomAlertDialog.Builder(requireContext())
                                    .setDialogContent(R.string.attention_unattention_hint_text)
                                    .setPositiveButton { _, _ ->
                                        postAttentionPerson(it, true)
                                    }
                                    .create()
                        } else {
                            postAttentionPerson(it, false)
                        }
                    }
                }
            }
            CardItemClickWhich.ACTION_POST_COMMENT_REPLY -> {
                (arg[0] as? PostCommentInfo)?.let {
                    showPostCommentReplyInputView(it)
                }
            }
            CardItemClickWhich.ACTION_POST_COMMENT_REPLY_REPLY -> {
                (arg[0] as? PostCommentInfo)?.let { postCommentInfo ->
                    StatisticManager.fqTimelineMoreCommentButtonClick(getPostInfo(), 165)
                    StatisticManager.fqTimelineMoreCommentReplyBulletShow(getPostInfo(), 165)
                    // Replies to a reply open in a separate fragment hosted by PostActivity. Under
                    // another host activity the as? cast yields null and nothing opens.
                    checkActivityValid { activity ->
                        (activity as? PostActivity)?.showPostCommentReplyFragment(postCommentInfo)
                    }
                }
            }
            CardItemClickWhich.ACTION_POST_COMMENT_MORE_CLICK -> { // 评论item 的菜单点击
                (arg.getOrNull(0) as? PostCommentInfo)?.let {
                    PopMenuBottomSheetDialogFragment().display(childFragmentManager, PopMenuInfo.assembleMenuInfoByPostCommentInfo(position,
                            165, getPageViewNameString(), it), AbsPostDetailCommentFragment.PostMenuClickListener(this))
                }
            }
            // Both sort cases reset pageNo to 0 and reload the comment list from the first page.
            // Only the second argument differs: 1 here and 2 in the next case.
            CardItemClickWhich.ACTION_LIST_ORDER_BY_HOT -> {
                showLoadingView()
                pageNo = 0
                startGetPostCommentListRequest(HttpRequestType.LIST_LOAD_MORE, 1, true)
            }
            //热门评论
            CardItemClickWhich.ACTION_LIST_ORDER_BY_TIME -> {
                showLoadingView()
                pageNo = 0
                startGetPostCommentListRequest(HttpRequestType.LIST_LOAD_MORE, 2, true)
            }
            CardItemClickWhich.ACTION_POST_DETAIL_INSURANCE_INFO_CLICK -> {
                // A missing or non-insurance payload returns from onCardItemClick, and a null
                // goodsUrl opens nothing.
                val insuranceItem = arg[0] as? PostInsuranceGoodItemInfo ?: return
                insuranceItem.goodsUrl?.let { goodsUrlString ->
                    checkActivityValid { activity -> openActionUrl(activity, goodsUrlString) }
                }
            }
            // Same login and phone-binding gate as the follow button. Past it, a
            // MentorAccountModel payload opens the fans group dialog for the post author's user
            // id, which is 0 when unknown.
            352 -> {
                if (!XbUserManager.isLogin()) {
                    startActivityInKt { context -> loginIntent(context, true) }
                } else if (!XbUserManager.isBoundMobile()) {
                    startActivityInKt { context -> bindPhoneLoginDialogIntent(context) }
                } else {
                    val targetUserMentorAccount = arg.firstOrNull() as? MentorAccountModel ?: return
                    checkActivityValid { fragmentActivity ->
                        FansGroupHelper.showFansGroupDialog(fragmentActivity, getPageViewNameString(), getPostInfo()?.userInfo?.userId ?: 0, targetUserMentorAccount)
                    }
                }
            }
            else -> {
                mPostCardClickPresenter?.onCardItemClick(position, which, *arg)
            }
        }
    }


    /**********************************************************************************************
     * 重点：[initPresenter] 初始化
     **********************************************************************************************/
    override fun initPresenter(): PostDetailPresenter? {
        // Both presenters are built before super.initPresenter() and take this fragment as their
        // view, which is why it implements AttentionView and CollectionResultCallback.
        attentionPresenter = AttentionPresenter(this)
        collectionPresenter = CollectionPresenter(this)
        return super.initPresenter()
    }

    /**********************************************************************************************
     * 重点：[onDestroy] 销毁 一定需要在这里释放mvp
     **********************************************************************************************/
    override fun onDestroy() {
        super.onDestroy()
        // Detaching and nulling here ends the window in which the ?. presenter calls elsewhere in
        // this class reach a presenter.
        attentionPresenter?.detachView()
        attentionPresenter = null
        collectionPresenter?.detachView()
        collectionPresenter = null
    }

    /**********************************************************************************************
     * 重点：[onEventXbPostAttentionInfo] 列表卡片关注事件监听
     **********************************************************************************************/
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventXbPostAttentionInfo(event: FollowState) {
        XbLog.d(TAG, "onEventXbPostAttentionInfo")
        // Ignores the viewer's own post, non-positive or different user ids, and followStatus -1.
        // As a sticky subscriber it also receives the latest FollowState sent with postSticky when
        // it registers.
        if (!isNeedProcessAttentionUser() || event.userId <= 0 || event.userId != getPostUserId() || event.followStatus == -1) return
        followStatus = event.followStatus
        //找到关注CardType位置
        updateAttentionStatus()
    }

    /**********************************************************************************************
     * 重点：[onPostAttentionPerson] 发帖人关注/取消关注后回调
     **********************************************************************************************/
    override fun onPostAttentionPerson(requestType: HttpRequestType?, isSucc: Boolean, type: Int, targetUserId: Long, position: Int, statusError: StatusError?) {
        // Cleared before checking isSucc, so a failed request also frees the follow button. On
        // success, type 1 sets followStatus to 1 and any other type sets 0. The FollowState
        // broadcast then reaches other subscribers, and onEventXbPostAttentionInfo too while this
        // fragment is registered.
        postAttentionBool.set(false)
        if (isSucc) {
            //0:取消关注 1:关注
            if (type == 1) {
                followStatus = 1
                XbToast.success(R.string.attention_attention_text)
            } else {
                followStatus = 0
                XbToast.success(R.string.attention_cancel_text)
            }
            //更新所有列表中该用户的关注状态
            EventBus.getDefault().post(FollowState(getPostUserId(), followStatus))
        }
    }

    /**********************************************************************************************
     * 重点：[onPostAttentionPersonStatus] 获取发帖人关注状态
     **********************************************************************************************/
    override fun onPostAttentionPersonStatus(requestType: HttpRequestType?, isSucc: Boolean, attentionStatusModel: AttentionStatusModel?, statusError: StatusError?) {
        // Missing items default followStatus to 0. isShowFollow is set only on the first
        // BasePostCard found. The flag set below then blocks repeat processing, so only the first
        // successful response is applied.
        if (!isSucc || isGetAttentionStatus) return
        //0 为未关注  1为关注
        followStatus = attentionStatusModel?.items?.getOrNull(0)?.followStatus ?: 0
        (cardList.find {
            it is BasePostCard
        } as? BasePostCard)?.isShowFollow = isNeedProcessAttentionUser()
        isGetAttentionStatus = true
        updateAttentionStatus()
    }

    /**********************************************************************************************
     * 重点：[onPraiseClick] 赞
     **********************************************************************************************/
    override fun onPraiseClick() {
        // Local praise state flips, the change is broadcast and the count is redrawn, all before
        // submitPostPraise sends the request.
        getPostInfo()?.reversePraise()
        VibratorUtil.vibrate2()
        EventBus.getDefault().post(EventBusPostPraiseChange(getPostInfo(), 165))
        StatisticManager.postClick(getPostInfo(), getPageViewNameString(), 165, "内容点赞按钮")
        updatePraiseCount()
        startPostPraise()
    }

    /**********************************************************************************************
     * 重点：[onCollectionConfirmResult] 收藏
     **********************************************************************************************/
    override fun onCollectionConfirmResult(position: Int, collectionId: Long, feedDataType: FeedDataType?, isSuccess: Boolean, statusError: StatusError?) {
        // Both collection callbacks clear collectionBool whether or not the request succeeded.
        // Only on success do they show a toast and post EventBusCollectionChange, with true
        // meaning collected.
        collectionBool.set(false)
        if (isSuccess) {
            XbToast.success(2131886167)
            EventBus.getDefault().post(EventBusCollectionChange(collectionId, true, 165, feedDataType))
        }
    }

    /**********************************************************************************************
     * 重点：[onCollectionCancelResult] 取消收藏
     **********************************************************************************************/
    override fun onCollectionCancelResult(position: Int, collectionId: Long, feedDataType: FeedDataType?, isSuccess: Boolean, statusError: StatusError?) {
        // The false flag in this broadcast marks the post as no longer collected.
        collectionBool.set(false)
        if (isSuccess) {
            XbToast.success(2131886166)
            EventBus.getDefault().post(EventBusCollectionChange(collectionId, false, 165, feedDataType))
        }
    }

    /**********************************************************************************************
     * 重点：[startPostCollection] 收藏/取消收藏
     **********************************************************************************************/
    override fun startPostCollection() {
        // Same login and phone gates as the card clicks. A collected post asks for confirmation
        // before cancelPost, while an uncollected one calls confirmPost at once. In both paths
        // collectionBool admits only one request until a collection callback clears it.
        if (!XbUserManager.isLogin()) {
            context?.let {
                startActivity(loginIntent(it, true))
            }
        } else if (!XbUserManager.isBoundMobile()) {
            //绑定手机号登录
            context?.let {
                startActivity(bindPhoneLoginDialogIntent(it))
            }
        } else {
            if (getPostInfo()?.isCollection() == true) {
                XbCustomAlertDialog.Builder(requireContext())
                        .setCancelable(true)
                        .setCancelOutside(false)
                        .setDialogContent(getString(2131886165))
                        .setPositiveButton { _, _ ->
                            if (collectionBool.compareAndSet(false, true)) {
                                collectionPresenter?.cancelPost(collectionId = postId)
                            }
                        }.create()
            } else if (collectionBool.compareAndSet(false, true)) {
                collectionPresenter?.confirmPost(collectionId = postId)
            }
        }
    }
    /**
     * newInstance only attaches the given bundle as arguments, so a null bundle leaves arguments
     * null.
     */
    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?) : PostDetailFragmentV2 {
            val fragment = PostDetailFragmentV2()
            fragment.arguments = bundle
            return fragment
        }
    }

}
