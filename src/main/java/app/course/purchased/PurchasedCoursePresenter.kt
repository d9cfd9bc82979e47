/*
 * Fetches the user course list from the getUserCourse endpoint with no query parameters and
 * reports the outcome to a view held by this presenter itself, not by the base class. The request
 * is tied to the base presenter's compositeDisposable. Each reply reaches the view through one
 * callback that carries the request type, a success flag and either the list or the error.
 */
package app.course.purchased

import app.course.purchased.PurchasedCoursePresenter.PurchasedCourseView
import app.util.BusinessUtils
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.UserCourseInfo
import com.valvolin.fq.model.UserCourseInfoListModel

class PurchasedCoursePresenter(private var view: PurchasedCourseView? = null) :
    BasePresenter<PurchasedCourseView>() {
    interface PurchasedCourseView {
        fun onGetPurchasedCourseResult(
            requestType: HttpRequestType?,
            isSuccess: Boolean,
            courseList: List<UserCourseInfo>? = null,
            statusError: StatusError? = null
        )
    }

    fun loadPurchasedCourses(requestType: HttpRequestType?, count: Int) {
        RxRequestUtil.get(
            RequestUrls.getUserCourse,
            null,
            compositeDisposable,
            object : RxJsonHttpHandler<UserCourseInfoListModel?>() {
                override fun onSuccess(result: UserCourseInfoListModel?) {
                    // A null result still counts as a success and gives the view a null list.
                    view?.onGetPurchasedCourseResult(requestType, true, result?.items)
                }

                override fun onResponseError(error: StatusError?) {
                    // The error goes to BusinessUtils.showError first, then to the view with a
                    // null list.
                    BusinessUtils.showError(error)
                    view?.onGetPurchasedCourseResult(requestType, false, statusError = error)
                }
            }
        )
    }
}
