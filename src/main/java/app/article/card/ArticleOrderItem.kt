/*
 * List item pairing an optional article with an integer orderType, default 2.
 */
package app.article.card

import com.valvolin.common.model.ArticleInfo

class ArticleOrderItem(
    var article: ArticleInfo? = null,
    var orderType:Int = 2
)
