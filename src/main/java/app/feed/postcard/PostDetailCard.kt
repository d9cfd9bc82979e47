/*
 * Card type with no members; all behavior comes from BasePostCard.
 */
package app.feed.postcard

import com.valvolin.common.model.PostInfo

class PostDetailCard(
    postInfo: PostInfo? = null
) : BasePostCard(postInfo = postInfo)
