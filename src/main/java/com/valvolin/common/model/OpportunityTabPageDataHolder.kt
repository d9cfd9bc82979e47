/*
 * Collects member info, an operation entry, page config, live clips and an opportunity list, then
 * judges completeness by login state.
 */
package com.valvolin.common.model

import com.alibaba.fastjson.annotation.JSONField
import com.valvolin.common.user_export.XbUserManager

class OpportunityTabPageDataHolder(
    var userMemberInfo: UserMemberInfo? = null,
    var opportunityOperationModel: OpportunityOperationModel? = null,
    var opportunityPageConfigModel: OpportunityPageConfigModel? = null,
    var productLiveClipListModel: ProductLiveClipListModel? = null,
    var opportunityList: MutableList<StockDailyReportValuationResult>? = null
) {

    @get:JSONField(serialize = false)
    val isDataSuccess: Boolean
        get() = if (XbUserManager.isLogin()) {
            // Logged-in users also need the config's member guide, so a null config fails this
            // even when opportunityList is set.
            opportunityPageConfigModel?.memberGuide != null && opportunityList != null
        } else {
            opportunityList != null
        }
}
