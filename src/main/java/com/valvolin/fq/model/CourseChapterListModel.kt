package com.valvolin.fq.model

import java.io.Serializable

/**
 * @description 课程章节列表数据
 */
data class CourseChapterListModel @JvmOverloads constructor(
    var items: List<CourseChapterDetailInfo>? = null          //章节列表数据
) : Serializable
