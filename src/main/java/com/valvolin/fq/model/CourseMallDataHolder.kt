/*
 * Holds two course lists; isDataSuccess is true when either is non-null, and resetMainData nulls
 * both so it turns false.
 */
package com.valvolin.fq.model

data class CourseMallDataHolder(
    var boutiqueCourseList: CourseDisplayInfoListModel? = null,
    var hotCourseList: CourseDisplayInfoListModel? = null
) {
    fun isDataSuccess(): Boolean = boutiqueCourseList != null || hotCourseList != null

    fun resetMainData() {
        boutiqueCourseList = null
        hotCourseList = null
    }
}
