package app.pagecache

import com.valvolin.common.model.HomePageHotTabDataHolder
import com.valvolin.common.xblog.XbLog
import kotlin.math.abs

/**
 * Cache of the home hot tab's data (HomePageHotTabDataHolder): an in-memory copy in front of
 * CacheStore, and the save time used to tell when the data is too old to show.
 */
object PageCacheManager {
    private val TAG = "PageCacheManager"
    private val KEY_HOT_TAB_HTTP_DATA = "KEY_HOT_TAB_HTTP_DATA"
    private val KEY_HOT_TAB_SAVE_TIME = "KEY_HOT_TAB_SAVE_TIME"
    private val mCacheTimeoutTime = 600000L // 10 minutes

    private var mHotTabData: HomePageHotTabDataHolder? = null
    private val mCacheStore = CacheStore()

    /** Hands the cached holder (memory first, then the store) or null to [callback]. */
    fun loadCache(callback: CacheCallback?) {
        mHotTabData?.let {
            callback?.onResult(it)
            return
        }
        mCacheStore.fetch(KEY_HOT_TAB_HTTP_DATA) { result ->
            if (result is HomePageHotTabDataHolder) {
                mHotTabData = result
            }
            callback?.onResult(mHotTabData)
        }
    }

    /** Tells [listener] whether the cached data is older than 10 minutes (or absent). */
    fun checkDataValidate(listener: DataTimeoutListener?) {
        val savedTime = mCacheStore.get(KEY_HOT_TAB_SAVE_TIME) as? Long
        val isTimeOut = savedTime == null || abs(savedTime - System.currentTimeMillis()) > mCacheTimeoutTime
        listener?.onResult(isTimeOut)
    }

    fun saveHotTabData(dataHolder: HomePageHotTabDataHolder?) {
        if (dataHolder != null) {
            mHotTabData = dataHolder
            mCacheStore.put(KEY_HOT_TAB_HTTP_DATA, dataHolder)
            val timeMillis = System.currentTimeMillis()
            mCacheStore.put(KEY_HOT_TAB_SAVE_TIME, timeMillis)
            XbLog.d(TAG, "saveHotTabData at $timeMillis")
        }
    }

    fun clearCache() {
        mHotTabData = null
        mCacheStore.remove(KEY_HOT_TAB_HTTP_DATA)
        mCacheStore.remove(KEY_HOT_TAB_SAVE_TIME)
    }
}
