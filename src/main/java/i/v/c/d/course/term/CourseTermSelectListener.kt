/*
 * Receives the confirmed term choice, its row positions and whether the selection changed.
 */
package i.v.c.d.course.term

interface CourseTermSelectListener {

    fun onCourseTermSelectConfirm(goodsInfoPosition: Int, selectPosition: Int, isChangeSelectTerm: Boolean)

}
