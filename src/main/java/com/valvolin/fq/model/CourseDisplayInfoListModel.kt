/*
 * Wraps a nullable list of course display items so it can be serialized.
 */
package com.valvolin.fq.model

import java.io.Serializable

data class CourseDisplayInfoListModel @JvmOverloads constructor(
    var items: List<CourseDisplayInfo>? = null
) : Serializable
