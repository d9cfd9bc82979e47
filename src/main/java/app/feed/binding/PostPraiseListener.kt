/*
 * Reports praise outcomes separately for a post and for a comment, each passing a model that may
 * be null plus an optional error.
 */
package app.feed.binding

import com.valvolin.common.model.PostCommentInfo
import com.valvolin.common.model.PostInfo
import com.valvolin.common.network.entity.StatusError

interface PostPraiseListener {
    fun onPostPraiseResult(isSucc: Boolean, postInfo: PostInfo? = null, statusError: StatusError? = null)
    fun onPostCommentPraiseResult(isSucc: Boolean, postCommentInfo: PostCommentInfo? = null, statusError: StatusError? = null)
}
