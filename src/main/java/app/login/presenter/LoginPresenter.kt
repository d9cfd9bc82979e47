/*
 * Runs the login and account-binding flows against the backend: WeChat login or WeChat binding,
 * phone login with an SMS code, one-key login with an SDK token, and phone binding. Each flow
 * first posts credentials to get a token or a success flag. It then records the
 * invitation-password and questionnaire flags, stores the token where one was issued, fetches the
 * profile from getUserInfo and reports to a view callback. All requests register with
 * compositeDisposable from BasePresenter. A WeChat login whose profile has no phone is held in the
 * companion's shared currentUser instead of going to LoginManager.
 */
package app.login.presenter

import app.common.navigation.LoginManager
import app.course.presenter.HomeDataCache
import login.callback.LoginResultCallback
import login.callback.QuickLoginCallback
import com.google.gson.JsonObject
import com.valvolin.common.model.BooleanResModel
import com.valvolin.common.model.ShowInvitePwdWindowDataModel
import com.valvolin.common.model.UserData
import com.valvolin.common.model.UserToken
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.WxHelper
import com.valvolin.common.xblog.XbLog

class LoginPresenter(private val view: LoginResultCallback?) : BasePresenter<LoginResultCallback>() {

    /**
     * currentUser lives in the companion, so every presenter instance shares it. UserInfoHandler
     * resets it to null on each successful WeChat profile result and sets it only when the phone
     * is blank.
     */
    companion object {
        // User from a WeChat login whose account has no phone number yet
        private var currentUser: UserData? = null

        fun getCurrentUser(): UserData? {
            return currentUser
        }

        fun setCurrentUser(user: UserData?) {
            currentUser = user
        }
    }
    private val TAG = "LoginPresenter"

    /**
     * Exchanges a WeChat auth code for a token with a GET request. isBind picks whether the token
     * binds WeChat to the current account through bindWx or logs in; the default, false, logs in.
     */
    fun requestWxToken(code: String, isBind: Boolean = false) {
        val params = hashMapOf(
            "appId" to "YOUR_WX_APP_ID",
            "code" to code
        )
        RxRequestUtil.get(RequestUrls.getToken, params, compositeDisposable, WechatLoginHandler(isBind, this))
    }

    /**
     * A nested class rather than an inner one, so it holds the presenter explicitly and reaches
     * its private view through that reference. In bind mode the token is never stored in
     * XbUserManager; it is only forwarded to bindWx.
     */
    private class WechatLoginHandler(private val isBind: Boolean, private val presenter: LoginPresenter) : RxJsonHttpHandler<UserToken>() {
        override fun onSuccess(result: UserToken?) {
            if (isBind) {
                if (result != null && !result.token.isNullOrEmpty()) {
                    presenter.bindWx(result.token)
                } else {
                    presenter.view?.onBindWxResult(false, null)
                }
                // The return keeps bind mode away from the login flags and from token storage
                // below.
                return
            }

            if (result != null && !result.token.isNullOrEmpty()) {
                InvitationPasswordPresenter.setNeedsRecheck(result.showInvitePwdWindow)
                HomeDataCache.questionnaireShown = result.showQuestionnaireWindow
                // The token is stored before the profile request is issued, and it is cleared
                // again in UserInfoHandler if that request fails.
                XbUserManager.updateValvolinUserToken(result)
                presenter.fetchUserInfo(false)
            } else {
                presenter.view?.onWechatLoginResult(false)
            }
        }

        override fun onResponseError(error: StatusError?) {
            if (isBind) {
                presenter.view?.onBindWxResult(false, error)
            } else {
                presenter.view?.onWechatLoginResult(false, error)
            }
        }

    }

    /**
     * Handles profile results for both WeChat and phone login. isPhone is written onto the
     * UserData and chooses which view callback fires. A result whose uuid is null counts as a
     * failure.
     */
    private class UserInfoHandler(private val isPhone: Boolean, private val presenter: LoginPresenter) : RxJsonHttpHandler<UserData>() {
        override fun onSuccess(result: UserData?) {
            if (result != null && result.uuid != null) {
                result.isPhone = isPhone
                if (isPhone) {
                    LoginManager.instance.updateUserInfoAndNotify(result, UserUpdateType.LOGIN_TYPE)
                    presenter.view?.onPhoneNumberLoginResult(true)
                } else {
                    // Clearing first drops any earlier WeChat user. A phone that is null, empty or
                    // whitespace-only parks the user in currentUser without committing it to
                    // LoginManager, yet success is still reported. Only getCurrentUser tells the
                    // two outcomes apart.
                    setCurrentUser(null)
                    if (result.userInfo?.phone.isNullOrBlank()) {
                        setCurrentUser(result)
                    } else {
                        LoginManager.instance.updateUserInfoAndNotify(result, UserUpdateType.LOGIN_TYPE)
                    }
                    presenter.view?.onWechatLoginResult(true)
                }
            } else {
                // Removes the token saved by the first step, so a failed profile fetch does not
                // leave it stored.
                XbUserManager.updateValvolinUserToken(null)
                if (isPhone) {
                    presenter.view?.onPhoneNumberLoginResult(false)
                } else {
                    presenter.view?.onWechatLoginResult(false)
                }
            }
        }

        override fun onResponseError(error: StatusError?) {
            XbUserManager.updateValvolinUserToken(null)
            if (isPhone) {
                presenter.view?.onPhoneNumberLoginResult(false, error)
            } else {
                presenter.view?.onWechatLoginResult(false, error)
            }
        }
    }


    /**
     * Separate from the constructor's view: one-key login reports only here. It stays null until a
     * caller assigns it, and detachView clears it.
     */
    var quickLoginView: QuickLoginCallback? = null

    /**
     * Posts the phone and SMS code as JSON. A non-empty token gets the same flag and token
     * handling as WeChat login, then fetchUserInfo(true) marks the profile as a phone login.
     */
    fun loginWithPhone(textPhone: String, code: String) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("phone", textPhone)
        jsonObject.addProperty("code", code)

        val url = RequestUrls.phoneLogin

        RxRequestUtil.post(url, jsonObject.toString(), compositeDisposable, object : RxJsonHttpHandler<UserToken>() {
            override fun onSuccess(result: UserToken?) {
                if (result != null && !result.token.isNullOrEmpty()) {
                    InvitationPasswordPresenter.setNeedsRecheck(result.showInvitePwdWindow)
                    HomeDataCache.questionnaireShown = result.showQuestionnaireWindow
                    XbUserManager.updateValvolinUserToken(result)
                    fetchUserInfo(true)
                } else {
                    view?.onPhoneNumberLoginResult(false)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                view?.onPhoneNumberLoginResult(false, statusError)
            }
        })
    }

    /**
     * Sends the SDK token as sdkToken. Every outcome goes to quickLoginView, never to view, and
     * the profile comes from fetchUserInfoForQuickLogin.
     */
    fun loginWithOneKey(shanYanToken: String) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("sdkToken", shanYanToken)

        val url = RequestUrls.quickLogin

        RxRequestUtil.post(url, jsonObject.toString(), compositeDisposable, object : RxJsonHttpHandler<UserToken>() {
            override fun onSuccess(result: UserToken?) {
                if (result != null && !result.token.isNullOrEmpty()) {
                    InvitationPasswordPresenter.setNeedsRecheck(result.showInvitePwdWindow)
                    HomeDataCache.questionnaireShown = result.showQuestionnaireWindow
                    XbUserManager.updateValvolinUserToken(result)
                    fetchUserInfoForQuickLogin()
                } else {
                    quickLoginView?.onQuickLoginResult(false)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                quickLoginView?.onQuickLoginResult(false, statusError)
            }
        })
    }

    /**
     * Binds a phone with an SDK token, and success means result.res is true. No new token is
     * stored, so the one already held stays in use. The profile refresh reports through
     * onBindPhoneResult.
     */
    fun bindOneKeyLogin(shanYanToken: String) {

        val jsonObject = JsonObject()
        jsonObject.addProperty("sdkToken", shanYanToken)

        val url = RequestUrls.quickBind

        RxRequestUtil.post(url, jsonObject.toString(), compositeDisposable, object : RxJsonHttpHandler<BooleanResModel>() {
            override fun onSuccess(result: BooleanResModel?) {
                if (result != null && result.res) {
                    InvitationPasswordPresenter.setNeedsRecheck(result.showInvitePwdWindow)
                    HomeDataCache.questionnaireShown = result.showQuestionnaireWindow
                    fetchUserInfoForLogin()
                } else {
                    view?.onBindPhoneResult(false)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                view?.onBindPhoneResult(false, statusError)
            }
        })
    }


    /**
     * Matches UserInfoHandler with isPhone true, except that results go to quickLoginView. The
     * token is cleared on any failure.
     */
    private fun fetchUserInfoForQuickLogin() {
        RxRequestUtil.get(RequestUrls.getUserInfo, null, compositeDisposable, object : RxJsonHttpHandler<UserData>() {
            override fun onSuccess(result: UserData?) {
                if (result != null && result.uuid != null) {
                    result.isPhone = true
                    LoginManager.instance.updateUserInfoAndNotify(result, UserUpdateType.LOGIN_TYPE)
                    quickLoginView?.onQuickLoginResult(true)
                } else {
                    XbUserManager.updateValvolinUserToken(null)
                    quickLoginView?.onQuickLoginResult(false)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                XbUserManager.updateValvolinUserToken(null)
                quickLoginView?.onQuickLoginResult(false, statusError)
            }
        })
    }


    /**
     * Shared by both phone-binding flows. Unlike the login profile fetches, a failure here leaves
     * the stored token in place.
     */
    private fun fetchUserInfoForLogin() {

        RxRequestUtil.get(RequestUrls.getUserInfo, null, compositeDisposable, object : RxJsonHttpHandler<UserData>() {
            override fun onSuccess(result: UserData?) {
                if (result != null && result.uuid != null) {
                    LoginManager.instance.updateUserInfoAndNotify(result, UserUpdateType.LOGIN_TYPE)
                    // Requests a further user update after 2000 ms, in addition to the immediate
                    // one above.
                    LoginManager.instance.scheduleUserUpdate(2000L)
                    view?.onBindPhoneResult(true)
                } else {
                    view?.onBindPhoneResult(false)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                view?.onBindPhoneResult(false, statusError)
            }
        })
    }

    fun bindPhone(textPhone: String, code: String) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("phone", textPhone)
        jsonObject.addProperty("code", code)

        val url = RequestUrls.bindPhone

        RxRequestUtil.post(url, jsonObject.toString(), compositeDisposable, object : RxJsonHttpHandler<ShowInvitePwdWindowDataModel>() {
            // The result is not checked, so a null body passes null flags and still goes on to the
            // profile fetch.
            override fun onSuccess(result: ShowInvitePwdWindowDataModel?) {
                InvitationPasswordPresenter.setNeedsRecheck(result?.showInvitePwdWindow)
                HomeDataCache.questionnaireShown = result?.showQuestionnaireWindow
                fetchUserInfoForLogin()
            }

            override fun onResponseError(statusError: StatusError?) {
                view?.onBindPhoneResult(false, statusError)
            }
        })
    }

    /**
     * Sends the token from requestWxToken as bindWxToken. Success needs a uuid and at least one
     * openId. For example, a null openIds gives size ?: 0 = 0, which fails. The update uses
     * USER_UPDATE_TYPE, not LOGIN_TYPE.
     */
    private fun bindWx(token: String?) {
        XbLog.d(TAG, "bindWx")
        val jsonObject = JsonObject()
        jsonObject.addProperty("bindWxToken", token)

        val url = RequestUrls.bindWx

        RxRequestUtil.post(url, jsonObject.toString(), compositeDisposable, object : RxJsonHttpHandler<UserData>() {
            override fun onSuccess(result: UserData?) {
                if (result != null && result.uuid != null && (result.userInfo?.openIds?.size ?: 0) > 0) {
                    LoginManager.instance.updateUserInfoAndNotify(result, UserUpdateType.USER_UPDATE_TYPE)
                    view?.onBindWxResult(true)
                } else {
                    view?.onBindWxResult(false)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                view?.onBindWxResult(false, statusError)
            }
        })
    }

    /**
     * Only starts WxHelper's login. This presenter does nothing more until requestWxToken is
     * called with a code.
     */
    fun startWxLogin() {
        WxHelper.wxLogin()
    }

    private fun fetchUserInfo(isPhone: Boolean) {
        RxRequestUtil.get(RequestUrls.getUserInfo, null, compositeDisposable, UserInfoHandler(isPhone, this))
    }

    /**
     * quickLoginView is cleared after the base detach. view is a constructor val and is not
     * cleared here.
     */
    override fun detachView() {
        super.detachView()
        quickLoginView = null
    }
}
