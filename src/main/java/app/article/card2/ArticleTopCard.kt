package app.article.card2

import com.valvolin.common.model.ArticleInfo

/**
 * @description 专栏-头部
 */
class ArticleTopCard (var articleResourceInfo: ArticleInfo? = null)
