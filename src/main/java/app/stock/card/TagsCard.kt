/*
 * Holds tag strings and a style type; the binder uses orange for 1 and red otherwise.
 */
package app.stock.card

class TagsCard(
    var type: Int = 1,
    var tagList: List<String>? = null
)
