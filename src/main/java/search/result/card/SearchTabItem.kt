/*
 * Tab model holding an index (default -1), an optional label and a show-more flag (default true).
 */
package search.result.card

class SearchTabItem(
    var tabIndex: Int = -1,
    var label: String? = null,
    var showMore: Boolean = true
) {}
