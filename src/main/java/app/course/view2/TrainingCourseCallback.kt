/*
 * Reports a training course list load for a request type, with model and statusError defaulting to
 * null when omitted.
 */
package app.course.view2

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.CourseDisplayInfoListModel

interface TrainingCourseCallback {

    fun onGetTrainingCourseResult(requestType: HttpRequestType?, isSucc: Boolean, model: CourseDisplayInfoListModel? = null, statusError: StatusError? = null)

}
