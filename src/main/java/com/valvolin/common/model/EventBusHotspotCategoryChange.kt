/*
 * Describes one change to the hotspot groups. The action field selects the kind of change from the
 * companion codes. Depending on that change, the event also carries the affected group, its index,
 * the hotspot data list, the ordered group IDs and whether the main screen should refresh. Every
 * field is mutable and is set once by the constructor.
 */
package com.valvolin.common.model

/**
 * 热点分组变化
 */
class EventBusHotspotCategoryChange {
    /**
     * Same code values as EventBusWatchGroupChange. Keep both in step if either changes.
     */
    companion object {
        /**
         * 添加一个分组
         */
        const val ACTION_ADD_ONE_GROUP = 1

        /**
         * 删除一个分组
         */
        const val ACTION_DELETE_ONE_GROUP = 2

        /**
         * 分组产品变动
         */
        const val ACTION_UPDATE_PRODUCT_GROUP = 3

        /**
         * 分组名称更新
         */
        const val ACTION_UPDATE_GROUP_NAME = 4

        /**
         * 分组排序
         */
        const val ACTION_CHANGE_GROUP_ORDER = 5
    }

    /**
     * Every parameter has a default, so a call with no arguments yields action 0, which matches
     * none of the ACTION_ codes, and index -1.
     */
    constructor(
        action: Int = 0,
        index: Int = -1,
        needRefreshMain: Boolean = false,
        hotspotCategory: HotspotCategory? = null,
        hotspotDataList: EventFeedListDataInfo? = null,
        groupIds: MutableList<Long>? = null
    ) {
        this.action = action
        this.index = index
        this.needRefreshMain = needRefreshMain
        this.hotspotCategory = hotspotCategory
        this.hotspotDataList = hotspotDataList
        // Only the reference is stored, so if the sender mutates the list later, any holder of
        // this event sees the change.
        this.groupIds = groupIds
    }

    /**
     * 操作类型
     * ACTION_ADD_ONE_GROUP：添加一个分组
     * ACTION_DELETE_ONE_GROUP：删除一个分组
     */
    var action: Int = 0

    /**
     * Index of the affected group, left at -1 when the caller supplies none.
     */
    var index: Int = -1

    /**
     * 当前新增或者删除分组是否需要刷新主界面
     */
    var needRefreshMain: Boolean = false

    /**
     * 添加或者删除的分组信息
     */
    var hotspotCategory: HotspotCategory? = null

    /**
     * 热点数据列表
     */
    var hotspotDataList: EventFeedListDataInfo? = null

    /**
     * 分组排序时分组ID集合
     */
    var groupIds: MutableList<Long>? = null
}
