/*
 * Carries a description text and a type that DescCardBinder maps to orange or red.
 */
package app.stock.card

class DescCard(var type: Int = 1, var desc: String? = null)
