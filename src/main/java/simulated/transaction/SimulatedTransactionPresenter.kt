/*
 * Sends the simulated trading contest requests and forwards each result to the view given in the
 * constructor. joinSimulatedTransaction posts a JSON body, while loadSimulatedTransactionList
 * issues a GET with no parameters. Both pass the inherited compositeDisposable to RxRequestUtil.
 * On an error response, each first shows the error through BusinessUtils and then reports failure
 * with the StatusError. The list load also echoes its requestType back.
 */
package simulated.transaction

import app.util.BusinessUtils
import com.google.gson.JsonObject
import com.valvolin.common.model.SimulatedTransactionDataListModel
import com.valvolin.common.model.SimulatedTransactionJoinModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

/**
 * ClassName:      SimulatedTransactionPresenter
 * Description:    模拟交易比赛活动数据层
 */
class SimulatedTransactionPresenter(private var view: SimulatedTransactionListener?): BasePresenter<SimulatedTransactionListener>() {

    /**
     * 参加模拟交易比赛
     */
    fun joinSimulatedTransaction(gameId: String?, gameType: Int, symbol: String?) {
        val requestMap = JsonObject()
        requestMap.addProperty("gameId", gameId.toString())
        // gameId and gameType are sent as JSON strings, e.g. gameType 2 becomes "2" rather than
        // the number 2.
        requestMap.addProperty("gameType", gameType.toString())
        // symbol is left out entirely when it is null, empty or whitespace only, e.g. "  ".
        if(!symbol.isNullOrBlank()) {
            requestMap.addProperty("symbol", symbol.toString())
        }

        RxRequestUtil.post(RequestUrls.getSimulatedTransactionJoin, requestMap.toString(), compositeDisposable, object : RxJsonHttpHandler<SimulatedTransactionJoinModel>() {
            override fun onSuccess(model: SimulatedTransactionJoinModel?) {
                // Success is reported with whatever model arrived, including null.
                view?.onGetSimulatedTransactionJoinResult(isSuccess = true, resultInfo = model)
            }

            override fun onResponseError(statusError: StatusError?) {
                BusinessUtils.showError(statusError)
                view?.onGetSimulatedTransactionJoinResult(isSuccess = false, statusError = statusError)
            }
        })
    }

    /**
     * 获取模拟交易比赛列表信息
     */
    fun loadSimulatedTransactionList(requestType: HttpRequestType?) {

        // Passing null sends no query parameters.
        RxRequestUtil.get(RequestUrls.getSimulatedTransactionList, null, compositeDisposable, object : RxJsonHttpHandler<SimulatedTransactionDataListModel>() {
            override fun onSuccess(model: SimulatedTransactionDataListModel?) {
                // A null model or null items report failure without a statusError. Otherwise items
                // are copied into a new mutable list, so an empty list counts as a success.
                if(null != model?.items) {
                    view?.onGetSimulatedTransactionListResult(requestType = requestType, true, dataList = model.items?.toMutableList())
                } else {
                    view?.onGetSimulatedTransactionListResult(requestType = requestType, isSuccess = false)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                BusinessUtils.showError(statusError)
                view?.onGetSimulatedTransactionListResult(requestType = requestType, isSuccess = false, statusError = statusError)
            }
        })
    }

}
