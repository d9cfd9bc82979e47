package course.tab.card

import com.valvolin.fq.model.UserCourseInfo

/**
 * courseInfo may be null; the view holder then binds nothing for this card.
 */
class CourseTabCard(var courseInfo: UserCourseInfo? = null)
