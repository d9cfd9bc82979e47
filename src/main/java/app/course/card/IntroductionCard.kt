/*
 * Holds a course introduction plus mutable display state, the cutContent string and an expanded
 * flag, which starts false unless given and can change after creation.
 */
package app.course.card

import com.valvolin.common.model.CourseIntroductionModel

class IntroductionCard(
        courseIntroductionModel: CourseIntroductionModel? = null,
        cutContent: String? = null,
        isExpand: Boolean = false) {
    val introduction: CourseIntroductionModel? = courseIntroductionModel
    var cutContent: String? = cutContent
    var expanded: Boolean = isExpand
}
