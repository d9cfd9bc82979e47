/*
 * Reuses ArticleFeedCard unchanged under a placeholder binder name.
 */
package app.article.card

import app.feed.articlecard.ArticleFeedCard

class ArticlePlaceholderBinder : ArticleFeedCard()
