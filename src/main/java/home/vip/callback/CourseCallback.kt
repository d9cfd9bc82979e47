/*
 * Declares the callback for course card content as a HomeVipCardsContentModel. Every argument
 * except isSuccess is optional.
 */
package home.vip.callback

import com.valvolin.common.model.HomeVipCardsContentModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface CourseCallback {
    // 获取课程数据
    fun onGetCourse(requestType: HttpRequestType? = null, isSuccess: Boolean, model: HomeVipCardsContentModel? = null, statusError: StatusError? = null);
}
