/*
 * Holds the nullable sections of an insurance home page, checked by isDataSuccess and cleared by
 * resetMainData.
 */
package com.valvolin.fq.model

import com.valvolin.common.model.InsuranceQaaDataModel
import com.valvolin.common.model.PostListModel
import com.valvolin.common.model.XbGridFunctionListDataModel

class InsuranceHomePageDataHolder(
    var insuranceBannerInfo: InsuranceBannerInfo? = null,
    var insuranceFunctionListDataModel: XbGridFunctionListDataModel? = null,
    var insuranceQaaDataModel: InsuranceQaaDataModel? = null,
    var insuranceHotTopicListDataModel: InsuranceHotTopicListDataModel? = null,
    var firstHotTopicPostList: PostListModel? = null
) {

    fun isDataSuccess(): Boolean {
        // Requires only the function list and hot topic items; the other three sections may be
        // null.
        return insuranceFunctionListDataModel != null && insuranceHotTopicListDataModel?.items != null
    }

    /**
     * Afterwards isDataSuccess returns false until both required sections are set again.
     */
    fun resetMainData() {
        insuranceBannerInfo = null
        insuranceFunctionListDataModel = null
        insuranceQaaDataModel = null
        insuranceHotTopicListDataModel = null
        firstHotTopicPostList = null
    }

}
