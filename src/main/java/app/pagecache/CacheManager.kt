package app.pagecache

import com.valvolin.common.model.HomeVipTabDataHolder
import kotlin.math.abs

/**
 * Cache of the home page's VIP tab: the presenter saves each complete answer (in memory and in
 * CacheStore) with the time it was saved; the tab shows it at once on the next open and reloads
 * when it is older than ten minutes.
 */
object CacheManager {
    private const val KEY_HOME_VIP_TAB_DATA = "KEY_HOME_VIP_TAB_DATA"
    private const val KEY_HOME_VIP_TAB_TIME = "KEY_HOME_VIP_TAB_TIME"
    private const val CACHE_TIMEOUT = 600000L // 10分钟，数据缓存时间

    private var mDataHolder: HomeVipTabDataHolder? = null
    private val mCacheStore = CacheStore()

    /** Forgets the save time, so the data counts as expired until the next save. */
    fun reset() {
        mCacheStore.remove(KEY_HOME_VIP_TAB_TIME)
    }

    /** Drops the in-memory copy (on logout; CacheStore.clearAll drops the stored one). */
    fun clear() {
        mDataHolder = null
    }

    /** Keeps a successful answer and stamps the time; a failed one leaves the cache as it was. */
    fun save(holder: HomeVipTabDataHolder?) {
        if (holder != null && holder.isDataSuccess()) {
            mDataHolder = holder
            mCacheStore.put(KEY_HOME_VIP_TAB_DATA, holder)
            mCacheStore.put(KEY_HOME_VIP_TAB_TIME, System.currentTimeMillis())
        }
    }

    fun load(callback: CacheCallback?) {
        mDataHolder?.let {
            callback?.onResult(it)
            return
        }
        mCacheStore.fetch(KEY_HOME_VIP_TAB_DATA) { result ->
            if (result is HomeVipTabDataHolder) {
                mDataHolder = result
            }
            callback?.onResult(mDataHolder)
        }
    }

    /** Tells [listener] at once whether the cached data is missing or too old. */
    fun addDataTimeoutListener(listener: DataTimeoutListener?) {
        val time = mCacheStore.get(KEY_HOME_VIP_TAB_TIME) as? Long
        listener?.onResult(time == null || abs(System.currentTimeMillis() - time) > CACHE_TIMEOUT)
    }
}
