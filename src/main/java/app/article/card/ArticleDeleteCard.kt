/*
 * Data-free marker item that selects ArticleDeleteCardViewBinder in a multitype list.
 */
package app.article.card

class ArticleDeleteCard()
