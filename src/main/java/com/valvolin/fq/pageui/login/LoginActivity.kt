/*
 * Runs a login screen that offers WeChat login or WeChat binding, and phone login that tries a
 * one-key login through the ShanYan SDK before falling back to a phone-number entry screen. Launch
 * extras set the mode flags in initParam. initView and initListener then build the screen, and
 * both login buttons do nothing until the agreement checkbox is selected. Results come back by
 * three routes: a sticky EventBus event carrying the WeChat code, the presenter's callbacks, and
 * onActivityResult from the phone screen. Outcomes that close the screen go through one of the
 * *ToFinish methods, which notify the static listener, set the result code and call finish.
 */
package com.valvolin.fq.pageui.login

import android.content.Intent
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import login.callback.LoginResultCallback
import login.callback.QuickLoginCallback
import app.login.presenter.LoginGuard
import app.login.presenter.LoginPresenter
import app.common.navigation.ServerSettingManager
import app.common.navigation.loginWithPhoneIntent
import app.common.navigation.titledWebViewIntent
import app.util.BusinessUtils
import com.chuanglan.shanyan_sdk.OneKeyLoginManager as ShanYanAuthHelper
import com.alibaba.fastjson.JSON
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.valvolin.common.base.BaseActivity
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.ktex.click
import com.valvolin.common.model.EventWxLoginResult
import com.valvolin.common.model.ShanYanResult
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.user_export.LoginListener
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.SpanUtils
import com.valvolin.common.utils.WxHelper
import com.valvolin.common.utils.XbTextUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.widgets.TitleBar
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.shanyan.ShanYanManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseActivity<LoginResultCallback, LoginPresenter>(),
    LoginResultCallback, QuickLoginCallback {

    private val TAG = "LoginActivity"

    // 微信登录后进行绑定手机号跳转
    private var isAutoBindPhone = false
    // 绑定微信
    private var isBindWx = false
    // 是否隐藏了手机号登录
    private var isHideLoginByPhone = false
    // 配置跳转链接
    private var targetUrl: String? = null

    // 预取手机号码重试次数
    private var isRetryPrePhoneNumTime = 0

    // 最多重试预取次数 1次，重试1次
    private var maxRetryPrePhoneNumTime = 1

    override fun getLayoutId(): Int {
        return R.layout.fq_activity_login
    }

    override fun onCreateComplete() {

    }

    /**
     * Sets the activity as the presenter's quickLoginView so the presenter can report one-key
     * login results through the QuickLoginCallback method onQuickLoginResult.
     */
    override fun initPresenter(): LoginPresenter {
        return LoginPresenter(this).also {
            it.quickLoginView = this
        }
    }

    override fun initParam() {
        super.initParam()
        // 提前获取微信 API 实例
        WxHelper.getIWXAPI()
        // Each flag is false when its extra is absent; the `== true` comparison also turns a null
        // intent into false.
        isAutoBindPhone = intent?.getBooleanExtra("EXTRA_BOOLEAN", false) == true
        isBindWx = intent?.getBooleanExtra("EXTRA_BIND_WX", false) == true
        isHideLoginByPhone = intent?.getBooleanExtra("EXTRA_LOGIN_HIDE_PHONE", false) == true
        // May be null; checkSchemeActionJump ignores a null or blank link.
        targetUrl = intent?.getStringExtra("EXTRA_TARGET_URL")

        // An already logged-in user skips the screen unless the launch is for binding WeChat, but
        // the pending target link is still followed first.
        if (XbUserManager.isLogin() && !isBindWx) {
            // 不是进行绑定微信的操作，检测登录跳转
            checkSchemeActionJump()
            finish()
        }
    }

    override fun initView() {
        // The phone button is hidden in bind mode or when the caller asked to hide it; in bind
        // mode only the WeChat button is left, relabelled for binding.
        findViewById<ConstraintLayout>(R.id.btn_phone_login)?.let {
            it.visibility = if (isBindWx || isHideLoginByPhone) View.GONE else View.VISIBLE
        }

        if (isBindWx) {
            findViewById<AppCompatTextView>(R.id.tv_login_wx_tip)?.let {
                it.visibility = View.VISIBLE
            }

            findViewById<AppCompatTextView>(R.id.tv_wx_login)?.let {
                it.setText(R.string.bind_wx)
            }
        }

        // 用户协议
        val userServicePre = getString(R.string.login_service_label)
        val userService = getString(R.string.user_service)
        val linkName = getString(R.string.login_service_link)
        val privateService = getString(R.string.private_service)

        // The agreement text is built in order: label, user-service link, connector, privacy link;
        // each link opens its server-provided URL only when that URL is non-empty.
        val spanUtils = SpanUtils()
        spanUtils.append(userServicePre)
        spanUtils.append(userService)
            .setForegroundColor(ContextCompat.getColor(this, R.color.xbc_blue))
            .setClickSpan(object : ClickableSpan() {
                @SensorsDataInstrumented
                override fun onClick(widget: View) {
                    val agreementUrl = ServerSettingManager.getAgreementUrl()
                    if (XbTextUtils.isNotEmpty(agreementUrl)) {
                        startActivity(titledWebViewIntent(
                            this@LoginActivity,
                            getString(R.string.user_service_text),
                            agreementUrl
                        ))
                    }
                    // The click is reported to the analytics SDK whether or not a page was opened.
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                }

                // Replaces the default link drawing so the span stays blue with no underline; the
                // color is resolved from the application context.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_blue)
                    ds.isUnderlineText = false
                }
            })
        spanUtils.append(linkName)
        spanUtils.append(privateService)
            .setForegroundColor(ContextCompat.getColor(this, R.color.xbc_blue))
            .setClickSpan(object : ClickableSpan() {
                @SensorsDataInstrumented
                override fun onClick(widget: View) {
                    // Same pattern as the user-service link, using the privacy URL and title.
                    val privateServiceUrl = ServerSettingManager.getPrivateServiceUrl()
                    if (XbTextUtils.isNotEmpty(privateServiceUrl)) {
                        startActivity(titledWebViewIntent(
                            this@LoginActivity,
                            getString(R.string.private_service_text),
                            privateServiceUrl
                        ))
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_blue)
                    ds.isUnderlineText = false
                }
            })

        findViewById<AppCompatTextView>(R.id.tv_service_text)?.let {
            // ClickableSpan.onClick only fires with LinkMovementMethod set, and the transparent
            // highlight hides the tap background.
            it.movementMethod = LinkMovementMethod.getInstance()
        }
        findViewById<AppCompatTextView>(R.id.tv_service_text)?.let {
            it.highlightColor = ContextCompat.getColor(this, R.color.xbc_transparent)
        }
        findViewById<AppCompatTextView>(R.id.tv_service_text)?.let {
            it.text = spanUtils.create()
        }
    }

    override fun initListener() {
        // Registering a sticky subscriber makes EventBus deliver any already-posted sticky
        // EventWxLoginResult right away; onDestroy unregisters.
        super.initListener()
        // 注册微信登录结果监听
        EventBus.getDefault().register(this)

        findViewById<TitleBar>(R.id.title_bar)?.let {
            it.setTitleBarClickListener(object : TitleBar.ITitleBarClickListener {
                override fun onLeftButtonClick() {
                    // The title bar's back button takes the same cancel path as the system back
                    // key.
                    onBackPressed()
                }

                override fun onRightButtonClick() {
                }
            })
        }

        findViewById<AppCompatImageView>(R.id.icon_checkbox)?.let {
            // The checkbox's selected state is the only record of agreement consent;
            // checkServiceChecked reads it.
            it.click {
                findViewById<AppCompatImageView>(R.id.icon_checkbox)?.let { item ->
                    item.isSelected = findViewById<AppCompatImageView>(R.id.icon_checkbox)?.isSelected != true
                }
            }
        }

        // 微信登录
        findViewById<ConstraintLayout>(R.id.btn_wx_login)?.let {
            it.click {
                // The analytics click is logged only after consent passes, but before the
                // WeChat-installed check, so attempts that stop there are still counted.
                if (checkServiceChecked()) {
                    // 点击就统计一下，不管哪种操作方式
                    StatisticManager.loginPageButtonClick(
                        this@LoginActivity.getPageViewNameString(), LoginGuard.getPendingSource(), "微信登录"
                    )

                    startWxLogin()
                }
            }
        }

        // 手机号登录
        findViewById<ConstraintLayout>(R.id.btn_phone_login)?.let {
            it.click {
                if (checkServiceChecked()) {
                    onLoginByPhoneClick()
                }
            }
        }
    }

    /**
     * 检测是否同意用户服务
     */
    private fun checkServiceChecked(): Boolean {
        // A missing checkbox view counts as not agreed, because null is not equal to true.
        val isChecked = findViewById<AppCompatImageView>(R.id.icon_checkbox)?.isSelected == true
        if (!isChecked) {
            XbToast.normal(R.string.tip_read_agreement)
            return false
        }
        return true
    }

    /**
     * 点击手机号登录相关逻辑
     */
    fun onLoginByPhoneClick() {
        // Example with maxRetryPrePhoneNumTime = 1: on the first click without a prefetched
        // number, the counter goes from 0 to 1 and a prefetch starts. The callback re-enters this
        // method. If the prefetch then succeeded, the ShanYan flow opens; otherwise 1 < 1 fails
        // and the phone-entry screen opens. Later clicks skip straight to phone entry, because the
        // counter never resets.
        if (ShanYanManager.isPreGetSucceeded) {
            startLoginByShanYan()
        } else {
            if (isRetryPrePhoneNumTime < maxRetryPrePhoneNumTime) {
                isRetryPrePhoneNumTime++
                showLoadingView()
                ShanYanManager.preGetPhoneSum(object : ShanYanManager.ResultCallback {
                    override fun onResult(isSuccess: Boolean) {
                        // isSuccess is ignored; the re-entry checks
                        // ShanYanManager.isPreGetSucceeded again.
                        this@LoginActivity.onLoginByPhoneClick()
                    }
                })
            } else {
                dismissLoadingView()
                startLoginByPhone()
            }
        }
    }

    /**
     * 开启微信登录
     */
    private fun startWxLogin() {
        XbLog.d(TAG, "startWxLogin")
        // Stops with a toast when WeChat is not installed. The loading view stays up until
        // onWxLoginResult, a presenter callback, or onPause dismisses it.
        if (!WxHelper.getIWXAPI().isWXAppInstalled) {
            XbToast.error(cn.udesk.R.string.wx_installed_tips)
            return
        }

        presenter?.let {
            showLoadingView()
            it.startWxLogin()
        }
    }

    /**
     * 开始手机号登录
     */
    fun startLoginByPhone() {
        val loginIntent = loginWithPhoneIntent(this, false)
        // The phone screen's result comes back in onActivityResult under REQUEST_LOGIN_CODE.
        startActivityForResult(loginIntent, XbUserManager.REQUEST_LOGIN_CODE)
    }

    /**
     * 显示闪验登录页面
     */
    fun startLoginByShanYan() {
        // The lambda given to the auth page config ignores its two arguments; it switches to
        // phone-entry login and closes the auth page.
        ShanYanAuthHelper.getInstance().setAuthThemeConfig(ShanYanManager.getBottomDialogOneKeyLoginViewConfig(XbBaseApplication.INSTANCE, true, null, null, { _, _ ->
            startLoginByPhone()
            ShanYanAuthHelper.getInstance().finishAuthActivity()
        }, null), null)

        // The listener only records analytics, and only for action code 3.
        ShanYanAuthHelper.getInstance().setActionListener { code, result, msg ->
            if (code == 3) {
                StatisticManager.loginPageButtonClick("通用一键登录页", LoginGuard.getPendingSource(), "手机号一键登录")
            }
        }

        showLoadingView()
        val enableCache = false
        // Two callbacks follow. The first runs when the auth page opens: any code other than 1000
        // falls back to phone entry. The second receives the one-key login result.
        ShanYanAuthHelper.getInstance().openLoginAuth(enableCache,
            { code, result -> // 授权页拉起回调
                dismissLoadingView()
                if (code != 1000) {
                    startLoginByPhone()
                } else {
                    StatisticManager.pageView("通用一键登录页")
                }
            },
            oneKeyLogin@{ code, result -> // 一键登录结果回调
                if (code == 1000 && result.isNotEmpty()) {
                    // 获取token成功调用的接口
                    // token为返回的空字符串时，跳转到输入手机号登录页进行登录

                    try {
                        // A token is needed to continue. With one, the presenter logs in and the
                        // early return leaves the auth page open; onQuickLoginResult closes it
                        // later.
                        val shanYanResult = JSON.parseObject(result, ShanYanResult::class.java)
                        if (shanYanResult != null && !shanYanResult.token.isNullOrEmpty()) {
                            XbLog.d(TAG, "startLoginByShanYan token received")
                            val loginPresenter = presenter
                            if (loginPresenter != null) {
                                loginPresenter.loginWithOneKey(shanYanResult.token!!)
                                // 授权页在一键登录结果回调中关闭
                                return@oneKeyLogin
                            }
                        }
                        // Reached when the result parses but carries no token, or when there is no
                        // presenter.
                        startLoginByPhone()
                    } catch (e: Exception) {
                        // After a parse exception, control goes on to close the auth page below.
                        e.printStackTrace()
                    }
                } else if (code == 1011) {
                    // 用户在授权页点击取消
                    cancelLoginToFinish()
                } else {
                    // 授权页调起失败或获取token失败
                    dismissLoadingView()
                    XbToast.error(R.string.login_fail)
                    startLoginByPhone()
                }
                // Closes the auth page on every branch except the early return.
                ShanYanAuthHelper.getInstance().finishAuthActivity()
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A login request finishes only on RESULT_LOGIN_SUCC; other results leave this screen
        // open. A bind request finishes as logged in either way: RESULT_BIND_SUCC is passed
        // through as the result, and any other result becomes the default 0, which maps to
        // RESULT_LOGIN_SUCC.
        if (requestCode == XbUserManager.REQUEST_LOGIN_CODE) {
            if (resultCode == XbUserManager.RESULT_LOGIN_SUCC) {
                loginSuccToFinish()
            }
        } else if (requestCode == XbUserManager.REQUEST_BIND_CODE) {
            if (resultCode == XbUserManager.RESULT_BIND_SUCC) {
                loginSuccBindResultToFinish(resultCode)
            } else {
                // 绑定未成功时也认为登录成功
                loginSuccBindResultToFinish()
            }
        }
    }

    override fun onBackPressed() {
        // super is not called; the screen closes through cancelLoginToFinish, so the caller gets a
        // cancel result.
        cancelLoginToFinish()
    }

    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)
        // Clears the static listener so a later login screen does not call a stale callback.
        listener = null

        // 未绑定手机号时清空缓存的token
        if (!XbUserManager.isBoundMobile()) {
            XbUserManager.updateValvolinUserToken(null)
        }
        // Releases the WeChat API fetched in initParam and removes the listeners set in
        // startLoginByShanYan.
        WxHelper.releaseWXAPI()
        ShanYanAuthHelper.getInstance().removeAllListener()
    }

    override fun onPause() {
        super.onPause()
        XbLog.d(TAG, "onPause dismissLoadingView")
        // Leaving for the WeChat app or the auth page hides the loading view; onWxLoginResult
        // shows it again when a code arrives.
        dismissLoadingView()
    }

    /**
     * 微信登录结果
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onWxLoginResult(data: EventWxLoginResult?) {
        XbLog.d(TAG, "onWxLoginResult")

        // Success needs both a non-null code and isSucc. The code then goes to the presenter with
        // isBindWx, which decides between login and binding. On failure, a non-null code is shown
        // as the error text.
        if (data?.code != null && data.isSucc) {
            showLoadingView()
            presenter?.requestWxToken(data.code!!, isBindWx)
        } else {
            dismissLoadingView()

            if (data?.code == null) {
                StatisticManager.fqAppLoginResultCallBack(false, XbBaseApplication.INSTANCE.getString(R.string.error_wx_login), getPageViewNameString(), "微信登录", LoginGuard.getPendingSource())
                XbToast.error(R.string.error_wx_login)
            } else {
                StatisticManager.fqAppLoginResultCallBack(false, data.code, getPageViewNameString(), "微信登录", LoginGuard.getPendingSource())
                XbToast.error(data.code!!)
            }
        }
    }

    override fun initXbPageName(): String? {
        // This screen's page name; the one-key login analytics use a separate literal page name.
        return "通用登录页"
    }

    private fun loginSuccToFinish() {
        // The order is: notify the listener, set the result, follow the target link, then finish.
        listener?.onLoginBack(true)
        setResult(XbUserManager.RESULT_LOGIN_SUCC)
        checkSchemeActionJump()
        finish()
    }

    private fun cancelLoginToFinish() {
        listener?.onLoginBack(false)
        // In bind mode the cancel code is the WeChat-bind one; no target link is followed on
        // cancel.
        setResult(if (isBindWx) XbUserManager.RESULT_BIND_WX_CANCEL else XbUserManager.RESULT_LOGIN_CANCEL)
        finish()
    }

    private fun bindWxSuccToFinish() {
        listener?.onLoginBack(true)
        setResult(XbUserManager.RESULT_BIND_WX_SUCC)
        checkSchemeActionJump()
        finish()
    }

    /**
     * 这种情况主要包括认证手机号成功，但绑定失败等情况
     */
    private fun loginSuccBindResultToFinish(resultCode: Int=0) {
        // Example: the default 0 gives RESULT_LOGIN_SUCC; passing RESULT_BIND_SUCC returns that
        // code instead.
        listener?.onLoginBack(true)
        if (resultCode == 0) {
            setResult(XbUserManager.RESULT_LOGIN_SUCC)
        } else {
            setResult(resultCode)
        }
        checkSchemeActionJump()
        finish()
    }

    /**
     * 检测跳转
     *
     * 在登录成功或已登录时调用
     */
    private fun checkSchemeActionJump(): Boolean {
        // 检测登录跳转
        XbLog.d(TAG, "checkSchemeActionJump schemeUrl=${targetUrl} ")
        // Returns whether ActionManager handled the link, or false when there is no link; every
        // caller ignores the result.
        if (!targetUrl.isNullOrBlank()) {
            val actionManager = ActionManager(this)
            return actionManager.processActionLinkOrSchemeUrl(targetUrl)
        }

        return false
    }

    override fun onQuickLoginResult(isSucc: Boolean, statusError: StatusError?) {
        // Failure keeps this screen open and uses login_fail as the analytics message when the
        // error text is blank. The auth page is closed either way.
        XbLog.d(TAG, "onQuickLoginResult isSucc=$isSucc")
        if (isSucc) {
            StatisticManager.fqAppLoginResultCallBack(true, pageName = "通用一键登录页", loginType = "手机号一键登录", loginSource = LoginGuard.getPendingSource())
            loginSuccToFinish()
        } else {
            val errorMessage = statusError?.message
            val message = if (errorMessage.isNullOrBlank()) XbBaseApplication.INSTANCE.getString(R.string.login_fail) else errorMessage
            StatisticManager.fqAppLoginResultCallBack(false, message, "通用一键登录页", "手机号一键登录", LoginGuard.getPendingSource())
            BusinessUtils.showErrorWithDefault(statusError, R.string.login_fail)
        }

        ShanYanAuthHelper.getInstance().finishAuthActivity()
    }

    /********以下LoginResultCallback实现方法********/
    override fun onWechatLoginResult(isSucc: Boolean, statusError: StatusError?) {
        // In auto-bind mode, an already-bound user finishes with RESULT_BIND_SUCC. Otherwise the
        // phone screen opens under REQUEST_BIND_CODE, and onActivityResult then finishes whatever
        // the bind outcome.
        dismissLoadingView()

        if (isSucc) {
            StatisticManager.fqAppLoginResultCallBack(true, pageName = getPageViewNameString(), loginType = "微信登录", loginSource = LoginGuard.getPendingSource())
            if (isAutoBindPhone) {
                if (XbUserManager.isBoundMobile()) {
                    loginSuccBindResultToFinish(XbUserManager.RESULT_BIND_SUCC)
                } else {
                    val loginIntent = loginWithPhoneIntent(this)
                     startActivityForResult(loginIntent, XbUserManager.REQUEST_BIND_CODE)
                }
            } else {
                loginSuccToFinish()
            }
        } else {
            StatisticManager.fqAppLoginResultCallBack(false, statusError?.getErrorMsgString(XbBaseApplication.INSTANCE.getString(R.string.error_wx_login)), getPageViewNameString(), "微信登录", LoginGuard.getPendingSource())
            BusinessUtils.showErrorWithDefault(statusError, R.string.error_wx_login)
        }
    }

    /**
     * Left empty; phone-entry results arrive through onActivityResult.
     */
    override fun onPhoneNumberLoginResult(isSucc: Boolean, statusError: StatusError?) {

    }

    override fun onBindWxResult(isSucc: Boolean, statusError: StatusError?) {
        // Only a successful bind closes the screen; a failure shows the error and leaves it open
        // for another try.
        dismissLoadingView()
        if (isSucc) {
            StatisticManager.fqAppBindWeChatResultCallBack(true)
            bindWxSuccToFinish()
        } else {
            StatisticManager.fqAppBindWeChatResultCallBack(false)
            BusinessUtils.showErrorWithDefault(statusError, R.string.bind_fail)
        }
    }

    override fun onBindPhoneResult(isSucc: Boolean, statusError: StatusError?) {
    }
    /********LoginResultCallback 回调实现方法********/


    companion object {

        /**
         * 静态变量，保存登录监听
         */
        var listener: LoginListener? = null
    }
}
