/*
 * Holds the one nullable course a boutique card row displays.
 */
package i.v.c.d.coursecard

import com.valvolin.fq.model.CourseDisplayInfo

class BoutiqueCardModel(var boutiqueCourse: CourseDisplayInfo? = null)
