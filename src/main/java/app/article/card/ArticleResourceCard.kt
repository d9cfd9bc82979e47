/*
 * Card holding the nullable ArticleInfo that ArticleTopCardBinder draws.
 */
package app.article.card

import com.valvolin.common.model.ArticleInfo

class ArticleResourceCard(var article: ArticleInfo? = null)
