/*
 * Fetches the home page's featured course list with a GET request and reports the outcome to the
 * optional view through one callback. The request is registered with the inherited
 * compositeDisposable, and the view is called from the handler when the response arrives.
 */
package app.course.presenter2

import app.course.view.BoutiqueView
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.fq.model.CourseDisplayInfoListModel

/**
 * 首页精品课程
 * @param view 精品课程view
 */
class BoutiqueCoursePresenter(val view: BoutiqueView?) : BasePresenter<BoutiqueView>() {

    /**
     * 获取首页精品课程列表
     */
    fun loadBoutiqueCourses() {
        val url = RequestUrls.getMainBoutiqueCourseList
        RxRequestUtil.get(url, null, compositeDisposable, object : RxJsonHttpHandler<CourseDisplayInfoListModel>() {
            override fun onSuccess(model: CourseDisplayInfoListModel?) {
                // A missing model, or one whose items list is null or empty, counts as failure, so
                // the view never receives an empty list marked as success.
                if (model == null || model.items.isNullOrEmpty()) {
                    view?.onGetCourseBoutiqueViewResult(false)
                    return
                }
                view?.onGetCourseBoutiqueViewResult(true, model)
            }

            override fun onResponseError(statusError: StatusError?) {
                view?.onGetCourseBoutiqueViewResult(false, null, statusError)
            }
        })
    }
}
