/*
 * Declares a card type whose behavior is entirely inherited from BasePostCard.
 */
package app.feed.postcard

import com.valvolin.common.model.PostInfo

class PostDetailSingleImageCard(
    postInfo: PostInfo? = null,
) : BasePostCard(postInfo = postInfo)
