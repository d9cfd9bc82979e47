/*
 * Callback contract a view implements to receive exercise detail loads and answer submission
 * outcomes; failures carry an optional StatusError instead of detail data.
 */
package exercise.callback

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.ExerciseDetailModel

interface ExerciseDetailView {
    fun onGetExerciseDetailResult(
        requestType: HttpRequestType?, isSuccess: Boolean,
        exerciseDetailInfo: ExerciseDetailModel? = null, statusError: StatusError? = null
    )

    fun onPostExerciseSubmitAnswerResult(isSuccess: Boolean)
}
