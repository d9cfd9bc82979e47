/*
 * Card holding one mutable flag, isHaveLiveCard, false by default.
 */
package course.tab.card

class LiveCardFlag(var isHaveLiveCard: Boolean = false)
