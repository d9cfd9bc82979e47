/*
 * Loads the home page's hot course list via GET and hands the result to the optional view. Every
 * outcome arrives through one callback whose flag separates success from failure.
 */
package app.course.presenter2

import app.course.view.HotView
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.fq.model.CourseDisplayInfoListModel

/**
 * 首页热门课程
 * @param view 热门课程view
 */
class HotCoursePresenter(val view: HotView?) : BasePresenter<HotView>() {

    /**
     * 获取首页热门课程列表
     */
    fun loadHotCourses() {
        val url = RequestUrls.getMainHotCourseList
        RxRequestUtil.get(url, null, compositeDisposable, object : RxJsonHttpHandler<CourseDisplayInfoListModel>() {
            override fun onSuccess(model: CourseDisplayInfoListModel?) {
                // Null or empty items are treated like a failed request, passing neither model nor
                // error.
                if (model == null || model.items.isNullOrEmpty()) {
                    view?.onGetCourseHotViewResult(false)
                    return
                }
                view?.onGetCourseHotViewResult(true, model)
            }

            override fun onResponseError(statusError: StatusError?) {
                // Only this path forwards the statusError, letting the view tell a failed call
                // from an empty result.
                view?.onGetCourseHotViewResult(false, null, statusError)
            }
        })
    }
}
