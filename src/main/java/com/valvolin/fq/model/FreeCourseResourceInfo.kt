/*
 * Describes one course resource with optional audio, image and video URLs; unset IDs and sort
 * orders default to zero.
 */
package com.valvolin.fq.model

import java.io.Serializable

data class FreeCourseResourceInfo @JvmOverloads constructor(
    var audioUrl: String? = null,
    var courseResourceId: Long = 0,
    var courseResourceSortOrder: Int = 0,
    var imageUrl:String? = null,
    var title: String? = null,
    var videoUrl:String? = null,
) : Serializable
