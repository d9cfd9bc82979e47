package app.im

import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMLogListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMUserStatus
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.xblog.XbLog
import com.valvolin.xblive.api.XbLiveManager
import com.valvolin.xblive.api.im.XbLiveImLoginListener
import com.valvolin.xblive.api.im.XbLiveImSwitchSdkIdListener
import com.valvolin.xblive.api.im.XbLiveImSyncUserProfileListener

/**
 * IM SDK 管理器
 *
 * 负责腾讯云 IM SDK 的初始化、反初始化、登录、登出以及用户资料同步，
 * 并通过 XbLiveManager 的事件观察者通知业务层。
 */
object ImManager {
    /** IM 模块日志标签，用于日志输出区分 */
    private val TAG = "XbImManger"

    /**
     * IM SDK 应用 ID
     *
     * 可通过 switchSdkAppId() 方法切换。
     */
    var sdkAppId = 1400353827

    /**
     * 用户资料同步状态标志
     *
     * 标识当前登录用户的昵称和头像是否已成功同步到 IM 服务器。
     */
    var isSetUserInfoTask = false
        /**
         * Only this object changes the flag, from the profile sync, logout and offline callbacks.
         */
        private set

    /**
     * 切换 IM SDK 应用 ID
     *
     * 应用 ID 不同时会先反初始化当前 SDK，成功后使用新的应用 ID 重新初始化；
     * 应用 ID 相同时直接回调成功。
     *
     * @param imSdkId 目标应用 ID
     * @param listener 切换结果回调接口，可为 null
     */
    fun switchSdkAppId(imSdkId: Int, listener: XbLiveImSwitchSdkIdListener?) {
        XbLog.d(TAG, "switchSdkAppId imSdkId=$imSdkId")
        if (imSdkId != sdkAppId) {
            // 应用 ID 不同，需要反初始化后重新初始化
            XbLog.d(TAG, "switchSdkAppId imSdkId not same, need uninit imsdk")
            // When logged in, the switch completes only after the asynchronous logout. sdkAppId
            // stays unchanged until uninit reports success.
            uninitIMSdk(UninitThenSwitchCallback(imSdkId, listener))
        } else {
            // 应用 ID 相同，直接返回成功
            XbLog.d(
                TAG, "switchSdkAppId imSdkId is same, so just onImSwitchSdkIdResult true"
            )
            // The second argument is false here because no uninit was attempted.
            // UninitThenSwitchCallback always passes true.
            listener?.onImSwitchSdkIdResult(true, false)
        }
    }

    /**
     * IM 反初始化后切换应用 ID 的回调处理
     *
     * 反初始化成功后使用新的应用 ID 重新初始化 SDK，并通过回调通知切换结果。
     *
     * @param switchSdkId 目标应用 ID
     * @param listener 切换结果回调接口
     */
    private class UninitThenSwitchCallback(
        private val switchSdkId: Int, private val listener: XbLiveImSwitchSdkIdListener?
    ) : ImUninitCallback {
        override fun onUninitResult(result: Boolean) {
            XbLog.d(
                TAG, "switchSdkAppId uninit imsdk onImUninitResult result=$result"
            )
            if (result) {
                // Must be set before initIMSdk, which reads sdkAppId. On failure the old ID is
                // kept and no re-init happens.
                sdkAppId = switchSdkId
                initIMSdk()
            }
            // Reports only the uninit outcome. The initSDK result is logged but never reaches the
            // listener.
            listener?.onImSwitchSdkIdResult(result, true)
        }

    }

    /**
     * 初始化腾讯云 IM SDK
     *
     * ## 初始化流程
     *
     * 1. 创建 SDK 配置对象
     * 2. 根据测试环境设置日志级别（测试环境：DEBUG，否则：不输出）
     * 3. 配置日志监听器，输出 SDK 内部日志
     * 4. 添加 IM SDK 事件监听器
     * 5. 初始化 IM SDK
     */
    fun initIMSdk() {
        val sdkConfig = V2TIMSDKConfig()
        sdkConfig.setLogLevel(if (SpUtil.isTestEnv) V2TIMSDKConfig.V2TIM_LOG_DEBUG else V2TIMSDKConfig.V2TIM_LOG_NONE)
        sdkConfig.setLogListener(ImLogListener())
        // uninitIMSdk removes this same sdkListener instance, so both paths must use it.
        V2TIMManager.getInstance().addIMSDKListener(sdkListener)

        val result = V2TIMManager.getInstance().initSDK(
            XbBaseApplication.INSTANCE,
            sdkAppId,
            sdkConfig
        )
        // An init failure is only logged and not reported to callers.
        XbLog.d(TAG, "initIMSdk result=$result")
    }

    /**
     * IM 日志监听器
     *
     * 将腾讯云 IM SDK 的内部日志输出到 XbLog。
     */
    private class ImLogListener : V2TIMLogListener() {
        override fun onLog(logLevel: Int, logContent: String?) {
            super.onLog(logLevel, logContent)
            XbLog.d(TAG, logContent)
        }
    }

    /**
     * 反初始化 IM SDK
     *
     * ## 执行流程
     *
     * 1. 如果已登录，先执行登出操作，登出成功后再清理
     * 2. 清除用户资料同步标志
     * 3. 移除 SDK 事件监听器
     * 4. 调用 SDK 反初始化方法
     *
     * 登出失败时不执行清理，并回调反初始化失败。
     *
     * @param callback 反初始化结果回调接口，可为 null
     */
    fun uninitIMSdk(callback: ImUninitCallback?) {
        XbLog.d(TAG, "uninitIMSdk")
        // Only the LOGINED status triggers logout. In that case all cleanup waits for
        // UninitLogoutCallback.
        if (isLoggedIn()) {//处于登录状态则先调用logout接口
            XbLog.d(TAG, "uninitIMSdk imloginsucc， need logout")
            V2TIMManager.getInstance().logout(UninitLogoutCallback(callback))
        } else {//未处于登录状态，直接反初始化
            XbLog.d(
                TAG, "uninitIMSdk imloginsucc false，not need logout, onImUninitResult true"
            )
            // Order matters: the flag and listener are cleared and the SDK uninitialized before
            // the callback, so a re-init started from the callback runs against an uninitialized
            // SDK.
            isSetUserInfoTask = false
            removeSdkListener()
            V2TIMManager.getInstance().unInitSDK()
            callback?.onUninitResult(true)
        }
    }

    /**
     * IM 登录状态检查
     *
     * 查询当前 IM 用户的登录状态。
     *
     * @return 是否已登录 IM 系统，true 表示已登录，false 表示未登录
     */
    fun isLoggedIn(): Boolean {
        // Any status other than LOGINED, including a login in progress, counts as not logged in.
        return V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED
    }

    /**
     * 登出 IM 系统
     *
     * 清除用户资料同步标志后调用 SDK 登出接口，登出结果通过 listener 回调通知。
     *
     * @param listener IM 登录事件监听器，可为 null
     */
    fun logoutIM(listener: XbLiveImLoginListener? = null) {
        XbLog.d(TAG, "logoutIM")
        // Cleared before the logout result arrives, so the flag is false even if logout fails.
        isSetUserInfoTask = false
        V2TIMManager.getInstance().logout(LogoutCallback(listener))
    }

    /**
     * IM 登出回调处理
     *
     * 处理 IM 登出操作的异步回调结果。
     *
     * @param listener IM 登录事件监听器，可为 null
     */
    private class LogoutCallback(private val listener: XbLiveImLoginListener?) : V2TIMCallback {
        override fun onError(errCode: Int, errMsg: String) {
            XbLog.d(TAG, "logoutIM onError:$errCode msg:$errMsg")
            listener?.onImLogoutResult(false, errCode, errMsg)
            XbLiveManager.xbLiveEventObservable?.onImLogoutResult(false, errCode, errMsg)
        }

        override fun onSuccess() {
            XbLog.d(TAG, "logoutIM onSuccess")
            listener?.onImLogoutResult(true)
            XbLiveManager.xbLiveEventObservable?.onImLogoutResult(true)
        }
    }

    /**
     * IM SDK 事件监听器
     *
     * ## 监听回调
     *
     * - onConnecting: 正在连接到服务器
     * - onConnectSuccess: 连接服务器成功
     * - onConnectFailed: 连接服务器失败
     * - onKickedOffline: 当前用户被踢下线
     * - onUserSigExpired: 用户签名过期
     * - onSelfInfoUpdated: 自己的资料更新
     * - onUserStatusChanged: 用户状态变更
     */
    private val sdkListener: V2TIMSDKListener = object : V2TIMSDKListener() {
        override fun onConnecting() {
            super.onConnecting()
        }

        override fun onConnectSuccess() {
            super.onConnectSuccess()
        }

        override fun onConnectFailed(code: Int, error: String?) {
            super.onConnectFailed(code, error)
        }

        /**
         * 当前用户被踢下线
         *
         * 清除用户资料同步标志并通知业务层。
         */
        override fun onKickedOffline() {
            super.onKickedOffline()
            // A kicked-off session no longer counts as having a synced profile.
            isSetUserInfoTask = false
            XbLiveManager.xbLiveEventObservable?.onForceOffline()
        }

        /**
         * 用户签名过期了
         *
         * 清除用户资料同步标志并通知业务层。
         */
        override fun onUserSigExpired() {
            super.onUserSigExpired()
            isSetUserInfoTask = false
            XbLiveManager.xbLiveEventObservable?.onUserSigExpired()
        }

        /**
         * 用户自己的资料发生了更新
         *
         * @param info 用户的资料
         */
        override fun onSelfInfoUpdated(info: V2TIMUserFullInfo?) {
            super.onSelfInfoUpdated(info)
        }

        /**
         * 用户的状态发生了变更
         *
         * @param userStatusList 用户状态的列表
         */
        override fun onUserStatusChanged(userStatusList: List<V2TIMUserStatus?>?) {
            super.onUserStatusChanged(userStatusList)
        }
    }

    /**
     * 移除 IM 事件监听器
     *
     * 从 SDK 中移除之前添加的事件监听器。
     * 通常在反初始化 SDK 时调用。
     */
    fun removeSdkListener() {
        V2TIMManager.getInstance().removeIMSDKListener(sdkListener)
    }

    /**
     * IM 反初始化前登出的回调处理
     *
     * 登出成功后执行清理和反初始化，并通知反初始化结果。
     *
     * @param callback 反初始化回调接口，可为 null
     */
    private class UninitLogoutCallback(private val callback: ImUninitCallback?) : V2TIMCallback {
        /**
         * On logout failure nothing is cleaned up. The SDK stays initialized, the listener stays
         * attached and isSetUserInfoTask is unchanged.
         */
        override fun onError(errCode: Int, errMsg: String) {
            XbLog.d(TAG, "logoutIM onError:$errCode msg:$errMsg")
            callback?.onUninitResult(false)
            XbLiveManager.xbLiveEventObservable?.onImLogoutResult(false, errCode, errMsg)
        }

        override fun onSuccess() {
            XbLog.d(TAG, "logoutIM onSuccess")
            // Same cleanup order as the logged-out branch of uninitIMSdk. Unlike that branch,
            // observers also get a logout result here.
            isSetUserInfoTask = false
            removeSdkListener()
            V2TIMManager.getInstance().unInitSDK()
            callback?.onUninitResult(true)
            XbLiveManager.xbLiveEventObservable?.onImLogoutResult(true)
        }
    }

    /**
     * 登录 IM 系统
     *
     * 使用用户 ID 和签名信息登录腾讯云 IM 系统，登录结果通过 listener 回调通知。
     *
     * @param userId 用户唯一标识
     * @param userSig 用户签名信息
     * @param listener IM 登录事件监听器，可为 null
     */
    fun loginIM(userId: String?, userSig: String?, listener: XbLiveImLoginListener?) {
        XbLog.d(TAG, "loginIM ")
        V2TIMManager.getInstance()
            .login(userId, userSig, LoginCallback(userId, listener))
    }

    /**
     * IM 登录回调处理
     *
     * 在 IM 登录操作完成后处理回调结果，通知业务层登录状态。
     *
     * @param userId 登录的用户 ID，用于日志输出
     * @param listener IM 登录事件监听器，可为 null
     */
    private class LoginCallback(
        private val userId: String?, private val listener: XbLiveImLoginListener?
    ) : V2TIMCallback {
        override fun onError(errCode: Int, errMsg: String) {
            XbLog.d(TAG, "loginIM onError:$errCode msg:$errMsg")
            listener?.onImLoginResult(false, errCode, errMsg)
            XbLiveManager.xbLiveEventObservable?.onImLoginResult(false, errCode, errMsg)
        }

        /**
         * Login success does not set isSetUserInfoTask. Only a successful syncUserProfile does.
         */
        override fun onSuccess() {
            XbLog.d(TAG, "loginIM onSuccess:$userId")
            listener?.onImLoginResult(true)
            XbLiveManager.xbLiveEventObservable?.onImLoginResult(true)
        }
    }

    /**
     * 同步用户资料到 IM 服务器
     *
     * 将用户的昵称和头像信息更新到腾讯云 IM 服务器。
     *
     * @param nickname 用户昵称
     * @param faceUrl 用户头像 URL
     * @param listener 资料同步结果回调接口，可为 null
     */
    fun syncUserProfile(
        nickname: String? = null, faceUrl: String? = null, listener: XbLiveImSyncUserProfileListener? = null
    ) {
        val v2TIMUserFullInfo = V2TIMUserFullInfo()
        v2TIMUserFullInfo.setNickname(nickname)
        v2TIMUserFullInfo.setFaceUrl(faceUrl)

        V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo, UserProfileCallback(listener))
    }

    /**
     * 用户资料同步回调处理
     *
     * 处理用户资料同步到 IM 服务器的异步操作结果。
     *
     * @param listener 资料同步回调接口，可为 null
     */
    private class UserProfileCallback(
        private val listener: XbLiveImSyncUserProfileListener?
    ) : V2TIMCallback {
        /**
         * A failed sync clears the flag even if an earlier sync had succeeded.
         */
        override fun onError(code: Int, desc: String) {
            XbLog.i("set userInfo $desc")
            isSetUserInfoTask = false
            listener?.onSyncUserProfileResult(false, code, desc)
        }

        override fun onSuccess() {
            isSetUserInfoTask = true
            listener?.onSyncUserProfileResult(true)
        }
    }
}
