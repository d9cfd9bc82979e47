/*
 * Keeps the signed-in user held in XbUserManager in step with the server, local storage and the
 * rest of the app. Remote refreshes go through updateUserInfo. Its UserInfoHandler stores a
 * successful result via updateUserInfoAndNotify and stamps lastUpdateTime, which gates the
 * five-minute foreground refresh. Local edits such as nickname or avatar change the held user in
 * place, re-serialize all of it under "key_user" and post an EventUserUpdate. The logout and
 * status-error paths drop the user and token, remove stored keys and stop playback through
 * clearUserData. They then open the home or login screen from the top activity, or from the
 * application context when there is none.
 */
package app.common.navigation

import android.content.Intent
import app.pagecache.BuzPageCache
import app.pagecache.MinePageCache
import com.alibaba.fastjson.JSON
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.UserData
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.entity.BusinessStatusError
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.gson.GsonUtil
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.player.XbPlayerManager
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbActivityManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.main.XbMainActivity
import com.youth.banner.WeakHandler
import org.greenrobot.eventbus.EventBus

object LoginManager {
    /**
     * Returns this same object, so LoginManager.instance and LoginManager reach the same state.
     */
    val instance: LoginManager get() = this
    private val TAG = "XbLoginManager"

    /**
     * Holds delayed refreshes posted by scheduleUserUpdate; removing its callbacks cancels any
     * that are still pending.
     */
    private val handler = WeakHandler()

    /**
     * App启动时检查是否需要更新用户信息
     */
    @Synchronized
    fun checkAndRefreshUser(): Boolean {
        // Returns true as soon as a token is present, even though updateUserInfo applies its own
        // login and auth-token check and may send nothing.
        if (XbUserManager.xbUserTokenInfo?.token.isNullOrEmpty().not()) {
            XbLog.d(TAG, "checkAndRefreshMiXiongUser app start update user")
            updateUserInfo()
            return true
        }

        return false
    }

    /**
     * 进入前台或后台时，检查用户信息刷新
     */
    @Synchronized
    fun onEnterForeground() {
        checkUserUpdateOnEnter()
    }

    /**
     * 上次成功更新用户信息的时间
     */
    var lastUpdateTime = 0L




    /**
     * Refreshes only after one refresh has already succeeded, since lastUpdateTime stays 0 until
     * then, and only when more than 300,000 ms have passed. With the last success at 1,000,000,
     * entering at 1,300,001 refreshes and entering at 1,300,000 does not.
     */
    @Synchronized
    fun checkUserUpdateOnEnter() {
        // 5分钟更新一次
        val currTime = System.currentTimeMillis()
        if (lastUpdateTime > 0 && currTime - lastUpdateTime > 300 * 1000L) {
            XbLog.d(TAG, "checkUserUpdateInfoByEnter Foreground or Background app start update user")
            updateUserInfo()
        }
    }

    /**
     * 跳转绑定手机号
     */
    fun bindUserPhone() {
        XbLog.d(TAG, "bindUserPhone")
        if (XbActivityManager.getInstance().topActivity != null) {
            XbActivityManager.getInstance().topActivity?.startActivityForResult(
                bindOrLoginWithPhoneIntent(XbActivityManager.getInstance().topActivity!!),
                XbUserManager.REQUEST_BIND_CODE
            )
        } else {
            XbLog.d(TAG, "bindUserPhone with HomePage")

            // With no activity on top, home is started in a new, cleared task and the bind screen
            // is placed above it, so leaving the bind screen lands on home.
            val homePageIntent = homeIntent(XbBaseApplication.INSTANCE)
            val intent = bindOrLoginWithPhoneIntent(XbBaseApplication.INSTANCE)
            homePageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            XbBaseApplication.INSTANCE.startActivities(arrayOf(homePageIntent, intent))
        }
    }


    /**
     * Drops token, user and credits info, then removes the stored keys and posts LOGOUT through
     * clearUserData. Navigation is skipped when XbMainActivity is already on top.
     */
    fun clearUserAndGoHome() {
        XbUserManager.xbUserTokenInfo = null
        XbUserManager.xbUserInfo = null
        XbUserManager.userCreditsInfo = null
        LoginManager.clearUserData()
        XbLog.d(TAG, "clearUserAndToHomePage")
        if (XbActivityManager.getInstance().topActivity != null) {
            if (XbActivityManager.getInstance().topActivity is XbMainActivity) {
            } else {
                XbActivityManager.getInstance().topActivity?.startActivity(
                    homeIntent(XbActivityManager.getInstance().topActivity!!))
            }
        } else {
            // Started from the application context, home gets a new task that replaces any
            // existing one.
            val homePageIntent = homeIntent(XbBaseApplication.INSTANCE)
            homePageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            XbBaseApplication.INSTANCE.startActivity(homePageIntent)
        }
    }

    /**
     * 退出或删除用户，本地销毁用户数据
     */
    fun logout() {
        // Passing null clears the token and stored keys only when a user is held. If xbUserInfo is
        // already null, the token and stored keys are cleared here directly, and that call does
        // nothing.
        if (XbUserManager.xbUserInfo == null) {
            XbUserManager.xbUserTokenInfo = null
            clearUserData()
        }
        // Either way exactly one LOGOUT event is posted. It comes from clearUserData above, or
        // from this call when a user is held, because equals(null) is false and the null branch
        // calls clearUserData.
        updateUserInfoAndNotify(null, UserUpdateType.LOGOUT_TYPE)
        // 清楚缓存
        BuzPageCache.clearCache();
        MinePageCache.clearCache()
        // Removed after the user state is gone, together with the two page caches just above,
        // whichever branch ran.
        SpUtil.removeKey("KEY_XB_USER_IS_OPEN_FUND_ACCOUNT")
    }

    /**
     * 清空本地用户数据，重置一下
     */
    fun clearUserData(sendDelData: Boolean = true) {

        // 停止播放
        XbPlayerManager.closeResource()
        XbPlayerManager.resetPlaySpeed()

        // Only the persisted user and token are removed; the in-memory fields in XbUserManager are
        // left to the caller.
        SpUtil.removeKey("key_user")
        SpUtil.removeKey("key_user_token")
        // 发通知
        if (sendDelData) {
            // Passing false clears silently; handleStatusErrorToLogin does this, so no LOGOUT
            // event is posted on that path.
            EventBus.getDefault().post(EventUserUpdate(UserUpdateType.LOGOUT_TYPE))
        }
    }

    /**
     * 用户登出
     */
    fun signOut() {
        // Same effect as logout, including the page-cache and flag clearing.
        logout()
    }


    /**
     * 状态错误时清空用户信息并跳转到登录页
     */
    fun handleStatusErrorToLogin() {
        // Unlike clearUserAndGoHome, userCreditsInfo is left as is.
        XbUserManager.xbUserTokenInfo = null
        XbUserManager.xbUserInfo = null
        clearUserData(false)
        XbLog.d(TAG, "statusErrorToLogin")

        if (XbActivityManager.getInstance().topActivity != null) {
            XbActivityManager.getInstance().topActivity?.startActivityForResult(
                loginIntent(XbActivityManager.getInstance().topActivity!!),
                XbUserManager.REQUEST_LOGIN_CODE
            )
        } else {
            XbLog.d(TAG, "statusErrorToLogin with HomePage")

            // Home goes first in a new, cleared task with login above it, so closing login returns
            // to home.
            val homePageIntent = homeIntent(XbBaseApplication.INSTANCE)
            val intent = loginIntent(XbBaseApplication.INSTANCE)
            homePageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            XbBaseApplication.INSTANCE.startActivities(arrayOf(homePageIntent,intent))
        }
    }

    /**
     * 更新头像
     */
    fun updateHeadImgUrl(headImgUrl: String?) {
        // Null or blank URLs and a missing user are ignored. Otherwise the held object is changed
        // in place and the whole user, not only this field, is re-serialized under "key_user"; an
        // empty string is stored if serialization yields null.
        if (headImgUrl.isNullOrBlank().not() && XbUserManager.xbUserInfo?.userInfo != null) {
            XbUserManager.xbUserInfo?.userInfo?.headImgUrl = headImgUrl
            val checkUserInfo = XbUserManager.xbUserInfo
            SpUtil.setStringValue(
                "key_user",
                GsonUtil.parseBeanToJson(checkUserInfo) ?: ""
            )
            EventBus.getDefault().post(EventUserUpdate(UserUpdateType.USER_UPDATE_TYPE))
        }
    }

    /**
     * 更新昵称
     */
    fun updateNickName(nickName: String?) {
        // Same store-and-notify pattern as updateHeadImgUrl; null or blank names are rejected.
        if (nickName.isNullOrBlank().not() && XbUserManager.xbUserInfo?.userInfo != null) {
            XbUserManager.xbUserInfo?.userInfo?.nickName = nickName
            val checkUserInfo = XbUserManager.xbUserInfo
            SpUtil.setStringValue(
                "key_user",
                GsonUtil.parseBeanToJson(checkUserInfo) ?: ""
            )
            EventBus.getDefault().post(EventUserUpdate(UserUpdateType.USER_UPDATE_TYPE))
        }
    }

    /**
     * 更新用户生日
     */
    fun updateBirth(birth: Long) {
        // Zero or negative timestamps are rejected before the user is even checked.
        if (birth <= 0) return
        if (XbUserManager.xbUserInfo?.userInfo != null) {
            XbUserManager.xbUserInfo?.userInfo?.birth = birth
            val checkUserInfo = XbUserManager.xbUserInfo
            SpUtil.setStringValue(
                "key_user",
                GsonUtil.parseBeanToJson(checkUserInfo) ?: ""
            )
            EventBus.getDefault().post(EventUserUpdate(UserUpdateType.USER_UPDATE_TYPE))
        }
    }

    /**
     * 更新用户性别
     */
    fun updateGender(gender: Int) {
        // Values of 0 or below are rejected; any positive value is stored as given.
        if (gender <= 0) return
        if (XbUserManager.xbUserInfo?.userInfo != null) {
            XbUserManager.xbUserInfo?.userInfo?.gender = gender
            val checkUserInfo = XbUserManager.xbUserInfo
            SpUtil.setStringValue(
                "key_user",
                GsonUtil.parseBeanToJson(checkUserInfo) ?: ""
            )
            EventBus.getDefault().post(EventUserUpdate(UserUpdateType.USER_UPDATE_TYPE))
        }
    }

    /**
     * 获取用户信息
     */
    fun updateUserInfo(updateType: UserUpdateType? = null) {
        // 已登录且有 token 时才请求
        if (XbUserManager.isLogin() && XbUserManager.getAuthToken().isNotEmpty()) {
            XbLog.d("XbLoginManager", "updateUserInfo")
            val url: String = RequestUrls.getUserInfo
            // The response reaches UserInfoHandler, which carries updateType through; a null type
            // becomes USER_UPDATE_TYPE there.
            RxRequestUtil.get(url, null, null, UserInfoHandler(updateType))
        }
    }

    /**
     * Turns the user-info response into state. A result with a uuid is stored, and anything else
     * posts USER_UPDATE_FAIL_TYPE.
     */
    private class UserInfoHandler(
        private val updateType: UserUpdateType?
    ) : RxJsonHttpHandler<UserData?>() {
        override fun onSuccess(userInfo: UserData?) {

            XbLog.d(TAG, "updateUserInfo succ data=$userInfo")

            if (userInfo?.uuid != null) {
                // Stamped before the login check, so even a dropped result restarts the
                // five-minute window in checkUserUpdateOnEnter.
                lastUpdateTime = System.currentTimeMillis()

                // Login state may change while the request is in flight. If the user is no longer
                // logged in, the result is dropped.
                if (XbUserManager.isLogin()) {
                    updateUserInfoAndNotify(
                        userInfo, updateType ?: UserUpdateType.USER_UPDATE_TYPE
                    )
                } else {
                    XbLog.d(TAG, "updateUserInfo result dropped, user not logged in")
                }
            } else {
                EventBus.getDefault().post(EventUserUpdate(UserUpdateType.USER_UPDATE_FAIL_TYPE))
            }
        }

        override fun onResponseError(statusError: StatusError?) {
            // token 过期时提示错误信息
            if (BusinessStatusError.isTokenExpiredError(statusError) && statusError?.message.isNullOrBlank().not()) {
                XbToast.error(statusError?.message ?: "")
            }
            EventBus.getDefault().post(EventUserUpdate(UserUpdateType.USER_UPDATE_FAIL_TYPE))
        }
    }

    /**
     * Delays above 10 ms replace any pending refresh, so calls of 5000 then 2000 ms leave only the
     * 2000 ms one; 10 ms or less refreshes at once. The delayed refresh passes
     * USER_UPDATE_NOCHANGE as its type, while the immediate one passes null.
     */
    fun scheduleUserUpdate(delayTime: Long) {
        if (delayTime > 10) {
            // cancel
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed({ updateUserInfo(UserUpdateType.USER_UPDATE_NOCHANGE) }, delayTime)
        } else {
            updateUserInfo()
        }
    }

    /**
     * 更新用户电话
     */
    fun updatePhone(phone: String?) {
        // Null or blank numbers are rejected; otherwise the same pattern as updateHeadImgUrl
        // applies.
        if (phone.isNullOrBlank().not() && XbUserManager.xbUserInfo?.userInfo != null) {
            XbUserManager.xbUserInfo?.userInfo?.phone = phone
            val checkUserInfo = XbUserManager.xbUserInfo
            SpUtil.setStringValue(
                "key_user",
                GsonUtil.parseBeanToJson(checkUserInfo) ?: ""
            )
            EventBus.getDefault().post(EventUserUpdate(UserUpdateType.USER_UPDATE_TYPE))
        }
    }

    /**
     * 更新用户自我介绍
     */
    fun updateIntroduction(desc: String?) {
        if (XbUserManager.xbUserInfo?.userInfo != null) {
            // Unlike the other setters, a null or blank description is accepted and stored as an
            // empty string, which clears the field.
            XbUserManager.xbUserInfo?.userInfo?.introduction =
                if (desc.isNullOrBlank()) "" else desc
            val checkUserInfo = XbUserManager.xbUserInfo
            SpUtil.setStringValue(
                "key_user",
                GsonUtil.parseBeanToJson(checkUserInfo) ?: ""
            )
            EventBus.getDefault().post(EventUserUpdate(UserUpdateType.USER_UPDATE_TYPE))
        }
    }

    /**
     * 更新用户地区
     */
    fun updateLocation(province: String?, city: String?) {
        // Only city must be non-empty; province is stored as given, even when null.
        if (city.isNullOrEmpty().not() && XbUserManager.xbUserInfo?.userInfo != null) {
            XbUserManager.xbUserInfo?.userInfo?.province = province
            XbUserManager.xbUserInfo?.userInfo?.city = city
            val checkUserInfo = XbUserManager.xbUserInfo
            SpUtil.setStringValue(
                "key_user",
                GsonUtil.parseBeanToJson(checkUserInfo) ?: ""
            )
            EventBus.getDefault().post(EventUserUpdate(UserUpdateType.USER_UPDATE_TYPE))
        }
    }

    /**
     * 更新用户信息到 sp，并通知更新
     *
     * @param userInfo 用户信息
     */
    fun updateUserInfoAndNotify(userInfo: UserData?, updateType: UserUpdateType) {
        XbLog.d("XbLoginManager", "updateXbUserInfoAndNotice updateType=$updateType")
        // A held user that differs from userInfo is replaced, while an equal one only posts
        // USER_UPDATE_NOCHANGE. With no held user, a non-null userInfo is stored and announced.
        // With neither, nothing is stored and no event is posted.
        if (XbUserManager.xbUserInfo != null) {
            XbLog.d(
                "XbLoginManager",
                "updateXbUserInfoAndNotice xbUserInfo=" + JSON.toJSONString(XbUserManager.xbUserInfo)
            )
            XbLog.d(
                "XbLoginManager", "updateXbUserInfoAndNotice userInfo=" + JSON.toJSONString(
                    userInfo
                )
            )
            if (XbUserManager.xbUserInfo?.equals(userInfo) == false) {
                XbLog.d(
                    "XbLoginManager", "updateXbUserInfoAndNotice " + "xbUserInfo?.equals(userInfo) == false"
                )
                XbUserManager.xbUserInfo = userInfo
                if (userInfo == null) {
                    XbUserManager.xbUserTokenInfo = null
                    // The LOGOUT event here comes from clearUserData, and updateType itself is not
                    // posted on this path.
                    clearUserData()
                } else {
                    SpUtil.setStringValue(
                        "key_user", GsonUtil.parseBeanToJson(userInfo) ?: ""
                    )
                    EventBus.getDefault().post(EventUserUpdate(updateType))
                }
            } else {
                EventBus.getDefault().post(EventUserUpdate(UserUpdateType.USER_UPDATE_NOCHANGE))
                XbLog.d(
                    "XbLoginManager",
                    "updateXbUser no change ," + "notify USER_UPDATE_NOCHANGE"
                )
            }
        } else if (userInfo != null) {
            XbLog.d("XbLoginManager", "updateXbUserInfoAndNotice xbUserInfo=null")
            XbUserManager.xbUserInfo = userInfo
            SpUtil.setStringValue("key_user", GsonUtil.parseBeanToJson(userInfo) ?: "")
            EventBus.getDefault().post(EventUserUpdate(updateType))
        }
    }


}
