/*
 * Reports a course introduction load for a request type. info and statusError default to null, so
 * failure calls can leave them out.
 */
package app.course.view2

import com.valvolin.common.model.CourseIntroductionModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface CourseIntroCallback {
    fun onGetCourseIntroductionResult(requestType: HttpRequestType?, isSucc: Boolean, info: CourseIntroductionModel? = null,
                                      statusError: StatusError? = null)
}
