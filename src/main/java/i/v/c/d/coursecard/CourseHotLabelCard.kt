/*
 * Tells the hot-course label row whether a boutique card is present.
 */
package i.v.c.d.coursecard

class CourseHotLabelCard(var isHaveBoutiqueCard: Boolean = false)
