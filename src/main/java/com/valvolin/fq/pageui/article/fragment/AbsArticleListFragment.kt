/*
 * Base fragment for article lists. The presenter returns each page to onGetArticleListResult,
 * which goes through processDataList, and assembleCardListWithData turns each ArticleInfo into a
 * card in cardList. Card taps come back through onCardItemClick: a plain item tap opens the
 * article detail screen, and every other action goes to FeedCardClickPresenter. Sticky EventBus
 * events for praise, deletion and collection changes edit the same cardList through that
 * presenter. The EventBus registration made in initListener is released in onDestroy.
 */
package com.valvolin.fq.pageui.article.fragment

import android.view.View

import app.article.callback.ArticleListCallback
import app.article.presenter.ArticleListPresenter
import app.common.navigation.articleDetailIntent
import app.util.FeedCardHelper

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.EventBusArticleDelete
import com.valvolin.common.model.EventBusArticlePraiseChange
import com.valvolin.common.model.EventBusCollectionChange
import com.valvolin.common.model.XbPageType
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.post.presenter.FeedCardClickPresenter
import com.valvolin.fq.statistic.exposure.ui.ExposureStatisticExtendSmartFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 文章列表页面基类。
 */
abstract class AbsArticleListFragment : ExposureStatisticExtendSmartFragment<Any, ArticleListCallback, ArticleListPresenter>(),
    ArticleListCallback, ICardItemClickListener {
    private val TAG = "AbsArticleListFragment"
    private var feedCardClickPresenter: FeedCardClickPresenter? = null

    /**
     * Sets whether each card is marked as a profile-page card, and is sent with article click
     * statistics.
     */
    var xbPageType = XbPageType.PAGE_TYPE_PROFILE_ARTICLE_LIST
    /**
     * If the list is not a MutableList<ArticleInfo>, the safe cast fails and the whole batch is
     * skipped.
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        (list as? MutableList<ArticleInfo>)?.let { articleInfoList ->
            for (articleInfo in articleInfoList) {
                // Articles for which the helper builds no card are left out.
                val card = FeedCardHelper.createArticleCard(articleInfo) ?: continue
                card.isProfilePage = xbPageType == XbPageType.PAGE_TYPE_PROFILE_ARTICLE_LIST
                card.xbPageName = getPageViewNameString()
                cardList.add(card)
            }
        }
    }

    override fun onGetArticleListResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        articleList: List<ArticleInfo>?,
        statusError: StatusError?,
    ) {
        processDataList(requestType, isSuccess, articleList)
    }

    override fun initListener() {
        super.initListener()
        // Because the subscriptions are sticky, the latest sticky event of each type is delivered
        // as soon as the fragment registers.
        EventBus.getDefault().register(this)
    }

    /**
     * The handlers run on the main thread because they change cardList and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventBusArticlePraiseChange(event: EventBusArticlePraiseChange?) {
        XbLog.d(TAG, "onEventBusArticlePraiseChange")
        event?.run {
            // An event that carries no article info is ignored.
            articleInfo?.let { articleInfo ->
                feedCardClickPresenter?.updateArticleCard(articleInfo, pageType, cardList, multiTypeAdapter)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventBusArticleDelete(event: EventBusArticleDelete? = null) {
        XbLog.d(TAG, "onEventBusArticleDelete")
        event?.run {
            // The card to remove is matched by article id within this page's list.
            feedCardClickPresenter?.removeArticleCard(articleId, pageType, cardList, multiTypeAdapter)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    open fun onEventPostCollectionChange(event: EventBusCollectionChange?) {
        XbLog.d(TAG, "onEventPostCollectionChange")
        event?.run {
            feedCardClickPresenter?.updateCollectionState(collectionId, pageType, cardList, isCollection, feedType)
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        clearRootViewBackground()
        enablePullRefreshAndLoadMore(true, true)
        enableSmartLayoutAutoLoadMore(true)
    }

    fun refreshData() {
        // Restarts loading from the first page with the LIST_REFRESH request type.
        startRequest(HttpRequestType.LIST_REFRESH)
    }

    override fun initPresenter(): ArticleListPresenter? {
        // The click presenter is created here, together with the list presenter. Until this runs,
        // the null-safe calls in the event handlers and in onCardItemClick do nothing.
        feedCardClickPresenter = FeedCardClickPresenter(baseFragment = this, xbPageName = getPageViewNameString())
        return ArticleListPresenter(this)
    }

    override fun registMultiType() {
        super.registMultiType()
        FeedCardHelper.registerArticleBinders(multiTypeAdapter, this, this)
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            // click on the article content itself
            CardItemClickWhich.ACTION_ARTICLE_LIST_ITEM_CLICK -> {
                // Returns quietly if the first argument is missing or is not an ArticleInfo.
                val articleInfo = arg.getOrNull(0) as? ArticleInfo ?: return
                StatisticManager.articleClick(articleInfo, getPageViewNameString(), xbPageType, "内容本身")
                startActivityInKt {
                    articleDetailIntent(
                            it,
                            articleInfo.resourceId,
                            articleInfo.courseProductIdString()
                    )
                }
            }

            else -> {
                // Every other action code, including both lock-card taps, is forwarded with its
                // arguments spread back out.
                feedCardClickPresenter?.onCardItemClick(position, which, *arg)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        feedCardClickPresenter?.releasePresenters()
        // Setting the presenter to null means any event or tap that still arrives after
        // destruction is ignored.
        feedCardClickPresenter = null
    }
}
