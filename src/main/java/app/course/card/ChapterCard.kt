/*
 * Wraps one optional chapter detail as a list item; the reference cannot be reassigned after
 * construction.
 */
package app.course.card

import com.valvolin.fq.model.CourseChapterDetailInfo

class ChapterCard(
        courseChapterModel: CourseChapterDetailInfo? = null) {
    val chapterInfo: CourseChapterDetailInfo? = courseChapterModel
}
