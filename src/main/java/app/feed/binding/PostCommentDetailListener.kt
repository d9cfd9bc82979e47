/*
 * Callback delivering a fetched post comment's detail; requestType defaults to LIST_INIT, and both
 * the comment and the error default to null.
 */
package app.feed.binding

import com.valvolin.common.model.PostCommentInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface PostCommentDetailListener {
    //获取评论详情
    fun onGetPostCommentDetailResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        postCommentInfo: PostCommentInfo? = null,
        statusError: StatusError? = null
    )
}
