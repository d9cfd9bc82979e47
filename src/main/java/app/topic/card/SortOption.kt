/*
 * A sort choice with its label and whether it is selected.
 */
package app.topic.card

class SortOption(
    var isSortChoose: Boolean = false,
    var label: String? = null,
)
