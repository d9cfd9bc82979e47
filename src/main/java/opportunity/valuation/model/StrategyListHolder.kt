package opportunity.valuation.model

import com.valvolin.common.model.InvestmentStrategyItemModel

/**
 * @description 投资策略tab view holder
 */
class StrategyListHolder(
    var items: List<InvestmentStrategyItemModel>? = null,
    var moreLink: String? = null
)
