/*
 * Checks whether the user already has a note on one resource of a course product. checkNote asks
 * for the user's note list filtered only by courseProductId, then scans the returned items for a
 * matching resourceId, which is never sent to the server. The result reaches CourseNoteCallback as
 * a success flag plus hasNote.
 */
package app.course.presenter3

import app.course.view2.CourseNoteCallback
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.MineNoteListVO

class CourseNoteCheckPresenter(
    val view: CourseNoteCallback?
) : BasePresenter<CourseNoteCallback>() {

    fun checkNote(type: HttpRequestType?, courseProductId: Long, resourceId: Long) {
        val params = HashMap<String, String>()
        params["courseProductId"] = courseProductId.toString()
        RxRequestUtil.get(RequestUrls.getNoteMineList, params, compositeDisposable,
            object : RxJsonHttpHandler<MineNoteListVO>() {
                override fun onSuccess(data: MineNoteListVO?) {
                    // A missing body or missing items list is a failed check, while an empty list
                    // still succeeds with hasNote false.
                    if (data?.items == null) {
                        view?.onCourseNoteCheckResult(type, false)
                    } else {
                        var hasNote = false
                        // Every item is visited even after a match, so several items with the same
                        // resourceId give the same result as one.
                        data.items?.forEach {
                            if (resourceId == it.resourceId) {
                                hasNote = true
                            }
                        }
                        view?.onCourseNoteCheckResult(type, true, hasNote)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    view?.onCourseNoteCheckResult(type, false, false, statusError)
                }
            })
    }
}
