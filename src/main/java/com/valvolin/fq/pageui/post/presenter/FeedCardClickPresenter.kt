/*
 * Turns clicks on feed cards (posts, articles, question answers, rank entries) into navigation,
 * sharing, praise, collection and delete requests, and keeps a page's card list in step with
 * changes made elsewhere. onCardItemClick is the entry point: it picks a branch by click code,
 * reads the clicked models from its positional arguments, logs a statistic and then opens a
 * screen, shows a bottom sheet or calls one of the five presenters. Those presenters report back
 * through the callback interfaces this class implements, and the callbacks post EventBus events
 * tagged with xbPageType. Pages feed such events into the update and remove methods, which skip
 * events from their own page type and edit the card list in place. releasePresenters ends the
 * cycle by dropping the fragment and detaching every presenter.
 */
package com.valvolin.fq.pageui.post.presenter

import app.article.callback.ArticlePraiseCallback
import app.article.callback.PostDeleteCallback
import app.article.presenter.ArticlePraisePresenter
import app.article.presenter.PostDeletePresenter as ArticlePostDeletePresenter
import app.collection.callback.CollectionResultCallback
import app.collection.presenter.CollectionPresenter
import app.common.navigation.ServerSettingManager
import app.common.navigation.articleIntent
import app.common.navigation.loginIntent
import app.common.navigation.openActionLinkWithValue
import app.common.navigation.postIntent
import app.feed.articlecard.ArticleFeedCard
import app.feed.binding.PopMenuClickListener
import app.feed.binding.PostDeleteListener
import app.feed.binding.PostPraiseListener
import app.feed.postcard.BasePostCard
import app.post.presenter.PostDeletePresenter
import app.post.presenter.PraisePresenter
import app.qaa.detail.state.QaaExposureInfo
import app.share.ShareHelper
import app.util.BusinessUtils
import app.util.VibratorUtil
import com.valvolin.common.base.BaseFragment
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.EventBusArticleDelete
import com.valvolin.common.model.EventBusArticlePraiseChange
import com.valvolin.common.model.EventBusCollectionChange
import com.valvolin.common.model.EventBusPostDelete
import com.valvolin.common.model.EventBusPostPraiseChange
import com.valvolin.common.model.FeedDataInfo
import com.valvolin.common.model.FeedDataType
import com.valvolin.common.model.PopMenuInfo
import com.valvolin.common.model.PostCommentInfo
import com.valvolin.common.model.PostInfo
import com.valvolin.common.model.ProductTagInfo
import com.valvolin.common.model.ShareArticlePosterModel
import com.valvolin.common.model.SharePostPosterModel
import com.valvolin.common.model.SharePosterInfo
import com.valvolin.common.model.TopicDetailInfo
import com.valvolin.common.model.UserActiveRankInfo
import com.valvolin.common.model.XbPageType
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.PostRefreshToast
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.post.fragment.InsuranceAppointmentDialogFragment
import com.valvolin.fq.pageui.post.fragment.PopMenuBottomSheetDialogFragment
import com.valvolin.fq.share.ShareBottomSheet
import com.blankj.utilcode.util.StringUtils
import com.drakeet.multitype.MultiTypeAdapter
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus

/**
 * Acts as the callback target for all five presenters it creates, so every network result comes
 * back into this object. The fragment is optional; while it is null, every navigation, dialog and
 * loading-view call is skipped through the safe calls.
 */
class FeedCardClickPresenter(
    baseFragment: BaseFragment<*, *>? = null,
    var xbPageType: Int = 0,
    private var xbPageName: String? = null
) : PostPraiseListener, PostDeleteListener, CollectionResultCallback,
    PostDeleteCallback, ArticlePraiseCallback {

    /**
     * Host used for starting activities, showing dialogs and the loading view; releasePresenters
     * sets it to null, after which late callbacks still run their toasts and events but touch no
     * UI.
     */
    private var fragment: BaseFragment<*, *>? = baseFragment

    /**
     * Handles both post praise and comment praise; each presenter below gets this instance as its
     * callback.
     */
    private val postPresenter = PraisePresenter(this)
    /**
     * Despite its name it sends post deletes; requestPostDetail and onPostDeleteResult are its
     * only users here.
     */
    private val detailPresenter = PostDeletePresenter(this)
    /**
     * Sends collect and uncollect requests for both posts and articles; results arrive in
     * onCollectionConfirmResult and onCollectionCancelResult.
     */
    private val collectPresenter = CollectionPresenter(this)
    /**
     * Sends article deletes, answered through onPostArticleDeleteResult.
     */
    private val articlePresenter = ArticlePostDeletePresenter(this)
    /**
     * Sends article praise requests.
     */
    private val articleActionPresenter = ArticlePraisePresenter(this)

    /**
     * A getter, so the tag is rebuilt on each read and follows later changes to xbPageType.
     */
    private val logTag get() = "FeedCardClick_$xbPageType"

    /**
     * Opens the post detail screen for result through the fragment, with isAutoDisplayInputView
     * passed on to postIntent.
     */
    private fun startPostDetailActivity(postInfo: PostInfo, isAutoDisplayInputView: Boolean = false) {
        // Posts not accepted by audit open nothing, so clicks on them are silent.
        if (!postInfo.isAuditAccept) {
            return
        }
        // Request code 7001 is the only one used for posts; articles use 7002, so a result handler
        // can tell the two apart.
        fragment?.startActivityForResultInKt(7001, {
            // Page types 187, 188 and 189 share entry source 142; every other page reports its own
            // type. For example, xbPageType 188 sends "142", while 50 sends "50".
            val entrySource = when (xbPageType) {
                187, 188, 189 -> 142
                else -> xbPageType
            }
            // The same PostInfo is passed along with its id, and the entry source goes in as a
            // string.
            postIntent(it, postInfo.postId, postInfo, isAutoDisplayInputView, entrySource.toString())
        })
    }

    /**
     * Public so hosts can request a like without the optimistic toggle done in the praise click
     * branch.
     */
    fun submitPostPraise(info: PostInfo?) {
        postPresenter.likePost(info)
    }

    fun setPageName(name: String?) {
        xbPageName = name
    }

    /**
     * Does nothing with the outcome, so any state toggled by the click branch stays as the user
     * set it.
     */
    override fun onPostPraiseResult(
        isSucc: Boolean,
        postInfo: PostInfo?,
        statusError: StatusError?
    ) {
        // no-op
    }

    /**
     * Runs for deletes started through requestPostDetail; the loading view shown there is
     * dismissed first in both outcomes.
     */
    override fun onPostDeleteResult(postId: Long, isSuccess: Boolean, err: StatusError?) {
        fragment?.dismissLoadingView()
        if (isSuccess) {
            XbToast.success(2131887383)
            // Other pages can drop the card through removePostCard once they receive this event.
            EventBus.getDefault().post(EventBusPostDelete(postId))
            // On the detail page the post is gone, so its host activity is closed as well.
            if (xbPageType == XbPageType.PAGE_TYPE_POST_DETAIL) {
                fragment?.finishActivity()
            }
        } else {
            BusinessUtils.showError(err)
        }
    }

    override fun onPostCommentPraiseResult(
        isSucc: Boolean,
        postCommentInfo: PostCommentInfo?,
        statusError: StatusError?
    ) {
        // no-op
    }

    /**
     * Adds the current playback second as a seekTime query parameter, then a referrer. For
     * example, "p/v" with 30 becomes "p/v?seekTime=30", and "p/v?id=1" becomes
     * "p/v?id=1&seekTime=30", before appendReferrer runs.
     */
    fun assembleLivePlayBackUrl(liveStaticUrl: String?, clipPlayDuration: Long): String? {
        XbLog.d(logTag, "assembleLivePlayBackBizType clipPlayDuration=$clipPlayDuration")
        // Null or blank input comes back unchanged, so callers can test the result with
        // isNullOrBlank and fall back to the detail screen.
        if (liveStaticUrl.isNullOrBlank()) {
            return liveStaticUrl
        }
        // Checks for an existing query so the parameter is joined with "&" rather than starting a
        // second "?".
        var url = if (liveStaticUrl.contains("?")) {
            "$liveStaticUrl&seekTime=$clipPlayDuration"
        } else {
            "$liveStaticUrl?seekTime=$clipPlayDuration"
        }
        // The referrer value is fixed for every playback link built here.
        url = BusinessUtils.appendReferrer(url, "2999")
        XbLog.d(logTag, "assembleLivePlayBackBizType resultUrl=$url")
        return url
    }

    /**
     * After a list request finishes, shows a refresh toast and records load statistics. The
     * statistics depend only on the request type and currentRefreshType, not on the toast
     * conditions.
     */
    fun showRefreshToast(
        httpRequestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isVisibleInPager: Boolean = false,
        hidden: Boolean = false,
        noDiffData: Boolean = false,
        currentRefreshType: Int = 4,
        cardList: List<Any>,
        respList: List<FeedDataInfo>? = null,
        isNeedShowToastStr: Boolean = true
    ) {
        XbLog.d(logTag, "checkRefreshPostCountToast isVisibleInPager=$isVisibleInPager currentRefreshType=$currentRefreshType")
        // Only refresh and load-more requests do anything; LIST_INIT, null and other types fall
        // through to the empty branch.
        when (httpRequestType) {
            HttpRequestType.LIST_REFRESH, HttpRequestType.LIST_OTHER_REFRESH -> {
                // A toast needs a non-empty response, a refresh type other than the default 4, and
                // a page that is visible in its pager and not hidden.
                if (isNeedShowToastStr
                    && !respList.isNullOrEmpty()
                    && currentRefreshType != 4
                    && isVisibleInPager
                    && !hidden) {
                    // With noDiffData true, the second toast string is shown without comparing
                    // ids.
                    if (noDiffData.not()) {
                        // id of the first post, article or question card currently shown
                        val topCard = cardList.firstOrNull {
                            // Only post, article and question cards count as the top item; headers
                            // or other card types ahead of them are skipped.
                            it is BasePostCard || it is ArticleFeedCard || it is QaaExposureInfo
                        }
                        // A card with a null model, or no matching card at all, gives 0.
                        val currentTopId: Long = when (topCard) {
                            is BasePostCard -> topCard.postInfo?.postId
                            is ArticleFeedCard -> topCard.articleInfo?.resourceId
                            is QaaExposureInfo -> topCard.qaaQuestionInfo?.questionId
                            else -> null
                        } ?: 0L
                        // checkEqualsId of the first response item is compared with the id of the
                        // top card already shown.
                        val firstNewTopId = respList.firstOrNull()?.checkEqualsId ?: 0L
                        // Matching non-zero ids select the first string. For example, top card 42
                        // and first response id 42 show it; an empty list gives 0, which never
                        // matches, so the other string is shown.
                        if ((currentTopId != 0L) && (currentTopId == firstNewTopId)) {
                            PostRefreshToast().ToastShort(XbBaseApplication.INSTANCE, XbBaseApplication.INSTANCE.getString(2131887418))
                        }
                        else {
                            PostRefreshToast().ToastShort(XbBaseApplication.INSTANCE, XbBaseApplication.INSTANCE.getString(2131887419))
                        }
                    } else {
                        PostRefreshToast().ToastShort(XbBaseApplication.INSTANCE, XbBaseApplication.INSTANCE.getString(2131887419))
                    }
                }
                // Statistics go out for refresh types 2 and 3 even when no toast was shown; type 2
                // is labelled "loadButtonClick" and type 3 "dropDown".
                if (currentRefreshType == 2 || currentRefreshType == 3) {
                    StatisticManager.fqTimelineLoadNew(
                        if (currentRefreshType == 2) {
                            "loadButtonClick"
                        } else {
                            "dropDown"
                        },
                        respList?.size ?: 0,
                        xbPageType,
                        xbPageName
                    )
                }
            }
            // Load-more always records the number of items received, with a flag that is true when
            // that number is 0.
            HttpRequestType.LIST_LOAD_MORE -> {
                val size = respList?.size ?: 0
                StatisticManager.fqTimelineLoadHistory(size, size == 0, xbPageType, xbPageName)
            }
            else -> {
            }
        }
    }

    /**
     * Dispatches one card click by its code in cardPosition; arg holds the clicked models in
     * order, with the content model at index 0 and a topic, tag or post at index 1. A missing or
     * mistyped argument returns silently, and unknown codes do nothing.
     */
    fun onCardItemClick(pageType: Int, cardPosition: Int, vararg arg: Any?) {
        when (cardPosition) {
            // Reference clicks try three targets in order: a question detail, an insurance post
            // detail, then the reference URL.
            CardItemClickWhich.ACTION_POST_REFERENCE_CLICK -> {
                val postInfo = arg.getOrNull(0) as? PostInfo ?: return
                StatisticManager.postClick(postInfo, xbPageName, xbPageType, "内容引用点击")
                // The question route needs an answer post whose reference carries a positive
                // question id; a null id counts as 0.
                if (postInfo.isQaaAnswerPost()
                    && (postInfo.referenceInfo?.questionId ?: 0L) > 0L) {
                   fragment?.checkActivityValid { activity ->
                       OpenQuestionDetailAction(postInfo)(activity)
                   }
                } else if (postInfo.isContainerInsurance && xbPageType != XbPageType.PAGE_TYPE_POST_DETAIL) {
                    // Insurance posts open their own detail, except on the detail page itself,
                    // where the branch falls through to the URL route.
                    startPostDetailActivity(postInfo)
                }
                else {
                    // With no reference URL, the click ends here with only the statistic sent.
                    postInfo.referenceInfo?.url?.also { url ->
                        fragment?.checkActivityValid { activity ->
                            OpenLinkUrlAction(url)(activity)
                        }
                    }
                }
            }
            // Comment clicks on the detail page are ignored, and no statistic is sent for them.
            CardItemClickWhich.ACTION_POST_COMMENT_CLICK -> {
                val postInfo = arg.getOrNull(0) as? PostInfo ?: return
                if (xbPageType == XbPageType.PAGE_TYPE_POST_DETAIL) {
                    return
                }
                StatisticManager.postClick(postInfo, xbPageName, xbPageType, "内容评论按钮")
                // The comparison is always true in this branch, so the detail screen opens with
                // the input view shown.
                startPostDetailActivity(postInfo, cardPosition == CardItemClickWhich.ACTION_POST_COMMENT_CLICK)
            }
            // The like is toggled locally and broadcast before the request is sent, so the card
            // changes at once. Other pages apply the event through updatePostLikeState, which
            // skips this page's own type.
            CardItemClickWhich.ACTION_POST_PRAISE_CLICK -> {
                val postInfo = arg.getOrNull(0) as? PostInfo ?: return
                // Flips the like state on the shared model that the card displays.
                postInfo.reversePraise()
                VibratorUtil.vibrate2()
                EventBus.getDefault().post(EventBusPostPraiseChange(postInfo, xbPageType))
                StatisticManager.postClick(postInfo, xbPageName, xbPageType, "内容点赞按钮")
                submitPostPraise(postInfo)
            }
            CardItemClickWhich.ACTION_POST_SHARE_CLICK -> {
                val postInfo = arg.getOrNull(0) as? PostInfo ?: return
                StatisticManager.postClick(postInfo, xbPageName, xbPageType, "内容分享按钮")
                sharePost(postInfo)
            }
            // Comment praise toggles the comment locally and sends a request, but posts no event.
            CardItemClickWhich.ACTION_POST_COMMENT_PRAISE_CLICK -> {
                val commentInfo = (arg.getOrNull(0) as? PostCommentInfo) ?: return
                commentInfo.reversePraise()
                VibratorUtil.vibrate2()
                // The owning post is optional here; a null is passed on to the statistic
                // unchanged.
                val postInfo = (arg.getOrNull(1) as? PostInfo)
                StatisticManager.fqTimelineDetailCommentLikeButtonClick(
                    commentInfo.postId,
                    commentInfo.commentId,
                    postInfo)
                praiseComment(commentInfo)
            }
            // Topic clicks are ignored on the topic page and its two tabs. The check runs before
            // the arguments are read, so those pages send no statistic either.
            CardItemClickWhich.ACTION_POST_TOPIC_CLICK -> {
                // these pages do not open topics
                if (xbPageType == XbPageType.PAGE_TYPE_TOPIC || xbPageType == XbPageType.PAGE_TYPE_TOPIC_HOT_POST_TAB || xbPageType == XbPageType.PAGE_TYPE_TOPIC_NEWEST_POST_TAB) {
                    return
                }
                val postInfo = (arg.getOrNull(0) as? PostInfo) ?: return
                val topicInfo = (arg.getOrNull(1) as? TopicDetailInfo) ?: return
                StatisticManager.postClick(postInfo, xbPageName, xbPageType, "内容话题点击")
                // Group topics with a redirect URL open that URL; all other topics, including
                // groups without a URL, start the topic activity.
                if (topicInfo.isTopicGroupType() && !topicInfo.redirectUrl.isNullOrBlank()) {
                    fragment?.checkActivityValid { activity ->
                        OpenPostTopicAction(topicInfo)(activity)
                    }
                }
                else {
                    fragment?.startActivityInKt { context ->
                        PostTopicIntentProvider(topicInfo, this@FeedCardClickPresenter)(context)
                    }
                }
            }
            // Product tags without a redirect URL only send the statistic.
            CardItemClickWhich.ACTION_POST_PRODUCT_TAG_CLICK -> {
                val postInfo = (arg.getOrNull(0) as? PostInfo) ?: return
                val productTagInfo = (arg.getOrNull(1) as? ProductTagInfo) ?: return
                StatisticManager.postClick(postInfo, xbPageName, xbPageType, "内容相关标的点击")
                if (!productTagInfo.redirectUrl.isNullOrBlank()) {
                    fragment?.checkActivityValid { activity ->
                        OpenProductTagAction(productTagInfo)(activity)
                    }
                }
            }
            // Playback clicks accept either a post or an article at index 0; any other type does
            // nothing.
            CardItemClickWhich.ACTION_POST_VIDEO_PLAY_BACK_TYPE_CLICK -> {
                val itemInfo = arg.getOrNull(0)
                if (itemInfo is PostInfo) {
                    // Posts on the detail page get no playback action at all.
                    if (xbPageType != XbPageType.PAGE_TYPE_POST_DETAIL) {
                        val url =
                            assembleLivePlayBackUrl(
                                itemInfo.videoInfo?.redirectUrl,
                                itemInfo.videoInfo?.currentPlaySecond ?: 0L
                            )
                        // A blank URL, from a missing video or redirect, falls back to the post
                        // detail screen; the audit check there can still block it.
                        if (url.isNullOrBlank()) {
                            startPostDetailActivity(itemInfo)
                        }
                        else {
                            fragment?.checkActivityValid { activity ->
                                OpenResultUrlAction(url)(activity)
                            }
                        }
                    }
                } else if (itemInfo is ArticleInfo) {
                    // Articles have no detail-page check, and an opened URL goes through the
                    // fallback action class.
                    val url =
                        assembleLivePlayBackUrl(
                            itemInfo.videoInfo?.redirectUrl,
                            itemInfo.videoInfo?.currentPlaySecond ?: 0L
                        )
                    if (url.isNullOrBlank()) {
                        startArticleDetailActivity(itemInfo)
                    }
                    else {
                        fragment?.checkActivityValid { activity ->
                            OpenResultUrlFallbackAction(url)(activity)
                        }
                    }
                }
            }
            // A card-body click on a locked VIP post leads to the VIP or login screens instead of
            // the detail screen.
            CardItemClickWhich.ACTION_POST_CARD_CLICK -> {
                val postInfo = arg.getOrNull(0) as? PostInfo ?: return
                // For a locked post the statistic is the lock-area click, not the regular
                // postClick.
                if (postInfo.isXbVipTypeLock()) {
                    StatisticManager.fqMemberLockAreaClick(postInfo, xbPageType)
                    // Logged-in users who can buy the trial go to the trial page; other logged-in
                    // users go to the VIP center; logged-out users go to login.
                    if (XbUserManager.isLogin()) {
                        if (XbUserManager.isCanBuyExpVip()) {
                            ServerSettingManager.getVipExpReceiveH5Url().also { url ->
                                fragment?.checkActivityValid { activity ->
                                    OpenLinkUrlAction(url)(activity)
                                }
                            }
                        } else {
                            ServerSettingManager.getVipCenterH5Url().also { url ->
                                val sourcePage = if (xbPageType == 177 || xbPageType == 178) {
                                    // Page types 177 and 178 send source 205 and the VIP list page
                                    // sends 206; every other page sends 0.
                                    205
                                } else if (xbPageType == XbPageType.PAGE_TYPE_POST_VIP_LIST) {
                                    206
                                } else {
                                    0
                                }
                                fragment?.checkActivityValid { activity ->
                                    openActionLinkWithValue(activity, url, sourcePage)
                                }
                            }
                        }
                    } else {
                        fragment?.startActivityInKt { context ->
                            loginIntent(context)
                        }
                    }
                } else {
                    StatisticManager.postClick(postInfo, xbPageName, xbPageType, "内容本身")
                    if (xbPageType != XbPageType.PAGE_TYPE_POST_DETAIL) {
                        // The comparison is always false in this branch, so the detail screen
                        // opens without the input view.
                        startPostDetailActivity(postInfo, cardPosition == CardItemClickWhich.ACTION_POST_COMMENT_CLICK)
                    }
                }
            }

            // The statistic depends on the page (question detail or not), but the same appointment
            // dialog opens on every page.
            CardItemClickWhich.ACTION_POST_DETAIL_INSURANCE_APPOINTMENT_CLICK -> {
                val info = (arg.getOrNull(0) as? PostInfo) ?: return
                if (xbPageType == XbPageType.PAGE_TYPE_QAA_DETAIL) {
                    StatisticManager.insPostInsurerApButtonClick(info, xbPageType)
                }
                else {
                    StatisticManager.fqTimelineInsurerClick(info, xbPageType)
                }
                // The fragment manager is read through a safe call, so a released presenter passes
                // null to display.
                val detailFragment = InsuranceAppointmentDialogFragment()
                detailFragment.display(
                    fragment?.childFragmentManager,
                    info,
                    xbPageType
                )
            }

            // Builds the menu from the post and this page's type and name. Menu picks come back
            // through a weak listener into dispatchCollectionAction.
            CardItemClickWhich.ACTION_POST_MORE_CLICK -> {
                val info = (arg.getOrNull(0) as? PostInfo) ?: return
                // A fresh sheet is created for each click, so nothing is reused between clicks.
                PopMenuBottomSheetDialogFragment().display(
                    fragment?.childFragmentManager,
                    PopMenuInfo.assembleMenuInfoByPostInfo(pageType, xbPageType, xbPageName, info),
                    WeakPresenterListener(this)
                )
            }
            // Article share uses the same flow as posts but a different share type and title
            // rules; see shareArticle.
            CardItemClickWhich.ACTION_ARTICLE_SHARE_CLICK -> {
                val info = (arg.getOrNull(0) as? ArticleInfo) ?: return
                StatisticManager.articleClick(info, xbPageName, xbPageType, "内容分享按钮")
                shareArticle(info)
            }
            // Same optimistic pattern as post praise: toggle, vibrate, broadcast with this page's
            // type, then send. updateArticleCard on other pages applies the change.
            CardItemClickWhich.ACTION_ARTICLE_PRAISE_CLICK -> {
                val info = (arg.getOrNull(0) as? ArticleInfo) ?: return
                info.reversePraise()
                VibratorUtil.vibrate2()
                EventBus.getDefault().post(EventBusArticlePraiseChange(info, xbPageType))
                StatisticManager.articleClick(info, xbPageName, xbPageType, "内容点赞按钮")
                praiseArticle(info)
            }
            // Comment and body clicks on articles both open the article detail, which is subject
            // to its audit check.
            CardItemClickWhich.ACTION_ARTICLE_COMMENT_CLICK -> {
                val info = (arg.getOrNull(0) as? ArticleInfo) ?: return
                StatisticManager.articleClick(info, xbPageName, xbPageType, "内容评论按钮")
                startArticleDetailActivity(info)
            }
            CardItemClickWhich.ACTION_ARTICLE_LIST_ITEM_CLICK -> {
                val info = (arg.getOrNull(0) as? ArticleInfo) ?: return
                StatisticManager.articleClick(info, xbPageName, xbPageType, "内容本身")
                startArticleDetailActivity(info)
            }
            // Article menus reuse the post menu sheet and listener and differ only in how the menu
            // info is built.
            CardItemClickWhich.ACTION_ARTICLE_LIST_MENU_CLICK -> {
                val info = (arg.getOrNull(0) as? ArticleInfo) ?: return
                PopMenuBottomSheetDialogFragment().display(
                    fragment?.childFragmentManager,
                    PopMenuInfo.assembleMenuInfoByArticleInfo(pageType, xbPageType, xbPageName, info),
                    WeakPresenterListener(this)
                )
            }
            // Topic pages block article topics just as they block post topics.
            CardItemClickWhich.ACTION_ARTICLE_TOPIC_CLICK -> {
                // these pages do not open topics
                if (xbPageType == XbPageType.PAGE_TYPE_TOPIC || xbPageType == XbPageType.PAGE_TYPE_TOPIC_HOT_POST_TAB || xbPageType == XbPageType.PAGE_TYPE_TOPIC_NEWEST_POST_TAB) {
                    return
                }
                val articleInfo = (arg.getOrNull(0) as? ArticleInfo) ?: return
                val topicInfo = (arg.getOrNull(1) as? TopicDetailInfo) ?: return
                StatisticManager.articleClick(articleInfo, xbPageName, xbPageType, "内容话题点击")
                if (topicInfo.isTopicGroupType() && !topicInfo.redirectUrl.isNullOrBlank()) {
                    fragment?.checkActivityValid { activity ->
                        OpenPostTopicRedirectAction(topicInfo)(activity)
                    }
                }
                else {
                    fragment?.startActivityInKt { context ->
                        PostTopicIntentFallbackProvider(topicInfo, this@FeedCardClickPresenter)(context)
                    }
                }
            }
            CardItemClickWhich.ACTION_ARTICLE_PRODUCT_TAG_CLICK -> {
                val articleInfo = (arg.getOrNull(0) as? ArticleInfo) ?: return
                val productTagInfo = (arg.getOrNull(1) as? ProductTagInfo) ?: return
                StatisticManager.articleClick(articleInfo, xbPageName, xbPageType, "内容相关标的点击")
                if (!productTagInfo.redirectUrl.isNullOrBlank()) {
                    fragment?.checkActivityValid { activity ->
                        OpenProductTagFallbackAction(productTagInfo)(activity)
                    }
                }
            }
            // Opens the rank screen for the tapped rank entry after logging the rank click.
            CardItemClickWhich.ACTION_RANK_VIEW_CLICK -> {
                val rankInfo = (arg.getOrNull(0) as? UserActiveRankInfo) ?: return
                StatisticManager.kocRankCardClick(xbPageName)
                fragment?.checkActivityValid { activity ->
                    OpenUserActiveRankAction(rankInfo)(activity)
                }
            }
            // These branches only check the argument type and return; nothing opens for them.
            CardItemClickWhich.ACTION_POST_CONTENT_FULL_CLICK -> {
                // no action for this click type
                arg.getOrNull(0) as? PostInfo ?: return
            }
            CardItemClickWhich.ACTION_POST_IMAGE_CLICK, CardItemClickWhich.ACTION_POST_SINGLE_IMAGE_CLICK -> {
                // no action for these click types
                arg.getOrNull(0) as? PostInfo ?: return
            }
            // Video taps are guarded by isFastClick so a quick second tap does not open the detail
            // screen twice.
            CardItemClickWhich.ACTION_POST_VIDEO_CLICK -> {
                val itemInfo = arg.getOrNull(0)
                if (itemInfo is PostInfo) {
                    // As with playback, post videos on the detail page open nothing.
                    if (xbPageType != XbPageType.PAGE_TYPE_POST_DETAIL && !BusinessUtils.isFastClick()) {
                        startPostDetailActivity(itemInfo)
                    }
                } else if (itemInfo is ArticleInfo && !BusinessUtils.isFastClick()) {
                    // Article videos are not filtered by page type.
                    startArticleDetailActivity(itemInfo)
                }
            }
            CardItemClickWhich.ACTION_ARTICLE_SINGLE_IMAGE_CLICK, CardItemClickWhich.ACTION_ARTICLE_IMAGE_CLICK -> {
                // no action for these click types
                arg.getOrNull(0) as? ArticleInfo ?: return
            }
        }
    }

    /**
     * Clearing the fragment first means any callback still in flight skips its UI calls. The
     * presenters are then detached one by one, and no field is recreated afterward.
     */
    fun releasePresenters() {
        // Must run before detaching so callbacks that race with detaching find no fragment.
        fragment = null
        postPresenter.detachView()
        detailPresenter.detachView()
        collectPresenter.detachView()
        articlePresenter.detachView()
        articleActionPresenter.detachView()
    }

    /**
     * Passed to the bottom sheet as its listener. It holds the presenter only weakly, so the sheet
     * does not keep the presenter reachable.
     */
    class WeakPresenterListener(
        reference: FeedCardClickPresenter
    ) : PopMenuClickListener {

        /**
         * Once the presenter has been collected, get returns null and menu picks are dropped.
         */
        private val weakReference = WeakReference(reference)

        /**
         * Forwards the menu action unchanged; the meaning of each value is decided in
         * dispatchCollectionAction.
         */
        override fun onMenuAction(
            position: Int,
            postId: Long,
            type: Int,
            reqType: Int,
            isChecked: Boolean
        ) {
            weakReference.get()?.dispatchCollectionAction(
                position,
                postId,
                type,
                reqType,
                isChecked
            )
        }
    }

    /**
     * Routes a menu pick by content type and request type. Type 1 is handled with post calls and
     * type 3 with article calls; reqType 4 toggles collection and reqType 2 deletes. Any other
     * pair is ignored.
     */
    private fun dispatchCollectionAction(
        position: Int,
        postId: Long,
        type: Int,
        reqType: Int,
        isChecked: Boolean
    ) {
        when (type) {
            // For type 1, isChecked true calls cancelPost through requestCancelCollect and false
            // calls confirmPost.
            1 -> when (reqType) {
                4 -> requestCancelCollect(
                    position,
                    postId,
                    isChecked
                )
                // Despite the name, requestPostDetail sends a delete for this id.
                2 -> requestPostDetail(postId)
            }
            // For type 3, isChecked true calls cancelArticle through requestCollect and false
            // calls confirmArticle.
            3 -> when (reqType) {
                4 -> requestCollect(
                    position,
                    postId,
                    isChecked
                )
                // requestArticleDetail deletes the article, and only when the id is positive.
                2 -> requestArticleDetail(postId)
            }
        }
    }

    /**
     * Applies a like change made on another page to the matching post card, then redraws that card
     * only.
     */
    fun updatePostLikeState(
        eventPostInfo: PostInfo,
        pageType: Int,
        cardList: List<Any>,
        multiTypeAdapter: MultiTypeAdapter
    ) {
        // An event from this page's own type is skipped, because the click there already toggled
        // the shared model.
        if (xbPageType == pageType) {
            return
        }
        // A card with a null post counts as id 0, so it matches only an event whose id is 0.
        val postCard = cardList.firstOrNull {
            it is BasePostCard && (it.postInfo?.postId ?: 0L) == eventPostInfo.postId
        } as? BasePostCard ?: return
        val postInfo = postCard.postInfo ?: return
        // Copies the count and status instead of toggling, so applying the same event twice leaves
        // the same result.
        postInfo.likeCount = eventPostInfo.likeCount
        postInfo.likeStatus = eventPostInfo.likeStatus
        // Re-resolves the position by identity, and a card that was not found earlier already
        // returned.
        val index = cardList.indexOf(postCard)
        if (index >= 0) {
            multiTypeAdapter.notifyItemChanged(index)
        }
    }

    /**
     * Sets the collected flag on the first matching post or article card. Nothing is redrawn here
     * and pageType is not read, so events from the same page are applied too.
     */
    fun updateCollectionState(
        postId: Long,
        pageType: Int,
        cardList: List<Any>,
        isSuc: Boolean,
        feedDataType: FeedDataType?
    ) {
        // A null or other feedDataType changes nothing; articles are matched by resourceId, with a
        // null model treated as 0.
        if (feedDataType == FeedDataType.POST) {
            (cardList.find { it is BasePostCard && (it.postInfo?.postId ?: 0L) == postId } as? BasePostCard)?.postInfo
                ?.also { postInfo -> postInfo.setCollection(isSuc) }
        } else if (feedDataType == FeedDataType.ARTICLE) {
            (cardList.find { it is ArticleFeedCard && (it.articleInfo?.resourceId ?: 0L) == postId } as? ArticleFeedCard)?.articleInfo
                ?.also { articleInfo -> articleInfo.setCollection(isSuc) }
        }
    }

    /**
     * Marks every post card whose insurance admin user matches as reserved. Matching is by admin
     * user, not by postId, and the adapter is not notified.
     */
    fun markInsuranceReserved(
        postId: Long,
        adminUserId: String?,
        pageType: Int,
        cardList: MutableList<Any>,
        multiTypeAdapter: MultiTypeAdapter
    ) {
        XbLog.d(logTag, "onEventBusPostInsuranceReserved")
        // A null or blank admin id returns early, so cards without insurance info are never
        // matched by a null id.
        if (adminUserId.isNullOrBlank()) {
            return
        }
        // A single admin id can match several cards, and each of them is updated.
        cardList
            .mapNotNull { if (it is BasePostCard && it.postInfo?.insuranceInfo?.adminUserId == adminUserId) it else null }
            .forEach { (it as? BasePostCard)?.postInfo?.setInsuranceReserved() }
    }

    /**
     * Removes the first post card with the given id and tells the adapter about that one position.
     */
    fun removePostCard(
        postId: Long,
        pageType: Int,
        cardList: MutableList<Any>,
        multiTypeAdapter: MultiTypeAdapter
    ) {
        // An id of 0 is ignored.
        if (postId == 0L) {
            return
        }
        // With a non-zero id, a card whose postInfo is null never matches, because the safe call
        // yields null.
        val postCard = cardList.firstOrNull {
            it is BasePostCard && it.postInfo?.postId == postId
        } as? BasePostCard ?: return

        // The index is taken before removal so that notifyItemRemoved receives the position the
        // card actually had.
        val index = cardList.indexOf(postCard)
        if (index >= 0) {
            cardList.removeAt(index)
            multiTypeAdapter.notifyItemRemoved(index)
        }
    }

    /**
     * Adds deltaCount, which may be negative, to the matching post's comment count and keeps the
     * count from going below zero.
     */
    fun updateCommentCount(
        eventPostInfo: PostInfo,
        pageType: Int,
        cardList: List<Any>,
        multiTypeAdapter: MultiTypeAdapter,
        deltaCount: Int
    ) {
        // 如果回调来自同一个页面，则不需要再更新列表数据
        if (xbPageType == pageType) {
            return
        }

        // A card with no match, or one with a null post, leaves the list unchanged.
        val postCard = cardList.firstOrNull {
            it is BasePostCard && (it.postInfo?.postId ?: 0L) == eventPostInfo.postId
        } as? BasePostCard

        // The takeIf ensures postInfo is non-null before the non-null assertions that follow.
        postCard?.takeIf { it.postInfo != null }?.also {
            postCard.postInfo!!.commentCount = postCard.postInfo!!.commentCount + deltaCount

            // Clamps underflow: a count of 1 with a delta of -3 gives -2, which is stored as 0.
            if (postCard.postInfo!!.commentCount < 0) {
                postCard.postInfo!!.commentCount = 0
            }

            val index = cardList.indexOf(postCard)
            if (index >= 0) {
                multiTypeAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * Removes the first article card with the given id and shifts the positions after it.
     */
    fun removeArticleCard(
        articleId: Long,
        pageType: Int,
        cardList: MutableList<Any>,
        multiTypeAdapter: MultiTypeAdapter
    ) {
        XbLog.d(logTag, "onEventBusArticleDelete")
        if (articleId == 0L) {
            return
        }

        // A card with a null article counts as 0, and a 0 id has already returned, so such cards
        // never match.
        val index = cardList.indexOfFirst {
            it is ArticleFeedCard && (it.articleInfo?.resourceId ?: 0L) == articleId
        }

        if (index >= 0) {
            cardList.removeAt(index)
            multiTypeAdapter.notifyItemRemoved(index)
            // Marks every item from the removed slot to the end as changed so they bind again with
            // their new positions. For example, with 5 cards and removal at 1, the list size
            // becomes 4 and the range is positions 1 to 3.
            multiTypeAdapter.notifyItemRangeChanged(index, cardList.size - index)
        }
    }

    /**
     * Mirrors updatePostLikeState for article cards matched by resourceId.
     */
    fun updateArticleCard(
        eventArticleInfo: ArticleInfo,
        pageType: Int,
        cardList: List<Any>,
        multiTypeAdapter: MultiTypeAdapter
    ) {
        // Events from this page's own type are skipped, because the click there already changed
        // the model.
        if (xbPageType == pageType) {
            return
        }

        val postCard = cardList.firstOrNull {
            it is ArticleFeedCard && (it.articleInfo?.resourceId ?: 0L) == eventArticleInfo.resourceId
        } as? ArticleFeedCard

        // No matching card, or one with a null article, returns without notifying.
        val articleCard = postCard?.articleInfo ?: return
        articleCard.likeCount = eventArticleInfo.likeCount
        articleCard.likeStatus = eventArticleInfo.likeStatus

        val index = cardList.indexOf(postCard)
        if (index >= 0) {
            multiTypeAdapter.notifyItemChanged(index)
        }
    }

    /**
     * Shows the share sheet for an article, with fallbacks for a blank title and a blank summary.
     * Nothing is shown once the fragment has been released.
     */
    private fun shareArticle(articleInfo: ArticleInfo) {
        val fragment = fragment ?: return
        var shareTitle = articleInfo.title
        // Null or blank titles use the standard article share title string.
        shareTitle = if (shareTitle.isNullOrBlank()) {
            XbBaseApplication.INSTANCE.getString(cn.udesk.R.string.share_article_title)
        } else {
            shareTitle
        }
        // A blank summary uses the standard description string.
        val shareContent =
            if (articleInfo.summary.isNullOrBlank()) XbBaseApplication.INSTANCE.getString(cn.udesk.R.string.share_article_desc)
            else articleInfo.summary
        val shareCover: String? = articleInfo.getCoverImageUrl()
        val url = ShareHelper.getArticleUrl(articleInfo.resourceId)
        // Share type 18 marks the sheet as an article share; the current collection state and
        // poster support are passed along as well.
        ShareBottomSheet().display(
            fragment.childFragmentManager,
            shareTitle, shareContent, url, shareCover,
            18,
            articleInfo.isCollection(),
            posterInfo = SharePosterInfo(
                articlePosterShareModel = ShareArticlePosterModel(articleInfo),
                shareUrl = url,
                isDisplaySharePoster = articleInfo.isSupportSharePoster()
            ),
            shareExtOther = if (articleInfo.isListenType()) "true" else null,
            shareExt = articleInfo.resourceId.toString()
        )
    }

    /**
     * Shows the share sheet for a post. The URL, title and cover depend on the kind of post.
     */
    private fun sharePost(postInfo: PostInfo) {

        val fragment = fragment ?: return

        // Answer posts share a question-answer URL built from both ids; every other post shares a
        // plain post URL.
        val url = if (postInfo.isQaaAnswerPost()) ShareHelper.getQuestionAnswerUrl(postInfo.questionId, postInfo.postId)
            else ShareHelper.getPostUrl(postInfo.postId)
        val postShareModel = SharePostPosterModel(postInfo)

        var shareTitle: String
        var shareCover: String?
        val shareContent = StringUtils.getString(
            cn.udesk.R.string.share_post_desc,
            postInfo.userInfo?.userNicknameFormat ?: "社区用户"
        )

        // Chooses the title in order: text-free type 1 posts use the video title with the author's
        // nickname and the video cover, and text-free image posts use the image title with the
        // first image. Everything else uses the trimmed content.
        if (postInfo.content.isNullOrBlank() && postInfo.type == 1) {
            shareTitle = XbBaseApplication.INSTANCE.getString(
                cn.udesk.R.string.share_post_video_title,
                postInfo.userInfo?.userNicknameFormat ?: ""
            )
            shareCover = postInfo.videoInfo?.coverUrl
        } else if (postInfo.content.isNullOrBlank() && postInfo.isContainerImage) {
            // A missing nickname becomes an empty string here, while the description above falls
            // back to a fixed name.
            shareTitle = XbBaseApplication.INSTANCE.getString(
                cn.udesk.R.string.share_post_image_title,
                postInfo.userInfo?.userNicknameFormat ?: ""
            )
            shareCover = postInfo.getFirstImageUrl()
        } else {
            // Null trimmed content gives an empty title.
            shareTitle = postInfo.getPostContentTrim() ?: ""
            shareCover = postInfo.getFirstImageUrl()
        }
        // Share type 11 is used for posts. Posters are turned off for VIP and insurance posts.
        ShareBottomSheet().display(
            fragment.childFragmentManager,
            shareTitle, shareContent, url, shareCover,
            11,
            posterInfo = SharePosterInfo(
                postPosterShareModel = postShareModel,
                shareUrl = url,
                isDisplaySharePoster = !postInfo.isXbVipType() && !postInfo.isContainerInsurance
            ),
            shareExt = postInfo.postId.toString()
        )
    }

    /**
     * Shows the loading view, then sends the article collect or uncollect call; one of the
     * collection result callbacks dismisses it.
     */
    private fun requestCollect(position: Int, postId: Long, cancel: Boolean) {
        fragment?.showLoadingView()
        // The caller passes isChecked as cancel, so a checked menu item leads to cancelArticle.
        if (cancel) {
            collectPresenter.cancelArticle(position, postId)
        } else {
            collectPresenter.confirmArticle(position, postId)
        }
    }

    /**
     * Article counterpart of startPostDetailActivity: an audit check, then a detail screen started
     * for result with request code 7002.
     */
    private fun startArticleDetailActivity(articleInfo: ArticleInfo) {
        if (!articleInfo.isAuditAccept) {
            return
        }
        // Builds the intent through ArticleDetailIntentProvider, passing the article model as it
        // stands.
        fragment?.startActivityForResultInKt(7002, {
            ArticleDetailIntentProvider(articleInfo)(it)
        })
    }

    /**
     * Sends the article praise request; its result goes to onArticlePraiseResult, which does
     * nothing.
     */
    private fun praiseArticle(articleInfo: ArticleInfo?) {
        articleActionPresenter.praiseArticle(articleInfo)
    }

    /**
     * Shows the loading view and deletes the article; ids of 0 or below are skipped without
     * showing the loading view.
     */
    private fun requestArticleDetail(postId: Long) {
        if (postId > 0) {
            fragment?.showLoadingView()
            articlePresenter.deleteArticle(postId)
        }
    }

    /**
     * Dismisses the loading view, then on success shows a toast and broadcasts the delete with
     * this page's type; on failure it shows the error.
     */
    override fun onPostArticleDeleteResult(isSuccess: Boolean, articleId: Long, statusError: StatusError?) {
        fragment?.dismissLoadingView()
        if (isSuccess) {
            XbToast.normal(2131886183)
            EventBus.getDefault().post(EventBusArticleDelete(articleId, xbPageType))
        } else {
            BusinessUtils.showError(statusError)
        }
    }

    /**
     * Post counterpart of requestCollect: cancelPost when cancel is true, otherwise confirmPost,
     * after the loading view is shown.
     */
    private fun requestCancelCollect(position: Int, postId: Long, cancel: Boolean) {
        fragment?.showLoadingView()
        if (cancel) {
            collectPresenter.cancelPost(position, postId)
        } else {
            collectPresenter.confirmPost(position, postId)
        }
    }

    /**
     * Shows the loading view, then deletes the post; onPostDeleteResult dismisses the loading view
     * and reports the outcome.
     */
    fun requestPostDetail(postId: Long) {
        fragment?.showLoadingView()
        detailPresenter.deletePost(postId)
    }

    /**
     * On failure only the loading view is dismissed, and no toast or event follows. On success the
     * event carries false as the collected flag.
     */
    override fun onCollectionCancelResult(position: Int, collectionId: Long, feedDataType: FeedDataType?, isSuccess: Boolean, statusError: StatusError?) {
        fragment?.dismissLoadingView()
        if (isSuccess) {
            XbToast.success(2131887362)
            EventBus.getDefault().post(EventBusCollectionChange(collectionId, false, xbPageType, feedDataType))
        }
    }

    /**
     * Same handling as the cancel result, with true as the collected flag; updateCollectionState
     * takes the same id, flag and data type.
     */
    override fun onCollectionConfirmResult(position: Int, collectionId: Long, feedDataType: FeedDataType?, isSuccess: Boolean, statusError: StatusError?) {
        fragment?.dismissLoadingView()
        if (isSuccess) {
            XbToast.success(2131887363)
            EventBus.getDefault().post(EventBusCollectionChange(collectionId, true, xbPageType, feedDataType))
        }
    }

    /**
     * Article praise results are ignored, so the local toggle from the click stays in place.
     */
    override fun onArticlePraiseResult(isSuccess: Boolean, articleInfo: ArticleInfo?, statusError: StatusError?) {
        // no-op
    }

    /**
     * Reuses the post praise presenter for comments; results arrive in onPostCommentPraiseResult,
     * which does nothing.
     */
    private fun praiseComment(commentInfo: PostCommentInfo?) {
        postPresenter.likeComment(commentInfo)
    }

}
