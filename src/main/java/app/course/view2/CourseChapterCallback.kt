/*
 * Receives one page of chapter details. chapterList stays null on failure, and statusError is
 * filled only when the request itself failed.
 */
package app.course.view2

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.CourseChapterDetailInfo

interface CourseChapterCallback {

    fun onGetCourseChapterResult(requestType: HttpRequestType?, isSucc: Boolean,
                                 chapterList: List<CourseChapterDetailInfo>? = null,
                                 statusError: StatusError? = null)

}
