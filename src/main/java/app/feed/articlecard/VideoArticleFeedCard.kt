package app.feed.articlecard

import com.valvolin.common.model.ArticleInfo

/**
 * 有视频文章
 */
class VideoArticleFeedCard @JvmOverloads constructor(
    articleInfo: ArticleInfo? = null
) : ArticleFeedCard(articleInfo)
