/*
 * Mutable wrapper around one optional post comment, null by default.
 */
package post.comment.holder

import com.valvolin.common.model.PostCommentInfo

class PostCommentHolder (
    var postComment: PostCommentInfo? = null
) {
}
