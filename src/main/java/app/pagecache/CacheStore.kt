package app.pagecache

import com.orhanobut.hawk.Hawk

/**
 * The page caches' persistent store (Hawk, set up by the Application). Every key written through
 * any CacheStore is remembered, so clearAll can drop all page caches at once (on logout).
 */
class CacheStore {

    companion object {
        private val writtenKeys = mutableSetOf<String>()

        fun clearAll() {
            val keys = synchronized(writtenKeys) { writtenKeys.toList().also { writtenKeys.clear() } }
            if (Hawk.isBuilt()) {
                keys.forEach { Hawk.delete(it) }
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
            synchronized(writtenKeys) { writtenKeys.add(key) }
            Hawk.put(key, value)
        }
    }

    fun remove(key: String) {
        if (Hawk.isBuilt()) {
            Hawk.delete(key)
        }
    }
}
