/*
 * Reports whether a note was already edited. isAlreadyEditNote defaults to false, so failures can
 * omit it.
 */
package app.course.view2

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface CourseNoteCallback {

    fun onCourseNoteCheckResult(httpRequestType: HttpRequestType?, isSucc: Boolean,
                                isAlreadyEditNote: Boolean = false, statusError: StatusError? = null)

}
