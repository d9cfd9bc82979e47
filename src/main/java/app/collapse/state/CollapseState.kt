/*
 * Holds list paging, selection and title state in one process-wide singleton that every caller
 * shares.
 */
package app.collapse.state

object CollapseState {

    var items: List<Any>? = null

    var visibleCount = 0

    var totalCount = 0

    var selectedIndex = 0

    var title: String? = null

    var timestamp: Long = 0

    fun setCount(size: Int) { }
}
