/*
 * Groups the results of several fund performance sections. Each result sits beside its own
 * StatusError slot for that section. Every slot is mutable and starts as null.
 */
package com.valvolin.model

import com.valvolin.common.network.entity.StatusError

/**
 * The holder can be created empty, and each value or error pair can be assigned on its own later.
 */
class FundAchievementDataHolder(
    var fundPerformance: FundPerformance? = null,
    var fundPerformanceStatusError: StatusError? = null,

    var fundProductNav: List<FundProductNav>? = null,
    var fundProductNavStatusError: StatusError? = null,


    var fundIndicator: FundIndicator? = null,
    var fundIndicatorStatusError: StatusError? = null,


    var fundManagerInfo: FundManagerModel? = null,
    var fundManagerInfoStatusError: StatusError? = null,

    var stockTopPosition: TopPositionModel? = null,
    var stockTopPositionStatusError: StatusError? = null,

    var assetAllocation: AssetAllocationModel? = null,
    var assetAllocationStatusError: StatusError? = null
) {

    fun isDataSuccess() = true}
