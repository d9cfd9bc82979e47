/*
 * Combines two requests for one page: it starts the ad space and investment strategy loads
 * together, acts as the view for both child presenters, stores each answer in a shared holder, and
 * reports to its own view once both have answered. Each round begins with startDataRequest, which
 * clears the two return flags. Each flag is then set by the first answer of its kind, so the page
 * result goes out when the second answer arrives, in either order.
 */
package opportunity.presenter

import com.valvolin.common.model.InvestmentStrategyDataModel
import com.valvolin.common.model.OpportunityOperationModel
import com.valvolin.common.model.OpportunityPageDataHolder
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog

import app.vip.presenter.VipInvestmentStrategyPresenter
import app.vip.view.VipInvestmentStrategyView
import opportunity.presenter.AdSpacePresenter.AdSpaceView

import java.util.concurrent.atomic.AtomicBoolean

/**
 * @description 机会界面请求数据汇总
 */
class PageDataPresenter(val view: PageDataView) : BasePresenter<PageDataPresenter.PageDataView>(), AdSpaceView, VipInvestmentStrategyView {

    private var opportunityReturned = AtomicBoolean(false)
    private var opportunityPresenter = AdSpacePresenter(this)

    private var strategyReturned = AtomicBoolean(false)
    private var strategyPresenter: VipInvestmentStrategyPresenter = VipInvestmentStrategyPresenter(this)

    var pageData = OpportunityPageDataHolder()

    var requestType: HttpRequestType? = null

    fun dispatchPageDataIfReady() {
        XbLog.d("OpportunityPresenter", "checkPageDataReturn")
        // Locking on the holder keeps the readiness check and the delivery together if the two
        // answers arrive on different threads.
        synchronized(pageData) {
            if (isPageDataReady()) {
                XbLog.d("OpportunityPresenter", "checkPageDataReturn isAlreadyDataReturnToPage true")
                // The request type sent is the one stored by the latest startDataRequest, not the
                // type carried back by the callbacks.
                view.onGetPageDataResult(requestType, pageData.isDataSuccess, pageData)
            }
        }
    }

    private fun isPageDataReady(): Boolean {
        return opportunityReturned.get()
                && strategyReturned.get()
    }

    fun resetReturnFlags() {
        opportunityReturned.set(false)
        strategyReturned.set(false)
    }

    fun startDataRequest(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, offset: Int = 0, limit: Int = 0) {
        XbLog.d("OpportunityPresenter", "startGetDataRequest")
        // Flags must be cleared before the new requests start; a flag still set from the last
        // round would make the new answer be ignored and the page count as ready with old data.
        resetReturnFlags()
        this.requestType = requestType
        opportunityPresenter.loadAdSpace(requestType)

        strategyPresenter.loadVipInvestmentStrategy(requestType)
    }

    /**
     * Detaching passes down to both child presenters as well as this one.
     */
    override fun detachView() {
        super.detachView()
        XbLog.d("OpportunityPresenter", "detachView")
        opportunityPresenter.detachView()
        strategyPresenter.detachView()
    }

    override fun onGetOpportunityOperation(type: HttpRequestType?, isSuccess: Boolean, model: OpportunityOperationModel?, statusError: StatusError?) {
        // compareAndSet stores only the first answer per round; a failure stores a null model and
        // still counts as returned.
        if (opportunityReturned.compareAndSet(false, true)) {
            pageData.opportunityOperationModel = model
            dispatchPageDataIfReady()
        }
    }

    override fun onGetVipPageInvestmentStrategyResult(type: HttpRequestType?, isSuccess: Boolean, model: InvestmentStrategyDataModel?, statusError: StatusError?) {
        if (strategyReturned.compareAndSet(false, true)){
            pageData.investmentStrategyDataModel = model
            dispatchPageDataIfReady()
        }
    }

    interface PageDataView{
        fun onGetPageDataResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, pageData: OpportunityPageDataHolder? = null, statusError: StatusError? = null)
    }

}
