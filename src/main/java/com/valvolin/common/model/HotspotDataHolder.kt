/*
 * Tracks one optional feed list; non-null means loaded, resetting nulls it.
 */
package com.valvolin.common.model

class HotspotDataHolder(
    var feedDataList: FeedDataInfoList? = null
) {

    fun isDataSuccess(): Boolean {
        return feedDataList != null
    }

    fun resetMainData() {
        feedDataList = null
    }

}
