package app.pagecache

import com.orhanobut.hawk.Hawk

/**
 * The page caches' persistent store (Hawk, set up by the Application). Every key written through
 * any CacheStore is remembered, in memory and in the store (for the keys of earlier runs), so
 * clearAll can drop all page caches at once (on logout).
 */
class CacheStore {

    companion object {
        private const val KEY_WRITTEN_KEYS = "KEY_PAGE_CACHE_WRITTEN_KEYS"
        private val writtenKeys = mutableSetOf<String>()

        fun clearAll() {
            val keys = synchronized(writtenKeys) { writtenKeys.toList().also { writtenKeys.clear() } }
            if (Hawk.isBuilt()) {
                (keys + Hawk.get(KEY_WRITTEN_KEYS, emptySet<String>())).forEach { Hawk.delete(it) }
                Hawk.delete(KEY_WRITTEN_KEYS)
            }
        }
    }

    fun get(key: String): Any? {
        return if (Hawk.isBuilt()) Hawk.get<Any>(key) else null
    }

    /** The stored value (or null) is handed to [callback]. */
    fun fetch(key: String, callback: CacheCallback?) {
        callback?.onResult(get(key))
    }

    fun put(key: String, value: Any) {
        if (Hawk.isBuilt()) {
            synchronized(writtenKeys) {
                if (writtenKeys.add(key)) Hawk.put(KEY_WRITTEN_KEYS, Hawk.get(KEY_WRITTEN_KEYS, emptySet<String>()) + key)
            }
            Hawk.put(key, value)
        }
    }

    fun remove(key: String) {
        if (Hawk.isBuilt()) {
            Hawk.delete(key)
        }
    }
}
