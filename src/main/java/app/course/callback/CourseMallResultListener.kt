/*
 * Declares the callback a course mall tab page request reports to: the request type, a success
 * flag, and either a CourseMallDataHolder or a StatusError.
 */
package app.course.callback

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.CourseMallDataHolder

/**
 * 课程列表tab回调
 */
interface CourseMallResultListener {

    fun onGetCourseTabPageDataResult(requestType: HttpRequestType?, isSucc: Boolean,
                                     courseTabPageData: CourseMallDataHolder? = null,
                                     statusError: StatusError? = null)
}
