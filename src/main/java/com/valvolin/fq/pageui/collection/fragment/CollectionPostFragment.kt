/*
 * Shows collected posts in a paged feed that supports video. The fragment is the PostListCallback
 * given to PostListPresenter, so loaded pages arrive in onGetCollectionPostListResult. That method
 * hands the list to processDataList and sends load statistics. assembleCardListWithData turns
 * posts into cards. Clicks from the registered binders come back through ICardItemClickListener
 * and are forwarded to the FeedCardClickPresenter. An un-collect event removes the matching post
 * card in place.
 */
package com.valvolin.fq.pageui.collection.fragment

import android.os.Bundle
import android.view.View
import app.exposure.manager.ChannelExposureManager
import app.collection.callback.PostListCallback
import app.collection.presenter.PostListPresenter
import app.feed.postcard.BasePostCard
import app.util.FeedCardHelper
import com.valvolin.common.base.adapter.binder.EmptyCard
import com.valvolin.common.base.adapter.binder.EmptyCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.EventBusCollectionChange
import com.valvolin.common.model.PostInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.pageui.abstracts.AbsPostFeedVideoFragment
import com.valvolin.fq.pageui.post.presenter.FeedCardClickPresenter
import com.valvolin.fq.statistic.exposure.AbsExposureStatisticManager

/**
 * 收藏topic列表
 */
class CollectionPostFragment : AbsPostFeedVideoFragment<PostInfo, PostListCallback, PostListPresenter>(), PostListCallback, ICardItemClickListener {
    private val TAG = "CollectionFragment"
    /**
     * The same fixed value is used for the page-view and load statistics and is stamped on every
     * card built in assembleCardListWithData.
     */
    val xbPageType: Int = 205

    override fun registMultiType() {
        super.registMultiType()
        FeedCardHelper.registerPostBinders(multiTypeAdapter, this, this, this)

        // EmptyCard gets its own binder with this fragment as its click listener, so the list can
        // display an empty card.
        multiTypeAdapter.register(
            EmptyCard::class.java,
            EmptyCardViewBinder(this)
        )
    }

    override fun getExposureStaticManager(): AbsExposureStatisticManager? {
        // 收藏帖子曝光上报
        return ChannelExposureManager
    }

    override fun initView(view: View) {
        super.initView(view)
        clearRootViewBackground()
        enablePullRefreshAndLoadMore(true, true)
        enableSmartLayoutAutoLoadMore(true)
    }

    override fun initPresenter(): PostListPresenter? {
        // The click presenter is created before the list presenter is returned. Until this runs,
        // onCardItemClick does nothing because mPostCardClickPresenter is still null.
        mPostCardClickPresenter = FeedCardClickPresenter(this, xbPageName = getPageViewNameString())
        return PostListPresenter(this)
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        (presenter as PostListPresenter?)?.loadCollectionPostList(
            requestType,
            pageNo,
            smallPageSize
        )
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        // The spread operator passes the click arguments on as separate varargs rather than as one
        // nested array.
        mPostCardClickPresenter?.onCardItemClick(position, which, *arg)
    }

    override fun afterAssembleCardListNotify(isLoadMore: Boolean) {
        super.afterAssembleCardListNotify(isLoadMore)
        if (!isLoadMore) {
            StatisticManager.fqMyCollectionPageView(xbPageType)
        }
    }

    override fun onGetCollectionPostListResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        postList: List<PostInfo>?,
        statusError: StatusError?
    ) {
        // processDataList receives failed results too; only successful loads are reported to
        // statistics below.
        this.processDataList(requestType, isSuccess, postList)

        if (isSuccess) {
            // A null list is reported as zero posts.
            val postSize = postList?.size ?: 0
            // A load-more is reported as a history load, flagged empty when postSize is 0. Every
            // other request type, including a refresh, is reported as a pull-down load of new
            // posts.
            if (requestType == HttpRequestType.LIST_LOAD_MORE) {
                StatisticManager.fqTimelineLoadHistory(
                    postSize,
                    postSize == 0,
                    xbPageType,
                    getFragmentPageName()
                )
            } else {
                StatisticManager.fqTimelineLoadNew(
                    "dropDown",
                    postSize,
                    xbPageType,
                    getFragmentPageName()
                )
            }
        }

    }

    override fun assembleCardListWithData(list: List<PostInfo>, isLoadMore: Boolean) {
        //开始组装帖子列表数据
        var index = if (isLoadMore) cardList.filterIsInstance<BasePostCard>().size else 0
        list.forEach { topic ->
            val feedCard = FeedCardHelper.createPostCard(topic)
            if (feedCard != null) {
                feedCard.itemIndex = index
                feedCard.cardPosition = cardList.size
                feedCard.xbPageType = xbPageType
                feedCard.xbPageName = getPageViewNameString()
                cardList.add(feedCard)
            }
            // The index advances even when createPostCard returns null. So if the middle post of
            // three yields no card, the cards get indexes 0 and 2.
            index++
        }
    }

    override fun onEventPostCollectionChange(data: EventBusCollectionChange?) {
        super.onEventPostCollectionChange(data)
        // 当取消收藏时删除列表数据
        if (data != null && !data.isCollection && data.collectionId != 0L) {
            // Only the first card with a matching postId is removed. A missing post or a
            // collectionId of 0 leaves the list unchanged.
            val index = cardList.indexOfFirst { it is BasePostCard && it.postInfo?.postId == data.collectionId }
            if (index >= 0) {
                cardList.removeAt(index)
                multiTypeAdapter.notifyItemRangeRemoved(index, 1)
            }
        }
    }

    companion object {
        fun newInstance(bundle: Bundle?): CollectionPostFragment {
            // The bundle becomes the fragment's arguments as given.
            val fragment = CollectionPostFragment()
            fragment.arguments = bundle
            return fragment
        }

    }
}
