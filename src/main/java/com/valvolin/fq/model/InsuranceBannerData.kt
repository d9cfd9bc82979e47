/*
 * An id (default 0), image URL and link for a banner.
 */
package com.valvolin.fq.model

data class InsuranceBannerData(
    var id: Long = 0,
    var imageUrl: String? = null,
    var link: String? = null
)
