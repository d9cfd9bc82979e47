/*
 * Caches mine page data in memory and in a CacheStore, using the same memory-first fetch as the
 * market cache but with no expiry check. clearCache drops the memory copy and both stored entries,
 * so the next fetch goes back to the store. saveMinePageData ignores null, and saveTimeCache only
 * records the current time under its key.
 */
package app.pagecache

import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.model.MinePageDataHolder

object MinePageCache {

    private val TAG = "MineTabDataManager"
    private val KEY_MINE_PAGE_HOLDER_HTTP_DATA = "KEY_MINE_PAGE_HOLDER_HTTP_DATA"
    private val KEY_MINE_PAGE_HOLDER_OPEN_TIME = "KEY_MINE_PAGE_HOLDER_OPEN_TIME"
    private var mMinePageData: MinePageDataHolder? = null
    private val mCacheStore = CacheStore()

    fun fetchMinePageData(observer: CacheCallback?) {
        mMinePageData?.let {
            observer?.onResult(it)
            return
        }
        // The listener stores a loaded holder in memory, so later fetches skip the store.
        mCacheStore.fetch(KEY_MINE_PAGE_HOLDER_HTTP_DATA, MinePageCacheListener(observer))
    }

    fun clearCache( ) {
        mMinePageData = null
        mCacheStore.remove(KEY_MINE_PAGE_HOLDER_HTTP_DATA)
        mCacheStore.remove(KEY_MINE_PAGE_HOLDER_OPEN_TIME)
    }

    fun saveMinePageData(minePageDataHolder: MinePageDataHolder?) {
        if (minePageDataHolder != null) {
            mMinePageData = minePageDataHolder
            mCacheStore.put(KEY_MINE_PAGE_HOLDER_HTTP_DATA, minePageDataHolder)
        }
    }

    /**
     * 缓存数据的开始时间
     */
    fun saveTimeCache() {
        val timeMillis = System.currentTimeMillis()
        mCacheStore.put(KEY_MINE_PAGE_HOLDER_OPEN_TIME, timeMillis)
        XbLog.d(TAG, "saveTimeCache ===  $timeMillis")
    }

    private class MinePageCacheListener(private val mObserver: CacheCallback?) : CacheCallback {
        override fun onResult(result: Any?) {
            // Any other result keeps the earlier memory copy, which may be null, and that copy is
            // passed on to the observer.
            if (result is MinePageDataHolder) {
                mMinePageData = result
            }
            mObserver?.onResult(mMinePageData)
        }
    }


}
