/*
 * Receives prediction data as a typed StockOrganPredictionDataModel, with a success flag and an
 * optional StatusError, where requestType defaults to LIST_INIT and the model to null.
 */
package app.fund.callback

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.StockOrganPredictionDataModel

/**
 * description：机构预测数据
 */
interface StockOrganPredictionResultCallback {

    fun onGetStockOrganPredictionResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        stockOrganPredictionDataModel: StockOrganPredictionDataModel? = null,
        statusError: StatusError? = null
    )

}
