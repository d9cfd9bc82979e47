/*
 * Declares an empty class that serves as LabelBinder's item type.
 */
package app.ui.base.page.course.card.listener.detail

class LabelCard {

}
