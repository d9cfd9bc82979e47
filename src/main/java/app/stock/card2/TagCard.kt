/*
 * Row data: a label, a VIP tag switch, an optional right label, and an int type.
 */
package app.stock.card2

class TagCard(
    val label : String? = null,
    val isShowVipTag : Boolean = false,
    val rightLabel : String? = null,
    val type : Int = 0
)
