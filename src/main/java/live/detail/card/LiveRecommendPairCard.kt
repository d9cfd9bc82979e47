/*
 * Holds up to two recommendation items for one row, plus its index.
 */
package live.detail.card

import com.valvolin.fq.model.LiveRecommendItemInfo

class LiveRecommendPairCard(
    var leftRecommendInfo: LiveRecommendItemInfo? = null,
    var rightRecommendInfo: LiveRecommendItemInfo? = null,
    var index: Int = 0
)
