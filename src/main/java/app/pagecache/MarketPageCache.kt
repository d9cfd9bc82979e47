/*
 * Caches market page data in memory and in a CacheStore, together with a timestamp that decides
 * whether the data is stale. fetchMarketPageData answers from memory when it can, and otherwise
 * reads the store through a listener that also refills memory. saveTimeCache has to be called to
 * set the timestamp, and until then isExpired reports true.
 */
package app.pagecache

import com.valvolin.common.model.MarketPageDataModel
import com.valvolin.common.xblog.XbLog
import kotlin.math.abs

object MarketPageCache {
    private val TAG = "MarketPageDataCacheManager"
    private val KEY_MARKET_PAGE_HTTP_DATA = "KEY_MARKET_PAGE_HTTP_DATA"
    private val KEY_MARKET_PAGE_OPEN_TIME = "KEY_MARKET_PAGE_OPEN_TIME"
    private val mCacheTimeoutTime = 600000L // 10分钟，数据缓存时间

    private var mMarketPageData: MarketPageDataModel? = null
    private val mCacheStore = CacheStore()

    /**
     * 打开市场时，判断数据缓存是否过期，更新数据
     */
    fun notifyExpiryState(dataTimeoutListener: DataTimeoutListener?) {
        dataTimeoutListener?.onResult(isExpired())
    }

    /**
     * 获取首页缓存数据
     */
    fun fetchMarketPageData(observer: CacheCallback?) {
        mMarketPageData?.let {
            observer?.onResult(it)
            return
        }
        mCacheStore.fetch(KEY_MARKET_PAGE_HTTP_DATA, MarketPageCacheListener(observer))
    }

    /**
     * 判断首页缓存数据是否过期
     * true 过期
     */
    fun isExpired(): Boolean {
        val expiredTime =
            mCacheStore.get(KEY_MARKET_PAGE_OPEN_TIME) ?: return true
        // abs counts a stored time in the future as elapsed too. For example, a time saved at
        // 1,000,000 with now at 1,700,000 gives 700,000, which is more than 600,000, so the data
        // is expired.
        val differenceTime = abs((expiredTime as Long) - System.currentTimeMillis())
        // The comparison is strict, so exactly 600,000 ms still counts as fresh.
        return differenceTime > mCacheTimeoutTime
    }

    /**
     * 缓存首页数据
     */
    fun saveMarketPageData(marketPageData: MarketPageDataModel?) {
        // A null argument is ignored, so the previous data stays cached.
        if (marketPageData != null) {
            mMarketPageData = marketPageData
            mCacheStore.put(KEY_MARKET_PAGE_HTTP_DATA, marketPageData)
        }
    }

    /**
     * 缓存数据的开始时间
     */
    fun saveTimeCache() {
        val timeMillis = System.currentTimeMillis()
        mCacheStore.put(KEY_MARKET_PAGE_OPEN_TIME, timeMillis)
        XbLog.d(TAG, "saveTimeCache ===  $timeMillis")
    }

    private class MarketPageCacheListener(private val mObserver: CacheCallback?) : CacheCallback {
        override fun onResult(result: Any?) {
            if (result is MarketPageDataModel) {
                // Any other result keeps the earlier memory copy, which may be null, and that copy
                // is what the observer receives.
                mMarketPageData = result
            }
            mObserver?.onResult(mMarketPageData)
        }
    }

}
