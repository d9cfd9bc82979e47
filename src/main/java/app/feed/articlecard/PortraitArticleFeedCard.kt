/*
 * An ArticleFeedCard subclass that adds nothing beyond a separate type to match on.
 */
package app.feed.articlecard

import com.valvolin.common.model.ArticleInfo

class PortraitArticleFeedCard @JvmOverloads constructor(
    articleInfo: ArticleInfo? = null
) : ArticleFeedCard(articleInfo)
