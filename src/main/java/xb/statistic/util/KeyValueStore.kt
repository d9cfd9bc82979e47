package xb.statistic.util

import android.content.Context
import sdk.statistic.core.context.ContextHolder

/**
 * Small key-value store of the statistics library, kept in its own SharedPreferences file.
 * Without an application (before StatisticTracker.init) reads give null and writes are dropped.
 */
object KeyValueStore {
    private const val FILE_NAME = "xb_statistic_kv"

    private fun prefs() =
        ContextHolder.instance.application?.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun getString(key: String): String? = prefs()?.getString(key, null)

    fun putString(key: String, value: String?) {
        prefs()?.edit()?.putString(key, value)?.apply()
    }
}
