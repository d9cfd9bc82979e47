/*
 * Receives index analysis rating results as an IndexRatingModel; omitted arguments default to
 * LIST_INIT for requestType and to null for the model and error.
 */
package app.fund.callback

import com.valvolin.common.model.IndexRatingModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface IndexRatingListener {
    fun onGetIndexAnalysisRatingResult(
         requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        indexRatingModel: IndexRatingModel? = null,
        statusError: StatusError? = null
    )
}
