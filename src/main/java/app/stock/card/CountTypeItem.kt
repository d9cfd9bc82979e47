/*
 * Pairs a section type with a count for LabelCardBinder to display.
 */
package app.stock.card

class CountTypeItem(var type: Int = 1, var count: Int = 0)
