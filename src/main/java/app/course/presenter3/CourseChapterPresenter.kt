/*
 * Requests one page of a course's chapters from the V3 catalogue endpoint with a JSON POST of
 * product id, page and size. It reports through CourseChapterCallback, echoing requestType. Unlike
 * the V5 list loader, only the items list reaches the callback, and the surrounding model is
 * discarded.
 */
package app.course.presenter3

import com.google.gson.JsonObject
import app.course.view2.CourseChapterCallback
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.CourseChapterListModel

class CourseChapterPresenter(private val callback: CourseChapterCallback?) : BasePresenter<CourseChapterCallback>() {
    fun loadChapters(requestType: HttpRequestType?, courseProductId: Long, page: Int, size: Int) {
        val params = JsonObject().apply {
            addProperty("courseProductId", courseProductId)
            addProperty("page", page)
            addProperty("size", size)
        }
        RxRequestUtil.post(RequestUrls.postCourseCatalogV3, params.toString(), compositeDisposable,
            object : RxJsonHttpHandler<CourseChapterListModel>() {
                override fun onSuccess(model: CourseChapterListModel?) {
                    // Success needs both a body and a non-null items, so a missing body and
                    // missing items look identical to the view.
                    if (model?.items == null) {
                        callback?.onGetCourseChapterResult(requestType, false)
                    } else {
                        callback?.onGetCourseChapterResult(requestType, true, model.items)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    // The named argument leaves chapterList null on errors.
                    callback?.onGetCourseChapterResult(requestType, false, statusError = statusError)
                }
            })
    }
}
