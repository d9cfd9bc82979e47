/*
 * Holds a chapter's display label, its locked flag and the chapter model, all left null or false
 * by the empty constructor.
 */
package course.card.item

import com.valvolin.fq.model.CourseChapterInfo

class ChapterCard {
    var label: String? = null
    var isLocked = false
    var chapterInfo: CourseChapterInfo? = null

    constructor(labelString: String?, isChapterLock: Boolean, chapterInfo: CourseChapterInfo?) {
        this.label = labelString
        isLocked = isChapterLock
        this.chapterInfo = chapterInfo
    }

    constructor()
}
