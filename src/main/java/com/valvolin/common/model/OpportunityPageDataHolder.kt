/*
 * Holds an operation entry and an investment strategy model for one page.
 */
package com.valvolin.common.model

import com.alibaba.fastjson.annotation.JSONField

class OpportunityPageDataHolder(
    var opportunityOperationModel: OpportunityOperationModel? = null,
    var investmentStrategyDataModel: InvestmentStrategyDataModel? = null
) {

    /**
     * Always reports true whatever the fields hold, and is skipped during JSON serialization.
     */
    @get:JSONField(serialize = false)
    val isDataSuccess: Boolean
        get() = true
}
