/*
 * Receives article list results tagged with the request type; the list and the error default to
 * null, so callers pass only what applies.
 */
package app.article.callback

import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface ArticleListCallback {
    fun onGetArticleListResult(requestType: HttpRequestType? = null, isSuccess: Boolean,
                               articleList: List<ArticleInfo>? = null, statusError: StatusError? = null)
}
