/*
 * Holds one host-supplied INetworkDelegateMessenger and forwards every call to it, so network code
 * reaches app behaviour through a single object. Until initialize receives a non-null messenger,
 * methods without a result do nothing and getters fall back to false, an empty string or null. A
 * non-null messenger also triggers RxRequestUtil.initOkHttpUtil, so initialize needs to run before
 * requests go out.
 */
package com.valvolin.common.network.delegate

import android.content.Context
import android.content.Intent
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RxRequestUtil
import androidx.fragment.app.FragmentManager
import java.util.HashMap

object NetworkModuleDelegate {

    private val TAG = "NetworkModuleDelegate"

    /**
     * Sole shared state; each initialize call replaces it, and passing null turns every later
     * forward back into a no-op.
     */
    private var mMessenger: INetworkDelegateMessenger? = null

    /**
     * Called twice with non-null messengers, the HTTP client setup in RxRequestUtil runs twice as
     * well.
     */
    fun initialize(messenger: INetworkDelegateMessenger?) {
        mMessenger = messenger
        if (mMessenger != null) {
            RxRequestUtil.initOkHttpUtil()
        }
    }

    /**
     * The parameter TAG hides the private TAG property, so the caller's value or its default is
     * what reaches the messenger.
     */
    fun xbLogV(
        TAG: String = "XBLOG-V",
        msg: String? = null,
    ) {
        mMessenger?.xbLogV(TAG, msg)
    }

    fun startXbWebViewActivity(
        context: Context?,
        url: String? = null,
    ) {
        mMessenger?.startXbWebViewActivity(context, url)
    }

    fun toastRequestFailure(
        error: StatusError?,
        defaultErrorStrId: Int,
    ) {
        mMessenger?.toastRequestFailure(error, defaultErrorStrId)
    }

    fun statusCodeToFinish() {
        mMessenger?.statusCodeToFinish()
    }

    fun statusCodeTokenExpired(statusError: StatusError? = null) {
        mMessenger?.statusCodeTokenExpired(statusError)
    }

    fun statusCodeUnLogin() {
        mMessenger?.statusCodeUnLogin()
    }

    fun statusCodeUnBindMobile() {
        mMessenger?.statusCodeUnBindMobile()
    }

    fun shareImageUrl(supportFragmentManager: FragmentManager, imageUrl: String?) {
        mMessenger?.shareImageUrl(supportFragmentManager, imageUrl)
    }

    fun onPlayerViewClick(context: Context?) {
        mMessenger?.onPlayerViewClick(context)
    }

    /**
     * Unlike the interface, context has no default here, so callers must pass one, even if null.
     */
    fun getLaunchIntent(context: Context?): Intent? {
        return mMessenger?.getLaunchIntent(context)
    }

    fun changeFeedVideoMute(isMute: Boolean = false) {
        mMessenger?.changeFeedVideoMute(isMute)
    }

    fun getFeedVideoMute(): Boolean {
        return mMessenger?.getFeedVideoMute() ?: false
    }

    fun serverSettingUpdateFromServer() {
        mMessenger?.serverSettingUpdateFromServer()
    }

    fun isServerSettingOnExamine(): Boolean {
        return mMessenger?.isServerSettingOnExamine() ?: false
    }

    fun saStatisticManagerShowUpX5WebView() {
        mMessenger?.saStatisticManagerShowUpX5WebView()
    }

    /**
     * A null result means either no messenger or a messenger that returned null; callers cannot
     * tell which.
     */
    fun getSAStatisticAutoTrackType(): Int? {
        return mMessenger?.getSAStatisticAutoTrackType()
    }

    fun isLiveFloatVideoPlay(): Boolean {
        return mMessenger?.isLiveFloatVideoPlay() ?: false
    }

    fun isSAStatisticDisable(): Boolean {
        return mMessenger?.isSAStatisticDisable() ?: false
    }

    /**
     * The empty-string fallback, shared by every String getter below, keeps these results non-null
     * even before initialize.
     */
    fun getPartnerNo(): String {
        return mMessenger?.getPartnerNo() ?: ""
    }

    fun getUpdatePartnerNo(): String {
        return mMessenger?.getUpdatePartnerNo() ?: ""
    }

    /**
     * Returns null both when no messenger is set and when the messenger itself returns null.
     */
    fun getUTMParams(): HashMap<String, String>? {
        return mMessenger?.getUTMParams()
    }

    fun getXbUserId(): String {
        return mMessenger?.getXbUserId() ?: ""
    }

    fun getXbUserToken(): String {
        return mMessenger?.getXbUserToken() ?: ""
    }

    fun getAppIdByLoginType(): String {
        return mMessenger?.getAppIdByLoginType() ?: ""
    }

    fun getDeviceName(): String {
        return mMessenger?.getDeviceName() ?: ""
    }

    fun getDeviceManufacturer(): String {
        return mMessenger?.getDeviceManufacturer() ?: ""
    }

    fun getDeviceId(): String {
        return mMessenger?.getDeviceId() ?: ""
    }
}
