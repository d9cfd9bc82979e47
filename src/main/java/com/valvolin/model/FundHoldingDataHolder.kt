/*
 * Collects fund holding sections: asset and industry allocation, top stock and bond positions,
 * scale change and holder structure. Each section is a nullable model paired with a nullable
 * StatusError. All slots start null and stay mutable, so each section can be filled independently.
 */
package com.valvolin.model

import com.valvolin.common.network.entity.StatusError

class FundHoldingDataHolder(
    var assetAllocation: AssetAllocationModel? = null,
    var assetAllocationStatusError: StatusError? = null,


    var stockTopPosition: TopPositionModel? = null,
    var stockTopPositionStatusError: StatusError? = null,


    var bondTopPosition: TopPositionModel? = null,
    var bondTopPositionStatusError: StatusError? = null,


    var industryAllocation: IndustryAllocationModel? = null,
    var industryAllocationStatusError: StatusError? = null,

    var fundScaleChangeModel: FundScaleChangeModel? = null,
    var fundScaleChangeStatusError: StatusError? = null,

    var holderStructureModel: HolderStructureModel? = null,
    var holderStructureStatusError: StatusError? = null
) {

    public fun isDataSuccess(): Boolean {
        return true
    }

}
