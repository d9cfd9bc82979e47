/*
 * Open base for list items that report exposure statistics. It keeps an item index (default 0) and
 * a card position (default -1), and declares overridable getters for ids and extension data. In
 * the base class each getter returns null, except getColumnCardItemIndex, which returns itemIndex.
 * Every property and getter is marked so fastjson leaves it out of serialization.
 */
package com.valvolin.common.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * @property itemIndex Int
 * @property cardPosition Int 卡片的位置
 */
open class ExposureStatisticInfo(@JSONField(serialize = false)
                                 var itemIndex: Int = 0,
                                 @JSONField(serialize = false)
                                 var cardPosition: Int = -1) {
    /**
     * Subclasses override this to give an id. The base gives none.
     */
    @JSONField(serialize = false)
    open fun getColumnItemStatisticId(): String? {
        return null
    }

    @JSONField(serialize = false)
    open fun getColumnCardItemIndex(): Int {
        return this.itemIndex
    }

    /**
     * 获取ItemId?
     * @param itemPosition Int ?
     * @return String?
     */
    @JSONField(serialize = false)
    open fun getColumnItemStatisticId(itemPosition: Int): String? {
        return null
    }

    @JSONField(serialize = false)
    open fun getColumnItemStatisticExtList(itemPosition: Int): List<String>? {
        return null
    }

    @JSONField(serialize = false)
    open fun getColumnItemStatisticExtString(itemPosition: Int): List<String?>? {
        return null
    }

    /**
     * The VIP and study page group uses codes 1 to 7.
     */
    companion object {
        const val EXPOSURE_STATISTIC_TYPE_VIP_LIVE: Int = 1
        const val EXPOSURE_STATISTIC_TYPE_VIP_TOOLS: Int = 2
        const val EXPOSURE_STATISTIC_TYPE_VIP_WELFARE: Int = 3
        const val EXPOSURE_STATISTIC_TYPE_VIP_SERVICE: Int = 4
        const val EXPOSURE_STATISTIC_TYPE_VIP_COURSE: Int = 5
        const val EXPOSURE_STATISTIC_TYPE_STUDY_PAGE_NORMAL: Int = 6
        const val EXPOSURE_STATISTIC_TYPE_STUDY_PAGE_HOT_ARTICLE: Int = 7

        /**
         * The HOT group starts again at 1, so its codes overlap the group above. A code has
         * meaning only once the caller knows which group it came from.
         */
        const val EXPOSURE_STATISTIC_TYPE_HOT_LIVE: Int = 1
        const val EXPOSURE_STATISTIC_TYPE_HOT_LISTEN: Int = 2
        const val EXPOSURE_STATISTIC_TYPE_HOT_QUESTION: Int = 3
        const val EXPOSURE_STATISTIC_TYPE_HOT_VIDEO: Int = 4
        const val EXPOSURE_STATISTIC_TYPE_HOT_POST: Int = 5
    }
}
