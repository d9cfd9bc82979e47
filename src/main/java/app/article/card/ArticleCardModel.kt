/*
 * Card model wrapping a nullable, mutable ArticleInfo; ArticleCopyrightBinder reads it to draw its
 * row.
 */
package app.article.card

import com.valvolin.common.model.ArticleInfo

class ArticleCardModel(var article: ArticleInfo? = null)
