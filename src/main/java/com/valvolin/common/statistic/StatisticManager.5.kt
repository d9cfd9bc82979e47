package com.valvolin.common.statistic

class StatisticManager {
    companion object {
        //topic
        private val TOPIC_CLICK_TYPE_SELF = 0
        /**
         * Also 0, like TOPIC_CLICK_TYPE_SELF, so only the name tells them apart.
         */
        private val TOPIC_CONTENT_TYPE_SEE = 0
    }
}
