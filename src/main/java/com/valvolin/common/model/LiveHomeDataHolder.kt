/*
 * Holds the live home page's three item lists and filter options; it counts as loaded when any
 * list has items.
 */
package com.valvolin.common.model

/**
 * 直播首页可用数据
 */
class LiveHomeDataHolder(

    var livingList: List<LiveListItemDataModel>? = null,

    var livePreviewList: List<LiveListItemDataModel>? = null,

    var playbackSelection: List<LiveListItemDataModel>? = null,

    var filterOptions: LiveFilterOptions? = null) {

    fun isDataSuccess() = !(playbackSelection.isNullOrEmpty() && livingList.isNullOrEmpty() && livePreviewList.isNullOrEmpty())

    /**
     * 重置首页数据
     */
    fun resetMainData() {
        // Clears only the playback list; the live and preview lists and the filter options are
        // kept.
        playbackSelection = null
    }
}
