/*
 * Groups a banner list with top and bottom topic details, all defaulting to null.
 */
package app.topic.card

import com.valvolin.common.model.BannerModel
import com.valvolin.common.model.TopicDetailInfo

class TopicHeader(
    var banners: List<BannerModel>? = null,
    var topItem: TopicDetailInfo? = null,
    var bottomItem: TopicDetailInfo? = null
)
