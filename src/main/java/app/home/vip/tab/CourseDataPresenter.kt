/*
 * Requests the VIP course cards with a GET that has no parameters and hands the outcome to a
 * CourseCallback. A non-null model is success, while a null model or a response error is failure,
 * the error case also carrying the StatusError. The request type is echoed back as given.
 */
package app.home.vip.tab

import com.valvolin.common.model.HomeVipCardsContentModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import home.vip.callback.CourseCallback

class CourseDataPresenter : BasePresenter<CourseCallback> {

    /**
     * Required at construction and never null, so callbacks are made directly without safe calls.
     */
    private var view: CourseCallback

    constructor(mCourseView: CourseCallback) {
        this.view = mCourseView
    }

    fun loadCourse(type: HttpRequestType?) {
        RxRequestUtil.get(
            RequestUrls.getHomeVipCourse,
            null,
            compositeDisposable,
            object : RxJsonHttpHandler<HomeVipCardsContentModel>() {

                override fun onSuccess(model: HomeVipCardsContentModel?) {
                    super.onSuccess(model)
                    if (model != null) {
                        view.onGetCourse(type, true, model)
                    } else {
                        view.onGetCourse(type, false)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    super.onResponseError(statusError)
                    // Failure with no model; the StatusError is passed as the fourth argument.
                    view.onGetCourse(type, false, null, statusError)
                }
            })
    }

}
