/*
 * Serializable image metadata, all fields nullable strings; @JvmOverloads adds Java constructor
 * overloads.
 */
package com.valvolin.fq.model

import java.io.Serializable

data class ImageModel @JvmOverloads constructor(
    var format: String? = null,
    var width: String? = null,
    var height: String? = null,
    var md5: String? = null,
    var photo_rgb: String? = null
): Serializable
