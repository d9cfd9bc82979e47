/*
 * Declares the callbacks the network module uses to reach into the host app: logging, opening a
 * web page, failure toasts, reactions to status codes, image sharing, feed video mute, server
 * settings and statistics flags, plus identity and device values. An implementation is handed to
 * NetworkModuleDelegate.initialize, and each same-named call on that object is forwarded here.
 */
package com.valvolin.common.network.delegate

import android.content.Context
import android.content.Intent
import com.valvolin.common.network.entity.StatusError
import androidx.fragment.app.FragmentManager
import java.util.HashMap

interface INetworkDelegateMessenger {
    fun xbLogV(tag: String = "XBLOG-V", msg: String? = null)

    fun startXbWebViewActivity(context: Context?, url: String? = null)

    /**
     * NetworkModuleDelegate passes both arguments through unchanged, so the implementation decides
     * what defaultErrorStrId means when error is null.
     */
    fun toastRequestFailure(error: StatusError?, defaultErrorStrId: Int)

    fun statusCodeToFinish()

    fun statusCodeTokenExpired(statusError: StatusError? = null)

    fun statusCodeUnLogin()

    fun statusCodeUnBindMobile()

    fun shareImageUrl(supportFragmentManager: FragmentManager, imageUrl: String?)

    fun onPlayerViewClick(context: Context?)

    fun getLaunchIntent(context: Context? = null): Intent?

    fun changeFeedVideoMute(isMute: Boolean = false)

    fun getFeedVideoMute(): Boolean

    fun serverSettingUpdateFromServer()

    fun isServerSettingOnExamine(): Boolean

    fun saStatisticManagerShowUpX5WebView()

    fun getSAStatisticAutoTrackType(): Int?

    fun isLiveFloatVideoPlay(): Boolean

    fun isSAStatisticDisable(): Boolean

    fun getPartnerNo(): String

    fun getUpdatePartnerNo(): String

    fun getUTMParams(): HashMap<String, String>?

    fun getXbUserId(): String

    fun getXbUserToken(): String

    fun getAppIdByLoginType(): String

    fun getDeviceName(): String

    fun getDeviceManufacturer(): String

    fun getDeviceId(): String
}
