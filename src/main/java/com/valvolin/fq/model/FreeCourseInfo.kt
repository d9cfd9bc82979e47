/*
 * Holds a free-course chapter's IDs, sort position and resource list; @JvmOverloads lets Java
 * callers leave out trailing arguments.
 */
package com.valvolin.fq.model

import java.io.Serializable

data class FreeCourseInfo @JvmOverloads constructor(
    var chapterId: Long = 0,
    var chapterSortOrder: Int = 0,
    var courseProductId: Long = 0,
    var resources: List<FreeCourseResourceInfo>? = null,
) : Serializable
