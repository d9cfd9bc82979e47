package post.detail.comment

import com.valvolin.common.model.PostCommentInfo
import com.valvolin.common.model.PostInfo

/**
 * 帖子下评论
 */
class PostCommentData(val commentInfo: PostCommentInfo? = null, val postInfo: PostInfo? = null) {

}
