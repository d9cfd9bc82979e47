/*
 * Gathers a fund's holding page from six separate answers: asset allocation, top stock positions,
 * top bond positions, industry allocation, scale change and holder structure. Five sub-presenters
 * fetch them and call back into this class. Each section has its own AtomicBoolean, and the first
 * answer of a round flips it, stores its model and StatusError in the shared fundHoldingDataHolder
 * and checks for completion. Once all six flags are set, the view receives the holder, with a
 * success value the holder computes itself. loadFundHolding must reset the flags before starting
 * requests, and detachView passes the detach on to every sub-presenter.
 */
package app.finance.presenter

import app.fund.callback.FundAssetAllocationListener
import app.fund.callback.FundHoldingListener
import app.fund.callback.FundHolderStructureListener
import app.fund.callback.FundIndustryListener
import app.fund.callback.FundScaleChangeListener
import app.fund.callback.FundTopPositionListener
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog
import com.valvolin.model.AssetAllocationModel
import com.valvolin.model.FundHoldingDataHolder
import com.valvolin.model.FundScaleChangeModel
import com.valvolin.model.HolderStructureModel
import com.valvolin.model.IndustryAllocationModel
import com.valvolin.model.TopPositionModel
import java.util.concurrent.atomic.AtomicBoolean

class FundHoldingPresenter(val view: FundHoldingListener): BasePresenter<FundHoldingListener>()
    , ICardItemClickListener
    , FundAssetAllocationListener
    , FundTopPositionListener
    , FundIndustryListener
    , FundScaleChangeListener
    , FundHolderStructureListener{

    // Copied from the caller in loadFundHolding and sent back with the combined result; the type
    // argument each section callback receives is not used.
    var requestType : HttpRequestType? = null

    private val assetAllocationLoaded = AtomicBoolean(false)
    private var assetAllocationPresenter = AssetAllocationPresenter(this) //资产配置

    // TopPositionPresenter delivers two separate answers, stock and bond, so it needs two flags
    // even though it is one presenter.
    private val bondTopLoaded = AtomicBoolean(false)    //债券持仓
    private val stockTopLoaded = AtomicBoolean(false)   //股票配置
    private var topPositionPresenter = TopPositionPresenter(this) //股债持仓

    private val industryLoaded = AtomicBoolean(false)
    private var industryPresenter = FundIndustryAllocationPresenter(this) //行业配置

    private val fundScaleLoaded = AtomicBoolean(false)
    private var fundScalePresenter = FundScaleChangePresenter(this) //规模变动

    private val holderLoaded = AtomicBoolean(false)
    private var holderPresenter = FundHolderStructurePresenter(this) //持有人结构

    // Not recreated between rounds, yet every field is overwritten, because a round cannot finish
    // until each callback has written both its model and its error. It also serves as the lock in
    // notifyIfComplete.
    var fundHoldingDataHolder = FundHoldingDataHolder()

    // Runs after every accepted answer but calls the view only when all flags are set at that
    // moment; the check and the call both run while holding the holder's monitor.
    private fun notifyIfComplete() {
        synchronized(fundHoldingDataHolder) {
            if (isAllLoaded()) {
                view.onGetFundHoldingDataResult(requestType, fundHoldingDataHolder.isDataSuccess(), fundHoldingDataHolder)
            }
        }
    }

    // True only when all six sections have answered in this round, whether they succeeded or
    // failed.
    private fun isAllLoaded(): Boolean {
        return assetAllocationLoaded.get()
               && stockTopLoaded.get()
               && bondTopLoaded.get()
               && industryLoaded.get()
               && fundScaleLoaded.get()
               && holderLoaded.get()
    }

    //注意：每次请求之前需要重置
    private fun resetLoadStates() {
        // Without this, flags left true by the previous round make every compareAndSet below fail,
        // so new answers would be dropped and the view never notified again.
        assetAllocationLoaded.set(false)
        stockTopLoaded.set(false)
        bondTopLoaded.set(false)
        fundScaleLoaded.set(false)
        industryLoaded.set(false)
        holderLoaded.set(false)
    }

    fun loadFundHolding(requestTypeValue : HttpRequestType? , symbol: String?) {
        XbLog.d("startGetStockAnalysisResult")
        resetLoadStates()
        // Answers still pending from the previous round are cancelled, so they can't fill this one.
        assetAllocationPresenter.cancelCurrentRequest()
        topPositionPresenter.cancelCurrentRequest()
        industryPresenter.cancelCurrentRequest()
        fundScalePresenter.cancelCurrentRequest()
        holderPresenter.cancelCurrentRequest()
        // Set before any request starts, so the final result carries this round's type.
        requestType = requestTypeValue

        // Six requests run at once and may answer in any order; completion depends on the flags,
        // not on this order.
        assetAllocationPresenter.loadAssetAllocation(requestTypeValue , symbol) //资产配置
        topPositionPresenter.fetchTopStockPosition(requestTypeValue , symbol) //股票持仓
        topPositionPresenter.fetchTopBondPosition(requestTypeValue , symbol)
        industryPresenter.loadIndustryAllocation(requestTypeValue , symbol) //行业配置
        fundScalePresenter.fetchFundScaleChange(requestTypeValue , symbol)  // 规模变动
        holderPresenter.loadHolderStructure(requestTypeValue , symbol) //持有人结构
    }

    // The sub-presenters are created and held here, so detaching this presenter must also detach
    // each of them.
    override fun detachView() {
        super.detachView()
        assetAllocationPresenter.detachView()
        topPositionPresenter.detachView()
        industryPresenter.detachView()
        fundScalePresenter.detachView()
        holderPresenter.detachView()
    }

    // As in the other five section callbacks, isSuccess is ignored: only the model and error are
    // stored, and success is judged later by isDataSuccess on the holder.
    override fun onGetFundScaleChangeDataResult(
        type: HttpRequestType?,
        isSuccess: Boolean,
        model: FundScaleChangeModel?,
        statusError: StatusError?
    ) {
        // Example: if this is the sixth answer of the round, the flag flips from false to true,
        // the holder is filled and notifyIfComplete calls the view; a second scale-change answer
        // in the same round finds the flag already true and is discarded.
        if (fundScaleLoaded.compareAndSet(false, true)) {
            fundHoldingDataHolder.fundScaleChangeModel = model
            fundHoldingDataHolder.fundScaleChangeStatusError = statusError
            notifyIfComplete()
        }
    }

    override fun onGetFundIndustryDataResult(
        type: HttpRequestType?,
        isSuccess: Boolean,
        model: IndustryAllocationModel?,
        statusError: StatusError?
    ) {
        if (industryLoaded.compareAndSet(false, true)) {
            fundHoldingDataHolder.industryAllocation = model
            fundHoldingDataHolder.industryAllocationStatusError = statusError
            notifyIfComplete()
        }
    }

    override fun onGetFundAssetAllocationDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        fundAssetAllocation: AssetAllocationModel?,
        statusError: StatusError?
    ) {
        if (assetAllocationLoaded.compareAndSet(false, true)) {
            fundHoldingDataHolder.assetAllocation = fundAssetAllocation
            fundHoldingDataHolder.assetAllocationStatusError = statusError
            notifyIfComplete()
        }
    }

    override fun onGetFundBondTopPositionDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        bondTopPosition: TopPositionModel?,
        statusError: StatusError?
    ) {
        if (bondTopLoaded.compareAndSet(false, true)) {
            fundHoldingDataHolder.bondTopPosition = bondTopPosition
            fundHoldingDataHolder.bondTopPositionStatusError = statusError
            notifyIfComplete()
        }
    }

    override fun onGetFundStockTopPositionDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        stockTopPosition: TopPositionModel?,
        statusError: StatusError?
    ) {
        if (stockTopLoaded.compareAndSet(false, true)) {
            fundHoldingDataHolder.stockTopPosition = stockTopPosition
            fundHoldingDataHolder.stockTopPositionStatusError = statusError
            notifyIfComplete()
        }
    }

    // A null model together with a null error here comes from an empty successful response in
    // FundHolderStructurePresenter.
    override fun onGetFundHolderStructureDataResult(type: HttpRequestType?, isSuccess: Boolean, model: HolderStructureModel?, statusError: StatusError?) {
        if (holderLoaded.compareAndSet(false, true)) {
            fundHoldingDataHolder.holderStructureModel = model
            fundHoldingDataHolder.holderStructureStatusError = statusError
            notifyIfComplete()
        }
    }

    // Card clicks do nothing here.
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
    }
}
