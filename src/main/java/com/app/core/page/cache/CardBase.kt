package com.app.core.page.cache

import app.pagecache.CacheCallback
import app.pagecache.MarketPageCache

/**
 * Base of the page card caches, set up once the user has agreed to the privacy terms (XbApplication):
 * init reads the stored market page cards into memory, so the quotation tab can show them before its
 * first request answers; [callback] gets them (null when nothing is stored).
 */
class CardBase private constructor() {

    companion object {
        val instance: CardBase by lazy { CardBase() }
    }

    fun init(callback: CacheCallback?) {
        MarketPageCache.fetchMarketPageData(callback)
    }
}
