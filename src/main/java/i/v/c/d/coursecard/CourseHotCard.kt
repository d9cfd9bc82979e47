/*
 * Holds up to two courses for one row, and index is the first course's position.
 */
package i.v.c.d.coursecard

import com.valvolin.fq.model.CourseDisplayInfo

class CourseHotCard(var firstCourse: CourseDisplayInfo? = null, var secondCourse: CourseDisplayInfo? = null, var index:Int =0)
