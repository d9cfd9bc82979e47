/*
 * Holds one image URL for a dynamic picture, null by default.
 */
package com.valvolin.fq.model

data class DynamicPicModel(
    var imageUrl: String? = null

)
