package app.feed.postcard

import com.valvolin.common.model.PostInfo

/**
 * 标准帖子卡片
 */
class PostBasicCard(postInfo: PostInfo? = null) : BasePostCard(postInfo) {

}
