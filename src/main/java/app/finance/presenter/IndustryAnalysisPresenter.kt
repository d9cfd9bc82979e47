/*
 * Gathers five parts of an industry analysis from five child presenters and hands them to the view
 * as one IndustryAnalysisDataHolder. Those parts are valuation, rating, ROE, dividend yield and a
 * special indicator. startGetStockAnalysisResult clears the per-part flags, cancels the children's
 * pending requests and starts every load. Each child answers through one listener method, which
 * stores its model and error in the shared holder and then tries to dispatch. The view is called
 * only once all five flags are set, whether each part succeeded or not. detachView is passed on to
 * every child.
 */
package app.finance.presenter

import app.fund.callback.IndexRatingListener
import app.fund.callback.IndexRoeListener
import app.fund.callback.IndexSpecialIndicatorListener
import app.fund.callback.IndexYieldListener
import app.fund.callback.IndustryAnalysisListener
import app.fund.callback.StockValuationListener
import com.valvolin.common.model.IndexRatingModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog
import com.valvolin.model.IndexDivYieldDataModel
import com.valvolin.model.IndexRoeDataModel
import com.valvolin.model.IndexSpecialIndicatorDataModel
import com.valvolin.model.IndustryAnalysisDataHolder
import com.valvolin.model.StockValuationDataModel
import java.util.concurrent.atomic.AtomicBoolean

/**
 * yieldEnabled gates only the special-indicator request; the dividend-yield load runs either way.
 */
class IndustryAnalysisPresenter(private val view: IndustryAnalysisListener, private val yieldEnabled: Boolean) :
    BasePresenter<IndustryAnalysisListener>(), StockValuationListener,
    IndexRatingListener,
    IndexRoeListener,
    IndexYieldListener,
    IndexSpecialIndicatorListener {

    /**
     * One flag per part, set once per round by compareAndSet in its listener method and cleared by
     * resetReadyFlags.
     */
    private val valuationReady = AtomicBoolean(false)
    private val roeReady = AtomicBoolean(false)
    private val ratingReady = AtomicBoolean(false)
    private val yieldReady = AtomicBoolean(false)
    private val specialIndicatorReady = AtomicBoolean(false)
    /**
     * Kept from the latest start call and sent to the view; the requestType arguments that the
     * listener methods receive are ignored.
     */
    private var requestType: HttpRequestType? = null

    // 行业评级
    private var cashFlowPresenter: IndexRatingPresenter = IndexRatingPresenter(this)

    // 估值水平
    private var roePresenter: StockValuationPresenter = StockValuationPresenter(this)

    // 行业盈利能力分析
    private var organPredictionPresenter: IndexRoePresenter = IndexRoePresenter(this)

    // 行业股息率
    private var revenueCompositionPresenter: IndexYieldPresenter = IndexYieldPresenter(this)

    // 行业特殊指标
    private var profitTrendPresenter: IndexSpecialIndicatorPresenter = IndexSpecialIndicatorPresenter(this)

    /**
     * Reused across rounds and never recreated, so each round overwrites the five model and error
     * pairs before its dispatch.
     */
    private val analysisData = IndustryAnalysisDataHolder()

    fun startGetStockAnalysisResult(requestType: HttpRequestType?, id: String?) {
        XbLog.d("startGetStockAnalysisResult")
        // Flags are cleared before the loads start, so an answer counted in the last round can't
        // make this round look complete.
        resetReadyFlags()
        // Answers still pending from the previous round are cancelled, so they can't fill this one.
        roePresenter.cancelCurrentRequest()
        cashFlowPresenter.cancelCurrentRequest()
        organPredictionPresenter.cancelCurrentRequest()
        revenueCompositionPresenter.cancelCurrentRequest()
        profitTrendPresenter.cancelCurrentRequest()

        // Stored before the loads, so any dispatch in this round reports this round's type.
        this.requestType = requestType

        roePresenter.loadValuation(requestType, id)
        cashFlowPresenter.loadIndexAnalysisRating(requestType, id)
        organPredictionPresenter.loadIndexRoe(requestType, id)
        revenueCompositionPresenter.loadIndexYield(requestType, id)
        if (yieldEnabled) {
            profitTrendPresenter.loadIndexSpecialIndicator(requestType, id)
        } else {
            // With the indicator disabled, its part is marked done at once with a null model and a
            // null error. For example, yieldEnabled = false means the view is called as soon as
            // the other four answers arrive.
            onGetIndexSpecialIndicatorResult(requestType, true, null)
        }

    }

    /**
     * The !yieldEnabled branch matches the direct call in startGetStockAnalysisResult, which
     * already sets specialIndicatorReady in that case.
     */
    private fun isAllReady(): Boolean = valuationReady.get() && roeReady.get() && ratingReady.get()
            && yieldReady.get() && (specialIndicatorReady.get() || !yieldEnabled)

    override fun detachView() {
        super.detachView()
        cashFlowPresenter.detachView()
        roePresenter.detachView()
        organPredictionPresenter.detachView()
        revenueCompositionPresenter.detachView()
        profitTrendPresenter.detachView()
    }

    private fun resetReadyFlags() {
        valuationReady.set(false)
        roeReady.set(false)
        ratingReady.set(false)
        yieldReady.set(false)
        specialIndicatorReady.set(false)
    }

    private fun dispatchIfAllReady() {
        // The completeness check and the call to the view run under the holder's lock, so two
        // listeners can't run this block at the same time.
        synchronized(analysisData) {
            if (isAllReady()) {
                view.onGetIndustryAnalysisDataResult(
                    requestType,
                    analysisData.isDataSuccess,
                    analysisData
                )
            }
        }
    }

    override fun onGetIndexROEResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        indexROEDataModel: IndexRoeDataModel?,
        statusError: StatusError?
    ) {
        // compareAndSet keeps only the first ROE answer of a round, and later ones are dropped
        // until resetReadyFlags runs. isSuccess is not stored; only the model and the error are.
        if (roeReady.compareAndSet(false, true)) {
            analysisData.indexRoeDataModel = indexROEDataModel
            analysisData.indexRoeStatusError = statusError
            dispatchIfAllReady()
        }
    }

    override fun onGetIndexSpecialIndicatorResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        specialIndicatorDataModel: IndexSpecialIndicatorDataModel?,
        statusError: StatusError?
    ) {
        // Also reached directly from startGetStockAnalysisResult when yieldEnabled is false, which
        // records a null model and a null error.
        if (specialIndicatorReady.compareAndSet(false, true)) {
            analysisData.indexSpecialIndicatorDataModel = specialIndicatorDataModel
            analysisData.indexSpecialIndicatorStatusError = statusError
            dispatchIfAllReady()
        }
    }

    override fun onGetIndexYieldResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        indexDivYieldDataModel: IndexDivYieldDataModel?,
        statusError: StatusError?
    ) {
        // Same first-answer-wins rule as the ROE handler, here for dividend yield.
        if (yieldReady.compareAndSet(false, true)) {
            analysisData.indexDivYieldDataModel = indexDivYieldDataModel
            analysisData.indexDivYieldStatusError = statusError
            dispatchIfAllReady()
        }
    }

    override fun onGetStockValuationResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        stockValuationDataModel: StockValuationDataModel?,
        statusError: StatusError?
    ) {
        // Same rule again, for valuation.
        if (valuationReady.compareAndSet(false, true)) {
            analysisData.stockValuationDataModel = stockValuationDataModel
            analysisData.stockValuationStatusError = statusError
            dispatchIfAllReady()
        }
    }

    override fun onGetIndexAnalysisRatingResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        indexRatingModel: IndexRatingModel?,
        statusError: StatusError?
    ) {
        // Same rule again, for rating.
        if (ratingReady.compareAndSet(false, true)) {
            analysisData.indexAnalysisRatingDataModel = indexRatingModel
            analysisData.indexAnalysisRatingStatusError = statusError
            dispatchIfAllReady()
        }
    }


}
