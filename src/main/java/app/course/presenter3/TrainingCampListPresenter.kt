/*
 * Loads training camp courses from one of two endpoints and reports them to
 * TrainingCourseCallback. loadTrainingCampList picks the URL from courseListType and sends no
 * parameters. Each response becomes one onGetTrainingCourseResult call that echoes the request
 * type, and both arguments have defaults, so a bare call uses LIST_INIT.
 */
package app.course.presenter3

import app.course.view2.TrainingCourseCallback
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.CourseDisplayInfoListModel

/**
 * description: 训练营列表
 */
class TrainingCampListPresenter(
    private val view: TrainingCourseCallback?
) : BasePresenter<TrainingCourseCallback>() {

    fun loadTrainingCampList(type: HttpRequestType? = HttpRequestType.LIST_INIT, courseListType: Int = 0) {
        // Only courseListType 1 selects the main training camp endpoint; the default 0 and every
        // other value use getTrainingCampList.
        val url = if (courseListType == 1) {
            RequestUrls.getMainTrainingCampCourseList
        } else {
            RequestUrls.getTrainingCampList
        }
        RxRequestUtil.get(url, null, compositeDisposable,
            object : RxJsonHttpHandler<CourseDisplayInfoListModel>() {
                override fun onSuccess(model: CourseDisplayInfoListModel?) {
                    // An empty items list is treated the same as a missing one and reported as
                    // failure without the model.
                    if (model?.items.isNullOrEmpty()) {
                        view?.onGetTrainingCourseResult(type, false)
                    } else {
                        view?.onGetTrainingCourseResult(type, true, model)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    view?.onGetTrainingCourseResult(type, false, statusError = statusError)
                }
            })
    }
}
