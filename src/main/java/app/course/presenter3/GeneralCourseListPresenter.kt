/*
 * Loads the general course list and hands it to the CourseListCallback given at construction. The
 * request carries no parameters, and each response becomes one onRequestCourseResult call that
 * echoes the request type unchanged.
 */
package app.course.presenter3

import app.course.view2.CourseListCallback
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.ExcellentCourseListModel

/**
 * description: 精品课列表
 */
class GeneralCourseListPresenter(
    private val view: CourseListCallback?
) : BasePresenter<CourseListCallback>() {

    fun loadGeneralCourseList(type: HttpRequestType?) {
        RxRequestUtil.get(RequestUrls.getGeneralCourseList, null, compositeDisposable,
            object : RxJsonHttpHandler<ExcellentCourseListModel>() {
                override fun onSuccess(model: ExcellentCourseListModel?) {
                    // Only a null body or null items list counts as failure, so an empty items
                    // list is passed on as a success together with its model.
                    if (model?.items == null) {
                        view?.onRequestCourseResult(type, false)
                    } else {
                        view?.onRequestCourseResult(type, true, model)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    view?.onRequestCourseResult(type, false, statusError = statusError)
                }
            })
    }
}
