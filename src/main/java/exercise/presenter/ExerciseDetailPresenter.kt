/*
 * Loads an exercise's detail with a GET keyed by course product and resource ids, and posts
 * submitted answers as JSON, reporting each outcome to the ExerciseDetailView given at
 * construction. Both requests go through RxRequestUtil with the compositeDisposable inherited from
 * BasePresenter. Each handler reaches the view only through a null-safe call, so a null view
 * silently drops results. Errors are shown with BusinessUtils.showError before the view hears of
 * them.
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

class ExerciseDetailPresenter(private val detailView: ExerciseDetailView?) :
    BasePresenter<ExerciseDetailView>() {
    fun loadExerciseDetail(
        requestType: HttpRequestType?,
        courseProductId: Long?,
        courseResourceId: Long?
    ) {
        val map = HashMap<String, String>()
        // Null ids are still sent, because toString on a null Long? yields the text "null"; for
        // example, courseProductId = null gives courseProductId=null.
        map["courseProductId"] = courseProductId.toString()
        map["courseResourceId"] = courseResourceId.toString()
        RxRequestUtil.get(
            RequestUrls.getExerciseDetail,
            map,
            compositeDisposable,
            object : RxJsonHttpHandler<ExerciseDetailModel>() {
                // Success is reported even when the parsed body data is null.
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
     * Sends the caller's JSONObject unchanged as the request body; the view only learns true or
     * false, never the response body or the error.
     */
    fun submitExerciseAnswer(jsonObject: JSONObject) {
        RxRequestUtil.post(
            RequestUrls.postExerciseSubmitAnswer,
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
