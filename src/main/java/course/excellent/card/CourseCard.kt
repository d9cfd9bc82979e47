/*
 * Mutable holder pairing an optional ExcellentCourseModel with an index that defaults to 0.
 */
package course.excellent.card

import com.valvolin.fq.model.ExcellentCourseModel

class CourseCard(
    var model: ExcellentCourseModel? = null,
    var index: Int = 0
)
