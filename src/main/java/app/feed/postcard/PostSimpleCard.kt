/*
 * Declares a card type that adds nothing beyond BasePostCard.
 */
package app.feed.postcard

import com.valvolin.common.model.PostInfo

class PostSimpleCard(
    postInfo: PostInfo? = null
) : BasePostCard(postInfo = postInfo)
