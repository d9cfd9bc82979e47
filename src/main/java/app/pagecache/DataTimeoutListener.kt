package app.pagecache

/** Answer of a page-cache expiry check: true when the cached data is too old to show. */
interface DataTimeoutListener {
    fun onResult(isTimeOut: Boolean)
}
