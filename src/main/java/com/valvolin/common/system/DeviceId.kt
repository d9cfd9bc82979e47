/*
 * Supplies device identifiers. getXbDeviceId returns an id only once the stored permission flag is
 * set, trying SharedPreferences first, then AppFeatureFlags.getUniqueDeviceId, then the telephony
 * device id, and finally a random UUID, and it caches the first non-empty result in memory.
 * getRandomUdid returns a persisted random id that needs no permission.
 */
package com.valvolin.common.system

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.TelephonyManager
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.xblog.XbLog
import com.valvolin.common.utils.AppFeatureFlags
import java.util.UUID

object DeviceId {
    const val TAG = "DeviceId"


    private var deviceId: String? = null

    private var deviceIdType = ""//deviceId 的获取方式

    const val ANDROID_ID_SECURE_TYPE = "getUniqueDeviceId"

    const val ANDROID_ID_SYSTEM_TYPE = "Settings.System.ANDROID_ID"

    private var permissionSuccess: Boolean = false


    @SuppressLint("MissingPermission", "HardwareIds")
    fun getXbDeviceId(): String {
        // Once the flag has been seen as true, it is kept in memory and SharedPreferences is no
        // longer read. Without it, the method returns an empty string and caches nothing.
        if (!permissionSuccess) {
            permissionSuccess = SpUtil.getBooleanValue("KEY_PERMISSION_SUCCESS", false)
        }
        if (!permissionSuccess) {
            return ""
        }
        if (!deviceId.isNullOrEmpty()) {
            return deviceId as String
        }

        //先在 SP 中查看 deviceId
        deviceId = SpUtil.getStringValue("KEY_DEVICE_UUID")
        XbLog.v(TAG, "sp deviceId=$deviceId")

        //如果是空的，则取真正的 deviceId，如果可以取到
        try {
            if (deviceId.isNullOrEmpty()) {
                deviceId = AppFeatureFlags.getUniqueDeviceId()
                XbLog.v(TAG, "getUniqueDeviceId deviceId=$deviceId")
                deviceIdType = ANDROID_ID_SECURE_TYPE
            }
            if (deviceId.isNullOrEmpty()) {
                val tm = XbBaseApplication.INSTANCE
                        .getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                if (tm != null) {
                    deviceId = tm.deviceId
                    XbLog.v(TAG, "tm.getDeviceId deviceId=$deviceId")
                }
            }
            // Only a generated UUID is written back to KEY_DEVICE_UUID. Ids from getUniqueDeviceId
            // or the TelephonyManager stay in memory only and are looked up again after a process
            // restart.
            if (deviceId.isNullOrEmpty()) {
                deviceId = UUID.randomUUID().toString()
                SpUtil.setStringValue("KEY_DEVICE_UUID", deviceId as String)
                deviceIdType = "UUID.randomUUID()"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //最后 保存在SP当中
        if (deviceId.isNullOrEmpty()) {
            val deviceIdT = UUID.randomUUID().toString()
            deviceId = deviceIdT
            SpUtil.setStringValue("KEY_DEVICE_UUID", deviceIdT)
            deviceIdType = "UUID.randomUUID()"
        }
        return deviceId as String
    }


    const val NO_PERMISSION_SATRT_PART = "NO_PERMISSION_"


    /**
     * It is synchronized so that concurrent first calls store a single value, and the
     * NO_PERMISSION_ prefix marks these ids apart from those of getXbDeviceId.
     */
    @Synchronized
    fun getRandomUdid(): String? {
        var randomUdid = SpUtil.getStringValue("KEY_DEVICE_RANDOM_UUID")
        if (randomUdid.isNullOrBlank()) {
            randomUdid = NO_PERMISSION_SATRT_PART + UUID.randomUUID().toString()
            SpUtil.setStringValue("KEY_DEVICE_RANDOM_UUID", randomUdid)
        }
        return randomUdid
    }

}
