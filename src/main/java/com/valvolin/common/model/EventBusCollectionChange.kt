/*
 * Describes a change in a feed item's collected state: which item, whether it is now collected,
 * the page type and the feed type. All four fields are mutable and are filled by the single
 * constructor.
 */
package com.valvolin.common.model

/**
 * 当前的feed收藏状态修改
 */
class EventBusCollectionChange {
    /**
     * This is the only constructor, so isCollection must always be passed; the other parameters
     * fall back to 0, 0 and FeedDataType.UNKNOWN.
     */
    constructor(
        collectionId: Long = 0,
        isCollection: Boolean,
        pageType: Int = 0,
        feedType: FeedDataType? = FeedDataType.UNKNOWN
    ) {
        this.collectionId = collectionId
        this.isCollection = isCollection
        this.pageType = pageType
        this.feedType = feedType
    }

    /**
     * 被收藏内容的唯一id
     */
    var collectionId: Long = 0

    /**
     * 是否收藏
     */
    var isCollection: Boolean = false

    /**
     * 页面类型
     */
    var pageType: Int = 0

    /**
     * 标的类型
     */
    var feedType: FeedDataType? = FeedDataType.UNKNOWN
}
