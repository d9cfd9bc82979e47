/*
 * Declares the callback for feed list requests: the request type, a success flag, an optional
 * list, the sort type used (default 0) and any StatusError.
 */
package app.course.callback

import com.valvolin.common.model.FeedDataInfoList
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * 课程列表 回调
 */
interface FeedListResultListener {

    fun onGetFeedDataListResult(requestType: HttpRequestType?, isSuccess: Boolean, feedDataList: FeedDataInfoList? = null,
                                sortType:Int=0, statusError: StatusError? = null)

}
