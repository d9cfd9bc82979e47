/*
 * Fetches the VIP page investment strategy list and returns it to a VipInvestmentStrategyView. The
 * GET carries no parameters, shares the inherited compositeDisposable, and logs its start and its
 * success under TAG.
 */
package app.vip.presenter

import com.valvolin.common.model.InvestmentStrategyDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog
import app.vip.view.VipInvestmentStrategyView

/**
 * 访问服务器获取vip页面投资攻略的Presenter
 */

class VipInvestmentStrategyPresenter(var view: VipInvestmentStrategyView?) : BasePresenter<VipInvestmentStrategyView>() {
    val TAG = "VipInvestmentStrategyPresenter"
    /**
     * 刷新投资攻略
     */
    fun loadVipInvestmentStrategy(requestType: HttpRequestType?) {
        XbLog.v(TAG, "startGetVipPageInvestmentStrategy")
        RxRequestUtil.get(RequestUrls.getInvestmentStrategyList,
                null, compositeDisposable, object : RxJsonHttpHandler<InvestmentStrategyDataModel>() {
            override fun onSuccess(model: InvestmentStrategyDataModel?) {
                XbLog.v(TAG, "startGetVipPageInvestmentStrategy onSuccess")
                // Success requires a non-null items list, and then the whole model is handed over,
                // not just the items.
                if (model?.items != null) {
                    view?.onGetVipPageInvestmentStrategyResult(requestType, true, model, null)
                } else {
                    // A body without items is reported as failure with a null error, so the view
                    // can tell it apart from a server error.
                    view?.onGetVipPageInvestmentStrategyResult(requestType, false, null, null)
                }
            }

            // Unlike the unlock and feed presenters, no error message is shown here; the
            // StatusError is only forwarded to the view.
            override fun onResponseError(statusError: StatusError?) {
                view?.onGetVipPageInvestmentStrategyResult(requestType, false, null, statusError)
            }
        })
    }


}
