package app.feed.articlecard

import com.valvolin.common.model.ArticleInfo

/**
 * 有图文章
 */
class HighlightArticleFeedCard @JvmOverloads constructor(
    articleInfo: ArticleInfo? = null
) : ArticleFeedCard(articleInfo)
