/*
 * Requests the teacher list for a scene code and passes the result to a TeacherListView, echoing
 * requestType, which defaults to LIST_INIT. The request goes through RxRequestUtil with the
 * presenter's compositeDisposable. As in BannerPresenter, neither override calls super, and the
 * body is forwarded without checks, so a null model is still reported as success.
 */
package app.teacher.presenter

import app.teacher.presenter.TeacherListPresenter.TeacherListView
import com.valvolin.common.model.TeacherListDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

/** 老师列表逻辑  */
class TeacherListPresenter(val view: TeacherListView) : BasePresenter<TeacherListView>() {

    interface TeacherListView {
        // 加载老师列表
        fun onGetTeacherListResult(
            requestType: HttpRequestType?, isSuccess: Boolean,
            teacherListModel: TeacherListDataModel? = null, statusError: StatusError? = null
        )
    }

    /** 加载老师列表  */
    fun loadTeacherList(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        sceneCode: String
    ) {
        val params: HashMap<String, String> = HashMap()
        // sceneCode is non-null and is sent exactly as given, with no other parameters.
        params["sceneCode"] = sceneCode
        RxRequestUtil.get(
            RequestUrls.getTeacherList,
            params,
            compositeDisposable,
            object : RxJsonHttpHandler<TeacherListDataModel?>() {
                // The model is forwarded as received, so the view may get isSuccess true with a
                // null teacherListModel.
                override fun onSuccess(model: TeacherListDataModel?) {
                    view.onGetTeacherListResult(
                        requestType, true, model
                    )
                }

                override fun onResponseError(statusError: StatusError?) {
                    // Failure leaves the model null by default and passes the StatusError by name.
                    view.onGetTeacherListResult(
                        requestType,
                        false,
                        statusError = statusError
                    )
                }
            }
        )
    }
}
