/*
 * Holds banner and industry ETF lists; isDataSuccess returns true even when both are null.
 */
package com.valvolin.common.model

class ETFPageDataHolder(
    var bannerList: List<BannerModel>? = null,
    var industryETFList: List<ETFDataInfo>? = null,
) {
    fun isDataSuccess(): Boolean {
        return true
    }
}
