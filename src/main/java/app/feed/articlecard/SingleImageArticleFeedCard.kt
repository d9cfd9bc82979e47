package app.feed.articlecard

import com.valvolin.common.model.ArticleInfo

/**
 * 单图文章
 */
class SingleImageArticleFeedCard @JvmOverloads constructor(
    articleInfo: ArticleInfo? = null
) : ArticleFeedCard(articleInfo)
