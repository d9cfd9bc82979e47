/*
 * Holds one optional ArticleInfo in a mutable field for a card.
 */
package app.article.card

import com.valvolin.common.model.ArticleInfo

class ArticleCardData(var article: ArticleInfo? = null)
