/*
 * Loads one page of a course's chapter catalogue with a JSON POST of product id, page and size,
 * and reports to the nested ChapterListView. Each callback echoes the caller's requestType so the
 * view can match the result to the load that triggered it. On success the whole
 * CourseChapterInfoList is passed on, not just its items.
 */
package app.course.presenter3

import com.google.gson.JsonObject
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.CourseChapterInfoList

class CourseChapterListPresenter(private val callback: ChapterListView?) :
    BasePresenter<CourseChapterListPresenter.ChapterListView>() {
    fun loadChapterList(requestType: HttpRequestType?, courseProductId: Long, page: Int, size: Int) {
        val params = JsonObject().apply {
            addProperty("courseProductId", courseProductId)
            addProperty("page", page)
            addProperty("size", size)
        }
        RxRequestUtil.post(
            RequestUrls.postCourseCatalogV5, params.toString(), compositeDisposable,
            object : RxJsonHttpHandler<CourseChapterInfoList>() {
                override fun onSuccess(list: CourseChapterInfoList?) {
                    // A null body and a null items are both reported as failure with no
                    // StatusError. An empty items list still counts as success.
                    if (list?.items == null) {
                        callback?.onGetCourseChapterListResult(requestType, false)
                    } else {
                        callback?.onGetCourseChapterListResult(requestType, true, list)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    // The named argument skips chapterList, which stays null on errors.
                    callback?.onGetCourseChapterListResult(requestType, false, statusError = statusError)
                }
            })
    }

    interface ChapterListView {
        /**
         * requestType defaults to LIST_INIT, though the presenter above passes it in every call.
         */
        fun onGetCourseChapterListResult(
            requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
            isSuccess: Boolean, chapterList: CourseChapterInfoList? = null,
            statusError: StatusError? = null
        )
    }
}
