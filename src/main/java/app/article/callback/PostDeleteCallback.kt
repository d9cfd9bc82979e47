/*
 * Receives a delete result with the article id, which defaults to 0, and any error.
 */
package app.article.callback

import com.valvolin.common.network.entity.StatusError

interface PostDeleteCallback {
    fun onPostArticleDeleteResult(isSuccess:Boolean, articleId:Long = 0, statusError: StatusError? = null)
}
