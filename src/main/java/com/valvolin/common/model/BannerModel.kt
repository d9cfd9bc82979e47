/*
 * Serializable banner with an image, a link and an integer link type; the companion constant names
 * one linkType value.
 */
package com.valvolin.common.model

import java.io.Serializable

data class BannerModel @JvmOverloads constructor(
    var id: Long = 0,
    var imageUrl: String? = null,
    var link: String? = null,
    var linkType: Int = 0
) : Serializable {

    companion object {
        const val LINK_TYPE_XB_OPERATION_ACTIVITY = 1
    }

}
