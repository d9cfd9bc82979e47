package fund.manager.holder

import com.valvolin.common.model.FundManagerProfitCurveModel
import com.valvolin.common.network.entity.StatusError

/**
 * 基金经理盈亏分布 State
 */
class ProfitCurveState(
    personName: String? = null,
    var data: FundManagerProfitCurveModel? = null,
    var statusError: StatusError? = null,
    var selectPeriod: String = "6m"  // 默认6个月
)
