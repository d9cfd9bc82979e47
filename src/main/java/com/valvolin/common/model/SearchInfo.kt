/*
 * Groups integer constants used by search: the TYPE_* values tag the kind of search word, and the
 * CONTENT_TYPE_* values tag the kind of result content.
 */
package com.valvolin.common.model

class SearchInfo {
    /**
     * The two groups reuse the same numbers, for example 1 is both TYPE_HOT_KEY and
     * CONTENT_TYPE_POST, so a value means something only when compared against the group its field
     * belongs to.
     */
    companion object {
        const val TYPE_UNKNOWN = 0
        /**
         * 说明：热搜关键字
         */
        const val TYPE_HOT_KEY = 1

        /**
         * 说明：历史搜索词
         */
        const val TYPE_HISTORY = 2

        /**
         * 说明：展示搜索词
         */
        const val TYPE_INPUT = 3

        /**
         * 说明：老师热榜搜索rank
         */
        const val TYPE_TEACHER_RANK = 4

        /**
         * 说明：文章
         */
        const val CONTENT_TYPE_POST = 1

        /**
         * 说明：用户
         */
        const val CONTENT_TYPE_USER = 2

        /**
         * 说明：问答
         */
        const val CONTENT_TYPE_QUESTION = 3

        /**
         * 说明：交易行为
         */
        const val CONTENT_TYPE_DEAL = 4

        /**
         * 说明：直播
         */
        const val CONTENT_TYPE_LIVE = 5

        /**
         * 说明：文章
         */
        const val CONTENT_TYPE_FEED = 6

        /**
         * 说明：股票
         */
        const val CONTENT_TYPE_STOCK = 7

        /**
         * 说明：基金
         */
        const val CONTENT_TYPE_FUND = 8

        /**
         * 说明：基金中的股票
         */
        const val CONTENT_TYPE_STOCK_IN_FUND = 9
    }
}
