/*
 * Collects three separately loaded results for one screen; clearing them all makes the success
 * check false again until any result is set.
 */
package com.valvolin.fq.model

import com.valvolin.common.model.BannerListModel
import com.valvolin.common.model.PostListModel

data class MainDataHolder(
    var bannerList: BannerListModel? = null, var xbOperationActivityModel: XbOperationActivityModel? = null,
    var postList: PostListModel? = null
) {
    fun isDataSuccess(): Boolean {
        // Any single result is enough, so having only postList set still returns true.
        return bannerList != null || xbOperationActivityModel != null || postList != null
    }

    fun resetMainData(){
        bannerList = null
        xbOperationActivityModel = null
        postList = null
    }
}
