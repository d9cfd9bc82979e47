/*
 * Declares a card type with no members beyond BasePostCard.
 */
package app.feed.postcard

import com.valvolin.common.model.PostInfo

class PostSinglePortImageCard(
    postInfo: PostInfo? = null
) : BasePostCard(postInfo = postInfo)
