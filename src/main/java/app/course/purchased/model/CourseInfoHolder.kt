/*
 * Mutable wrapper holding one user course entry, which may be null.
 */
package app.course.purchased.model

import com.valvolin.fq.model.UserCourseInfo

class CourseInfoHolder(var courseInfo: UserCourseInfo? = null)
