/*
 * Assembles one VIP page from three independent requests and hands it to the page view only once
 * all three have answered. Each of the three child presenters is built with this object as its
 * callback view. Their results come back through the three override methods, which store the model
 * in the shared pageData holder and then call checkPageDataReturn. Three atomic flags, one per
 * source, record which answers have arrived in the current round. startGetDataRequest must clear
 * them before issuing new requests, since a flag left set makes that source's next compareAndSet
 * fail.
 */
package app.vip.presenter

import app.vip.view.VipInvestmentStrategyView
import app.vip.view.VipPageDataView
import app.vip.view.VipToolsView
import app.vip.view.VipUserInfoView
import com.valvolin.common.model.ContentMeterDataModel
import com.valvolin.common.model.InvestmentStrategyDataModel
import com.valvolin.common.model.VipPageConfigInfo
import com.valvolin.common.model.VipPageDataHolder
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog
import java.util.concurrent.atomic.AtomicBoolean

class VipPresenter(view: VipPageDataView? = null) :
    BasePresenter<VipPageDataView>(),
    VipToolsView,
    VipInvestmentStrategyView,
    VipUserInfoView {

    /**
     * Type of the request started by the latest startGetDataRequest call, echoed back to the page
     * view with the combined result.
     */
    private var dataRequestType: HttpRequestType? = null
    /**
     * Receiver of the combined result, taken from the constructor; when null, answers are still
     * stored but reported to nobody.
     */
    private var pageDataView: VipPageDataView? = view
    /**
     * True once the tools config answer for the current round has been stored; it works together
     * with the two flags below.
     */
    private var isToolsDataReturned: AtomicBoolean = AtomicBoolean(false)
    private var toolsDataPresenter: VipToolsPresenter = VipToolsPresenter(this)


    private var isInvestmentStrategyReturned: AtomicBoolean = AtomicBoolean(false)
    private var investStrategyPresenter: VipInvestmentStrategyPresenter =
        VipInvestmentStrategyPresenter(this)

    private var isVipMeterReturned: AtomicBoolean = AtomicBoolean(false)
    private var userInfoPresenter: VipUserInfoPresenter = VipUserInfoPresenter(this)
    /**
     * Shared result holder; each callback writes only its own field, and its monitor serializes
     * the completeness check.
     */
    val pageData = VipPageDataHolder()

    /**
     * Called after every stored answer, so the check fails until the third source of the round has
     * answered.
     */
    fun checkPageDataReturn() {
        XbLog.d("VipPresenter", "checkPageDataReturn")
        synchronized(pageData) {
            XbLog.d("VipPresenter", "checkPageDataReturn check isAlreadyDataReturnToPage")
            if (isAlreadyDataReturnToPage()) {
                XbLog.d("VipPresenter", "checkPageDataReturn isAlreadyDataReturnToPage true")
                pageDataView?.run {
                    // isSuccess is computed by the holder; the isSuccess flags passed to the
                    // individual callbacks are not kept.
                    onGetVipPageDataResult(
                        requestType = dataRequestType,
                        isSuccess = pageData.isDataSuccess(),
                        vipPageData = pageData
                    )
                }
            }
        }

    }

    /**
     * True only when all three flags are set; while any answer is pending it returns false.
     */
    fun isAlreadyDataReturnToPage(): Boolean {
        return isInvestmentStrategyReturned.get() &&
                isToolsDataReturned.get() &&
                isVipMeterReturned.get()
    }

    /**
     * Must run before new requests go out, or that round's answers would be rejected by
     * compareAndSet and their data dropped.
     */
    fun resetPageDataReturnResult() {
        isInvestmentStrategyReturned.set(false)
        isToolsDataReturned.set(false)
        isVipMeterReturned.set(false)
    }

    /**
     * @param requestType 请求类型
     * @param page 页码
     * @param number 数量
     */
    fun startGetDataRequest(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        page: Int = 0,
        number: Int = 0
    ) {
        XbLog.d("VipPresenter", "startGetDataRequest")
        resetPageDataReturnResult()
        // Answers still pending from the previous round are cancelled, so they can't fill this one.
        userInfoPresenter.cancelCurrentRequest()
        toolsDataPresenter.cancelCurrentRequest()
        investStrategyPresenter.cancelCurrentRequest()
        // Stored before the loads start, so the combined report carries this round's type.
        dataRequestType = requestType
        // The three loads go out together and may answer in any order, which is why completion is
        // tracked per source.
        userInfoPresenter.loadVipUserInfo(requestType = requestType)
        toolsDataPresenter.requestVipPageConfig(requestType = requestType)
        investStrategyPresenter.loadVipInvestmentStrategy(requestType = requestType)
    }

    /**
     * Forwards detachment to all three child presenters after the base class has handled this one.
     */
    override fun detachView() {
        super.detachView()
        XbLog.d("VipPresenter", "detachView")
        toolsDataPresenter.detachView()
        investStrategyPresenter.detachView()
        userInfoPresenter.detachView()
    }

    override fun onGetVipPageInvestmentStrategyResult(
        type: HttpRequestType?,
        isSuccess: Boolean,
        dataModel: InvestmentStrategyDataModel?,
        statusError: StatusError?
    ) {
        // compareAndSet lets only the first answer per round through; a second strategy answer in
        // the same round is ignored and the stored model stays unchanged.
        val isFirstReturn = isInvestmentStrategyReturned.compareAndSet(false, true)
        if (isFirstReturn) {
            // isSuccess and statusError are not consulted, so whatever dataModel arrives, null
            // included, is stored.
            pageData.investmentStrategyDataModel = dataModel
            checkPageDataReturn()
        }

    }

    override fun onGetVipToolsInfoResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        vipPageConfigInfo: VipPageConfigInfo?,
        statusError: StatusError?
    ) {
        // Same first-answer-only rule as the strategy callback, applied to the tools config.
        val isFirstReturn = isToolsDataReturned.compareAndSet(false, true)
        if (isFirstReturn) {
            pageData.vipPageConfigInfo = vipPageConfigInfo
            checkPageDataReturn()
        }

    }

    override fun onGetVipPageUserInfoResult(
        type: HttpRequestType?,
        isSuccess: Boolean,
        dataModel: ContentMeterDataModel?,
        statusError: StatusError?
    ) {
        // Same first-answer-only rule, applied to the user meter data.
        val isFirstReturn = isVipMeterReturned.compareAndSet(false, true)
        if (isFirstReturn) {
            pageData.userArticleMeterDataModel = dataModel
            checkPageDataReturn()
        }
    }
}
