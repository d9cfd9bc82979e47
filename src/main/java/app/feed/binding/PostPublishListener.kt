/*
 * Reports the results of publishing a comment and a reply; the reply callback carries a target
 * comment as well as the reply itself, and every argument except isSucc defaults to null.
 */
package app.feed.binding

import com.valvolin.common.model.PostCommentInfo
import com.valvolin.common.model.PostCommentReplyInfo
import com.valvolin.common.network.entity.StatusError

interface PostPublishListener {
    //发表评论
    fun onPostPublishCommentResult(isSucc: Boolean, postCommentInfo: PostCommentInfo? = null, statusError: StatusError? = null)
    //发表回复
    fun onPostPublishCommentReplyResult(
        isSucc: Boolean,
        targetCommentInfo: PostCommentInfo? = null,
        postCommentReplyInfo: PostCommentReplyInfo? = null,
        statusError: StatusError? = null
    )
}
