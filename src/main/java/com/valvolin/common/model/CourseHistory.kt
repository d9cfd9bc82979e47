package com.valvolin.common.model

/**
 * 课解锁、浏览历史
 */
data class CourseHistory(
    var r: Long = 0,
    var h: Long = 0)
