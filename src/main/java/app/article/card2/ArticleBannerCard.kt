package app.article.card2

import com.valvolin.common.model.ArticleInfo

/**
 * @description 专栏-横幅
 */
class ArticleBannerCard(var articleInfo: ArticleInfo? = null)
