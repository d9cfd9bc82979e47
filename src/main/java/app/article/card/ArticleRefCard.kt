/*
 * Mutable list item wrapping one optional ArticleInfo, null by default.
 */
package app.article.card

import com.valvolin.common.model.ArticleInfo

class ArticleRefCard(
    var article: ArticleInfo? = null
)
