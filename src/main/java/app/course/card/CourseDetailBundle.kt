/*
 * Pairs an optional chapter detail with an optional resource detail so both travel as one item;
 * either may be null.
 */
package app.course.card

import com.valvolin.fq.model.CourseChapterDetailInfo
import com.valvolin.fq.model.CourseResourceDetailModel

class CourseDetailBundle(
        courseChapterInfo: CourseChapterDetailInfo? = null,
        courseResourceInfo: CourseResourceDetailModel? = null
) {
    val chapterInfo: CourseChapterDetailInfo? = courseChapterInfo
    val resourceInfo: CourseResourceDetailModel? = courseResourceInfo
}
