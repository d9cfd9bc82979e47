/*
 * Wraps a nullable ArticleInfo as a feed card that carries exposure-statistic data from
 * ExposureStatisticInfo and answers the video feed card callbacks. Each callback reads the article
 * through safe calls or returns a fixed value. A card without an article therefore yields null or
 * false, except for the audit check, which yields true.
 */
package app.feed.articlecard

import com.valvolin.common.base.IXbVideoFeedCardCallback
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.ExposureStatisticInfo
import com.valvolin.common.model.PostInfo
import com.valvolin.common.model.XbVideoInfo

open class ArticleFeedCard(
    var articleInfo: ArticleInfo? = null,
    var isProfilePage: Boolean = false,
    var xbPageType: Int = 0,
    var xbPageName: String? = null,
    var highLights: String? = null,
    var summaryHighLights: String? = null,
    var isDisableTopicClick: Boolean = false,
    var isTopicViewGone: Boolean = false
) : ExposureStatisticInfo(), IXbVideoFeedCardCallback {

    override fun isVideoInfoValid(): Boolean {
        return articleInfo?.isContainerVideo() ?: false
    }

    /**
     * When there is no article the card counts as accepted, which is the opposite default from the
     * other checks.
     */
    override fun isAuditAccept(): Boolean {
        return articleInfo?.isAuditAccept ?: true
    }

    override fun isNoPermission(): Boolean {
        return articleInfo?.isNoPermission() ?: false
    }

    override fun getCardArticleInfo(): ArticleInfo? {
        return articleInfo
    }

    /**
     * Article cards never carry a post, so this always returns null.
     */
    override fun getCardPostInfo(): PostInfo? {
        return null
    }

    override fun xbPageName(): String? {
        return xbPageName
    }

    /**
     * The id is the article's resourceId as text, and it is null if either the article or its id
     * is missing.
     */
    override fun getColumnItemStatisticId(): String? {
        return articleInfo?.resourceId?.toString()
    }

    /**
     * itemIndex is inherited from ExposureStatisticInfo, so whoever fills the list must set it for
     * the reported index to be right.
     */
    override fun getColumnCardItemIndex(): Int {
        return itemIndex
    }

    override fun isLivePlayBackClipType(): Boolean {
        return false
    }

    override fun videoInfo(): XbVideoInfo? {
        return articleInfo?.videoInfo
    }

    /**
     * This is a fixed content-type code shared by every article card and its subclasses.
     */
    override fun contentType(): Int {
        return 2
    }

    /**
     * Returns six entries in a fixed order: title, page type, page name, keywords, attention and a
     * label. Consumers read them by position, so any change must keep that order. The last entry
     * is "专业文章" (professional article) only for a non-null professional-type article, and
     * otherwise "文章".
     */
    override fun getColumnItemStatisticExtString(itemPosition: Int): List<String?> {
        return listOf(articleInfo?.title,
            xbPageType.toString(),
            xbPageName,
            articleInfo?.keywords,
            articleInfo?.attention?.toString(),
            if ((articleInfo != null)
                && (articleInfo!!.isProfessionalType())
            ) "专业文章" else "文章")
    }
}
