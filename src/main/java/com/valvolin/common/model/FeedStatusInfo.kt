/*
 * Int codes for like and collection state, with 1 meaning set and 0 meaning not set.
 */
package com.valvolin.common.model

class FeedStatusInfo {
    companion object{
        const val LIKE_STATUS_LIKED: Int = 1
        const val LIKE_STATUS_UNLIKED: Int = 0
        /**
         * 收藏状态：收藏
         */
        const val COLLECTION_STATUS_COLLECTION: Int = 1
        /**
         * 收藏状态：未收藏
         */
        const val COLLECTION_STATUS_NOT_COLLECTION: Int = 0
    }
}
