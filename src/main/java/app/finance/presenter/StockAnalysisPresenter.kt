/*
 * Builds a stock analysis from eight independent answers: diagnosis, valuation, profit trend,
 * organ prediction, balance sheet, cash flow, revenue composition and expense ratio. Each answer
 * is fetched by its own sub-presenter, which calls back into this class. A per-section
 * AtomicBoolean lets only the first answer of a round be stored in stockAnalysisDataHolder, and
 * once all eight flags are set, the view gets the holder with a success value the holder computes.
 * loadStockAnalysis clears the flags, cancels pending requests and records the request type before
 * starting the eight loads, and detachView forwards the detach to every sub-presenter.
 */
package app.finance.presenter

import app.fund.callback.StockAnalysisResultCallback
import app.fund.callback.StockBalanceSheetResultCallback
import app.fund.callback.StockCashFlowResultCallback
import app.fund.callback.StockExpenseRatioResultCallback
import app.fund.callback.StockOrganPredictionResultCallback
import app.fund.callback.StockProfitTrendResultCallback
import app.fund.callback.StockRevenueCompositionResultCallback
import app.fund.callback.StockValuationListener
import com.google.gson.JsonObject
import com.valvolin.common.model.DiagnosisModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog
import com.valvolin.model.StockAnalysisDataHolder
import com.valvolin.model.StockOrganPredictionDataModel
import com.valvolin.model.StockRevenueCompositionDataModel
import com.valvolin.model.StockValuationDataModel
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The view is optional; with no view, results are still gathered, but notifyIfComplete has nobody
 * to call.
 */
class StockAnalysisPresenter(view: StockAnalysisResultCallback? = null):
    BasePresenter<StockAnalysisResultCallback>(),
    DiagnosisPresenter.DiagnosisResultCallback,
    StockValuationListener,                    // ✅ 同时实现接口
    StockProfitTrendResultCallback,
    StockOrganPredictionResultCallback,
    StockBalanceSheetResultCallback,
    StockCashFlowResultCallback,
    StockRevenueCompositionResultCallback,
    StockExpenseRatioResultCallback {

    var requestType : HttpRequestType? = null
    /**
     * A var, so the view can be swapped or cleared after construction; a null view makes the final
     * notification do nothing.
     */
    var view: StockAnalysisResultCallback? = view
    private val tag = "StockAnalysisPresenter"

    /**
     * Pattern for each section below: one flag that blocks duplicate answers within a round, and
     * the sub-presenter that produces that answer.
     */
    private val diagnosisLoaded = AtomicBoolean(false)
    private var diagnosisPresenter = DiagnosisPresenter(this) //诊断

    private val valuationLoaded = AtomicBoolean(false)
    private var valuationPresenter = StockValuationPresenter(this) //估值

    private val profitTrendLoaded = AtomicBoolean(false)
    private var profitTrendPresenter = StockProfitTrendPresenter(this) //收益

    private val organPredictionLoaded = AtomicBoolean(false)
    private var organPredictionPresenter = StockOrganPredictionPresenter(this) //预告单

    private val balanceSheetLoaded = AtomicBoolean(false)
    private var balanceSheetPresenter = StockBalanceSheetPresenter(this) //资产负债表

    private val cashFlowLoaded = AtomicBoolean(false)
    private var cashFlowPresenter = StockCashFlowPresenter(this) //现金流量

    private val revenueCompositionLoaded = AtomicBoolean(false)
    private var revenueCompositionPresenter = RevenueCompositionPresenter(this) //收益构成

    private val expenseRatioLoaded = AtomicBoolean(false)
    private var expenseRatioPresenter = StockExpenseRatioPresenter(this) //费用

    /**
     * Reused across rounds and used as the lock in notifyIfComplete; each section writes its
     * fields again before a round can complete, so a completed round never shows data from an
     * earlier one.
     */
    var stockAnalysisDataHolder = StockAnalysisDataHolder()

    /**
     * Called after each accepted answer; the view is called only if all eight flags are set when
     * this runs.
     */
    private fun notifyIfComplete() {
        synchronized(stockAnalysisDataHolder) {
            if (isAllLoaded()) {
                view?.onGetStockAnalysisDataResult(requestType, stockAnalysisDataHolder.isDataSuccess(), stockAnalysisDataHolder)
            }
        }
    }

    /**
     * True once every section has answered this round, success or failure alike.
     */
    private fun isAllLoaded(): Boolean {
        return valuationLoaded.get()
               && diagnosisLoaded.get()
               && profitTrendLoaded.get()
               && organPredictionLoaded.get()
               && balanceSheetLoaded.get()
               && cashFlowLoaded.get()
               && revenueCompositionLoaded.get()
               && expenseRatioLoaded.get()
    }

    //注意：每次请求之前需要重置
    private fun resetLoadStates() {
        // Must run at the start of each round: a flag still true from the last round would make
        // that section's next answer fail compareAndSet and be thrown away, so the view would
        // never be notified.
        diagnosisLoaded.set(false)
        valuationLoaded.set(false)
        profitTrendLoaded.set(false)
        organPredictionLoaded.set(false)
        balanceSheetLoaded.set(false)
        cashFlowLoaded.set(false)
        revenueCompositionLoaded.set(false)
        expenseRatioLoaded.set(false)
    }

    fun loadStockAnalysis(requestTypeValue : HttpRequestType? , symbol: String?) {
        XbLog.v(tag , "startGetStockAnalysisResult")
        resetLoadStates()
        // Answers still pending from the previous round are cancelled, so they can't fill this one.
        diagnosisPresenter.cancelCurrentRequest()
        valuationPresenter.cancelCurrentRequest()
        profitTrendPresenter.cancelCurrentRequest()
        organPredictionPresenter.cancelCurrentRequest()
        balanceSheetPresenter.cancelCurrentRequest()
        cashFlowPresenter.cancelCurrentRequest()
        revenueCompositionPresenter.cancelCurrentRequest()
        expenseRatioPresenter.cancelCurrentRequest()
        // Recorded before the loads start, so the combined result reports this round's type.
        requestType = requestTypeValue

        // Eight requests go out together and may answer in any order; the flags, not this order,
        // decide when the round completes.
        diagnosisPresenter.loadDiagnosis(requestTypeValue , symbol)                   //诊断
        valuationPresenter.loadValuation(requestTypeValue , symbol)                   //估值
        profitTrendPresenter.loadStockProfitTrend(requestTypeValue , symbol)          //收益趋势
        organPredictionPresenter.loadStockOrganPrediction(requestTypeValue , symbol)  //预告单
        balanceSheetPresenter.loadBalanceSheet(requestTypeValue , symbol)             //资产负债表
        cashFlowPresenter.loadCashFlow(requestTypeValue , symbol)                     //现金流量
        revenueCompositionPresenter.loadRevenueComposition(requestTypeValue , symbol) //收益构成
        expenseRatioPresenter.loadStockExpenseRatio(requestTypeValue , symbol)        //费用
    }

    /**
     * The sub-presenters are created and held here, so this presenter detaches them as well.
     */
    override fun detachView() {
        super.detachView()
        diagnosisPresenter.detachView()
        valuationPresenter.detachView()
        profitTrendPresenter.detachView()
        organPredictionPresenter.detachView()
        balanceSheetPresenter.detachView()
        cashFlowPresenter.detachView()
        revenueCompositionPresenter.detachView()
        expenseRatioPresenter.detachView()
    }


    /**
     * Unlike the other seven callbacks, only diagnosisModel is stored; isSuccess and statusError
     * are not kept in the holder.
     */
    override fun onDiagnosisResult(type : HttpRequestType? , isSuccess: Boolean, diagnosisModel: DiagnosisModel? , statusError: StatusError?) {
        // Logs the flag's value before the compareAndSet below, so true here means a duplicate
        // answer that will be ignored.
        XbLog.v(tag , "onGetDiagnosisResult bool="+diagnosisLoaded)

        if (diagnosisLoaded.compareAndSet(false, true)) {
            stockAnalysisDataHolder.diagnosisModel = diagnosisModel
            notifyIfComplete()
        }
    }

    /**
     * Balance-sheet data is kept as a raw JsonObject, and its StatusError is stored next to it for
     * the holder to judge success.
     */
    override fun onGetStockBalanceSheetDataResult(
        requestType:HttpRequestType?,
        isSuccess: Boolean,
        stockBalanceSheetData: JsonObject?,
        statusError: StatusError?
    ) {
        XbLog.v(tag , "onGetStockBalanceSheetDataResult bool="+balanceSheetLoaded)
        // Example: with the other seven sections already in, this answer flips the last flag, so
        // notifyIfComplete sends the holder; a repeat balance-sheet answer in the same round finds
        // the flag true and changes nothing.
        if (balanceSheetLoaded.compareAndSet(false, true)) {
            stockAnalysisDataHolder.balanceSheetDataModel = stockBalanceSheetData
            stockAnalysisDataHolder.balanceSheetStatusError = statusError
            notifyIfComplete()
        }
    }

    override fun onGetStockCashFlowDataResult(
        requestType:HttpRequestType?,
        isSuccess: Boolean,
        stockCashFlowData: JsonObject?,
        statusError: StatusError?
    ) {
        XbLog.v(tag , "onGetStockCashFlowDataResult bool="+cashFlowLoaded)
        if (cashFlowLoaded.compareAndSet(false, true)) {
            stockAnalysisDataHolder.stockCashFlowDataModel = stockCashFlowData
            stockAnalysisDataHolder.stockCashFlowStatusError = statusError
            notifyIfComplete()
        }
    }

    /**
     * Expense ratio, like balance sheet, cash flow and profit trend, arrives as an untyped
     * JsonObject.
     */
    override fun onGetStockExpenseRatioResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        stockExpenseRatioDataModel: JsonObject?,
        statusError: StatusError?
    ) {
        XbLog.v(tag , "onGetStockExpenseRatioResult bool="+expenseRatioLoaded)
        if (expenseRatioLoaded.compareAndSet(false, true)) {
            stockAnalysisDataHolder.stockExpenseRatioDataModel = stockExpenseRatioDataModel
            stockAnalysisDataHolder.stockExpenseRatioStatusError = statusError
            notifyIfComplete()
        }
    }

    override fun onGetStockOrganPredictionResult(
        requestType:HttpRequestType?,
        isSuccess: Boolean,
        stockOrganPredictionDataModel: StockOrganPredictionDataModel?,
        statusError: StatusError?
    ) {
        XbLog.v(tag , "onGetStockOrganPredictionResult bool="+organPredictionLoaded)
        if (organPredictionLoaded.compareAndSet(false, true)) {
            stockAnalysisDataHolder.stockOrganPredictionDataModel = stockOrganPredictionDataModel
            stockAnalysisDataHolder.stockOrganPredictionStatusError = statusError
            notifyIfComplete()
        }
    }

    override fun onGetStockProfitTrendResult(
        requestType:HttpRequestType?,
        isSuccess: Boolean,
        stockProfitTrendDataModel: JsonObject?,
        statusError: StatusError?
    ) {
        XbLog.v(tag , "onGetStockProfitTrendResult bool="+profitTrendLoaded)
        if (profitTrendLoaded.compareAndSet(false, true)) {
            stockAnalysisDataHolder.stockProfitTrendDataModel = stockProfitTrendDataModel
            stockAnalysisDataHolder.stockProfitTrendStatusError = statusError
            notifyIfComplete()
        }
    }

    override fun onGetStockRevenueCompositionResult(
        requestType:HttpRequestType?,
        isSuccess: Boolean,
        stockRevenueCompositionData: StockRevenueCompositionDataModel?,
        statusError: StatusError?
    ) {
        XbLog.v(tag , "onGetStockRevenueCompositionResult bool="+revenueCompositionLoaded)
        if (revenueCompositionLoaded.compareAndSet(false, true)) {
            stockAnalysisDataHolder.stockRevenueCompositionDataModel = stockRevenueCompositionData
            stockAnalysisDataHolder.stockRevenueCompositionStatusError = statusError
            notifyIfComplete()
        }
    }

    /**
     * isSuccess is ignored here, as in every section callback; success is decided by isDataSuccess
     * on the holder.
     */
    override fun onGetStockValuationResult(
        requestType:HttpRequestType?,
        isSuccess: Boolean,
        stockValuationDataModel: StockValuationDataModel?,
        statusError: StatusError?
    ) {
        XbLog.v(tag , "onGetStockValuationResult bool="+valuationLoaded)
        if (valuationLoaded.compareAndSet(false, true)) {
            stockAnalysisDataHolder.stockValuationDataModel = stockValuationDataModel
            stockAnalysisDataHolder.stockValuationStatusError = statusError
            notifyIfComplete()
        }
    }

}
