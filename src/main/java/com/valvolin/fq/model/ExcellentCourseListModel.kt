/*
 * Wraps a nullable list of course models so that the whole list can be serialized.
 */
package com.valvolin.fq.model

import java.io.Serializable

data class ExcellentCourseListModel @JvmOverloads constructor(

    var items: List<ExcellentCourseModel>? = null

): Serializable
