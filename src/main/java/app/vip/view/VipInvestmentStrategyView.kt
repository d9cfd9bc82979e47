/*
 * Callback for VipInvestmentStrategyPresenter; model is non-null only when isSuccess is true,
 * since that presenter passes null on every failure.
 */
package app.vip.view

import com.valvolin.common.model.InvestmentStrategyDataModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * 获取vip投资攻略的回调
 */
interface VipInvestmentStrategyView {
    fun onGetVipPageInvestmentStrategyResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, model: InvestmentStrategyDataModel? = null, statusError: StatusError? = null)
}
