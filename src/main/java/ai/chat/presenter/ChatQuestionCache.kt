/*
 * Holds lists keyed by string in one shared mutable map that callers read and fill directly.
 * remove ignores null or blank keys.
 */
package ai.chat.presenter

import java.util.HashMap

/**
 * 描述：按 key 缓存的列表数据
 */
object ChatQuestionCache {

    val cache = HashMap<String, MutableList<Any>?>()

    /**
     * 清空缓存
     */
    fun clear() {
        cache.clear()
    }

    /**
     * 删除缓存
     */
    fun remove(key : String?){
        if (key.isNullOrBlank()) return
        cache.remove(key)
    }
}
