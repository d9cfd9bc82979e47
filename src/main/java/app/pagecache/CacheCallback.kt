package app.pagecache

/** Answer of a page-cache read: the cached value, or null when nothing is cached. */
fun interface CacheCallback {
    fun onResult(result: Any?)
}
