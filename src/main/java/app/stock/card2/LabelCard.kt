/*
 * Holds an optional label string as the data for one list row.
 */
package app.stock.card2

class LabelCard(
    val label: String? = null
)
