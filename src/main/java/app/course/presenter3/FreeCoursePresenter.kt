/*
 * Fetches the free resources of a course with a GET carrying only the product id, and reports
 * through the nested FreeCourseView. Because callBack is non-nullable, every response reaches the
 * view without null checks. The caller's requestType is echoed in each result, and only the items
 * list is forwarded.
 */
package app.course.presenter3

import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.FreeCourseInfo
import com.valvolin.fq.model.FreeCourseList

class FreeCoursePresenter(private val callBack: FreeCourseView) : BasePresenter<FreeCoursePresenter.FreeCourseView>() {
    fun loadFreeCourses(requestType: HttpRequestType?, courseProductId: Long) {
        val params = HashMap<String, String>().apply {
            this["courseProductId"] = courseProductId.toString()
        }
        RxRequestUtil.get(RequestUrls.getFreeCourse, params, compositeDisposable,
            object : RxJsonHttpHandler<FreeCourseList>() {
                override fun onSuccess(list: FreeCourseList?) {
                    // Both a null body and null items count as failure without a StatusError. An
                    // empty list still succeeds.
                    if (list?.items == null) {
                        callBack.onGetCourseFreeRecourseResult(requestType, false)
                    } else {
                        callBack.onGetCourseFreeRecourseResult(requestType, true, list.items)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    // The named argument leaves freeResources null on errors.
                    callBack.onGetCourseFreeRecourseResult(requestType, false, statusError = statusError)
                }

            })
    }

    interface FreeCourseView {

        /**
         * freeResources and statusError default to null, so failure calls can omit them.
         */
        fun onGetCourseFreeRecourseResult(requestType: HttpRequestType?, isSuccess: Boolean,
                                          freeResources: List<FreeCourseInfo>? = null,
                                          statusError: StatusError? = null)
    }
}
