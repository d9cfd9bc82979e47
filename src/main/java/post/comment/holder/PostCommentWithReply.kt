/*
 * Mutable pair of an optional post comment and an optional reply, both null by default.
 */
package post.comment.holder

import com.valvolin.common.model.PostCommentInfo
import com.valvolin.common.model.PostCommentReplyInfo

class PostCommentWithReply(
    var postComment: PostCommentInfo? = null,
    var postReply: PostCommentReplyInfo? = null
) {
}
