/*
 * Receives a resource's detail, where detailInfo is non-null only alongside isSucc true as
 * CourseDetailPresenter calls it.
 */
package app.course.view2

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.CourseResourceDetailModel

interface CourseDetailCallback {

    fun onGetCourseDetailResult(requestType: HttpRequestType?, isSucc: Boolean, detailInfo: CourseResourceDetailModel? = null, statusError: StatusError? = null)

}
