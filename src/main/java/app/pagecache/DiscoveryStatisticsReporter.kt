package app.pagecache

import com.valvolin.common.model.DiscoveryDataHolder
import kotlin.math.abs

/**
 * Cache of the discovery page's data. A complete, successful load is reported here and kept (in
 * memory and in CacheStore) with the time it was reported; the page shows it at once on the next
 * open and reloads when it is older than ten minutes.
 */
object DiscoveryStatisticsReporter {
    private const val KEY_DISCOVERY_PAGE_DATA = "KEY_DISCOVERY_PAGE_DATA"
    private const val KEY_DISCOVERY_PAGE_TIME = "KEY_DISCOVERY_PAGE_TIME"
    private const val CACHE_TIMEOUT = 600000L // 10分钟，数据缓存时间

    private var mDataHolder: DiscoveryDataHolder? = null
    private val mCacheStore = CacheStore()

    /** Forgets the report time, so the data counts as expired until the next report. */
    fun reset() {
        mCacheStore.remove(KEY_DISCOVERY_PAGE_TIME)
    }

    /**
     * Keeps a successful load and stamps the time. Without a holder (at app start) the stored copy
     * is read into memory, ready for the page's first open.
     */
    fun report(holder: DiscoveryDataHolder?) {
        if (holder == null) {
            if (mDataHolder == null) {
                mDataHolder = mCacheStore.get(KEY_DISCOVERY_PAGE_DATA) as? DiscoveryDataHolder
            }
            return
        }
        if (holder.isDataSuccess()) {
            mDataHolder = holder
            mCacheStore.put(KEY_DISCOVERY_PAGE_DATA, holder)
            mCacheStore.put(KEY_DISCOVERY_PAGE_TIME, System.currentTimeMillis())
        }
    }

    fun readCache(callback: CacheCallback?) {
        mDataHolder?.let {
            callback?.onResult(it)
            return
        }
        mCacheStore.fetch(KEY_DISCOVERY_PAGE_DATA) { result ->
            if (result is DiscoveryDataHolder) {
                mDataHolder = result
            }
            callback?.onResult(mDataHolder)
        }
    }

    fun checkDataIsInValidate(listener: DataTimeoutListener?) {
        val time = mCacheStore.get(KEY_DISCOVERY_PAGE_TIME) as? Long
        listener?.onResult(time == null || abs(System.currentTimeMillis() - time) > CACHE_TIMEOUT)
    }

    fun clear() {
        mDataHolder = null
        mCacheStore.remove(KEY_DISCOVERY_PAGE_DATA)
        mCacheStore.remove(KEY_DISCOVERY_PAGE_TIME)
    }
}
