/*
 * Declares four article screen actions for an implementer to handle; onPraiseClick's flag defaults
 * to false.
 */
package app.article.callback

interface ArticleActionListener {
    fun onPraiseClick(isPraiseBigClick: Boolean = false)
    fun startArticleCollection()
    fun shareArticleResource(isMoreClick: Boolean)
    fun seekToCommentCard()
}
