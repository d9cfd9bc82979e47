/*
 * Combines two independent requests, a manager profit curve and a set of performance indicators,
 * into one result for its view. It acts as the view of two child presenters, stores each answer in
 * a shared holder, and calls its own view only once both answers have come in. Two atomic flags,
 * cleared at each start, let each child answer be taken once, and detaching this presenter
 * detaches both children too.
 */
package app.finance.presenter

import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.model.FundManagerAnalysisDataHolder
import com.valvolin.model.FundIndicator
import java.util.concurrent.atomic.AtomicBoolean
import com.valvolin.common.model.FundManagerProfitCurveModel

/**
 * 基金经理绩效指标主持人类
 */
class FundManagerAnalysisPresenter(val iView:FundManagerAnalysisView):BasePresenter<FundManagerAnalysisPresenter.FundManagerAnalysisView>()
    ,FundManagerProfitCurvePresenter.FundManagerProfitCurveView,FundManagerIndicatorPresenter.FundIndicatorView{
    private var requestType:HttpRequestType? = null
    private var profitCurvePresenter= FundManagerProfitCurvePresenter(this)
    /**
     * Set by the first profit-curve answer after a reset; any later answer is ignored until the
     * next reset.
     */
    private var profitCurveReady=AtomicBoolean(false)
    private var indicatorPresenter= FundManagerIndicatorPresenter(this)
    private var indicatorReady=AtomicBoolean(false)
    /**
     * Reused across starts: reset clears only the flags, so the holder keeps earlier values until
     * each callback overwrites its own fields.
     */
    var analysisDataHolder= FundManagerAnalysisDataHolder()

    interface FundManagerAnalysisView{
        fun onGetFundManagerAnalysisDataResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
                                               isSuccess: Boolean,
                                               analysisDataHolder: FundManagerAnalysisDataHolder? = null,
                                               statusError: StatusError? = null)
    }

    fun startGetFundManagerAnalysis(requestType: HttpRequestType?,
                                    personCode:String?,
                                    period:String){
        XbLog.d("startGetFundManagerAnalysis")
        reset()
        // Answers still pending from the previous start are cancelled, so they can't fill this one.
        profitCurvePresenter.cancelCurrentRequest()
        indicatorPresenter.cancelCurrentRequest()
        this.requestType=requestType
        profitCurvePresenter.loadFundManagerProfitCurve(requestType,personCode, period)
        indicatorPresenter.loadFundIndicator(requestType,personCode)
    }

    fun reset(){
        profitCurveReady.set(false)
        indicatorReady.set(false)
    }

    override fun onGetFundManagerIndicatorClient(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        indicator: FundIndicator?,
        statusError: StatusError?
    ) {
        // Example: the indicator answers first, so its flag turns true while the curve flag is
        // still false, and nothing is dispatched. When the curve answers, both flags are true and
        // the view is called. The isSuccess argument is not stored.
        if(indicatorReady.compareAndSet(false,true)){
            analysisDataHolder.fundManagerIndicator=indicator
            analysisDataHolder.fundManagerIndicatorStatusError=statusError
            dispatchResultIfReady()
        }
    }

    override fun onGetFundManagerProfitCurve(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        fundManagerProfitCurve: FundManagerProfitCurveModel?,
        period: String,
        statusError: StatusError?
    ) {
        if(profitCurveReady.compareAndSet(false,true)){
            analysisDataHolder!!.fundManagerProfitCurve=fundManagerProfitCurve
            analysisDataHolder!!.fundManagerProfitCurveStatusError=statusError
            dispatchResultIfReady()
        }
    }

    private fun dispatchResultIfReady(){
        synchronized(analysisDataHolder){
            if(isBothLoaded()){
                // The view gets the requestType of the latest start. Success comes from the
                // holder, and errors travel inside it, so statusError is always null here.
                iView.onGetFundManagerAnalysisDataResult(requestType,analysisDataHolder!!.isDataSuccess(),analysisDataHolder,null)
            }
        }
    }

    private fun isBothLoaded()=(profitCurveReady.get()&&indicatorReady.get())

    override fun detachView() {
        super.detachView()
        profitCurvePresenter.detachView()
        indicatorPresenter.detachView()
    }
}
