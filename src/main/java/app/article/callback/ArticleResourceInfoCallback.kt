/*
 * Receives an article's detail result; the request type defaults to LIST_INIT, and the article and
 * error default to null.
 */
package app.article.callback

import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface ArticleResourceInfoCallback {
    fun onGetArticleResourceInfoResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
                                       isSuccess: Boolean, articleResourceInfo: ArticleInfo? = null,
                                       statusError: StatusError? = null)
}
