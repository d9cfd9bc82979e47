/*
 * Callback contract for feed loading. A first page or refresh result arrives as the whole data
 * holder, while a load-more result arrives as the raw page list, each with a success flag and an
 * optional error.
 */
package app.hotspot.presenter

import com.valvolin.common.model.FeedDataInfoList
import com.valvolin.common.model.HotspotDataHolder
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface HotspotFeedView {
    fun onGetPageDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        dataHolder: HotspotDataHolder? = null,
        statusError: StatusError? = null
    )
    fun onGetEventFeedDataLoadMoreResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        feedDataInfoList: FeedDataInfoList?,
        statusError: StatusError?
    )
}
