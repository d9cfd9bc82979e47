/*
 * Gathers the data for one index analysis screen from seven separate requests and hands it to the
 * view in one IndexAnalysisDataHolder. loadAnalysisData clears seven AtomicBoolean flags, cancels
 * each child presenter's pending request and starts a fresh request for every source. Each child
 * answers through one of the listener methods this class implements. Each answer writes its part
 * into the shared holder, sets its flag and calls tryDispatchResult, which passes the holder to
 * the view once all seven flags are set. A failed source still sets its flag, so failures never
 * stall the screen; four of the sources (rating, ROE, yield, valuation) also keep their
 * StatusError in the holder.
 */
package app.finance.presenter

import com.valvolin.common.model.OpportunityPageConfigModel
import com.valvolin.common.model.StockDailyReportValuationResult
import com.valvolin.common.model.StockDetailLiveClipModel
import com.valvolin.common.model.UserMemberInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.xblog.XbLog
import com.valvolin.model.IndexAnalysisDataHolder
import com.valvolin.model.IndexDivYieldDataModel
import com.valvolin.model.IndexRoeDataModel
import com.valvolin.model.StockValuationDataModel
import opportunity.presenter2.OpportunityConfigPresenter
import opportunity.presenter2.UserMemberPresenter
import app.fund.callback.IndexRoeListener
import app.fund.callback.IndexYieldListener
import app.fund.callback.StockValuationListener
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 指数估值
 */
class IndexAnalysisPresenter(private val presentedView: IndexAnalysisView) :
    BasePresenter<IndexAnalysisPresenter.IndexAnalysisView>(), StockValuationListener,
    OpportunityConfigPresenter.OpportunityConfigView, UserMemberPresenter.UserMemberView,
    IndexAnalysisResultPresenter.IndexAnalysisResultView, LiveClipPresenter.LiveClipResultCallback,
    IndexRoeListener, IndexYieldListener {

    /**
     * Each child presenter reports back to this object; follow the type, not the field name, when
     * tracing a callback: liveClipPresenter loads page config (answered in
     * onGetOpportunityPageConfigResult), valuationPresenter loads live clips and financePresenter
     * loads valuation.
     */
    private var liveClipPresenter = OpportunityConfigPresenter(this)
    private var memberInfoPresenter = UserMemberPresenter(this)
    private var analysisPresenter = IndexAnalysisResultPresenter(this)
    private var valuationPresenter = LiveClipPresenter(this)
    private var financePresenter = StockValuationPresenter(this)
    private var roePresenter = IndexRoePresenter(this)
    private var yieldPresenter = IndexYieldPresenter(this)
    /**
     * One holder is reused across cycles; its fields are overwritten by each cycle's answers, and
     * it also serves as the lock in tryDispatchResult.
     */
    private var dataHolder: IndexAnalysisDataHolder = IndexAnalysisDataHolder()
    /**
     * Request type of the latest loadAnalysisData call; the dispatch to the view reports this
     * value, not the type each child echoes back.
     */
    private var requestType: HttpRequestType? = null
    /**
     * One flag per source; isAllLoaded needs all seven set before anything reaches the view.
     */
    private val memberGuideLoaded = AtomicBoolean(false)
    private val memberInfoLoaded = AtomicBoolean(false)
    private val valuationLoaded = AtomicBoolean(false)
    private val liveClipLoaded = AtomicBoolean(false)
    private val roeLoaded = AtomicBoolean(false)
    private val yieldLoaded = AtomicBoolean(false)
    private val ratingLoaded = AtomicBoolean(false)

    /**
     * compareAndSet lets only the first rating answer of a cycle write into the holder, and the
     * success flag is ignored, so a failure still counts as loaded with its error stored.
     */
    override fun onGetIndexAnalysisRatingResultV2(
        requestType: HttpRequestType?,
        success: Boolean,
        result: StockDailyReportValuationResult?,
        statusError: StatusError?
    ) {
        if (ratingLoaded.compareAndSet(false, true)) {
            dataHolder.indexAnalysisRatingDataModel = result
            dataHolder.indexAnalysisRatingStatusError = statusError
            tryDispatchResult()
        }
    }


    /**
     * The error is dropped and info may be null, as when the logged-out path in loadAnalysisData
     * calls this directly.
     */
    override fun onGetUserMemberInfoResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        info: UserMemberInfo?,
        error: StatusError?
    ) {
        if (memberInfoLoaded.compareAndSet(false, true)) {
            dataHolder.userMemberInfo = info
            tryDispatchResult()
        }
    }


    /**
     * Runs after every source answer, e.g. with six flags set isAllLoaded is false and nothing
     * happens; the seventh answer's call reaches the view. The error argument is always null here;
     * errors travel inside the holder.
     */
    fun tryDispatchResult() {
        synchronized(dataHolder) {
            if (isAllLoaded()) {
                presentedView.onGetIndexAnalysisDataResult(requestType, dataHolder.isDataSuccess, dataHolder, null)
            }
        }
    }

    /**
     * Returns the live holder itself, so a caller reading it mid-cycle can see a mix of new and
     * earlier values.
     */
    fun getDataHolder(): IndexAnalysisDataHolder {
        return dataHolder
    }

    fun isAllLoaded(): Boolean {
        return memberGuideLoaded.get() && memberInfoLoaded.get() &&
                valuationLoaded.get() && liveClipLoaded.get() &&
                roeLoaded.get() && ratingLoaded.get() && yieldLoaded.get()
    }

    /**
     * After this reset, late answers from an earlier cycle would count toward the new one, which
     * is why loadAnalysisData cancels pending requests right after.
     */
    fun resetLoadingFlags() {
        memberGuideLoaded.set(false)
        memberInfoLoaded.set(false)
        valuationLoaded.set(false)
        liveClipLoaded.set(false)
        roeLoaded.set(false)
        ratingLoaded.set(false)
        yieldLoaded.set(false)
    }

    /**
     * The flags must be reset before the logged-out shortcut below marks member info as loaded; in
     * the other order that mark would be wiped and the cycle would never dispatch.
     */
    fun loadAnalysisData(requestType: HttpRequestType?, symbol: String?) {
        XbLog.d("startGetStockAnalysisResult")
        resetLoadingFlags()
        // Answers still pending from the previous cycle are cancelled, so they can't fill this one.
        liveClipPresenter.cancelCurrentRequest()
        memberInfoPresenter.cancelCurrentRequest()
        financePresenter.cancelCurrentRequest()
        valuationPresenter.cancelCurrentRequest()
        analysisPresenter.cancelCurrentRequest()
        roePresenter.cancelCurrentRequest()
        yieldPresenter.cancelCurrentRequest()
        // Stored before any request starts so the dispatch carries this cycle's type.
        this.requestType = requestType
        liveClipPresenter.loadPageConfig(requestType)
        // A logged-out user gets no member request; the member slot is filled at once with null
        // info.
        if (XbUserManager.isLogin()) {
            memberInfoPresenter.loadUserMemberInfo(requestType)
        } else {
            onGetUserMemberInfoResult(requestType, true, null, null)
        }
        financePresenter.loadValuation(requestType, symbol)
        valuationPresenter.loadLiveClipList(requestType, symbol)
        analysisPresenter.loadIndexAnalysis(requestType, symbol)
        roePresenter.loadIndexRoe(requestType, symbol)
        // 加载股息率数据
        yieldPresenter.loadIndexYield(requestType, symbol)
    }

    /**
     * Only the list is kept; the success flag and error are ignored, so a failed answer leaves a
     * null or empty list in the holder.
     */
    override fun onLiveClipResult(
        requestType: HttpRequestType?, success: Boolean,
        models: List<StockDetailLiveClipModel>?, statusError: StatusError?
    ) {
        if (liveClipLoaded.compareAndSet(false, true)) {
            dataHolder.liveClipList = models
            tryDispatchResult()
        }
    }

    /**
     * Only the member guide is kept from the page config, and a null model leaves it null.
     */
    override fun onGetOpportunityPageConfigResult(
        requestType: HttpRequestType?,
        success: Boolean,
        model: OpportunityPageConfigModel?,
        statusError: StatusError?
    ) {
        if (memberGuideLoaded.compareAndSet(false, true)) {
            dataHolder.memberGuide = model?.memberGuide
            tryDispatchResult()
        }

    }

    /**
     * Detaches this presenter, then each of the seven child presenters as well.
     */
    override fun detachView() {
        super.detachView()
        liveClipPresenter.detachView()
        memberInfoPresenter.detachView()
        financePresenter.detachView()
        valuationPresenter.detachView()
        analysisPresenter.detachView()
        roePresenter.detachView()
        yieldPresenter.detachView()
    }


    /**
     * The ROE model and its error are both stored, so the view can tell a failed ROE section apart
     * from an empty one.
     */
    override fun onGetIndexROEResult(requestType: HttpRequestType?, isSuccess: Boolean, indexROEDataModel: IndexRoeDataModel?, statusError: StatusError?) {
        if (roeLoaded.compareAndSet(false, true)) {
            dataHolder.indexRoeDataModel = indexROEDataModel
            dataHolder.indexRoeStatusError = statusError
            tryDispatchResult()
        }
    }

    /**
     * The dividend-yield model and its error are stored together, as for ROE.
     */
    override fun onGetIndexYieldResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        indexDivYieldDataModel: IndexDivYieldDataModel?,
        statusError: StatusError?
    ) {
        if (yieldLoaded.compareAndSet(false, true)) {
            dataHolder.indexDivYieldDataModel = indexDivYieldDataModel
            dataHolder.indexDivYieldStatusError = statusError
            tryDispatchResult()
        }
    }

    /**
     * The valuation model and its error are stored, then the dispatch check runs like every other
     * source.
     */
    override fun onGetStockValuationResult(requestType: HttpRequestType?, isSuccess: Boolean, stockValuationDataModel: StockValuationDataModel?, statusError: StatusError?) {
        if (valuationLoaded.compareAndSet(false, true)) {
            dataHolder.stockValuationDataModel = stockValuationDataModel
            dataHolder.stockValuationStatusError = statusError
            tryDispatchResult()

        }
    }

    /**
     * Receives the combined holder once per completed load cycle; the success value comes from the
     * holder's isDataSuccess.
     */
    interface IndexAnalysisView {

        /**
         * 获取指数分析数据回调
         * @param [statusError] 错误数据
         */
        fun onGetIndexAnalysisDataResult(
            requestType: HttpRequestType?= HttpRequestType.LIST_INIT,
            isSuccess:Boolean,
            dataHolder: IndexAnalysisDataHolder ?= null,
            statusError: StatusError?= null
        )

    }
}
