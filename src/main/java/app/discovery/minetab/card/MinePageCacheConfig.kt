/*
 * Mutable settings holder with an item limit, four display flags and an optional CacheSizeInfo.
 */
package app.discovery.minetab.card

class MinePageCacheConfig(
    var itemLimit: Int = 0,
    var enabled: Boolean = true,
    var highlighted: Boolean = false,
    var compact: Boolean = false,
    var hidden: Boolean = false,
    var cacheSize: CacheSizeInfo? = null
)
