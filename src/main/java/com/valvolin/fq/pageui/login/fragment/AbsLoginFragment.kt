/*
 * Base login screen that lets the user sign in with WeChat or with phone one-key login, but only
 * after the protocol checkbox is selected, and leaves the follow-up navigation to subclasses
 * through open hooks such as loginSuccToFinish and cancelLoginToFinish. initView builds the
 * tappable agreement text and initListener registers with EventBus and wires the buttons. WeChat
 * auth codes arrive as sticky EventBus events and are handed to the presenter, whose results come
 * back through the LoginResultCallback and QuickLoginCallback overrides. The phone path tries the
 * one-key auth page, re-fetching its precondition a limited number of times, and otherwise falls
 * back to the phone login activity, whose result returns through onActivityResult.
 */
package com.valvolin.fq.pageui.login.fragment

import android.content.Intent
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.common.navigation.loginWithPhoneIntent
import login.callback.LoginResultCallback
import login.callback.QuickLoginCallback
import app.login.presenter.LoginGuard
import app.login.presenter.LoginPresenter
import app.util.BusinessUtils
import com.alibaba.fastjson.JSON
import com.valvolin.common.base.BaseFragment
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.ktex.click
import com.valvolin.common.model.EventWxLoginResult
import com.valvolin.common.model.ShanYanResult
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.SpanUtils
import com.valvolin.common.utils.WxHelper
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.guide.GuideActivity
import com.valvolin.fq.shanyan.ShanYanManager
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.badoo.mobile.util.WeakHandler

/**
 *  登录抽象Fragment
 */
abstract class AbsLoginFragment : BaseFragment<LoginResultCallback, LoginPresenter>(), LoginResultCallback, QuickLoginCallback {

    private val TAG = "AbsLoginFragment"

    /**
     * These views are only assigned in initView, and every use goes through a safe call, so before
     * that point clicks and checks on them do nothing.
     */
    var btn_phone_login: View? = null
    var btn_wx_login: View? = null
    var layout_proxy: View? = null
    var icon_checkbox: ImageView? = null
    var tv_service_text: TextView? = null

    /*重试获取预取号的次数*/
    var isRetryPrePhoneNumTime = 0

    /*允许手动重试预取号的最大次数*/
    var maxRetryPrePhoneNumTime = 1

    /*是否自动绑定手机动作*/
    var isAutoBindPhone = false

    /*是否绑定微信动作*/
    var isBindWx = false

    /**
     * 检查用户协议 和 隐私协议是否已经勾选
     */
    private fun checkServiceChecked(): Boolean {
        // A missing checkbox counts as unchecked, so both login buttons stay blocked with a toast
        // until layout_proxy has toggled the selected state.
        val isChecked = icon_checkbox?.isSelected ?: false
        if (!isChecked) {
            XbToast.normal(R.string.must_check_user_protocol)
            return false
        }
        return true
    }

    override fun initListener() {
        // Without this registration onWxLoginResult never runs; onDestroy does the matching
        // unregister. Because that subscriber is sticky, a WeChat result posted before
        // registration is still delivered.
        EventBus.getDefault().register(this)
        // The whole proxy layout flips the checkbox's selected state, which is the only flag
        // checkServiceChecked reads.
        layout_proxy?.click {
            val isSelected = icon_checkbox?.isSelected ?: false
            icon_checkbox?.isSelected = !isSelected
        }
        btn_wx_login?.click {
            if (checkServiceChecked()) {
                // 点击微信登录
                statisticWxLoginClick()
                startWxLogin()
            }
        }
        btn_phone_login?.click {
            if (checkServiceChecked()) {
                // 点击手机号一键登录
                statisticPhoneLoginClick()
                // 跳转到登录页面，进行一键登录
                onLoginByPhoneClick()
            }
        }
    }

    override fun initParam() {
        super.initParam()
        // The WeChat API object is fetched once here before any button can be tapped; onDestroy
        // pairs this with WxHelper.releaseWXAPI.
        WxHelper.getIWXAPI()
    }

    override fun initView(view: View) {
        btn_phone_login = view.findViewById(R.id.btn_phone_login)
        btn_wx_login = view.findViewById(R.id.btn_wx_login)
        layout_proxy = view.findViewById(R.id.layout_proxy)
        icon_checkbox = view.findViewById(R.id.icon_checkbox)
        tv_service_text = view.findViewById(R.id.tv_service_text)

        // Colors and spans need a Context, so the agreement text is built only when
        // checkActivityValid supplies the host activity, which both spans then use to open their
        // pages.
        checkActivityValid { c ->

            val sb = SpanUtils()
            sb.append(getString(R.string.login_service_label))
            sb.append(getString(R.string.user_service))
                .setForegroundColor(ContextCompat.getColor(c, R.color.xbc_blue))
                .setClickSpan(UserServiceSpan(this, c))
            sb.append(getString(R.string.login_service_link))
            sb.append(getString(R.string.private_service))
                .setForegroundColor(ContextCompat.getColor(c, R.color.xbc_blue))
                .setClickSpan(PrivacyServiceSpan(this, c))
            // LinkMovementMethod is what routes taps to the ClickableSpans; the transparent
            // highlight color keeps a tapped link from being tinted.
            tv_service_text?.movementMethod = LinkMovementMethod.getInstance()
            tv_service_text?.highlightColor = ContextCompat.getColor(c, R.color.xbc_transparent)
            tv_service_text?.text = sb.create()
        }
    }

    /**
     * 统计 点击手机号一键登录
     */
    open fun statisticPhoneLoginClick() {

    }

    /**
     * 统计 点击微信登录事件
     */
    open fun statisticWxLoginClick() {

    }

    override fun initPresenter(): LoginPresenter {
        // The fragment is registered both as the main view and as quickLoginView, so one-key login
        // results land in onQuickLoginResult.
        val presenter = LoginPresenter(this)
        presenter.quickLoginView = this
        return presenter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // REQUEST_LOGIN_CODE is started by startLoginByPhone and REQUEST_BIND_CODE by
        // onWechatLoginResult when the user has no phone; any other request code is ignored here.
        when (requestCode) {
            XbUserManager.REQUEST_LOGIN_CODE -> {
                // 手机号码登录 回调
                if (resultCode == XbUserManager.RESULT_LOGIN_SUCC) {
                    loginSuccToFinish()
                }
            }

            XbUserManager.REQUEST_BIND_CODE -> {
                // 微信登录绑定手机号结果回调
                if (resultCode == XbUserManager.RESULT_BIND_SUCC) {
                    StatisticManager.fqAppLoginResultCallBack(
                        true,
                        loginSource = LoginGuard.getPendingSource(),
                        pageName = getPageViewNameString(),
                        loginType = "微信登录"
                    )
                }
                // Every bind result code is passed on, success or not, so subclasses decide what a
                // failed or cancelled bind means; only a success is reported to statistics.
                loginSuccBindResultToFinish(resultCode)
            }
        }
    }

    /**
     * 登录成功，返回到相关页面
     */
    open fun loginSuccToFinish() {

    }

    /**
     * 取消登录行为，当前页面返回到原来的页面
     */
    open fun cancelLoginToFinish() {

    }

    /**
     * 微信登录之后，手机号码绑定结果
     */
    open fun loginSuccBindResultToFinish(resultCode: Int) {

    }

    /**
     * 绑定微信成功行为后触发操作，例如绑定微信成功，页面返回到原来的页面继续原来的操作
     */
    open fun bindWxSuccToFinish() {

    }

    /**
     * Back is always consumed, so leaving this screen goes through cancelLoginToFinish instead of
     * the default back handling.
     */
    override fun onBackPress(): Boolean {
        cancelLoginToFinish()
        return true
    }

    /**
     * The loading view shown while the WeChat token was requested is dismissed before the result
     * is handled.
     */
    override fun onBindWxResult(isSucc: Boolean, statusError: StatusError?) {
        dismissLoadingView()
        if (isSucc) {
            StatisticManager.fqAppBindWeChatResultCallBack(true)
            bindWxSuccToFinish()
        } else {
            StatisticManager.fqAppBindWeChatResultCallBack(false)
            BusinessUtils.showErrorWithDefault(statusError, R.string.bind_failure)
        }
    }

    override fun onBindPhoneResult(isSucc: Boolean, statusError: StatusError?) {
    }

    override fun onPhoneNumberLoginResult(isSucc: Boolean, statusError: StatusError?) {
    }

    /**
     * 微信登录 获取授权code回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onWxLoginResult(data: EventWxLoginResult?) {
        XbLog.d(TAG, "onWxLoginResult")
        // Only a non-null code with isSucc set starts the token request, passing isBindWx along. A
        // null event or code reports the generic WeChat failure string; a code present with isSucc
        // false is itself used as the failure reason and the toast text.
        if (data?.code != null && data.isSucc) {
            // 开启加载动画
            showLoadingView()
            presenter?.requestWxToken(data.code!!, isBindWx)
        } else {
            dismissLoadingView()
            if (data?.code == null) {
                StatisticManager.fqAppLoginResultCallBack(
                    false,
                    failedReason = XbBaseApplication.INSTANCE.getString(R.string.wx_login_failure),
                    pageName = getPageViewNameString(),
                    loginType = "微信登录",
                    loginSource = LoginGuard.getPendingSource()
                )
                XbToast.error(R.string.wx_login_failure)
            } else {
                StatisticManager.fqAppLoginResultCallBack(
                    false,
                    failedReason = data.code,
                    pageName = getPageViewNameString(),
                    loginType = "微信登录",
                    loginSource = LoginGuard.getPendingSource()
                )
                XbToast.error(data.code!!)
            }
        }
    }

    /**
     * With isAutoBindPhone set, a logged-in user whose phone is blank is sent to the bind page and
     * handled later in onActivityResult; a user who has a phone, or no current user at all, is
     * reported as a successful bind. Without the flag a success goes straight to
     * loginSuccToFinish.
     */
    override fun onWechatLoginResult(isSucc: Boolean, statusError: StatusError?) {
        dismissLoadingView()
        if (isSucc) {
            /**
             * 检查手机号码是否绑定
             */
            if (isAutoBindPhone) {
                val currentUser = LoginPresenter.getCurrentUser()
                val phoneNum = currentUser?.userInfo?.phone
                if (currentUser != null && phoneNum.isNullOrBlank()) {
                    startActivityForResultInKt(XbUserManager.REQUEST_BIND_CODE) {
                        loginWithPhoneIntent(it, active = true)
                    }
                    return
                }
                StatisticManager.fqAppLoginResultCallBack(
                    true,
                    loginSource = LoginGuard.getPendingSource(),
                    pageName = getPageViewNameString(),
                    loginType = "微信登录"
                )
                loginSuccBindResultToFinish(resultCode = XbUserManager.RESULT_BIND_SUCC)
                return
            }
            loginSuccToFinish()
        } else {
            StatisticManager.fqAppLoginResultCallBack(
                false,
                failedReason = statusError?.getErrorMsgString(XbBaseApplication.INSTANCE.getString(R.string.wx_login_failure)),
                pageName = getPageViewNameString(),
                loginType = "微信登录",
                loginSource = LoginGuard.getPendingSource()
            )
            BusinessUtils.showErrorWithDefault(statusError, R.string.wx_login_failure)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        WxHelper.releaseWXAPI()
        // When the screen is destroyed without a bound mobile number, the stored user token is set
        // to null.
        if (!XbUserManager.isBoundMobile()) {
            // 还没有绑定手机，现在清除用户信息
            XbUserManager.updateValvolinUserToken(null)
        }
        // Drops the SDK listeners that startLoginByShanYan set, so the one-key SDK holds no
        // callbacks into this destroyed fragment.
        OneKeyLoginManager.getInstance().removeAllListener()
    }

    /**
     * 点击手机一键登录，拉起山一登录
     */
    fun onLoginByPhoneClick() {
        // The callback ignores its success flag and simply re-enters this method, which reads
        // isPreGetSucceeded again. With maxRetryPrePhoneNumTime 1 and a failing pre-fetch, the
        // first tap raises the counter from 0 to 1 and retries, and the re-entry finds 1 < 1
        // false, so it hides loading and opens the phone page. Nothing in this class resets the
        // counter, so later taps skip the retry.
        if (ShanYanManager.isPreGetSucceeded) {
            // 进行拉取山一授权页面
            startLoginByShanYan()
        } else if (isRetryPrePhoneNumTime < maxRetryPrePhoneNumTime) {
            isRetryPrePhoneNumTime++
            // 重新获取预取号
            showLoadingView()
            ShanYanManager.preGetPhoneSum(object : ShanYanManager.ResultCallback {
                override fun onResult(success: Boolean) {
                    // 继续拉取登录页面
                    onLoginByPhoneClick()
                }
            })
        } else {
            dismissLoadingView()
            // 进行拉取登录页面
            startLoginByPhone()
        }
    }

    /**
     * 启动登录页
     */
    fun startLoginByPhone() {
        // The phone login result comes back to onActivityResult under REQUEST_LOGIN_CODE, where
        // only RESULT_LOGIN_SUCC finishes the login.
        startActivityForResultInKt(XbUserManager.REQUEST_LOGIN_CODE) {
            loginWithPhoneIntent(it, false, active = true)
        }
    }

    /**
     * 启动微信登录行为
     */
    open fun startWxLogin() {
        XbLog.d(TAG, "startWxLogin")
        // Loading is shown only when a presenter exists; it is hidden again by the WeChat result
        // handlers or by onPause.
        if (WxHelper.getIWXAPI().isWXAppInstalled) {
            presenter?.let {
                showLoadingView()
                it.startWxLogin()
            }
        } else {
            XbToast.error(R.string.wx_installed_tips)
        }
    }

    /**
     * 启动主页面；
     * @param isDelay 是否延迟启动
     */
    fun startJumpToHomePage(isDelay: Boolean = false) {
        // Only a GuideActivity host moves on to the home page; other hosts are left as they are.
        // The delayed path waits 200 ms and checks the activity again when the runnable runs,
        // since it may be gone by then.
        if (!isDelay) {
            checkActivityValid {
                if (it is GuideActivity) {
                    it.startToHomeActNow()
                }
            }
        } else {
            weakHandler.postDelayed({
                checkActivityValid {
                    if (it is GuideActivity) {
                        it.startToHomeActNow()
                    }
                }
            }, 200)
        }
    }

    /**
     * 启动山一登录
     */
    fun startLoginByShanYan() {
        // 设置授权页配置
        OneKeyLoginManager.getInstance().setAuthThemeConfig(
            ShanYanManager.getBottomDialogOneKeyLoginViewConfig(
                XbBaseApplication.INSTANCE,
                true, null, null,
                { context, view -> // 使用其他手机号登录
                    startLoginByPhone()
                    // The other-number button opens the phone login page and then closes the
                    // one-key auth page, which would otherwise remain over it.
                    OneKeyLoginManager.getInstance().finishAuthActivity()
                }, null
            ), null
        )
        // Command 3 is treated as a tap on the one-key button. Statistics are sent only for the
        // first tap or when more than 400 ms have passed, and lastQuickClickTime is updated on
        // every tap, so taps 300 ms apart log only the first one.
        OneKeyLoginManager.getInstance().setActionListener { cmd, _, data ->
            if (cmd == 3) {
                // 统计一键登录按钮点击，过滤快速重复点击
                val nowTime = System.currentTimeMillis()
                if (lastQuickClickTime == 0L || nowTime - lastQuickClickTime > checkQuickClickInterval) {
                    StatisticManager.loginPageButtonClick(
                        "激活一键登录页",
                        LoginGuard.getPendingSource(),
                        "手机号一键登录"
                    )
                }
                lastQuickClickTime = nowTime
            }
        }
        // The loading view stays up until the auth-page callback fires; result 1000 counts as a
        // page view of the auth page, and any other result falls back to the phone login page.
        showLoadingView()
        OneKeyLoginManager.getInstance().openLoginAuth(
            false, { cmd, data ->
                // 设置授权页的回调
                dismissLoadingView()
                if (cmd == 1000) {
                    // 表示拉取授权页成功；
                    StatisticManager.pageView("激活一键登录页")
                } else {
                    // 没有拉取到授权页，失败，跳转到手机号码登录页
                    startLoginByPhone()
                }
            }
        ) f@{ code, resultJson ->
            // 一键登录结果回调：1000 成功，1011 取消登录
            if (code == 1000 && !resultJson.isNullOrEmpty()) {
                // 登录一键登录成功的结果
                try {
                    // Only a non-empty token with a live presenter reaches loginWithOneKey.
                    // Returning there skips the OneKeyLoginManager.getInstance().finishAuthActivity() below, and onQuickLoginResult calls it
                    // instead. A missing token or presenter opens the phone page, while a parse
                    // exception only prints the stack.
                    val shanyanResult = JSON.parseObject(resultJson, ShanYanResult::class.java)
                    if (shanyanResult != null && !shanyanResult.token.isNullOrEmpty()) {
                        XbLog.d(TAG, "startLoginByShanYan token=" + shanyanResult.token)
                        val presenter = presenter
                        if (presenter != null) {
                            presenter.loginWithOneKey(shanyanResult.token!!)
                            return@f
                        }
                    }
                    // 这里跳转到登录页面
                    startLoginByPhone()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            } else if (code == 1011) {
                // Cancelling the one-key page is treated as cancelling the whole login, so this
                // screen also goes back through cancelLoginToFinish.
                cancelLoginToFinish()
            } else {
                // 一键登录失败
                dismissLoadingView()
                XbToast.error(R.string.one_click_login_failure)
                startLoginByPhone()
            }
            // Closes the auth page after a cancel, a failure, a fallback to the phone page or a
            // parse exception.
            OneKeyLoginManager.getInstance().finishAuthActivity()
        }
    }

    /**
     * The auth page is closed here, after both outcomes, because the result listener returned
     * early without closing it. The statistics reason falls back to the default one-click failure
     * string when the error message is null or blank, while the toast text comes separately from
     * showErrorWithDefault.
     */
    override fun onQuickLoginResult(isSucc: Boolean, statusError: StatusError?) {
        XbLog.d(TAG, "onQuickLoginResult isSucc=$isSucc")
        if (isSucc) {
            StatisticManager.fqAppLoginResultCallBack(
                true,
                loginSource = LoginGuard.getPendingSource(),
                loginType = "手机号一键登录",
                pageName = "激活一键登录页"
            )
            // 登录成功
            loginSuccToFinish()

        } else {
            val message = statusError?.message
            val msg = if (message.isNullOrBlank()) {
                XbBaseApplication.INSTANCE.getString(R.string.one_click_login_failure)
            } else {
                message
            }
            StatisticManager.fqAppLoginResultCallBack(
                false,
                failedReason = msg,
                loginSource = LoginGuard.getPendingSource(),
                loginType = "手机号一键登录",
                pageName = "激活一键登录页"
            )
            BusinessUtils.showErrorWithDefault(statusError, R.string.one_click_login_failure)
        }
        OneKeyLoginManager.getInstance().finishAuthActivity()
    }

    /**
     * Any loading view left by a login step is removed whenever the fragment pauses, including
     * when the flow moves on to another activity.
     */
    override fun onPause() {
        super.onPause()
        XbLog.d(TAG, "onPause dismissLoadingView")
        dismissLoadingView()
    }

    /*防止快速点击时间间隔*/
    private var checkQuickClickInterval = 400L

    /*最后点击的时间*/
    private var lastQuickClickTime = 0L
    /**
     * Used only by the delayed branch of startJumpToHomePage.
     */
    private var weakHandler = WeakHandler()
}
