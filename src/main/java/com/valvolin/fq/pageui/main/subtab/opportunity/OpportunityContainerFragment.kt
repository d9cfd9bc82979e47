/*
 * Concrete opportunity container that inherits all its behavior from
 * AbsOpportunityContainerFragment and ignores the VIP page window result, whether it succeeds or
 * fails.
 */
package com.valvolin.fq.pageui.main.subtab.opportunity

import com.valvolin.common.model.VipPageWindowModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

class OpportunityContainerFragment : AbsOpportunityContainerFragment() {
    override fun onGetVipPageWindowResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        vipPageWindow: VipPageWindowModel?,
        statusError: StatusError?
    ) {
    }

    companion object
}
