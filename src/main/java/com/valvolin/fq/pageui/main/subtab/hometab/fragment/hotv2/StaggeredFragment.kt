/*
 * Shows a two-column staggered feed of StaggeredInfo cards. Pages come from
 * StaggeredListPresenter, and the next page is preloaded while scrolling once fewer than seven
 * cards remain below the last visible position. Taps open a detail screen or an action link. A
 * long press opens a bottom-sheet menu whose collection actions go through CollectionPresenter.
 * Praise taps change the card locally, broadcast an EventBus event and then call the post or
 * article praise presenter. Sticky EventBus subscribers copy like and collection changes from
 * other pages onto matching cards. initPresenter creates the helper presenters, and onDestroy
 * unregisters from EventBus and detaches and clears them.
 */
package com.valvolin.fq.pageui.main.subtab.hometab.fragment.hotv2

import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import app.article.callback.ArticlePraiseCallback
import app.article.presenter.ArticlePraisePresenter
import app.collection.callback.CollectionResultCallback
import app.collection.presenter.CollectionPresenter
import app.common.navigation.articleDetailIntent
import app.common.navigation.postIntent
import app.feed.binding.PopMenuClickListener
import app.feed.binding.PostPraiseListener
import app.home.topiccards.FilteredStaggeredCardBinder
import app.home.topiccards.LandscapeStaggeredCardBinder
import app.home.topiccards.PortraitStaggeredCardBinder
import app.home.topiccards.StaggeredCardModel
import app.home.topiccards.StaggeredFilteredCardModel
import app.home.topiccards.StaggeredLandscapeCardModel
import app.home.topiccards.StaggeredPortraitCardModel
import app.home.topiccards.StaggeredTagCardModel
import app.home.topiccards.TagStaggeredCardBinder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.model.XbPageType
import home.hottab.callback.StaggeredDataCallback
import app.home.vip.feed.StaggeredListPresenter
import app.post.presenter.PraisePresenter
import app.util.VibratorUtil

import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.EventBusArticlePraiseChange
import com.valvolin.common.model.EventBusCollectionChange
import com.valvolin.common.model.EventBusPostPraiseChange
import com.valvolin.common.model.FeedDataType
import com.valvolin.common.model.PopMenuInfo
import com.valvolin.common.model.PostCommentInfo
import com.valvolin.common.model.PostInfo
import com.valvolin.common.model.StaggeredInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.post.fragment.PopMenuBottomSheetDialogFragment
import com.valvolin.fq.statistic.exposure.ui.ExposureStatisticExtendSmartFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

class StaggeredFragment : ExposureStatisticExtendSmartFragment<Any, StaggeredDataCallback, StaggeredListPresenter>(),
    StaggeredDataCallback,
    ICardItemClickListener,
    PostPraiseListener,
    ArticlePraiseCallback,
    CollectionResultCallback {


    private val TAG: String = "StaggeredFragment"

    /**
     * Attached to every event this fragment posts. The praise subscribers compare it so they skip
     * events this same page type produced.
     */
    private val xbPageType = XbPageType.PAGE_TYPE_HOME_HOT_POST_TAB

    private val dp12 = DisplayUtils.dipToPx(12f)

    /**
     * Created in initPresenter and set to null in onDestroy. Every call goes through ?., so a late
     * call after destruction does nothing.
     */
    private var postPraisePresenter: PraisePresenter? = null
    private var articlePraisePresenter: ArticlePraisePresenter? = null

    private var collectionPresenter: CollectionPresenter? = null

    /**
     * Kept as a field so the scroll listener can query last visible positions. It is null until
     * initLayoutManager runs.
     */
    private var staggeredGridLayoutManager: StaggeredGridLayoutManager? =
        null


    /**
     * Each element is cast to StaggeredInfo, so any other type throws ClassCastException.
     * Container-tag entries become filtered cards and all others become tag cards, both with the
     * same fixed label, appended to cardList.
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        list.forEach {
            val staggeredInfo = it as StaggeredInfo
            if (staggeredInfo.isContainerTag) {
                cardList.add(StaggeredFilteredCardModel(staggeredInfo, "投资热点"))
            } else {
                cardList.add(StaggeredTagCardModel(staggeredInfo, "投资热点"))
            }
        }


    }


    /**
     * Ensures only one load-more request is in flight. fetchDataWithCusPresenter sets it, and
     * onGetStaggeredDataResult clears it after the result is processed.
     */
    private var isPreloadingMore = AtomicBoolean(false)

    /**
     * The offset is pageNo * pageSize, so pageNo 2 with pageSize 20 asks for items from 40. A
     * load-more request goes out only if compareAndSet flips the guard from false to true, and a
     * second one while the first is pending is dropped. Refresh and other request types bypass the
     * guard.
     */
    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // Reset on every request. Only an empty successful response turns it off again.
        isHasMore = true

        if (requestType == HttpRequestType.LIST_LOAD_MORE) {
            if (isPreloadingMore.compareAndSet(false, true)) {
                (presenter as StaggeredListPresenter?)?.loadStaggeredList(
                    requestType, pageNo * pageSize,
                    pageSize
                )
            }
        } else {
            (presenter as StaggeredListPresenter?)?.loadStaggeredList(
                requestType, pageNo * pageSize,
                pageSize
            )
        }


    }

    override fun initLayoutManager(): RecyclerView.LayoutManager {
        super.initLayoutManager()
        // Two vertical spans. The scroll listener reads exactly items[0] and items[1], so it
        // depends on this span count of 2.
        staggeredGridLayoutManager = object : StaggeredGridLayoutManager(2, VERTICAL) {
            override fun canScrollHorizontally(): Boolean {
                return false;
            }
        }

        return staggeredGridLayoutManager!!
    }


    override fun initListener() {
        super.initListener()

        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this)

        // onScrolled fires many times per gesture. The atomic guard in fetchDataWithCusPresenter
        // keeps this from issuing duplicate load-more requests.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (isHasMore) {
                    staggeredGridLayoutManager?.apply {

                        val items = IntArray(spanCount)
                        findLastVisibleItemPositions(items)
                        // Each span reports its own last visible position, and the larger one is
                        // the furthest item shown.
                        val currentPosition = maxOf(items[0], items[1])


                        // With 30 cards and last visible positions 22 and 24, currentPosition is
                        // 24 and remainingNumber is 6. Since 6 is below 7, the next page is
                        // requested.
                        val remainingNumber = cardList.size - currentPosition
                        // Skips preloading while the list is still empty, so the first page is
                        // left to the normal refresh path.
                        if (cardList.size > 0 && remainingNumber < 7) {
                            XbLog.d(TAG, "SCROLL_STATE_IDLE preload more data")
                            fetchDataWithCusPresenter(HttpRequestType.LIST_LOAD_MORE)
                        }




                    }
                }
            }
        })


    }


    override fun initParam() {
        super.initParam()
        enableLoadMoreNotifyDataSetChanged(false)
        setToggleOnListRemoval(true)
    }

    /**
     * With 12dp side padding and clipToPadding false, cards draw through the padding while
     * scrolling. Up to 100 off-screen item views are kept cached. Further pages are requested by
     * the scroll listener in initListener.
     */
    override fun initView(view: View) {
        super.initView(view)
        mRootView?.background = null
        recyclerView.setPadding(dp12, 0, dp12, 0)
        recyclerView.clipToPadding = false
        recyclerView.setItemViewCacheSize(100)
        enablePullRefreshAndLoadMore(true, false)
    }


    /**
     * Each action expects the clicked StaggeredInfo as the first vararg. If it is missing or of
     * another type, the click is ignored.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            CardItemClickWhich.ACTION_STAGGERED_CLICK -> {
                val staggeredInfo = arg.getOrNull(0) as? StaggeredInfo ?: return
                StatisticManager.feedClick(
                    staggeredInfo.bizTypeStatistic,
                    staggeredInfo.feedId,
                    staggeredInfo.title, "投资热点"
                )
                checkActivityValid { activity ->
                    if (staggeredInfo.redirectUrl.isNullOrBlank()) {
                        startJumpToDetail(staggeredInfo)
                    } else {
                        ActionManager(activity).processActionLinkOrSchemeUrl(
                            staggeredInfo.redirectUrl
                        )
                    }
                }
            }

            CardItemClickWhich.ACTION_STAGGERED_LONG_CLICK -> {

                val staggeredInfo = arg.getOrNull(0) as? StaggeredInfo ?: return

                StatisticManager.feedLongClick(
                    staggeredInfo.bizTypeStatistic,
                    staggeredInfo.feedId, staggeredInfo.title, "投资热点"
                )
                // Only post and article types get a menu. Any other type records the long-click
                // statistic and nothing more.
                if (staggeredInfo.isPostType) {
                    val info = PopMenuInfo.assembleMenuInfoByPostInfo(
                        position,
                        xbPageType,
                        getPageViewNameString(),
                        staggeredInfo.toPostInfo()
                    )


                    PopMenuBottomSheetDialogFragment().display(
                        childFragmentManager,
                        info, PopMenuCallback(this)
                    )
                } else if (staggeredInfo.isArticleType) {

                    val info = PopMenuInfo.assembleMenuInfoByArticleInfo(
                        position,
                        xbPageType,
                        getPageViewNameString(),
                        staggeredInfo.toArticleInfo()
                    )

                    PopMenuBottomSheetDialogFragment().display(
                        childFragmentManager,
                        info, PopMenuCallback(this)
                    )
                }
            }

            CardItemClickWhich.ACTION_STAGGERED_PRAISE_CLICK -> {
                val staggeredInfo = arg.getOrNull(0) as? StaggeredInfo ?: return
                // The local state is flipped first, so both the EventBus event and the praise
                // request carry the new like state. Because the event carries this page's
                // xbPageType, this fragment's own subscribers return early, while other pages
                // update.
                staggeredInfo.reversePraise()
                VibratorUtil.vibrate2()
                if (staggeredInfo.isPostType) {
                    EventBus.getDefault()
                        .post(EventBusPostPraiseChange(staggeredInfo.toPostInfo(), xbPageType))
                } else if (staggeredInfo.isArticleType) {
                    EventBus.getDefault()
                        .post(
                            EventBusArticlePraiseChange(
                                staggeredInfo.toArticleInfo(),
                                xbPageType
                            )
                        )
                }


                StatisticManager.feedLikeButtonClick(
                    staggeredInfo.bizTypeStatistic,
                    staggeredInfo.feedId, staggeredInfo.title, "投资热点"
                )
                startPostPraise(staggeredInfo)
            }


            else -> {

            }
        }
    }


    /**
     * A type that is neither post nor article opens nothing. Both intents use the same fixed
     * referrer value.
     */
    private fun startJumpToDetail(staggeredInfo: StaggeredInfo) {
        if (staggeredInfo.isPostType) {
            startActivityInKt {
                postIntent(
                    it,
                    staggeredInfo.feedId,
                    referrer = "462"
                )
            }
        } else if (staggeredInfo.isArticleType) {
            startActivityInKt {
                articleDetailIntent(
                    it, staggeredInfo.feedId,
                    referrer = "462"
                )
            }
        }
    }

    /**
     * Sends the already flipped state to the matching presenter. If presenters were cleared in
     * onDestroy, no request is sent.
     */
    private fun startPostPraise(staggeredInfo: StaggeredInfo) {

        if (staggeredInfo.isPostType) {
            postPraisePresenter?.likePost(staggeredInfo.toPostInfo())
        } else if (staggeredInfo.isArticleType) {
            articlePraisePresenter?.praiseArticle(staggeredInfo.toArticleInfo())
        }
    }

    /**
     * isCollection is the current state: true cancels and false confirms. The loading view shown
     * here is dismissed in onCollectionConfirmResult or onCollectionCancelResult.
     */
    private fun startPostCollection(position: Int = -1, postId: Long = 0, isCollection: Boolean) {
        showLoadingView()
        if (isCollection) {
            collectionPresenter?.cancelPost(position, postId)
        } else {
            collectionPresenter?.confirmPost(position, postId)
        }
    }


    private fun startArticleCollection(position: Int = -1, articleId: Long = 0, isCollection: Boolean) {
        showLoadingView()
        if (isCollection) {
            collectionPresenter?.cancelArticle(position, articleId)
        } else {
            collectionPresenter?.confirmArticle(position, articleId)
        }
    }


    /**
     * Left empty. The card and the praise event were already updated in onCardItemClick before the
     * request was sent.
     */
    override fun onPostPraiseResult(isSucc: Boolean, postInfo: PostInfo?, statusError: StatusError?) {

    }

    override fun onArticlePraiseResult(
        isSuccess: Boolean,
        articleInfo: ArticleInfo?,
        statusError: StatusError?
    ) {

    }

    override fun onPostCommentPraiseResult(
        isSucc: Boolean,
        postCommentInfo: PostCommentInfo?,
        statusError: StatusError?
    ) {
    }

    override fun onCollectionConfirmResult(
        position: Int,
        collectionId: Long,
        feedDataType: FeedDataType?,
        isSuccess: Boolean,
        statusError: StatusError?
    ) {

        // Dismissed whether or not the request succeeded. Only success shows a toast and
        // broadcasts the new state.
        dismissLoadingView()
        if (isSuccess) {
            XbToast.success(R.string.collection_success)
            // isCollection true plus feedDataType lets onEventCollectionChange filter by type and
            // find the card by collectionId.
            EventBus.getDefault().post(
                EventBusCollectionChange(
                    collectionId,
                    true,
                    xbPageType,
                    feedDataType
                )
            )
        }

    }

    override fun onCollectionCancelResult(
        position: Int,
        collectionId: Long,
        feedDataType: FeedDataType?,
        isSuccess: Boolean,
        statusError: StatusError?
    ) {


        // Mirrors onCollectionConfirmResult, but broadcasts isCollection false.
        dismissLoadingView()
        if (isSuccess) {
            XbToast.success(R.string.collection_cancel_success)
            EventBus.getDefault().post(
                EventBusCollectionChange(
                    collectionId,
                    false,
                    xbPageType,
                    feedDataType
                )
            )
        }

    }

    /**
     * Unregistering stops event delivery to this destroyed fragment. Detaching and nulling the
     * presenters turns any later ?. calls into no-ops.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        postPraisePresenter?.detachView()
        postPraisePresenter = null
        articlePraisePresenter?.detachView()
        articlePraisePresenter = null

        collectionPresenter?.detachView()
        collectionPresenter = null
    }

    //文章点赞
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventBusArticlePraiseChange(data: EventBusArticlePraiseChange?) {
        // Being a sticky subscriber, it also receives the last sticky event of this type at
        // registration, not just events posted later.
        XbLog.d(TAG, "onEventBusArticlePraiseChange")
        data ?: return

        data.articleInfo?.let { articleInfo ->

            if (articleInfo != null && data.pageType == xbPageType) {
                // Events from this page type are skipped, since onCardItemClick already changed
                // the card.
                return
            }

            // Cards are matched by feedId against resourceId, with a null staggeredInfo counting
            // as feedId 0. Only the first match is updated, so for resourceId 55 the first card
            // with feedId 55 changes and any duplicates keep their old counts.
            val cardModle = cardList.firstOrNull {
                it is StaggeredCardModel && it.staggeredInfo?.feedId ?: 0L == articleInfo.resourceId
            } as? StaggeredCardModel ?: return

            cardModle.staggeredInfo?.apply {
                likeCount = articleInfo.likeCount
                likeStatus = articleInfo.likeStatus
            }
            // Only that one row is rebound with notifyItemChanged, leaving scroll position and
            // other cards untouched.
            val index = cardList.indexOf(cardModle)
            if (index >= 0) {
                multiTypeAdapter.notifyItemChanged(index)
            }


        }

    }

    //帖子点赞
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventPostPraiseChange(data: EventBusPostPraiseChange?) {
        XbLog.d(TAG, "onEventPostPraiseChange")
        // Same flow as the article handler, but cards are matched against postInfo.postId.
        data ?: return

        data.postInfo?.let { postInfo ->

            if (postInfo != null && data.pageType == xbPageType) {
                return
            }

            val cardModle = cardList.firstOrNull {
                it is StaggeredCardModel && it.staggeredInfo?.feedId ?: 0L == postInfo.postId
            } as? StaggeredCardModel ?: return

            cardModle.staggeredInfo?.apply {
                likeCount = postInfo.likeCount
                likeStatus = postInfo.likeStatus
            }
            val index = cardList.indexOf(cardModle)
            if (index >= 0) {
                multiTypeAdapter.notifyItemChanged(index)
            }


        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventCollectionChange(data: EventBusCollectionChange?) {

        XbLog.d(TAG, "onEventPostCollectionChange")

        data ?: return

        // Only POST and ARTICLE events apply. There is no page-type check here, so collection
        // events this fragment posted also reach its own cards.
        if (data.feedType != FeedDataType.POST && data.feedType != FeedDataType.ARTICLE) {
            return
        }


        val cardModle = cardList.firstOrNull {
            it is StaggeredCardModel && it.staggeredInfo?.feedId ?: 0L == data.collectionId
        } as? StaggeredCardModel ?: return

        // Only the flag on the first card whose feedId equals collectionId is changed.
        cardModle.staggeredInfo?.apply {
            setCollection(data.isCollection)
        }

    }

    /**
     * A nested class, not an inner one, so it reaches the fragment only through the reference it
     * is given. Actions are forwarded to onPopMenuClick, and an action is dropped if fragmentRef
     * no longer returns the fragment.
     */
    class PopMenuCallback(var reference: StaggeredFragment) : PopMenuClickListener {
        private val fragmentRef = WeakReference(reference)

        override fun onMenuAction(
            position: Int,
            targetId: Long,
            targetType: Int,
            menuType: Int,
            isCollection: Boolean
        ) {

            fragmentRef.get()?.apply {
                onPopMenuClick(position, targetId, targetType, menuType, isCollection)
            }

        }

    }

    private fun onPopMenuClick(
        position: Int,
        targetId: Long,
        targetType: Int,
        menuType: Int,
        isCollection: Boolean
    ) {

        // Only menuType 4 is handled: targetType 1 goes to post collection and 3 goes to article
        // collection. Every other combination is ignored. isCollection passes through to choose
        // between cancel and confirm.
        when (targetType) {
            1 -> {
                when (menuType) {


                    4 -> {
                        //帖子收藏
                        startPostCollection(position, targetId, isCollection)
                    }
                }
            }
            3 -> {
                when (menuType) {
                    4 -> {
                        //文章收藏
                        startArticleCollection(position, targetId, isCollection)
                    }
                }
            }
        }
    }

    override fun onGetStaggeredDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        staggeredInfoList: List<StaggeredInfo>?,
        statusError: StatusError?
    ) {

        // A successful but null or empty page stops scroll preloading until the next fetch resets
        // isHasMore. A failure leaves isHasMore unchanged.
        if (isSuccess) {
            if (staggeredInfoList == null || staggeredInfoList.isEmpty()) {
                isHasMore = false
            }
        }

        processDataList(requestType, isSuccess, staggeredInfoList)
        // Cleared after processing for every request type, so a failed load-more can be retried on
        // the next scroll.
        isPreloadingMore.set(false)
    }

    private var isRecyclerViewScroll = false

    private var isHasMore = true

    /**
     * Maps four card model classes to binders, each given this fragment as its click listener.
     * assembleCardListWithData itself creates only the filtered and tag models.
     */
    override fun registMultiType() {
        super.registMultiType()

        multiTypeAdapter?.register(
            StaggeredFilteredCardModel::class.java,
            FilteredStaggeredCardBinder(this)
        )


        multiTypeAdapter?.register(
            StaggeredTagCardModel::class.java,
            TagStaggeredCardBinder(this)
        )


        multiTypeAdapter?.register(
            StaggeredPortraitCardModel::class.java,
            PortraitStaggeredCardBinder(this)
        )

        multiTypeAdapter?.register(
            StaggeredLandscapeCardModel::class.java,
            LandscapeStaggeredCardBinder(this)
        )

    }

    /**
     * The praise and collection presenters are created here as a side effect, each with this
     * fragment as callback. The list presenter becomes the base class presenter used by
     * fetchDataWithCusPresenter.
     */
    override fun initPresenter(): StaggeredListPresenter? {
        postPraisePresenter = PraisePresenter(this)
        articlePraisePresenter = ArticlePraisePresenter(this)
        collectionPresenter = CollectionPresenter(this)
        return StaggeredListPresenter(this)
    }
}
