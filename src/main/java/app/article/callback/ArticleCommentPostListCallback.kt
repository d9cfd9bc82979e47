/*
 * Receives comment post list results: the success flag and posts, plus the order type, whether the
 * order was switched, and any error.
 */
package app.article.callback

import com.valvolin.common.model.PostInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface ArticleCommentPostListCallback {
    fun onGetArticleCommentPostListResult(
        requestType: HttpRequestType? = null,
        isSuccess: Boolean, postInfoList: List<PostInfo>? = null,
        orderType: Int = -1, isSwitchOrder: Boolean = false, statusError: StatusError? = null
    )
}
