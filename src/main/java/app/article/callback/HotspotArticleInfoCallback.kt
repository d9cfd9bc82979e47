/*
 * Receives hotspot article results as an event feed data object plus a rating model; the request
 * type defaults to LIST_INIT and every other payload defaults to null.
 */
package app.article.callback

import com.valvolin.common.model.EventFeedDataInfo
import com.valvolin.common.model.IndexRatingModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface HotspotArticleInfoCallback {
    fun onGetHotspotArticleInfoResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
                                      isSuccess: Boolean, hotspotArticleInfo: EventFeedDataInfo? = null,
                                      ratingDataModel: IndexRatingModel? = null, statusError: StatusError? = null)
}
