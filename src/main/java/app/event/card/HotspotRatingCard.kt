/*
 * Combines a hotspot entry, three product tags and an optional rating model into one card.
 */
package app.event.card

import com.alibaba.fastjson.annotation.JSONField
import com.valvolin.common.model.EventFeedDataInfo
import com.valvolin.common.model.IndexRatingModel
import com.valvolin.common.model.ProductTagInfo

class HotspotRatingCard(
    val hotspotInfo: EventFeedDataInfo? = null,
    val tagInfoLeft: ProductTagInfo? = null,
    val tagInfoRight: ProductTagInfo? = null,
    val ratingProductTagInfo: ProductTagInfo? = null,
    var ratingDataModel: IndexRatingModel? = null
) {
    /**
     * Returns true if any of the three tags reports no follow status data; a null tag counts as
     * false. The annotation excludes the method from fastjson serialization.
     */
    @JSONField(serialize = false)
    fun hasNoFollowStatusData(): Boolean {
        return tagInfoLeft?.isNoFollowStatusData() == true
                || tagInfoRight?.isNoFollowStatusData() == true
                || ratingProductTagInfo?.isNoFollowStatusData() == true
    }
}
