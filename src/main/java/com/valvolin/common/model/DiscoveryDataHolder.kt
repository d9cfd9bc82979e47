/*
 * Mutable holder for discovery page parts, each null until it is set.
 */
package com.valvolin.common.model

class DiscoveryDataHolder(
    var mainTabData: MainTabPageDataModel? = null,
    var feedDataList: FeedDataInfoList? = null,
    var recommendHostList: List<FeedRecommendUserInfo>? = null,
    var teacherRank: TeacherListDataModel? = null,
) {
    fun isDataSuccess(): Boolean {
        // Only the feed list decides success; the other fields may still be null.
        return feedDataList != null
    }

    /**
     * The recommended host list and teacher ranking survive this reset.
     */
    fun resetMainData() {
        mainTabData = null
        feedDataList = null
    }

}
