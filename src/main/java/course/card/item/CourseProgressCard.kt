/*
 * Card data wrapping a single ChapterCard, which stays null when the card is built with the empty
 * constructor.
 */
package course.card.item

import com.valvolin.common.model.CourseIntroductionModel
import com.valvolin.fq.model.CourseStudyProgressModel

class CourseProgressCard {
    var chapterCard: ChapterCard? = null

    constructor()
    constructor(
        introduction: CourseIntroductionModel?, studyProgress: CourseStudyProgressModel?,
        chapterCard: ChapterCard?
    ) {
        this.chapterCard = chapterCard
    }
}
