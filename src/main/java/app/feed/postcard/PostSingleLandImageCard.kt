/*
 * Card type whose whole behavior is inherited from BasePostCard.
 */
package app.feed.postcard

import com.valvolin.common.model.PostInfo

class PostSingleLandImageCard(
    postInfo: PostInfo? = null
) : BasePostCard(postInfo = postInfo)
