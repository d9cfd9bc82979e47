/*
 * Supplies platform, OS, app and device values for statistics. The app methods return "UNKNOWN"
 * and the hashed id returns an empty string when the context is null; the app methods also return
 * "UNKNOWN" when the package lookup fails.
 */
package xb.statistic.util

import android.content.Context
import android.os.Build

object DeviceInfo {

  fun getPlatformName(): String {
    return "android"
  }

  fun getPlatformLabel(): String {
    return "Android"
  }

  fun getOsVersion(): String {
    return Build.VERSION.RELEASE
  }

  fun getAppVersionName(context: Context?): String {
    if (context != null) {
      try {
        //获取包的信息,这里的参数有好多..也比较简单.有兴趣自己看.
        return context.getPackageManager().getPackageInfo(context.packageName, 0).versionName
      } catch (e: Exception) {
        StatisticLog.withTag("StatisticUtil").error("getAppVersion NameNotFoundException !!!")
      }
    }
    return "UNKNOWN"
  }

  fun getAppPackageName(context: Context?): String {
    if (context != null) {
      try {
        //获取包的信息,这里的参数有好多..也比较简单.有兴趣自己看.
        return context.getPackageManager().getPackageInfo(context.packageName, 0).packageName
      } catch (e: Exception) {
        StatisticLog.withTag("StatisticUtil").error("getAppVersion NameNotFoundException !!!")
      }
    }
    return "UNKNOWN"
  }

  fun getDeviceName(): String? {
    // The device name comes from Build.MODEL once and is then served from the key-value store, so
    // later calls return the stored value.
    val sp = KeyValueStore
    var savedDeviceName = sp.getString("KEY_DEVICE_NAME")
    // Blank stored values count as missing, so a blank model is fetched and stored again on each
    // call.
    if (savedDeviceName.isNullOrBlank()) {
      savedDeviceName = Build.MODEL
      sp.putString("KEY_DEVICE_NAME", savedDeviceName)
    }
    return savedDeviceName
  }

  fun getHashedDeviceId(context: Context?): String {
    if (context == null) {
      return ""
    }
    return NetworkUtil.hash(NetworkUtil.getDeviceId(context))
  }
}
