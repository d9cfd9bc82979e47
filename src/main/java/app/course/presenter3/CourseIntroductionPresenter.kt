/*
 * Fetches the introduction of one course product and reports it to the CourseIntroCallback given
 * at construction. requestIntroduction sends the product id as its only GET parameter. The handler
 * turns each outcome into one onGetCourseIntroductionResult call that carries the caller's type
 * back unchanged.
 */
package app.course.presenter3

import app.course.view2.CourseIntroCallback
import com.valvolin.common.model.CourseIntroductionModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class CourseIntroductionPresenter(
    private val view: CourseIntroCallback? = null
) : BasePresenter<CourseIntroCallback>() {

    /**
     * type is never sent to the server; it is only echoed back in every callback.
     */
    fun requestIntroduction(type: HttpRequestType?, courseProductId: Long) {
        val params = HashMap<String, String>()
        params["courseProductId"] = courseProductId.toString()
        RxRequestUtil.get(RequestUrls.getIntroduction, params, compositeDisposable,
            object : RxJsonHttpHandler<CourseIntroductionModel>() {
                override fun onSuccess(model: CourseIntroductionModel?) {
                    // A successful response with no body counts as failure and is reported with
                    // neither model nor error.
                    if (model == null) {
                        view?.onGetCourseIntroductionResult(type, false)
                    } else {
                        view?.onGetCourseIntroductionResult(type, true, model)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    view?.onGetCourseIntroductionResult(type, false, null, statusError)
                }
            })
    }
}
