/*
 * Defines the home-page template type names as compile-time string constants on a companion
 * object, so they are read without creating an instance of the class.
 */
package com.valvolin.common.model

/**
 * 首页模板数据类型
 */
class HomeTemplateType {

    /**
     * Each value equals its constant's name, so a received type string such as "PLAN" matches PLAN
     * by plain string equality.
     */
    companion object {

        /**
         * 功能位模板数据类型
         */
        const val FUNCTION_POSITION = "FUNCTION_POSITION"

        /**
         * 方案模板数据类型
         */
        const val PLAN = "PLAN"

        /**
         * 直播模板数据类型
         */
        const val LIVE = "LIVE"

        /**
         * 背诵模板数据类型
         */
        const val AUDIOBOOK = "AUDIOBOOK"

        /**
         * Banner 模板数据类型
         */
        const val BANNER = "BANNER"

        /**
         * 会误区模板数据类型
         */
        const val FAQ = "FAQ"

        /**
         * 最热模板数据类型
         */
        const val GREATEST_HIT = "GREATEST_HIT"

        /**
         * 话题模板数据类型
         */
        const val HOT_TOPIC = "HOT_TOPIC"

        /**
         * 今日方案模板数据类型
         */
        const val TODAY_PLAN = "TODAY_PLAN"

        /**
         * 热门评论类型
         */
        const val HOT_FEED = "HOT_FEED"

    }

}
