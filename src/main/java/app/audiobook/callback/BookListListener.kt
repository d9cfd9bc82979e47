/*
 * Callback reporting whether a book list fetch succeeded; the request type, article list and
 * StatusError are optional and default to null.
 */
package app.audiobook.callback

import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface BookListListener {
    fun onGetBookList(requestType: HttpRequestType? = null, isSuccess: Boolean, data: MutableList<ArticleInfo>? = null, statusError: StatusError? = null)
}
