/*
 * Turns server feed data into typed card objects for a MultiTypeAdapter list, and registers the
 * view binders that draw those cards. buildCardList walks the raw list and unwraps search-result
 * wrappers. It passes each FeedDataInfo to createPostCard or createArticleCard, or wraps it
 * directly, and appends the card to the caller's list. Along the way it stamps each card with a
 * running itemIndex, its list position and page info. countCards and findLastCardId read the same
 * card classes back, for example for paging. The register methods map each card class to its
 * binder, so the adapter needs a registered binder for every card class placed in the list.
 */
package app.util

import com.valvolin.common.base.adapter.binder.Divider8dpCard
import com.valvolin.common.base.adapter.binder.EmptyCard
import com.valvolin.common.base.adapter.binder.EmptyCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.base.adapter.binder.IDividerView
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.FeedDataInfo
import com.valvolin.common.model.FeedDataType
import com.valvolin.common.model.PostInfo
import com.valvolin.common.model.SearchResultFeedInfo
import com.valvolin.common.model.SearchResultPostInfo
import com.valvolin.common.model.XbPageType
import com.valvolin.fq.pageui.article.card.feed.ArticleDoubleImageViewBinder
import com.valvolin.fq.pageui.article.card.feed.ArticleThreeImageCardViewBinder
import com.valvolin.fq.pageui.main.card.RecommendUserViewBinder
import com.valvolin.fq.pageui.post.card.PostDoubleImageCardViewBinder
import com.valvolin.fq.pageui.post.card.PostThreeImageCardViewBinder
import com.valvolin.fq.pageui.post.card.PostVipCardViewBinder
import com.valvolin.fq.pageui.qaa.card.QaaQuestionCardViewBinder
import app.feed.articlecard.ArticleFeedCard
import app.feed.articlecard.HighlightArticleFeedCard
import app.feed.articlecard.HighlightArticleFeedCardBinder
import app.feed.articlecard.LandscapeArticleFeedCard
import app.feed.articlecard.LandscapeArticleFeedCardBinder
import app.feed.articlecard.PlainArticleFeedCard
import app.feed.articlecard.PortraitArticleFeedCard
import app.feed.articlecard.SingleImageArticleFeedCard
import app.feed.articlecard.SingleImageArticleFeedCardBinder
import app.feed.articlecard.VideoArticleFeedCard
import app.feed.articlecard.VideoArticleFeedCardBinder
import app.feed.binding.VideoPlayListener
import app.feed.postcard.BasePostCard
import app.feed.postcard.PostBasicCard
import app.feed.postcard.PostDetailCard
import app.feed.postcard.PostDetailSingleImageBinder
import app.feed.postcard.PostDetailSingleImageCard
import app.feed.postcard.PostNormalBinder
import app.feed.postcard.PostNormalCard
import app.feed.postcard.PostSimpleBinder
import app.feed.postcard.PostSimpleCard
import app.feed.postcard.PostSingleLandImageBinder
import app.feed.postcard.PostSingleLandImageCard
import app.feed.postcard.PostSinglePortImageBinder
import app.feed.postcard.PostSinglePortImageCard
import app.feed.postcard.PostTextCard
import app.feed.postcard.PostVideoBinder
import app.feed.postcard.PostVideoCard
import app.qaa.detail.state.QaaExposureInfo
import app.topic.card.EmptyCardData
import app.topic.card.RecommendHostCard
import app.ui.grid.RecommendUserCard
import com.drakeet.multitype.MultiTypeAdapter

/**
 * Holds no state: every method works only on its arguments, and buildCardList changes the caller's
 * cardList in place by appending.
 */
object FeedCardHelper {

    /**
     * 构建 Feed 卡片列表
     *
     * @param serverList 原始数据
     * @param cardList 输出的 card 列表
     * @param pageType 页面类型
     * @param pageName 页面名称
     * @param countExisting 是否计数已有卡片
     * @param isDetail 是否详情页（影响帖子类型判断）
     * @param disableTopicClick 是否禁用话题点击
     * @param disableReferenceClick 是否禁用引用点击
     * @param topicViewGone 是否隐藏话题标签
     * @param referenceViewGone 是否隐藏引用
     */
    fun buildCardList(
        serverList: List<*>? = null,
        cardList: MutableList<Any>,
        pageType: Int = 0,
        pageName: String? = null,
        countExisting: Boolean = false,
        isDetail: Boolean = false,
        disableTopicClick: Boolean = false,
        disableReferenceClick: Boolean = false,
        topicViewGone: Boolean = false,
        referenceViewGone: Boolean = false,
    ) {
        // Post, article, question and user-recommendation cards are counted, since each takes an
        // itemIndex, so new indexes continue after the existing ones. For example, 5 such cards
        // already present means the first new card gets itemIndex 5.
        var itemIndex = if (countExisting) {
            cardList.count { it is BasePostCard || it is ArticleFeedCard || it is QaaExposureInfo || it is RecommendUserCard }
        } else {
            0
        }

        // A null serverList adds nothing. Elements that are neither FeedDataInfo (directly or
        // inside a search wrapper) nor EmptyCard are skipped silently.
        serverList?.forEach {
            // Each branch of the when below assigns both highlight values exactly once, so they
            // can be vals.
            val highLights: String?
            val summaryHighLights: String?
            val item = when (it) {
                is SearchResultPostInfo -> {
                    // A post search result carries only a title highlight, so summaryHighLights
                    // stays null.
                    highLights = it.highlight
                    summaryHighLights = null
                    it.result
                }
                is SearchResultFeedInfo -> {
                    highLights = it.highlight
                    // A feed search result supplies a second highlight. Only article cards read
                    // it, as summaryHighLights.
                    summaryHighLights = it.highlight1
                    it.result
                }
                else -> {
                    highLights = null
                    summaryHighLights = null
                    // Non-wrapped elements pass through unchanged, so a plain FeedDataInfo or
                    // EmptyCard reaches the checks below as is.
                    it
                }
            }
            // itemIndex advances only when a branch finishes without return@forEach. For example,
            // [post, post with null post, article] gives indexes 0 and 1, with no gap for the
            // skipped entry.
            if (item is FeedDataInfo) {
                when (item.type) {
                    FeedDataType.POST -> {
                        // return@forEach acts as continue: the entry is dropped and itemIndex is
                        // not incremented.
                        val postInfo = item.post ?: return@forEach
                        val card = createPostCard(
                            postInfo, isDetail,
                            disableTopicClick, disableReferenceClick,
                            topicViewGone, referenceViewGone
                        )
                        card ?: return@forEach
                        card.itemIndex = itemIndex
                        // Read before add, so cardPosition equals the slot the card will occupy in
                        // cardList. That slot counts every earlier entry, including EmptyCard and
                        // divider entries that take no itemIndex.
                        card.cardPosition = cardList.size
                        card.xbPageType = pageType
                        card.xbPageName = pageName
                        // True only when pageName is exactly this label; a null pageName gives
                        // false.
                        card.isProfilePage = pageName == "个人主页"
                        card.highLights = highLights
                        cardList.add(card)
                    }

                    FeedDataType.ARTICLE -> {
                        val articleInfo = item.article ?: return@forEach
                        val card = createArticleCard(articleInfo, disableTopicClick, topicViewGone)
                        card ?: return@forEach
                        card.itemIndex = itemIndex
                        card.cardPosition = cardList.size
                        card.xbPageType = pageType
                        card.xbPageName = pageName
                        card.isProfilePage = pageName == "个人主页"
                        card.highLights = highLights
                        card.summaryHighLights = summaryHighLights
                        cardList.add(card)
                    }

                    FeedDataType.QUESTION -> {
                        val qaaQuestionInfo = item.question ?: return@forEach
                        // Questions have no card class of their own, so the question info is
                        // wrapped in QaaExposureInfo. Unlike posts and articles, it gets no
                        // isProfilePage flag.
                        val exposureInfo = QaaExposureInfo(qaaQuestionInfo)
                        exposureInfo.itemIndex = itemIndex
                        exposureInfo.cardPosition = cardList.size
                        exposureInfo.xbPageType = pageType
                        exposureInfo.xbPageName = pageName
                        exposureInfo.highLights = highLights
                        cardList.add(exposureInfo)
                    }

                    FeedDataType.USER_RECOMMEND -> {
                        // On this page type the list is expanded inline: one EmptyCardData, then
                        // one RecommendHostCard per entry, then a Divider8dpCard. A null or empty
                        // list adds nothing. The return@forEach skips itemIndex++, and none of
                        // these classes are matched by the countExisting check.
                        if (pageType == XbPageType.PAGE_TYPE_COMMUNITY_DISCOVERY_PAGE) {
                            item.userRecommendList?.takeIf { it.isNotEmpty() }?.let { _ ->
                                cardList.add(EmptyCardData())
                                item.userRecommendList?.forEach { data ->
                                    cardList.add(RecommendHostCard(data))
                                }
                                cardList.add(Divider8dpCard())
                            }
                            return@forEach
                        }

                        // On other pages the whole list becomes a single RecommendUserCard that
                        // takes one itemIndex. Only a null list is skipped; an empty one still
                        // yields a card.
                        val list = item.userRecommendList ?: return@forEach
                        val data = RecommendUserCard(list, pageName)
                        data.itemIndex = itemIndex
                        data.cardPosition = cardList.size
                        cardList.add(data)
                    }

                    else -> return@forEach
                }
                itemIndex++
            } else if (it is EmptyCard) {
                // This tests the raw element, not the unwrapped item, and the card takes no
                // itemIndex.
                cardList.add(it)
            }
        }
    }

    /**
     * 统计列表中卡片数量
     */
    fun countCards(cardList: List<*>): Int {
        // Counts post, article and question cards. The countExisting option of buildCardList also
        // counts user-recommendation cards.
        return cardList.count { it is BasePostCard || it is ArticleFeedCard || it is QaaExposureInfo }
    }

    /**
     * 从列表末尾查找最后一个卡片对应的帖子/文章/问答ID
     */
    fun findLastCardId(cardList: List<*>): Long {
        // Searches from the end of the list. RecommendUserCard and other classes are passed over,
        // so trailing dividers or recommendation cards do not hide the last content card.
        val lastCard = cardList.lastOrNull {
            it is BasePostCard || it is ArticleFeedCard || it is QaaExposureInfo
        }
        // Returns 0 both when no matching card exists and when the matched card's info or id is
        // null.
        return when (lastCard) {
            is BasePostCard -> lastCard.postInfo?.postId ?: 0
            is ArticleFeedCard -> lastCard.articleInfo?.resourceId ?: 0
            is QaaExposureInfo -> lastCard.qaaQuestionInfo?.questionId ?: 0
            else -> 0
        }
    }

    /**
     * 根据帖子信息创建对应的卡片对象
     *
     * @param postInfo 帖子信息
     * @param isDetail 是否详情页（影响类型判断）
     * @param disableTopicClick 是否禁用话题点击
     * @param disableReferenceClick 是否禁用引用点击
     * @param topicViewGone 是否隐藏话题标签
     * @param referenceViewGone 是否隐藏引用
     * @return 对应类型的卡片对象，若无法匹配则返回 null
     */
    fun createPostCard(
        postInfo: PostInfo,
        isDetail: Boolean = false,
        disableTopicClick: Boolean = false,
        disableReferenceClick: Boolean = false,
        topicViewGone: Boolean = false,
        referenceViewGone: Boolean = false,
    ): BasePostCard? {
        // Stays null for any postInfo.type other than 0 or 1 outside the locked case, and
        // buildCardList then drops the entry.
        var card: BasePostCard? = null
        // Locked VIP posts get PostBasicCard whatever their type, but only outside detail pages.
        // In detail pages they go through the type rules below.
        if (postInfo.isXbVipTypeLock() && !isDetail) {
            card = PostBasicCard(postInfo)
        } else {
            when (postInfo.type) {
                0 -> {
                    // Checks run single, then double, then multi image, and the first match wins.
                    // Posts that are none of these get PostNormalCard.
                    card = if (postInfo.isSingleImage) {
                        if (isDetail) {
                            PostDetailSingleImageCard(postInfo)
                        } else {
                            // Direction type 1 or 2 picks the portrait card; any other value,
                            // including unexpected ones, falls back to the landscape card.
                            val v = if (postInfo.getSingleImageDirectionType() == 1 || postInfo.getSingleImageDirectionType() == 2) {
                                PostSinglePortImageCard(postInfo)
                            } else {
                                PostSingleLandImageCard(postInfo)
                            }
                            v
                        }
                    } else if (postInfo.isDoubleImage) {
                        // PostDetailCard is what registerPostBinders binds to
                        // PostDoubleImageCardViewBinder, and PostTextCard to
                        // PostThreeImageCardViewBinder.
                        PostDetailCard(postInfo)
                    } else if (postInfo.isMultiImage) {
                        PostTextCard(postInfo)
                    } else {
                        PostNormalCard(postInfo)
                    }
                }

                1 -> {
                    // Type 1 posts render as PostVideoCard in feeds, but as PostNormalCard on
                    // detail pages.
                    card = if (isDetail) {
                        PostNormalCard(postInfo)
                    } else {
                        PostVideoCard(postInfo)
                    }
                }
            }
        }
        // The display flags are applied only when a card was created; a null result is returned
        // unchanged.
        card?.isDisableReferenceClick = disableReferenceClick
        card?.isDisableTopicClick = disableTopicClick
        card?.isTopicViewGone = topicViewGone
        card?.isReferenceViewGone = referenceViewGone
        return card
    }

    /**
     * 根据文章信息创建对应的卡片对象
     *
     * @param articleInfo 文章信息
     * @param disableTopicClick 是否禁用话题点击
     * @param topicViewGone 是否隐藏话题标签
     * @return 对应类型的卡片对象
     */
    fun createArticleCard(
        articleInfo: ArticleInfo,
        disableTopicClick: Boolean = false,
        topicViewGone: Boolean = false,
    ): ArticleFeedCard? {
        // The permission check comes first, so a no-permission article gets
        // HighlightArticleFeedCard even if it contains video or images. Every branch yields a
        // card, so this never returns null.
        return if (articleInfo.isNoPermission()) {
            //权限丢失
            HighlightArticleFeedCard(articleInfo)
        } else if (articleInfo.isContainerVideo()) {
            //视频卡片
            VideoArticleFeedCard(articleInfo)
        } else if (articleInfo.isSingleImage) {
            //单图卡片
            if (articleInfo.getSingleImageDirectionType() == 1 || articleInfo.getSingleImageDirectionType() == 2) {
                // Direction type 1 or 2 maps to LandscapeArticleFeedCard. Note that createPostCard
                // sends the same values to its portrait card class.
                LandscapeArticleFeedCard(articleInfo)
            } else {
                SingleImageArticleFeedCard(articleInfo)
            }
        } else if (articleInfo.isDoubleImage) {
            // PlainArticleFeedCard is bound to ArticleDoubleImageViewBinder, and
            // PortraitArticleFeedCard to ArticleThreeImageCardViewBinder.
            PlainArticleFeedCard(articleInfo)
        } else if (articleInfo.isMultiImage) {
            PortraitArticleFeedCard(articleInfo)
        } else {
            HighlightArticleFeedCard(articleInfo)
        }.also {
            it.isDisableTopicClick = disableTopicClick
            it.isTopicViewGone = topicViewGone
        }
    }

    /**
     * 注册所有卡片类型的 Binder 到适配器
     *
     * @param adapter 卡片适配器
     * @param listener 卡片点击事件监听器
     * @param divider 分割线视图
     * @param videoPlayListener 视频播放监听
     */
    fun registerAllBinders(
        adapter: MultiTypeAdapter,
        listener: ICardItemClickListener?,
        divider: IDividerView?,
        videoPlayListener: VideoPlayListener?,
    ) {
        // MultiTypeAdapter picks a binder by the item's class, so these registrations must happen
        // before the list is shown.
        registerPostBinders(adapter, listener, divider, videoPlayListener)
        registerArticleBinders(adapter, listener, divider)
        // The question binder receives the click listener; RecommendUserViewBinder is built
        // without one.
        adapter.register(QaaExposureInfo::class.java, QaaQuestionCardViewBinder(listener))
        adapter.register(RecommendUserCard::class.java, RecommendUserViewBinder())
    }

    /**
     * 注册帖子卡片的 ViewBinder，每个 ViewBinder 负责一种帖子卡片的显示和交互。
     */
    fun registerPostBinders(
        adapter: MultiTypeAdapter,
        listener: ICardItemClickListener? = null,
        divider: IDividerView? = null,
        videoPlayListener: VideoPlayListener? = null,
    ) {
        // With the defaults, only an adapter is needed, and every binder here then gets null
        // listener, divider and video callbacks.
        adapter.register(PostNormalCard::class.java, PostNormalBinder(listener, divider))
        adapter.register(PostDetailCard::class.java, PostDoubleImageCardViewBinder(listener, divider))
        adapter.register(PostTextCard::class.java, PostThreeImageCardViewBinder(listener, divider))
        adapter.register(PostDetailSingleImageCard::class.java, PostDetailSingleImageBinder(listener, divider))
        adapter.register(PostSinglePortImageCard::class.java, PostSinglePortImageBinder(listener, divider))
        adapter.register(PostSingleLandImageCard::class.java, PostSingleLandImageBinder(listener, divider))
        // Only the video binder receives videoPlayListener.
        adapter.register(PostVideoCard::class.java, PostVideoBinder(listener, divider, videoPlayListener))
        adapter.register(PostBasicCard::class.java, PostVipCardViewBinder(listener, divider))
        adapter.register(PostSimpleCard::class.java, PostSimpleBinder(listener, divider))
        // EmptyCard's binder is registered in this post group, so registering only article binders
        // leaves EmptyCard entries without a binder.
        adapter.register(EmptyCard::class.java, EmptyCardViewBinder(listener))
    }

    /**
     * 注册文章卡片的 ViewBinder，每个 ViewBinder 负责一种文章卡片的显示和交互。
     */
    fun registerArticleBinders(
        adapter: MultiTypeAdapter,
        listener: ICardItemClickListener?,
        divider: IDividerView?,
    ) {
        // This binder serves both no-permission articles and text-only articles, since
        // createArticleCard builds HighlightArticleFeedCard for both.
        adapter.register(HighlightArticleFeedCard::class.java, HighlightArticleFeedCardBinder(listener, divider))
        adapter.register(PlainArticleFeedCard::class.java, ArticleDoubleImageViewBinder(listener, divider))
        adapter.register(PortraitArticleFeedCard::class.java, ArticleThreeImageCardViewBinder(listener, divider))
        adapter.register(LandscapeArticleFeedCard::class.java, LandscapeArticleFeedCardBinder(listener, divider))
        adapter.register(SingleImageArticleFeedCard::class.java, SingleImageArticleFeedCardBinder(listener, divider))
        adapter.register(VideoArticleFeedCard::class.java, VideoArticleFeedCardBinder(listener, divider))
    }

}
