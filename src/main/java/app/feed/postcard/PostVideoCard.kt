/*
 * A card type for video posts that passes its PostInfo to BasePostCard.
 */
package app.feed.postcard

import com.valvolin.common.model.PostInfo

class PostVideoCard(postInfo: PostInfo? = null, isPostDetailPage : Boolean = false) : BasePostCard(postInfo)
