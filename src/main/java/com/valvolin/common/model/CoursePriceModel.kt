/*
 * Abstract price base that turns the Float original and sale prices into Ints by multiplying by
 * 100 and truncating toward zero.
 */
package com.valvolin.common.model

import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

abstract class CoursePriceModel :Serializable, Parcelable {
    abstract var originalPrice:Float
    abstract var salePrice:Float

    @JSONField(serialize = false)
    fun originalPriceCentUnit() = (originalPrice * 100).toInt()
    @JSONField(serialize = false)
    fun realOriginalPrice(): Int {
        // Only a positive original is kept, so an original of 0 with a sale of 9.5 returns 950.
        return if (originalPriceCentUnit() > 0) {
            originalPriceCentUnit()
        } else salePriceCentUnit()
    }

    @JSONField(serialize = false)
    fun salePriceCentUnit() = (salePrice * 100).toInt()
}
