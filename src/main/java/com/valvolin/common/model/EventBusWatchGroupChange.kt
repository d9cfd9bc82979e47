package com.valvolin.common.model

/**
 * 交易关注分组处理
 */
class EventBusWatchGroupChange {
    /**
     * Codes for action. The values 1 to 5 must stay distinct, and the default action 0 matches
     * none of them.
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
        const val ACTION_UPDATE_PRODUCT_GROUP=3

        /**
         * 分组名称更新
         */
        const val ACTION_UPDATE_GROUP_NAME=4

        /**
         * 分组排序
         */
        const val ACTION_CHANGE_GROUP_ORDER=5
    }

    /**
     * Every parameter has a default, so senders name only the fields they set. An empty call gives
     * action 0.
     */
    constructor(
        action: Int = 0,
        watchlistType: Int = 1,
        index: Int = -1,
        needRefreshMain: Boolean = false,
        groupInfo: WatchTabPageGroupInfo? = null,
        watchProductCodeData: WatchProductCodeData? = null,
        groupIds: MutableList<Long>? = null
    ) {
        this.action = action
        this.watchlistType = watchlistType
        this.index = index
        this.needRefreshMain = needRefreshMain
        this.groupInfo = groupInfo
        this.watchProductCodeData = watchProductCodeData
        // The list is stored as passed, not copied, so later changes by the sender show through to
        // receivers.
        this.groupIds = groupIds
    }
    /**
     * 操作类型
     * ACTION_ADD_ONE_GROUP：添加一个分组
     * ACTION_DELETE_ONE_GROUP：删除一个分组
     */
    var action: Int = 0

    /**
     * 自选列表类型，默认为1
     */
    var watchlistType: Int = 1

    /**
     * Stays -1 unless given, and -1 is never a valid list position.
     */
    var index: Int = -1

    /**
     * 当前新增或者删除分组是否需要刷新主界面
     */
    var needRefreshMain: Boolean =false

    /**
     * 添加或者删除的分组信息
     */
    var groupInfo: WatchTabPageGroupInfo? =null

    /**
     * 分组与品种映射关系
     */
    var watchProductCodeData: WatchProductCodeData? =null

    /**
     * 分组排序时分组ID集合
     */
    var groupIds: MutableList<Long>? = null
}
