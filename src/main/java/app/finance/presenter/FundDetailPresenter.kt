/*
 * Gathers a fund's detail data by fanning one symbol out to five sub-presenters, which call back
 * into this class through the listener interfaces it implements. Each answer is stored in the
 * shared dataHolder and sets its own AtomicBoolean. Once all six flags are set, the combined
 * holder goes to the FundAchievementDataListener. startGetStockAnalysisResult opens a round by
 * clearing the flags and issuing every request again, and detachView tears down the sub-presenters
 * along with this one.
 */
package app.finance.presenter

import app.fund.callback.FundAchievementDataListener
import app.fund.callback.FundAssetAllocationListener
import app.fund.callback.FundIndicatorListener
import app.fund.callback.FundManagerListener
import app.fund.callback.FundNavPerformanceListener
import app.fund.callback.FundTopPositionListener
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog
import com.valvolin.model.AssetAllocationModel
import com.valvolin.model.FundAchievementDataHolder
import com.valvolin.model.FundIndicator
import com.valvolin.model.FundManagerModel
import com.valvolin.model.FundPerformance
import com.valvolin.model.FundProductNav
import com.valvolin.model.TopPositionModel
import java.util.concurrent.atomic.AtomicBoolean

class FundDetailPresenter(
    private val view: FundAchievementDataListener
) : BasePresenter<FundAchievementDataListener>(),
    FundNavPerformanceListener,
    FundIndicatorListener,
    FundAssetAllocationListener,
    FundTopPositionListener,
    FundManagerListener {
    /**
     * One flag per awaited answer: performancePresenter supplies two of them (performance and
     * NAV), so six flags cover five sub-presenters.
     */
    private val performanceLoaded = AtomicBoolean(false)
    private val navLoaded = AtomicBoolean(false)
    private val indicatorLoaded = AtomicBoolean(false)
    private val managerLoaded = AtomicBoolean(false)
    private val assetAllocationLoaded = AtomicBoolean(false)
    private val stockTopLoaded = AtomicBoolean(false)
    /**
     * Each sub-presenter is given this object as its listener, so its results arrive in the
     * overrides below instead of going to a view.
     */
    private var performancePresenter: FundNavPresenter = FundNavPresenter(this)
    private var managerPresenter = FundIndicatorPresenter(this)
    private var assetAllocationPresenter: AssetAllocationPresenter = AssetAllocationPresenter(this)
    private var stockTopPresenter: TopPositionPresenter = TopPositionPresenter(this)
    private var bondTopPresenter: FundManagerPresenter = FundManagerPresenter(this)
    /**
     * Created once in init and reused across rounds; callbacks overwrite its fields, so a field
     * keeps the previous round's value until its new answer lands.
     */
    var dataHolder: FundAchievementDataHolder
        private set
    private var requestType: HttpRequestType? = null

    init {
        dataHolder = FundAchievementDataHolder()
    }

    // Delivers the combined result once every partial request has answered
    private fun publishIfComplete() {
        // Locking on the holder makes concurrent callbacks run the completeness check and the
        // publish one at a time.
        synchronized(dataHolder) {
            if (isAllLoaded()) {
                // requestType here is the value saved when the round started, not the one the last
                // callback received.
                view.onGetFundAchievementDataResult(
                    requestType,
                    dataHolder.isDataSuccess(),
                    dataHolder
                )
            }
        }
    }

    /**
     * Example: after five answers the AND is still false and nothing is sent; the sixth
     * compareAndSet sets the last flag, and the next check returns true.
     */
    private fun isAllLoaded(): Boolean {
        return performanceLoaded.get() &&
                navLoaded.get() &&
                indicatorLoaded.get() &&
                managerLoaded.get() &&
                assetAllocationLoaded.get() &&
                stockTopLoaded.get()
    }

    private fun resetLoadFlags() {
        navLoaded.set(false)
        performanceLoaded.set(false)
        indicatorLoaded.set(false)
        assetAllocationLoaded.set(false)
        stockTopLoaded.set(false)
        managerLoaded.set(false)
    }

    /**
     * Flags are cleared before any request goes out; otherwise an answer from this round could
     * find its flag still set from the last round and be dropped.
     */
    fun startGetStockAnalysisResult(httpRequestType: HttpRequestType?, symbol: String?) {
        XbLog.d("startGetStockAnalysisResult")
        resetLoadFlags()
        // Answers still pending from the previous round are cancelled, so they can't fill this one.
        performancePresenter.cancelCurrentRequest()
        managerPresenter.cancelCurrentRequest()
        assetAllocationPresenter.cancelCurrentRequest()
        stockTopPresenter.cancelCurrentRequest()
        bondTopPresenter.cancelCurrentRequest()
        // Saved before the fetches so that publishIfComplete reports this round's type.
        requestType = httpRequestType
        performancePresenter.fetchFundPerformance(requestType, symbol)
        performancePresenter.fetchFundNav(requestType, symbol)
        managerPresenter.loadFundIndicator(requestType, symbol)
        assetAllocationPresenter.loadAssetAllocation(requestType, symbol)
        stockTopPresenter.fetchTopStockPosition(requestType, symbol)
        bondTopPresenter.loadFundManagerInfo(requestType, symbol)
    }

    /**
     * The sub-presenters were created by this class, and they are detached only through this call.
     */
    override fun detachView() {
        super.detachView()
        performancePresenter.detachView()
        managerPresenter.detachView()
        assetAllocationPresenter.detachView()
        stockTopPresenter.detachView()
        bondTopPresenter.detachView()
    }

    override fun onGetFundNavDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        navList: List<FundProductNav>?,
        statusError: StatusError?
    ) {
        // compareAndSet lets only the first NAV answer of a round write into the holder, and later
        // ones are ignored until resetLoadFlags runs. The isSuccess argument is not stored.
        if (navLoaded.compareAndSet(false, true)) {
            dataHolder.fundProductNav = navList
            dataHolder.fundProductNavStatusError = statusError
            publishIfComplete()
        }
    }

    override fun onGetFundPerformanceDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        fundPerformance: FundPerformance?,
        statusError: StatusError?
    ) {
        if (performanceLoaded.compareAndSet(false, true)) {
            dataHolder.fundPerformance = fundPerformance
            dataHolder.fundPerformanceStatusError = statusError
            publishIfComplete()
        }
    }

    override fun onGetFundIndicatorDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        fundIndicator: FundIndicator?,
        statusError: StatusError?
    ) {
        if (indicatorLoaded.compareAndSet(false, true)) {
            dataHolder.fundIndicator = fundIndicator
            dataHolder.fundIndicatorStatusError = statusError
            publishIfComplete()
        }
    }

    override fun onGetFundManagerDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        fundManagerInfo: FundManagerModel?,
        statusError: StatusError?
    ) {
        if (managerLoaded.compareAndSet(false, true)) {
            dataHolder.fundManagerInfo = fundManagerInfo
            dataHolder.fundManagerInfoStatusError = statusError
            publishIfComplete()
        }

    }

    override fun onGetFundAssetAllocationDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        fundAssetAllocation: AssetAllocationModel?,
        statusError: StatusError?
    ) {
        if (assetAllocationLoaded.compareAndSet(false, true)) {
            dataHolder.assetAllocation = fundAssetAllocation
            dataHolder.assetAllocationStatusError = statusError
            publishIfComplete()
        }
    }

    override fun onGetFundStockTopPositionDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        stockTopPosition: TopPositionModel?,
        statusError: StatusError?
    ) {
        if (stockTopLoaded.compareAndSet(false, true)) {
            dataHolder.stockTopPosition = stockTopPosition
            dataHolder.stockTopPositionStatusError = statusError
            publishIfComplete()
        }
    }

    /**
     * No flag is tied to this callback, so it has no part in deciding when the combined result is
     * published.
     */
    override fun onGetFundBondTopPositionDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        bondTopPosition: TopPositionModel?,
        statusError: StatusError?
    ) {

    }
}
