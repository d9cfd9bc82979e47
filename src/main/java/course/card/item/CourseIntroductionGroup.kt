/*
 * Groups a course introduction model with an optional label. The label defaults to null, and the
 * empty constructor leaves both fields null.
 */
package course.card.item

import com.valvolin.common.model.CourseIntroductionModel

class CourseIntroductionGroup {
    var introduction: CourseIntroductionModel? = null
    var groupLabel: String? = null

    constructor(courseIntroductionModel: CourseIntroductionModel?, groupLabelString: String? = null) {
        this.introduction = courseIntroductionModel
        this.groupLabel = groupLabelString
    }

    constructor()
}
