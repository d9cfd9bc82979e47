/*
 * Configures and starts the Sensors Data analytics SDK and wraps a few of its shared-instance
 * calls for login, logout, data collection and view exclusion. initSAStatistic builds an
 * SAConfigOptions from the server address for the current environment, the auto-track mode from
 * NetworkModuleDelegate and the stored permission flag, and then starts the SDK. It then runs the
 * follow-up registrations, which all use SensorsDataAPI.sharedInstance() and so must come after
 * the start call. Static super properties are fixed when they are registered, while login state
 * and VIP status come from a callback object.
 */
package com.valvolin.common.statistic

import android.view.View
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataDynamicSuperProperties
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.XbUser
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.delegate.NetworkModuleDelegate
import com.valvolin.common.system.XbPartnerNo
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.xblog.XbLog
import org.json.JSONObject

object SAStatisticManager {

    //神策相关设置
    //同神策后台相应的项目，保持一致
    private const val SA_SERVER_PRODUCTION_URL = "https://ssdata.example/sa?project=production"
    private const val SA_SERVER_DEBUG_URL = "https://ssdata.example/sa?project=default"

    /**
     * These are the auto-track modes NetworkModuleDelegate can return, and initSAStatistic maps
     * each one to an SDK auto-track setting.
     */
    const val AUTO_TRACK_TYPE_DISABLE = 2 //关闭 SDK 的自动采集功能,需要自己手动调用 API 来设置事件属性
    const val AUTO_TRACK_TYPE_NO_PV = 1 //只开启 APP 启动/退出事件的自动采集
    const val AUTO_TRACK_TYPE_NORMAL = 0 //开启 SDK 的全埋点功能

    /**
     * The backing field is never used: the getter picks the test or production server on every
     * read from SpUtil.isTestEnv, and only initSAStatistic reads it.
     */
    private var saServerUrl = ""
        get() = if (SpUtil.isTestEnv) SA_SERVER_DEBUG_URL else SA_SERVER_PRODUCTION_URL

    private const val TAG = "SAStatisticManager"

    //统计中定义的属性key
    const val KEY_PLATFORM_TYPE = "platformType"
    const val KEY_APP_NAME = "appName"
    const val KEY_XBREFERRER = "xbReferrer"
    const val KEY_PAGENAME = "pageName"


    //统计中定义的属性value
    const val KEY_PLATFORM_TYPE_VALUE = "APP"
    const val KEY_APP_NAME_VALUE = "示例应用"


    fun clearSAUserInfo() {
        SensorsDataAPI.sharedInstance().logout()
    }

    fun enableDataCollect() {
        SensorsDataAPI.sharedInstance().enableDataCollect()
    }

    fun ignoreView(view: View? = null) {
        SensorsDataAPI.sharedInstance().ignoreView(view)
    }


    fun initSAStatistic(application: XbBaseApplication) {
        XbLog.d(TAG, "initSAStatistic")
        val saSDKConfig = SAConfigOptions(saServerUrl).enableLog(false) //将SDK的打印SDK log 的开关关闭，这样log能少很多。
        //1.设置自动触发全埋点。
        val saStatisticAutoTrackType = NetworkModuleDelegate.getSAStatisticAutoTrackType() ?: AUTO_TRACK_TYPE_NO_PV
        XbLog.d(TAG, "initSAStatistic saStatisticAutoTrackType=$saStatisticAutoTrackType")
        when (saStatisticAutoTrackType) {
            AUTO_TRACK_TYPE_NORMAL -> { //开启 SDK 的全埋点功能
                saSDKConfig.setAutoTrackEventType(11)
            }
            AUTO_TRACK_TYPE_NO_PV -> { //只开启 APP 启动/退出事件的自动采集
                saSDKConfig.setAutoTrackEventType(3)
            }
            AUTO_TRACK_TYPE_DISABLE -> { //关闭 SDK 的自动采集功能,需要自己手动调用 API 来设置事件属性
                saSDKConfig.setAutoTrackEventType(0)
            }
        }
        saSDKConfig.enableJavaScriptBridge(false)
        // The same KEY_PERMISSION_SUCCESS flag gates DeviceId.getXbDeviceId. While it is false,
        // the SDK starts with collection disabled, and enableDataCollect is the call here that
        // switches it on.
        if (!SpUtil.getBooleanValue("KEY_PERMISSION_SUCCESS", false)) {//如果没有权限，则禁用数据采集
            saSDKConfig.disableDataCollect()
        }
        // The delegate decides on its own whether the SDK is disabled, apart from the permission
        // check above.
        saSDKConfig.disableSDK(NetworkModuleDelegate.isSAStatisticDisable())
        // Every call below goes through sharedInstance(), so they have to run after this start
        // call.
        SensorsDataAPI.startWithConfigOptions(application, saSDKConfig)
        NetworkModuleDelegate.saStatisticManagerShowUpX5WebView()
        setTrackFragmentAppViewScreen()
        setTrackEventCallBack()
        registerSuperProperties()
        trackAppInstall()
    }

    fun setSAUserInfo() {
        // The user id is read when this is called, so calling it again after the user changes is
        // what updates the SDK login id.
        SensorsDataAPI.sharedInstance().login(XbUserManager.getUserIdString())
    }

    fun setTrackFragmentAppViewScreen() {
        SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen()
    }

    fun setTrackEventCallBack() {
    }

    /**
     * 注册静态公共属性
     * platformType
     * appName
     * 以及动态公共属性
     * isLogin
     * vipStatus
     */
    fun registerSuperProperties() {
        XbLog.d(TAG, "registerSuperProperties")
        // A failure while building the static properties is logged and skipped, so the dynamic
        // registration below still runs.
        try {
            val staticJsonObject = JSONObject()
            staticJsonObject.put(KEY_PLATFORM_TYPE, KEY_PLATFORM_TYPE_VALUE)
            staticJsonObject.put(KEY_APP_NAME, KEY_APP_NAME_VALUE)
            SensorsDataAPI.sharedInstance().registerSuperProperties(staticJsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
            XbLog.d(TAG, "registerSuperProperties registerSuperProperties Exception, e=$e")
        }
        SensorsDataAPI.sharedInstance().registerDynamicSuperProperties(object : SensorsDataDynamicSuperProperties {
            // The SDK asks this callback for the values, so login and VIP state are read then and
            // not at registration. An exception gives null instead of escaping into the SDK.
            override fun getDynamicSuperProperties(): JSONObject? {
                return try {
                    val dynamicJsonObject = JSONObject()
                    dynamicJsonObject.put(KEY_IS_LOGIN, XbUserManager.isLogin())
                    // A missing user or a null VIP value both fall back to the 非会员 label.
                    dynamicJsonObject.put(KEY_VIP_STATUS,
                            XbUserManager.getUser()?.userVipStatusSAStatisticValue ?: "非会员"
                    )
                    dynamicJsonObject
                } catch (e: Exception) {
                    e.printStackTrace()
                    XbLog.d(TAG, "registerSuperProperties registerDynamicSuperProperties Exception, e=$e")
                    null
                }
            }
        })
    }


    //注册App启动时间
    const val KEY_LAST_OPENED_APP_TIME = "last_opened_app_time"
    const val KEY_IS_LOGIN = "isLogin"
    const val KEY_VIP_STATUS = "vipStatus"

    /**
     * Formats the current time as a yyyy-MM-dd HH:mm:ss string and writes it to the user profile
     * through profileSet. Any failure is logged and dropped.
     */
    fun setAppStartTimeMills() {
        try {
            val dateString = XbFormatUtil.formatDateTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")
            XbLog.d(TAG, "setAppStartTimeMills dateString=$dateString")
            val jsonObject = JSONObject()
            jsonObject.put(KEY_LAST_OPENED_APP_TIME, dateString)
            SensorsDataAPI.sharedInstance().profileSet(jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
            XbLog.d(TAG, "setAppStartTimeMills Exception, e=$e")
        }
    }


    //可以追踪到 android 应用的安装
    fun trackAppInstall() {
        XbLog.d(TAG, "trackAppInstall")
        try {
            val properties = JSONObject()
            // initSAStatistic calls this on every start, tagging the install event with the
            // partner number as packageChannel.
            properties.put("packageChannel", XbPartnerNo.partnerNo)
            SensorsDataAPI.sharedInstance().trackAppInstall(properties)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            XbLog.d(TAG, "trackAppInstall Exception, e=$e")
        }
    }
}
