/*
 * Reports the result of deleting a post comment or reply; each id defaults to 0L when a caller
 * omits it.
 */
package app.feed.binding

import com.valvolin.common.network.entity.StatusError

interface PostCommentDeleteListener {
    fun onPostCommentDeleteResult(
        postCommentId: Long = 0L,
        postCommentReplyId: Long = 0L,
        isSucc: Boolean,
        statusError: StatusError? = null
    )
}
