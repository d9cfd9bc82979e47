/*
 * Declares the callback that reports the assembled main page data, and separately each load-more
 * page of feed data, both with the request type, a success flag and an optional StatusError.
 */
package app.discovery.mainpage.callback

import com.valvolin.common.model.DiscoveryDataHolder
import com.valvolin.common.model.FeedDataInfoList
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface MainPageCallback {

    /**
     * 获取页面数据结果
     */
    fun onGetPageDataResult(
        requestType: HttpRequestType?, isSucc: Boolean, dataHolder: DiscoveryDataHolder? = null,
        statusError: StatusError? = null,
    )

    /**
     * 加载更多Feed数据结果
     */
    fun onGetFeedDataLoadMoreResult(
        requestType: HttpRequestType?, isSucc: Boolean, feedDataInfoList: FeedDataInfoList?,
        statusError: StatusError?,
    )

}
