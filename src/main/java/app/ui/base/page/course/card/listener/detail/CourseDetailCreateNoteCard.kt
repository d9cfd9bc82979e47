/*
 * Declares an empty class with no fields or behavior.
 */
package app.ui.base.page.course.card.listener.detail

class CourseDetailCreateNoteCard {

}
