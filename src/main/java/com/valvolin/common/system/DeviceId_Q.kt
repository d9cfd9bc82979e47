/*
 * Alternative device-identifier helpers: an IMEI read behind the phone-state permission request,
 * the Wi-Fi MAC address, and an id taken from DeviceUuidFactory.
 */
package com.valvolin.common.system

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.permission.RxPermission
import com.valvolin.common.permission.SimpleEasyPermissionCallBack

object DeviceId_Q {

    const val TAG = "DeviceId_Q"

    /**
     * 申请读取手机状态权限，授权后读取 IMEI
     */
    @SuppressLint("MissingPermission")
    fun getIMEI(): String {
        // The method returns whatever imei holds when readPhoneState returns. onGranted sets it to
        // the telephony device id, or to an empty string when that read is null or throws
        // SecurityException, and a denial leaves it empty.
        var imei = ""
        RxPermission.readPhoneState(object : SimpleEasyPermissionCallBack() {
            override fun onGranted() {
                super.onGranted()
                val tm = XbBaseApplication.INSTANCE
                        .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                imei = try {
                    tm.deviceId ?: ""
                } catch (e: SecurityException) {
                    ""
                }

            }

            override fun onDenied(isDeniedForever: Boolean) {
                super.onDenied(isDeniedForever)
            }
        })
        return imei
    }

    @SuppressLint("MissingPermission", "WifiManagerLeak")
    fun getMacAddress(): String {
        val wifiManager = XbBaseApplication.INSTANCE
                .getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Reads the MAC of the current Wi-Fi connection from WifiManager.connectionInfo, with no
        // permission check of its own.
        return wifiManager.connectionInfo.macAddress
    }


    @SuppressLint("MissingPermission", "HardwareIds")
    fun getXbDeviceId(): String {
        // A new factory is built on each call, and its stored preference value keeps the returned
        // UUID the same from call to call.
        val deviceUuidFactory = DeviceUuidFactory(XbBaseApplication.INSTANCE)
        return deviceUuidFactory.deviceUuid.toString()
    }
}
