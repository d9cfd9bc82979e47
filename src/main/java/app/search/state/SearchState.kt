/*
 * Keeps search results, paging, selection and error state in one process-wide singleton. clear
 * empties the item list before dropping it and resets every field to its default.
 */
package app.search.state

object SearchState {

    var items: MutableList<Any>? = null

    var visibleCount = 0

    var totalCount = 0

    var selectedIndex = 0

    var title: String? = null

    var timestamp: Long = 0

    var errorCode = 0

    var pageIndex = 0

    fun clear() {
        items?.clear()
        items = null
        visibleCount = 0
        totalCount = 0
        selectedIndex = 0
        title = null
        timestamp = 0
        errorCode = 0
        pageIndex = 0
    }

    /**
     * Maps each listed code to a status index, e.g. 2005 gives 7; any unlisted code gives 0.
     */
    fun toStatusIndex(code: Int): Int = when (code) {
        1001 -> 3
        1002 -> 4
        1003 -> 5
        2000 -> 6
        2005 -> 7
        2001 -> 8
        2006 -> 9
        2007 -> 10
        2003 -> 11
        else -> 0
    }

    fun isSingleMode(doPaging: Int): Boolean = doPaging == 1
}
