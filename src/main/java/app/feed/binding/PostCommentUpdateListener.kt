/*
 * Callbacks that push comment changes to a listener: a new comment, a new reply together with a
 * comment, a praise update, and a deletion identified by comment and reply ids.
 */
package app.feed.binding

import com.valvolin.common.model.PostCommentInfo
import com.valvolin.common.model.PostCommentReplyInfo

interface PostCommentUpdateListener {
    fun updatePostNewComment(postCommentInfo: PostCommentInfo?)
    fun updatePostNewCommentReply(postCommentInfo: PostCommentInfo?, postCommentReplyInfo: PostCommentReplyInfo?)
    fun updatePostCommentPraise(postCommentInfo: PostCommentInfo?)
    fun updatePostCommentDelete(postCommentId: Long, postCommentReplyId: Long)
}
