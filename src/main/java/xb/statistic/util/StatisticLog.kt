/*
 * Logging gate for the statistics code: nothing is written unless enabled is set to true.
 */
package xb.statistic.util

import android.util.Log

object StatisticLog {
  private var tag: String? = "[XbStatisticLib]"

  @JvmField
  var enabled = false

  @JvmStatic
  fun debug(msg: String) {
    if (enabled) {
      Log.d(tag, msg)
    }
  }

  @JvmStatic
  fun error(msg: String) {
    if (enabled) {
      Log.e(tag, msg)
    }
  }

  @JvmStatic
  fun errorWithCause(msg: String, tr: Throwable) {
    if (enabled) {
      Log.e(tag, msg, tr)
    }
  }

  @JvmStatic
  fun warn(msg: String) {
    if (enabled) {
      Log.w(tag, msg)
    }
  }

  @JvmStatic
  fun withTag(tag: String?): StatisticLog {
    // The tag is shared state: every later log call keeps this prefix until withTag runs again.
    StatisticLog.tag = "[XbStatisticLib]->$tag"
    return this
  }
}
