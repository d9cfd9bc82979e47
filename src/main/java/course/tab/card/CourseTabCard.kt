package course.tab.card

import com.valvolin.fq.model.UserCourseInfo

/**
 * courseInfo may be null; the view holder then clears its views and click listener.
 */
class CourseTabCard(var courseInfo: UserCourseInfo? = null)
