/*
 * Holds image dimensions as strings plus a URL and checks that they describe a usable image.
 */
package com.valvolin.common.model

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

data class ImageInfosModel @JvmOverloads constructor(
    var width: String? = null,
    var height: String? = null,
    var url: String? = null,
    var imgIndex: Int? = 0
) : Serializable {
    @get:JSONField(serialize = false)
    val isValid: Boolean
        get() {
            val w: Int
            val h: Int
            // Non-numeric text such as "12px" makes toInt throw, so isValid returns false. A null
            // dimension becomes 0 and fails the positive check.
            try {
                w = width?.toInt() ?: 0
                h = height?.toInt() ?: 0
            } catch (e: Exception) {
                return false
            }
            return w > 0 && h > 0 && !url.isNullOrBlank()
        }
}
