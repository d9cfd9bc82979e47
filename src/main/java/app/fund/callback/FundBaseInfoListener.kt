/*
 * Receives fund base info results; omitted arguments default to LIST_INIT for requestType and to
 * null for the payload and error.
 */
package app.fund.callback

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.FundBaseInfo

interface FundBaseInfoListener {
    fun onGetFundBaseInfoDataResult(
         requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        fundBaseInfo: FundBaseInfo? = null,
        statusError: StatusError? = null
    )
}
