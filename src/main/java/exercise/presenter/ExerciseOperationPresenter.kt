/*
 * Fetches the advertisement tied to an exercise resource with a GET keyed only by resourceId, and
 * forwards the outcome to the ExerciseOperationView given at construction. Errors are not
 * displayed here; the view receives the StatusError and decides what to do.
 */
package exercise.presenter

import com.valvolin.common.model.AdvertisementVO
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import exercise.callback.ExerciseIntroduceView
import exercise.callback.ExerciseOperationView

class ExerciseOperationPresenter(private var operationView: ExerciseOperationView?) :
    BasePresenter<ExerciseIntroduceView>() {
    fun loadExerciseOperation(requestType: HttpRequestType?, resourceId: Long) {
        val map = HashMap<String, String>()
        // resourceId is a non-null Long, so the query value is always its decimal text; for
        // example, 42 becomes "42".
        map["resourceId"] = resourceId.toString()
        RxRequestUtil.get(
            RequestUrls.getExerciseOperationInfo,
            map,
            compositeDisposable,
            object : RxJsonHttpHandler<AdvertisementVO>() {
                override fun onSuccess(data: AdvertisementVO?) {
                    // Null data counts as a failure: the view gets isSuccess false with neither
                    // advertisementVO nor statusError, unlike onResponseError, which passes the
                    // StatusError.
                    if (data != null)
                        operationView?.onGetExercisesOperationResult(requestType, true, data)
                    else
                        operationView?.onGetExercisesOperationResult(requestType, false)
                }

                override fun onResponseError(statusError: StatusError?) {
                    operationView?.onGetExercisesOperationResult(requestType, false, statusError = statusError)
                }
            })
    }
}
