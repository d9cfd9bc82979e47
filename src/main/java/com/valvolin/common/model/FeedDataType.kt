/*
 * Lists the feed entry kinds that decide which FeedDataInfo payload applies.
 */
package com.valvolin.common.model

enum class FeedDataType {
    UNKNOWN,
    POST,
    ARTICLE,
    QUESTION,
    INFORMATION,
    USER_RECOMMEND,
    USER_ACTIVE_RANK,
    LIVE,
    EVENT,
}
