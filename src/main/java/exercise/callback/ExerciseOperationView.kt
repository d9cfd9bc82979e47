/*
 * Callback a view implements to receive the advertisement for an exercise; requestType defaults to
 * LIST_INIT, and failures omit advertisementVO.
 */
package exercise.callback

import com.valvolin.common.model.AdvertisementVO
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface ExerciseOperationView {
    fun onGetExercisesOperationResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        advertisementVO: AdvertisementVO? = null,
        statusError: StatusError? = null
    )
}
