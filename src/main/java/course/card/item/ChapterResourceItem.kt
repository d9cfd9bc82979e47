/*
 * Pairs a chapter detail with one of its resources for a list row, with isLast and isFree flags.
 * Because the defaulted chapterInfo comes first, leaving it out requires named arguments.
 */
package course.card.item

import com.valvolin.fq.model.CourseChapterDetailInfo
import com.valvolin.fq.model.CourseResourceDetailModel

class ChapterResourceItem {
    var chapterInfo: CourseChapterDetailInfo? = null
    var resource: CourseResourceDetailModel? = null
    var isLast = false
    var isFree = false

    constructor(chapterInfo: CourseChapterDetailInfo? = null, resource: CourseResourceDetailModel?, isLast: Boolean, isFree: Boolean = false) {
        this.chapterInfo = chapterInfo
        this.resource = resource
        this.isLast = isLast
        this.isFree = isFree
    }

    constructor()
}
