package app.pagecache

import com.valvolin.fq.model.InsuranceHomePageDataHolder

/**
 * Cache of the insurance home page's data (InsuranceHomePageDataHolder): an in-memory copy in
 * front of CacheStore, shown before the network result arrives.
 */
object InsuranceHomeDataCache {
    private val KEY_INSURANCE_HOME_HTTP_DATA = "KEY_INSURANCE_HOME_HTTP_DATA"

    private var mHomeData: InsuranceHomePageDataHolder? = null
    private val mCacheStore = CacheStore()

    /** Hands the cached holder (memory first, then the store) or null to [callback]. */
    fun loadCache(callback: CacheCallback?) {
        mHomeData?.let {
            callback?.onResult(it)
            return
        }
        mCacheStore.fetch(KEY_INSURANCE_HOME_HTTP_DATA) { result ->
            if (result is InsuranceHomePageDataHolder) {
                mHomeData = result
            }
            callback?.onResult(mHomeData)
        }
    }

    fun saveInsuranceHomeData(data: InsuranceHomePageDataHolder?) {
        if (data != null) {
            mHomeData = data
            mCacheStore.put(KEY_INSURANCE_HOME_HTTP_DATA, data)
        }
    }

    fun clearInsuranceHomeData() {
        mHomeData = null
        mCacheStore.remove(KEY_INSURANCE_HOME_HTTP_DATA)
    }
}
