/*
 * Holds the home page newest tab's feed list and column list, both null until set.
 */
package com.valvolin.fq.model

import com.valvolin.common.model.ColumnListDataModel
import com.valvolin.common.model.FeedDataInfoList

/**
 * 首页最新tab数据类
 */
class HomePageNewestTabDataHolder(
    var feedDataList: FeedDataInfoList? = null,
    var columnListDataModel: ColumnListDataModel? = null
) {
    /**
     * Only the feed list decides success; the column list may still be null.
     */
    fun isDataSuccess(): Boolean {
        return feedDataList != null
    }

    fun resetMainData() {
        feedDataList = null
        columnListDataModel = null
    }
}
