package app.topic.card

import com.valvolin.common.model.FeedRecommendUserInfo

/**
 * recommendHostInfo defaults to null until set.
 */
class RecommendHostCard(
    var recommendHostInfo: FeedRecommendUserInfo? = null,
)
