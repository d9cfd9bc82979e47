/*
 * Declares callbacks that hand back results for notices, real-time data and fund, stock, bond and
 * index info. Each result carries a success flag, an optional payload and an optional StatusError.
 * The four info methods default requestType to LIST_INIT and their payload and error to null, so a
 * caller invoking them through this interface can pass only isSuccess.
 */
package app.fund.callback

import com.valvolin.common.model.RealTime
import com.valvolin.common.model.SingleNotice
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.BondInfo
import com.valvolin.model.FundInfo
import com.valvolin.model.IndexInfo
import com.valvolin.model.StockInfo

interface BasicInfoListener {
    fun onGetImportantNotice(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        importantNotice: SingleNotice?,
        statusError: StatusError?
    )

    /**
     * Unlike the other methods here, this one takes no request type.
     */
    fun onGetRealTimeInfo(isSuccess: Boolean, realTime: RealTime?, statusError: StatusError?)

    fun onGetFundInfoResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        fundInfo: FundInfo? = null,
        statusError: StatusError? = null
    )

    fun onGetStockInfoResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        stockInfo: StockInfo? = null,
        statusError: StatusError? = null
    )

    fun onGetBondInfoResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        bondInfo: BondInfo? = null,
        statusError: StatusError? = null
    )

    fun onGetIndexInfoResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        indexInfo: IndexInfo? = null,
        statusError: StatusError? = null
    )
}
