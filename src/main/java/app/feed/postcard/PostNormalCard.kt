/*
 * Card type with no members of its own, built only on BasePostCard.
 */
package app.feed.postcard

import com.valvolin.common.model.PostInfo

class PostNormalCard(
    postInfo: PostInfo? = null
) : BasePostCard(postInfo = postInfo)
