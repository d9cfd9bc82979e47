/*
 * Declares an empty class that serves as FreeLabelBinder's item type.
 */
package app.ui.base.page.course.card.listener.introduction

class FreeLabelCard
