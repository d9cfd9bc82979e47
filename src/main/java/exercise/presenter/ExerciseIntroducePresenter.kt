/*
 * Fetches an exercise's introduction by POSTing course product, chapter and resource ids as a JSON
 * body, and hands the result to the ExerciseIntroduceView given at construction. Unlike the detail
 * presenters, it shows no error itself and leaves error display to the view.
 */
package exercise.presenter

import com.alibaba.fastjson.JSONObject
import com.valvolin.common.model.ExerciseIntroduceInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import exercise.callback.ExerciseIntroduceView

class ExerciseIntroducePresenter(private var introduceView: ExerciseIntroduceView?) :
    BasePresenter<ExerciseIntroduceView>() {
    fun loadExerciseIntroduce(
        requestType: HttpRequestType?, courseProductId: Long,
        chapterId: Long, resourceId: Long
    ) {
        val jsonObject = JSONObject()
        jsonObject["courseProductId"] = courseProductId
        jsonObject["chapterId"] = chapterId
        jsonObject["resourceId"] = resourceId
        RxRequestUtil.post(RequestUrls.getExerciseResourceInfo, jsonObject.toString(), compositeDisposable,
            object : RxJsonHttpHandler<ExerciseIntroduceInfo>() {
                override fun onSuccess(data: ExerciseIntroduceInfo?) {
                    // A null body is reported as a failure with no info and no StatusError, which
                    // lets the view tell it apart from a server error, since that case carries
                    // statusError.
                    if (data != null)
                        introduceView?.onGetExercisesIntroduceResult(requestType, true, data)
                    else
                        introduceView?.onGetExercisesIntroduceResult(requestType, false)
                }

                override fun onResponseError(statusError: StatusError?) {
                    introduceView?.onGetExercisesIntroduceResult(requestType, false, statusError = statusError)
                }
            })
    }
}
