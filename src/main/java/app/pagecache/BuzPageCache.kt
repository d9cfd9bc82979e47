package app.pagecache

/** The business pages' caches as a whole; cleared on logout so no user's data outlives the session. */
object BuzPageCache {
    fun clearCache() {
        DiscoveryStatisticsReporter.clear()
        CacheManager.clear()
        PageCacheManager.clearCache()
        InsuranceHomeDataCache.clearInsuranceHomeData()
        CacheStore.clearAll()
    }
}
