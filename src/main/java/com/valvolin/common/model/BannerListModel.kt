/*
 * Wraps a nullable list of banners as a single Serializable value.
 */
package com.valvolin.common.model

import java.io.Serializable

data class BannerListModel @JvmOverloads constructor(
    var items: List<BannerModel>? = null
) : Serializable
