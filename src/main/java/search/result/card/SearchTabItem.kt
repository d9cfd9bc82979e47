package search.result.card

/**
 * The tab index stays -1 until one is assigned; "show more" is on by default.
 */
class SearchTabItem(
    var searchResultTabIndex: Int = -1,
    var labelString: String? = null,
    var isShowMore: Boolean = true
) {}
