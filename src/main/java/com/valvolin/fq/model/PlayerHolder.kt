/*
 * Plain data holder for a product id, title and cover string.
 */
package com.valvolin.fq.model

data class PlayerHolder(
    var productId: Long = 0,
    var title: String? = null,
    var cover: String? = null

)
