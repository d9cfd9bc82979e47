/*
 * Callback a view implements to receive exercise introduction results; requestType defaults to
 * LIST_INIT, and failures pass no info, optionally a StatusError.
 */
package exercise.callback

import com.valvolin.common.model.ExerciseIntroduceInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface ExerciseIntroduceView {
    fun onGetExercisesIntroduceResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        exerciseIntroduceInfo: ExerciseIntroduceInfo? = null,
        statusError: StatusError? = null
    )
}
