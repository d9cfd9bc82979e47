package app.article.card2

import com.valvolin.common.model.ArticleInfo

/**
 * @description 专栏-指南
 */
class ArticleGuideCard(var articleInfo: ArticleInfo? = null)
