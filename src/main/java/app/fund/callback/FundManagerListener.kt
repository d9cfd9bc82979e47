/*
 * Receives fund manager results as a FundManagerModel; the defaults live on the interface, so
 * overriding implementations cannot redeclare them and inherit these.
 */
package app.fund.callback

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.FundManagerModel

interface FundManagerListener {
    fun onGetFundManagerDataResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        fundManagerInfo: FundManagerModel? = null,
        statusError: StatusError? = null
    )
}
