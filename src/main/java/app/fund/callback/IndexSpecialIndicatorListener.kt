/*
 * Receives index special indicator results as an IndexSpecialIndicatorDataModel; callers going
 * through this interface may omit everything but isSuccess and get LIST_INIT and nulls.
 */
package app.fund.callback

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.IndexSpecialIndicatorDataModel

interface IndexSpecialIndicatorListener {
    fun onGetIndexSpecialIndicatorResult(
         requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        specialIndicatorDataModel: IndexSpecialIndicatorDataModel? = null,
        statusError: StatusError? = null
    )
}
