package app.collapse.state

/**
 * Callbacks for a collapsible section; title click and expand arrive separately.
 */
interface CollapseListener {
    /** Header click callback. */
    fun onCollapseTitleClick()

    /** Expand callback. */
    fun expand()
}
