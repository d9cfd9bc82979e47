/*
 * Wraps a nullable list of free-course chapters as one Serializable value.
 */
package com.valvolin.fq.model

import java.io.Serializable

data class FreeCourseList  @JvmOverloads constructor(
    var items: List<FreeCourseInfo>? = null,
) : Serializable
