/*
 * Loads today's study plan with one GET request and passes the result to the
 * TodayStudyPlanResultListener given at construction, which HotTabPresenter supplies. Each
 * response or error leads to one listener call. On success the listener gets the plan module, when
 * the module is missing it gets false with no data, and on an error it gets false with the
 * statusError.
 */
package home.presenter

import app.course.callback.TodayStudyPlanResultListener
import com.valvolin.common.model.TodayStudyPlanDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class TodayStudyPlanPresenter(private var iView: TodayStudyPlanResultListener) : BasePresenter<TodayStudyPlanResultListener>() {

    /**
     * 获取今日学习计划
     */
    fun loadTodayStudyPlan(requestType: HttpRequestType?) {
        RxRequestUtil.get(RequestUrls.getTodayStudyPlan, null, compositeDisposable, object : RxJsonHttpHandler<TodayStudyPlanDataModel>() {
            override fun onSuccess(model: TodayStudyPlanDataModel?) {
                // The base handler runs first, and only then is the listener told.
                super.onSuccess(model);
                // A successful body without todayPlanModule is reported as a failure with no
                // statusError.
                if (model?.todayPlanModule != null) {
                    iView.onTodayStudyPlanResult(requestType, true, model.todayPlanModule)
                } else {
                    iView.onTodayStudyPlanResult(requestType, false)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                super.onResponseError(statusError);
                iView.onTodayStudyPlanResult(requestType, false, null, statusError)
            }
        })
    }
}
