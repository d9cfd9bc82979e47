/*
 * Wraps a nullable PostInfo together with display flags and statistics fields so a feed card can
 * be bound and reported. Most overrides read through postInfo and fall back to a fixed value when
 * it is null, so a card built without a post still answers every query. The flags and statistics
 * fields are plain mutable properties that callers set before binding.
 */
package app.feed.postcard

import com.valvolin.common.base.IXbVideoFeedCardCallback
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.ExposureStatisticInfo
import com.valvolin.common.model.PostInfo
import com.valvolin.common.model.XbVideoInfo

open class BasePostCard(
    var postInfo: PostInfo? = null,
    //片段截取后的内容
    var cutContent: String? = null,
    //展开
    var isExpand: Boolean = false,
    var isFull: Boolean = false,
    //分享海报
    var isSharePoster: Boolean = false,
    //个人主页
    var isProfilePage: Boolean = false,
    //用于统计
    var xbPageType: Int = 0,
    //用于统计
    var xbPageName: String? = null,
    var isShowFollow: Boolean = false,
    var followStatus: Int = 0,
    var highLights: String? = null,
    var isDisableTopicClick: Boolean = false,
    var isTopicViewGone: Boolean = false,//完全隐藏话题
    var isDisableReferenceClick: Boolean = false,
    var isReferenceViewGone: Boolean = false,//完全隐藏引用
) : ExposureStatisticInfo(),
    IXbVideoFeedCardCallback {
    override fun getCardPostInfo(): PostInfo? {
        return postInfo
    }

    override fun getCardArticleInfo(): ArticleInfo? {
        return null
    }

    /**
     * Constant 1 for every instance, as no card subclass shown here overrides it.
     */
    override fun contentType(): Int {
        return 1
    }

    override fun getColumnCardItemIndex(): Int {
        return itemIndex
    }

    /**
     * Returns eight entries in fixed order and ignores itemPosition; only the content-type entry
     * falls back to an empty string, the rest can be null.
     */
    override fun getColumnItemStatisticExtString(itemPosition: Int): List<String?>? {
        return listOf(
            postInfo?.bizType?.toString(),
            postInfo?.vipType?.toString(),
            postInfo?.isXbVipTypeLock()?.toString(),
            postInfo?.getStatisticPostContentType() ?: "",
            xbPageType.toString(),
            xbPageName,
            postInfo?.keywords,
            postInfo?.attention?.toString(),
        )
    }

    override fun getColumnItemStatisticId(): String? {
        return postInfo?.postId?.toString()
    }

    /**
     * A card with no post counts as accepted, while the other checks below count it as false.
     */
    override fun isAuditAccept(): Boolean {
        return postInfo?.isAuditAccept ?: true
    }

    override fun isLivePlayBackClipType(): Boolean {
        return postInfo?.isLivePlayBackClipType() ?: false
    }

    override fun isNoPermission(): Boolean {
        return postInfo?.isXbVipTypeLock() ?: false
    }

    override fun isVideoInfoValid(): Boolean {
        return postInfo?.isVideoInfoValid() ?: false
    }

    override fun videoInfo(): XbVideoInfo? {
        return postInfo?.videoInfo
    }

    override fun xbPageName(): String? {
        return xbPageName
    }
}
