/*
 * Gathers what the opportunity page needs from five independent loads and hands it to the view in
 * one call. The five loads are page config, ad space, hot clips, the opportunity list and member
 * info. The class acts as the view of each sub-presenter: each callback stores its piece in
 * pageData and marks its own returned flag. Once all five flags are set, the filled pageData goes
 * to iView along with pageData.isDataSuccess. startGetDataRequest begins each round by clearing
 * the flags.
 */
package opportunity.presenter2

import com.valvolin.common.model.OpportunityOperationModel
import com.valvolin.common.model.OpportunityPageConfigModel
import com.valvolin.common.model.OpportunityTabPageDataHolder
import com.valvolin.common.model.ProductLiveClipListModel
import com.valvolin.common.model.StockDailyReportValuationResult
import com.valvolin.common.model.UserMemberInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.xblog.XbLog
import opportunity.presenter.AdSpacePresenter
import opportunity.presenter2.OpportunityPagePresenter.PagePresenterView
import java.util.concurrent.atomic.AtomicBoolean

class OpportunityPagePresenter(val iView: PagePresenterView) : BasePresenter<PagePresenterView?>(), OpportunityConfigPresenter.OpportunityConfigView, AdSpacePresenter.AdSpaceView, HotClipPresenter.HotClipView, UserMemberPresenter.UserMemberView, OpportunityListPresenter.OpportunityListView {
    /**
     * Set once per round and used for the final dispatch, instead of the request type passed to
     * the callbacks.
     */
    var requestType: HttpRequestType? = null
    var configPresenter: OpportunityConfigPresenter = OpportunityConfigPresenter(this)
    /**
     * One returned flag per load. A load counts once per round, so a repeat callback before the
     * next reset is dropped.
     */
    var pageConfigReturned = AtomicBoolean(false)
    var operationReturned = AtomicBoolean(false)
    var operationPresenter = AdSpacePresenter(this)
    var hotClipReturned = AtomicBoolean(false)
    var hotClipPresenter = HotClipPresenter(this)
    var listReturned = AtomicBoolean(false)
    var listPresenter = OpportunityListPresenter(this)
    var memberReturned = AtomicBoolean(false)
    var memberPresenter = UserMemberPresenter(this)
    /**
     * One holder is reused across rounds; its lock guards the ready check and the dispatch.
     */
    var pageData = OpportunityTabPageDataHolder()
    override fun onGetUserMemberInfoResult(requestType: HttpRequestType?, isSuccess: Boolean, info: UserMemberInfo?, statusError: StatusError?) {
        // The isSuccess argument is ignored here. A failed load stores null and still counts as
        // returned.
        if (memberReturned.compareAndSet(false, true)) {
            pageData.userMemberInfo = info
            dispatchPageDataIfReady()
        }
    }

    override fun onGetOpportunityHotLiveResult(requestType: HttpRequestType?, isSuccess: Boolean, model: ProductLiveClipListModel?, statusError: StatusError?) {
        if (hotClipReturned.compareAndSet(false, true)) {
            pageData.productLiveClipListModel = model
            dispatchPageDataIfReady()
        }
    }

    override fun onGetOpportunityListResult(requestType: HttpRequestType?, isSuccess: Boolean, list: List<StockDailyReportValuationResult?>?, statusError: StatusError?) {
        if (listReturned.compareAndSet(false, true)) {
            // Null entries are dropped; a null list stays null.
            pageData.opportunityList = list?.filterNotNull()?.toMutableList()
            dispatchPageDataIfReady()
        }
    }

    override fun onGetOpportunityOperation(requestType: HttpRequestType?, isSuccess: Boolean, model: OpportunityOperationModel?, statusError: StatusError?) {
        if (operationReturned.compareAndSet(false, true)) {
            pageData.opportunityOperationModel = model
            dispatchPageDataIfReady()
        }
    }

    /**
     * 页面数据是否返回并分发结果
     */
    fun dispatchPageDataIfReady() {
        XbLog.d("OpportunityPresenter", "checkPageDataReturn")
        // Runs after every stored result. With four of five flags set nothing is sent, and the
        // fifth arrival triggers the call to the view.
        synchronized(pageData) {
            if (this.isAllDataReturned) {
                XbLog.d("OpportunityPresenter", "checkPageDataReturn isAlreadyDataReturnToPage true")
                // Success for the page as a whole comes from pageData.isDataSuccess, not from any
                // single callback.
                iView.onGetPageDataResult(requestType, pageData.isDataSuccess, pageData)
            }
        }
    }

    override fun onGetOpportunityPageConfigResult(requestType: HttpRequestType?, isSuccess: Boolean, model: OpportunityPageConfigModel?, statusError: StatusError?) {
        if (pageConfigReturned.compareAndSet(false, true)) {
            pageData.opportunityPageConfigModel = model
            dispatchPageDataIfReady()
        }
    }

    val isAllDataReturned: Boolean
        get() = pageConfigReturned.get() && operationReturned.get() && hotClipReturned.get() && listReturned.get() && memberReturned.get()

    /**
     * Clears all five flags so the next round waits for fresh results; called at the start of
     * startGetDataRequest.
     */
    fun resetReturnFlags() {
        pageConfigReturned.set(false)
        operationReturned.set(false)
        hotClipReturned.set(false)
        listReturned.set(false)
        memberReturned.set(false)
    }

    fun startGetDataRequest(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, getOpportunityListParam: String, pageNo: Int = 0, pageSize: Int = 0) {
        XbLog.d("OpportunityPresenter", "startGetDataRequest")
        // Flags are reset and requestType is stored before any load starts. This order matters
        // because a logged-out user's member result is recorded synchronously inside this call.
        resetReturnFlags()
        this.requestType = requestType
        if (XbUserManager.isLogin()) {
            memberPresenter.loadUserMemberInfo(requestType)
        } else {
            // A logged-out user gets no member request. An immediate result with null info marks
            // the member flag, so the page waits only on the other four loads.
            onGetUserMemberInfoResult(requestType, true)
        }
        configPresenter.loadPageConfig(requestType)
        hotClipPresenter.loadHotClipCollection(requestType)
        operationPresenter.loadAdSpace(requestType)
        listPresenter.loadOpportunityList(requestType, getOpportunityListParam)
    }

    /**
     * Detaches this presenter first, then each of the five sub-presenters it created.
     */
    override fun detachView() {
        super.detachView()
        XbLog.d("OpportunityPresenter", "detachView")
        configPresenter.detachView()
        operationPresenter.detachView()
        hotClipPresenter.detachView()
        listPresenter.detachView()
        memberPresenter.detachView()
    }

    interface PagePresenterView {
        fun onGetPageDataResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, pageData: OpportunityTabPageDataHolder? = null, statusError: StatusError? = null)
    }
}
