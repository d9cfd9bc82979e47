/*
 * Bundles a course introduction and its chapter list for one page; either part may be null.
 */
package com.valvolin.fq.model

import com.valvolin.common.model.CourseIntroductionModel

class CourseChapterPageData(
    var courseIntroductionModel: CourseIntroductionModel? = null,
    var courseChapterListModel: CourseChapterListModel? = null
)
