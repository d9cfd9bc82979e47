/*
 * Bundles the VIP page config, content meter and investment strategy models for one page.
 */
package com.valvolin.common.model

import com.alibaba.fastjson.annotation.JSONField

class VipPageDataHolder(
    var vipPageConfigInfo: VipPageConfigInfo? = null,
    var userArticleMeterDataModel: ContentMeterDataModel? = null,
    var investmentStrategyDataModel: InvestmentStrategyDataModel? = null
) {

    /**
     * Excluded from fastjson output.
     */
    @JSONField(serialize = false)
    fun isDataSuccess():Boolean{
        return true
    }
}
