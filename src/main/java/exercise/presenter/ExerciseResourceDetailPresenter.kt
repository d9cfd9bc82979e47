/*
 * Mirrors the exercise detail flow for exercise resources: a GET keyed by course product and
 * exercise resource ids loads the detail, and a POST submits answers, both reported to the same
 * ExerciseDetailView callbacks. Requests run through RxRequestUtil with the inherited
 * compositeDisposable. Errors are first shown via BusinessUtils.showError, and the null-safe view
 * calls drop results when no view was given.
 */
package exercise.presenter

import com.alibaba.fastjson.JSONObject
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.BaseResponse
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.ExerciseDetailModel
import app.util.BusinessUtils
import exercise.callback.ExerciseDetailView

class ExerciseResourceDetailPresenter(private val detailView: ExerciseDetailView?) :
    BasePresenter<ExerciseDetailView>() {
    fun loadExerciseResourceDetail(
        requestType: HttpRequestType?,
        courseProductId: Long?,
        exerciseResourceId: Long?
    ) {
        val map = HashMap<String, String>()
        // Either id may be null; it is then sent as the text "null" rather than left out, since
        // toString on a nullable Long does not throw.
        map["courseProductId"] = courseProductId.toString()
        map["exerciseResourceId"] = exerciseResourceId.toString()
        RxRequestUtil.get(
            RequestUrls.getExerciseResourceDetail,
            map,
            compositeDisposable,
            object : RxJsonHttpHandler<ExerciseDetailModel>() {
                // data may be null here and is still reported as success.
                override fun onSuccess(data: ExerciseDetailModel?) {
                    detailView?.onGetExerciseDetailResult(requestType, true, data)
                }

                override fun onResponseError(statusError: StatusError?) {
                    BusinessUtils.showError(statusError)
                    detailView?.onGetExerciseDetailResult(requestType, false, statusError = statusError)
                }
            })
    }

    /**
     * The view gets the same onPostExerciseSubmitAnswerResult callback as plain exercise
     * submissions, so it cannot tell which endpoint answered.
     */
    fun submitExerciseResourceAnswer(jsonObject: JSONObject) {
        RxRequestUtil.post(
            RequestUrls.postExerciseResourceSubmitAnswer,
            jsonObject.toString(),
            compositeDisposable,
            object : RxJsonHttpHandler<BaseResponse<Any>>() {
                override fun onSuccess(t: BaseResponse<Any>?) {
                    detailView?.onPostExerciseSubmitAnswerResult(true)
                }

                override fun onResponseError(statusError: StatusError?) {
                    BusinessUtils.showError(statusError)
                    detailView?.onPostExerciseSubmitAnswerResult(false)
                }
            }
        )
    }
}
