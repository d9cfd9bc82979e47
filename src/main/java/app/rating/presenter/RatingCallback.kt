/*
 * Defines the single callback through which an index rating request reports back; only isSuccess
 * is required, while the request type, rating list and error default to null.
 */
package app.rating.presenter

import com.valvolin.common.model.IndexRatingDataListModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface RatingCallback {
    /** Delivers the result of the index rating request. */
    fun onGetIndexRatingResult(
        requestType: HttpRequestType? = null,
        isSuccess: Boolean,
        indexRatingList: IndexRatingDataListModel? = null,
        statusError: StatusError? = null
    )
}
