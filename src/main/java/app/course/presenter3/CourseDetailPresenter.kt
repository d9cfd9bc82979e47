/*
 * Loads the detail of one resource inside a course chapter through a GET carrying the product,
 * chapter and resource ids as query strings. It reports through CourseDetailCallback with the
 * caller's requestType echoed back. Any non-null body is treated as success and forwarded whole.
 */
package app.course.presenter3

import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import app.course.view2.CourseDetailCallback
import com.valvolin.fq.model.CourseResourceDetailModel

class CourseDetailPresenter(private val callback: CourseDetailCallback?) : BasePresenter<CourseDetailCallback>() {

    fun loadDetail(requestType: HttpRequestType?, courseProductId: Long, chapterId: Long, resourceId: Long) {
        val params = HashMap<String, String>().apply {
            this["courseProductId"] = courseProductId.toString()
            this["chapterId"] = chapterId.toString()
            this["resourceId"] = resourceId.toString()
        }
        RxRequestUtil.get(RequestUrls.getCourseDetail, params, compositeDisposable,
            object : RxJsonHttpHandler<CourseResourceDetailModel>() {
                override fun onSuccess(model: CourseResourceDetailModel?) {
                    // A null body is reported as failure without a StatusError, which separates it
                    // from a request error only by that missing field.
                    if (model == null) {
                        callback?.onGetCourseDetailResult(requestType, false)
                    } else {
                        callback?.onGetCourseDetailResult(requestType, true, model)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    // The named argument skips detailInfo so it stays null.
                    callback?.onGetCourseDetailResult(requestType, false, statusError = statusError)
                }
            })
    }
}
