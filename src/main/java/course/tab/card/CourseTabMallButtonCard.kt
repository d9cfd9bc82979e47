/*
 * Empty card class with no fields, constructor parameters or methods.
 */
package course.tab.card

class CourseTabMallButtonCard
