package app.topic.card

import com.valvolin.common.model.FeedRecommendUserInfo

/**
 * recommendHost defaults to null until set.
 */
class RecommendHostCard(
    var recommendHost: FeedRecommendUserInfo? = null,
)
