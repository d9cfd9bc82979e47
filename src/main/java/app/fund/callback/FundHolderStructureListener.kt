/*
 * Receives holder structure results for a fund; a caller may pass only isSuccess, which leaves
 * requestType as LIST_INIT and both nullable values null.
 */
package app.fund.callback

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.HolderStructureModel

interface FundHolderStructureListener {
    fun onGetFundHolderStructureDataResult(
         requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        model: HolderStructureModel? = null,
        statusError: StatusError? = null
    )
}
