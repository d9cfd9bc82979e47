/*
 * Receives the outcome of a praise request, with the article involved and any error.
 */
package app.article.callback

import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.network.entity.StatusError

interface ArticlePraiseCallback {
    fun onArticlePraiseResult(isSuccess: Boolean, articleInfo: ArticleInfo? = null, statusError: StatusError? = null)
}
