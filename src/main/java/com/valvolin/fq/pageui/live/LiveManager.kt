/*
 * Prepares a live session by fetching an IM signature for an appId from the server, switching the
 * IM SDK id, logging into IM and reporting true or false to a LivePrepareListener. The cached
 * signature, the appId it belongs to and the retry counter are shared by every path through the
 * object. init(application) sets up the live SDK and registers this object as its IM callback.
 * Creating the object also registers a local network receiver that re-runs the whole check when
 * Wi-Fi or mobile data becomes available. An expired signature clears the cache and starts the
 * check again.
 */
package com.valvolin.fq.pageui.live

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.live.callback.LivePrepareListener
import app.im.ImManager
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.receiver.NetStateChangeReceiver
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.NetworkUtils
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.model.LiveSdkIdUserSignInfo
import com.valvolin.xblive.api.XbLiveConfiguration
import com.valvolin.xblive.api.XbLiveManager
import com.valvolin.xblive.api.im.XbLiveImLoginListener
import com.valvolin.xblive.api.im.XbLiveImSwitchSdkIdListener
import java.lang.ref.WeakReference
import java.util.HashMap

object LiveManager : XbLiveImLoginListener {
    /**
     * Returns this same singleton object.
     */
    val instance: LiveManager get() = this
    private const val TAG = "LiveManager"

    // im sdkId及用户签名信息
    var sdkIdUserSignInfo: LiveSdkIdUserSignInfo? = null


    // 签名失败后重试次数
    var signRetryCount: Int = 0

    // 签名失败后重试最大次数
    private val maxSignRetry: Int = 3

    // 默认appid
    private var defaultAppId: Long = 1005

    // 当前签名信息对应的appid
    private var signAppId: Long = defaultAppId

    /**
     * Both fields are set by registerNetworkReceiver and cleared by unregisterNetworkReceiver.
     */
    private var networkReceiver: NetworkReceiver? = null
    private var localBroadcastManager: LocalBroadcastManager? = null

    /**
     * Runs on first access to LiveManager, before init(application), so XbBaseApplication.INSTANCE
     * must already be usable at that point.
     */
    init {
        registerNetworkReceiver()
    }

    fun init(application: Application) {
        val configuration = XbLiveConfiguration().openDebug(SpUtil.isTestEnv)
        XbLiveManager.initWithConfiguration(application, configuration)
        // This object's own onImLoginResult and onUserSigExpired handle events for the whole SDK,
        // apart from the per-call ImLoginListener.
        XbLiveManager.addXbLiveCallback(this)
    }

    fun startJoinLivePrepare(appId: Long, listener: LivePrepareListener?) {
        XbLog.d(TAG, "startJoinLivePrepare")
        checkUserSignAndLoginIM(appId, listener)
    }

    // 清空所有数据
    fun release() {
        XbLiveManager.onDestroy()
        sdkIdUserSignInfo = null
        // The object initializer never runs again, so after release network changes no longer
        // trigger re-login unless registerNetworkReceiver is called.
        unregisterNetworkReceiver()
    }

    // 退出登录时
    fun logout() {
        XbLog.d(TAG, "userLogout")
        // Clearing the cache makes the next prepare fetch a fresh signature; signAppId keeps its
        // old value.
        sdkIdUserSignInfo = null
        ImManager.logoutIM()
    }


    // 用户信息更新后同步im用户profile
    fun syncUserImProfileOnUpdate() {
        XbLog.d(TAG, "syncUserImProfileByUserInfoUpdate")
        val userName = XbUserManager.getNickName()
        // A blank nickname falls back to the formatted mobile number.
        val nickName = if(userName.isBlank()) XbFormatUtil.covertPhone(XbUserManager.getMobile()) else userName
        ImManager.syncUserProfile(nickName, XbUserManager.getAvatar())
    }

    /**
     * The lock covers only this call; request and IM callbacks finish later, outside it.
     */
    @Synchronized
    fun checkUserSignAndLoginIM(appId: Long = defaultAppId, listener: LivePrepareListener? = null) {
        XbLog.d(TAG, "checkUserSignAndLoginIM isUserLogin=${XbUserManager.isLogin()}")
        // appid变更时重新获取准生证
        if (signAppId != appId) {
            // Example: the cache holds a signature for 1005 and the caller passes 2000, so the
            // cache is dropped and refetched; signAppId changes only after a valid response.
            XbLog.d(TAG, "checkUserSignAndLoginIM appid not same, reset sdkIdAndUserSign null")
            sdkIdUserSignInfo = null
        }
        if (XbUserManager.isLogin()) {
            // Each fresh check starts with a full set of retries.
            signRetryCount = 0
            startUserSignRequest(appId, listener)
        } else {
            listener?.onLivePrepareResult(false)
        }
    }

    // 获取准生证
    fun startUserSignRequest(appId: Long, listener: LivePrepareListener?) {
        // 签名信息不存在
        if (sdkIdUserSignInfo == null) {
            // 失败后重试最大次数内
            if (signRetryCount < maxSignRetry) {
                XbLog.d(TAG, "startUserSignRequest")
                // Request parameters are the target appId and the logged-in user's id as strings.
                val params = HashMap<String, String>().apply {
                    put("appId", appId.toString())
                    put("userId", XbUserManager.getUserIdString())
                }
                RxRequestUtil.get(RequestUrls.getUserSignIM, params, null,
                    object : RxJsonHttpHandler<LiveSdkIdUserSignInfo>() {
                        override fun onSuccess(data: LiveSdkIdUserSignInfo?) {
                            XbLog.d(TAG, "checkUserSignAndLoginIM getUserSignIM succ data=$data")
                            // A null or invalid payload fails at once and is not retried.
                            if (data == null || !data.isValid()) {
                                listener?.onLivePrepareResult(false)
                            } else {
                                sdkIdUserSignInfo = data
                                // This is the only place signAppId is updated, so it always
                                // matches the cached signature.
                                signAppId = appId
                                checkSwitchLiveSdkId(listener)
                            }
                        }

                        override fun onResponseError(statusError: StatusError?) {
                            XbLog.d(TAG, "checkUserSignAndLoginIM getUserSignIM onResponseError=$statusError")
                            // The counter rises before the recursive call: attempts run at counts
                            // 0, 1 and 2, and after the third error the count of 3 makes the call
                            // report false, so at most three requests are sent.
                            signRetryCount++
                            startUserSignRequest(appId, listener)
                        }
                    })
            } else {
                // 超过最大签名重试错误
                listener?.onLivePrepareResult(false)
            }
        } else {    // 签名信息不为空-》判断是否切换过imsdkid
            // A cached signature skips the network and goes straight to the SDK id switch.
            checkSwitchLiveSdkId(listener)
        }
    }

    // 检查直播切换appid
    fun checkSwitchLiveSdkId(listener: LivePrepareListener?) {
        XbLog.d(TAG, "checkSwitchLiveSdkId")
        // If the cache was cleared in the meantime, 0 is passed as the SDK id.
        ImManager.switchSdkAppId(sdkIdUserSignInfo?.imSdkId() ?: 0, SwitchSdkIdListener(listener))

    }

    // 切换appid
    private class SwitchSdkIdListener(private val listener: LivePrepareListener?) : XbLiveImSwitchSdkIdListener {
        /**
         * isImSdkIdChange is only logged; login goes ahead whenever the switch succeeds.
         */
        override fun onImSwitchSdkIdResult(isSucc: Boolean, isImSdkIdChange: Boolean) {
            XbLog.d(TAG, "checkSwitchLiveSdkId result=$isSucc isImSdkIdChange=$isImSdkIdChange")
            if (isSucc) {
                // 登录im
                loginIM(listener)
            } else {
                listener?.onLivePrepareResult(false)
            }
        }
    }

    // im登录
    fun loginIM(listener: LivePrepareListener?) {
        XbLog.d(TAG, "loginIM sdkIdAndUserSign=$sdkIdUserSignInfo")
        // When IM is already logged in, no new login is made: the profile sync runs and success is
        // reported right away.
        if (!ImManager.isLoggedIn()) {
            val userId = XbUserManager.getUserIdString()
            // The signature may be null if the cache was cleared after the switch.
            val userSign = sdkIdUserSignInfo?.imUserSign
            ImManager.loginIM(userId, userSign, ImLoginListener(listener))
        } else {
            XbLog.d(TAG, "loginIM IMManager.imLoginSucc, onImLoginSucc()")
            handleImLoginSucc()
            listener?.onLivePrepareResult(true)
        }
    }

    /**
     * Forwards only the login result to the caller's listener and ignores the other IM events.
     */
    private class ImLoginListener(private val listener: LivePrepareListener?) : XbLiveImLoginListener {
        override fun onImLoginResult(isSucc: Boolean, errCode: Int, errMsg: String?) {
            listener?.onLivePrepareResult(isSucc)
        }

        override fun onForceOffline() {

        }

        override fun onUserSigExpired() {

        }

        override fun onImLogoutResult(isSucc: Boolean, errCode: Int, errMsg: String?) {
        }
    }

    // im登录结果回调
    override fun onImLoginResult(isSucc: Boolean, errCode: Int, errMsg: String?) {
        XbLog.d(TAG, "onImLoginResult isSucc=$isSucc errCode=$errCode errMsg=$errMsg")
        // A successful login triggers the profile sync check.
        if (isSucc) {
            handleImLoginSucc()
        }
    }

    // im准生证过期
    override fun onUserSigExpired() {
        XbLog.d(TAG, "onUserSigExpired")
        // userSign过期，重新走IM登录流程
        sdkIdUserSignInfo = null
        // 重新获取准生证
        checkUserSignAndLoginIM()
    }

    // 强制下线
    override fun onForceOffline() {
        XbLog.d(TAG, "onForceOffline")
    }

    override fun onImLogoutResult(isSucc: Boolean, errCode: Int, errMsg: String?) {
        XbLog.d(TAG, "onImLogoutResult isSucc=$isSucc errCode=$errCode errMsg=$errMsg")
    }

    // im登录成功回调处理
    fun handleImLoginSucc() {
        XbLog.d(TAG, "onImLoginSucc")
        checkSyncUserImProfile()
    }

    // 自检同步im用户profile
    fun checkSyncUserImProfile() {
        XbLog.d(TAG, "checkSyncUserImProfile")
        // The profile is pushed only while ImManager reports that no user-info task is set.
        if (!ImManager.isSetUserInfoTask) {
            XbLog.d(TAG, "checkSyncUserImProfile IMManager.isSetSelfProfileSucc=false, so sync")
            val userName = XbUserManager.getNickName()
            val name = if(userName.isBlank()) XbFormatUtil.covertPhone(XbUserManager.getMobile()) else userName
            ImManager.syncUserProfile(name, XbUserManager.getAvatar())
        }
    }

    class NetworkReceiver constructor(liveManager: LiveManager) : BroadcastReceiver() {
        private val managerRef = WeakReference(liveManager)

        override fun onReceive(context: Context, intent: Intent?) {
            val manager = managerRef.get()
            // The intent is ignored unless it is non-null, its action matches the registered one
            // and the manager is still reachable.
            if (intent != null && manager != null && "ACTION_NET_STATE_CHANGE" == intent.action) {
                // A missing extra reads as 0.
                val story = intent.getIntExtra(NetStateChangeReceiver.NEW_NETWORK_TYPE, 0)
                XbLog.d(TAG, "NetworkReceiver   newNetworkType  $story")
                if (NetworkUtils.isWifi(story)) {
                    XbLog.d(TAG, "isWifi    $story")
                    // Wi-Fi and mobile both run the full check with the default appId and no
                    // listener; an unavailable network does nothing.
                    checkUserSignAndLoginIM()
                } else if (NetworkUtils.isMobile(story)) {
                    XbLog.d(TAG, "isMobile    $story")
                    checkUserSignAndLoginIM()
                } else if (NetworkUtils.isUnavailable(story)) {

                }
            }

        }
    }

    //注册
    fun registerNetworkReceiver() {
        //网络变化
        val intentFilter = IntentFilter()
        intentFilter.addAction("ACTION_NET_STATE_CHANGE")
        networkReceiver = NetworkReceiver(this)
        localBroadcastManager = LocalBroadcastManager.getInstance(XbBaseApplication.INSTANCE)
        // Registration goes through the local broadcast manager, so only in-process broadcasts
        // with this action reach the receiver.
        localBroadcastManager?.registerReceiver(networkReceiver!!, intentFilter)
    }

    //取消注册
    fun unregisterNetworkReceiver() {
        try {
            val receiver = networkReceiver
            if (null != receiver) {
                if (null != localBroadcastManager) {
                    // If unregistering throws, the stack trace is printed and both fields below
                    // keep their values.
                    localBroadcastManager?.unregisterReceiver(receiver)
                }
            }
            networkReceiver = null
            localBroadcastManager = null
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
