package app.article.card2

import com.valvolin.common.model.ArticleInfo

/**
 * @description 专栏-标签
 */
class ArticleTagCard(var articleInfo: ArticleInfo? = null)
