/*
 * Loads the user's course list via GET and passes its items, with the caller's request type, to
 * the course list callback, which may be null.
 */
package app.course.presenter2

import app.course.mine.callback.CourseMineListCallback
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.UserCourseInfoListModel

/**
 * 用户参与课程
 * @param view 用户课程view
 */
class UserCoursePresenter(val view: CourseMineListCallback?) : BasePresenter<CourseMineListCallback>() {

    /**
     * 获取用户参与课程列表
     */
    fun loadUserCourses(type: HttpRequestType?) {
        val url = RequestUrls.getUserCourse
        RxRequestUtil.get(url, null, compositeDisposable, object : RxJsonHttpHandler<UserCourseInfoListModel>() {
            override fun onSuccess(model: UserCourseInfoListModel?) {
                // Only a null model is a failure; a model whose items is null or empty is still
                // reported as success, unlike the featured and hot course loads.
                if (model == null) {
                    view?.onGetCourseMineListResult(type, false, null)
                    return
                }
                view?.onGetCourseMineListResult(type, true, model.items)
            }

            override fun onResponseError(statusError: StatusError?) {
                // The statusError is passed through for the callback to inspect.
                view?.onGetCourseMineListResult(type, false, null, statusError)
            }
        })
    }
}
