package app.common.base.feed.cache

/**
 * Keeps the feed component sheet's sort type and post count while the app runs, so that the next
 * sheet opened on the same cached list shows them again.
 */
object FeedComponentCache {
    private var sortType = 2
    private var feedCount = 0

    @JvmStatic
    fun getSortType(): Int = sortType

    @JvmStatic
    fun setSortType(sortType: Int) {
        this.sortType = sortType
    }

    @JvmStatic
    fun getFeedCount(): Int = feedCount

    @JvmStatic
    fun setFeedCount(feedCount: Int) {
        this.feedCount = feedCount
    }
}
