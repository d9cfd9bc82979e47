/*
 * type picks the label text, and isShowMore shows the more button.
 */
package i.v.c.d.coursecard

class MainTabLabelCard(var type:Int,var isShowMore:Boolean = false)
