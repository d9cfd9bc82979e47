/*
 * Card data holding a list of recommended users and a page name. For exposure statistics it
 * reports the inherited itemIndex and a fixed id.
 */
package app.ui.grid

import com.valvolin.common.model.ExposureStatisticInfo
import com.valvolin.common.model.FeedRecommendUserInfo

class RecommendUserCard(
    private var data: List<FeedRecommendUserInfo>? = null,
    private val pageName: String? = null)
    : ExposureStatisticInfo(){

    fun getRecommendUsers():List<FeedRecommendUserInfo>? {
        return data
    }

    fun getPageName():String? {
        return pageName
    }

    override fun getColumnCardItemIndex(): Int {
        return itemIndex
    }

    /**
     * The id is a constant, so every card of this class reports the same id.
     */
    override fun getColumnItemStatisticId(): String? {
        return "RecommendUserCard"
    }


}
