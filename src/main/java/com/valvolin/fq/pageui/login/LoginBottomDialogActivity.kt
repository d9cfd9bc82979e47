/*
 * Runs a bottom-sheet activity that either logs the user in or binds a phone number, depending on
 * the "EXTRA_IS_BINDPHONE" extra. onCreateComplete starts startCheckPreGetPhoneNum, which opens
 * either the one-key auth page from OneKeyLoginManager or the phone-number page. WeChat login goes
 * through the presenter. Results come back through the presenter callbacks (onQuickLoginResult,
 * onWechatLoginResult, onBindPhoneResult, onBindWxResult) and through the sticky EventBus
 * subscribers. The flags isBindPhone, isStartShanYanPageSucc and isBindOrPhonePageDisplay are set
 * along the way and steer loading, cancel and page-name choices. Every exit goes through one of
 * the ToFinish helpers, which notify the static listener, set the activity result, may run
 * checkSchemeActionJump, and call finish.
 */
package com.valvolin.fq.pageui.login

import android.widget.FrameLayout
import com.alibaba.fastjson.JSON
import com.valvolin.common.base.BaseActivity
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.ktex.click
import com.valvolin.common.model.EventBindOrLogin
import com.valvolin.common.model.EventBindOrLoginResult
import com.valvolin.common.model.EventWxLoginResult
import com.valvolin.common.model.ShanYanResult
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.user_export.LoginListener
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.StatusBarUtil
import com.valvolin.common.utils.WxHelper
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.shanyan.ShanYanManager
import app.base.common.login.view.listener.ILoginClickView
import login.callback.LoginResultCallback
import login.callback.QuickLoginCallback
import app.login.presenter.InvitationPasswordPresenter
import app.login.presenter.LoginGuard
import app.login.presenter.LoginPresenter
import app.course.presenter.HomeDataCache
import app.common.navigation.bindOrLoginWithPhoneIntent
import app.common.navigation.landingIntent
import app.util.BusinessUtils
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import org.greenrobot.eventbus.EventBus
import com.badoo.mobile.util.WeakHandler

/**
 * Serves as the presenter's result view (LoginResultCallback) and as its quick-login view
 * (QuickLoginCallback), so one-key, WeChat and bind outcomes all arrive in this class.
 */
class LoginBottomDialogActivity : BaseActivity<LoginResultCallback, LoginPresenter>(), LoginResultCallback,
    QuickLoginCallback {
    /**
     * Read from the intent in initParam. It decides which presenter call consumes the one-key
     * token, which cancel helper runs, which failure toast shows and which page name is reported.
     */
    private var isBindPhone = false
    /**
     * initParam ends by setting this true, so a successful WeChat login in onWechatLoginResult
     * takes the branch that checks the account for a phone number.
     */
    private var isAutoBindPhone = false
    /**
     * Chooses the page name reported with WeChat results: true when WeChat was started from the
     * one-key page, false when it came from the phone page.
     */
    private var isWechatLoginByQuick = false
    /**
     * Set true only when openLoginAuth's open callback returns 1000. While it is true, loading
     * uses the SDK's indicator, the phone page is opened with isCanBack false and isAutoPhone
     * true, and RESULT_LOGIN_CANCEL does not finish this activity.
     */
    private var isStartShanYanPageSucc = false
    /**
     * Mirrors the SDK agreement checkbox through action type 2 (code 1 means checked).
     * checkServiceChecked uses it to gate WeChat login from the one-key page.
     */
    private var isCheckBoxChecked = false
    /**
     * True from the moment the phone page is launched until a result event arrives. While true,
     * showLoadingView shows no indicator of its own.
     */
    private var isBindOrPhonePageDisplay = false
    /**
     * Time of the last type-3 SDK action. It is updated on every such action, even one that was
     * not reported.
     */
    private var lastQuickClickTime = 0L
    /**
     * Debounce window for reporting. With clicks at 1000, 1300 and 1600 ms, only the first is
     * reported: each gap is 300 ms, which is not over 400, and the timestamp moves forward on
     * every click.
     */
    private var checkQuickClickInterval = 400L
    /**
     * Number of pre-fetch attempts made so far. startCheckPreGetPhoneNum compares it with
     * maxRetryPrePhoneNumTime.
     */
    private var isRetryPrePhoneNumTime = 0
    /**
     * Scheme or link to open after login, read from "EXTRA_TARGET_URL". It may be null.
     */
    private var targetUrl: String? = null
    private val TAG = "LoginLogic_LoginBottomDialogActivity"

    /**
     * Also registers this activity as the presenter's quickLoginView, besides the view passed to
     * the constructor.
     */
    override fun initPresenter(): LoginPresenter {
        var presenter = LoginPresenter(this)
        presenter.quickLoginView = this
        return presenter
    }

    override fun getLayoutId() = R.layout.activity_login_bottom_dialog
    private val weakHandler = WeakHandler()
    /**
     * Set when the one-key page opens, and takes first priority in getPageViewNameString.
     */
    private var noStatisticPageName: String? = null

    override fun checkTabletSetOrientation() {
        // 登录页不处理平板方向设置
    }

    override fun initXbPageName(): String? {
        return null
    }

    /**
     * Resolves the page name in a fixed order: the one-key page name if set, then
     * previousPageName, then the base class value.
     */
    override fun getPageViewNameString(): String? {
        return if (!noStatisticPageName.isNullOrBlank()) {
            noStatisticPageName
        } else if (!previousPageName.isNullOrBlank()) {
            previousPageName
        } else {
            super.getPageViewNameString()
        }
    }

    /**
     * Registration happens here, so the sticky subscribers below receive any event already posted
     * as soon as setup runs. onDestroy unregisters.
     */
    override fun initListener() {
        super.initListener()
        EventBus.getDefault().register(this)
        // A tap on the root frame is handled as a login cancel.
        findViewById<FrameLayout>(R.id.root_view)?.click {
            XbLog.d(TAG, "root_view click")
            cancelLoginToFinish()
        }
    }

    override fun initParam() {
        super.initParam()
        // Obtains the WeChat API at start-up; onDestroy releases it with WxHelper.releaseWXAPI.
        WxHelper.getIWXAPI()
        isBindPhone = intent?.getBooleanExtra("EXTRA_IS_BINDPHONE", false) ?: false
        isAutoBindPhone = intent?.getBooleanExtra("EXTRA_IS_AUTO_BINDPHONE", false) ?: false
        isAutoBindPhone = true

        targetUrl = intent?.getStringExtra("EXTRA_TARGET_URL")
        // In bind mode the page always opens, even for a logged-in user. In login mode a logged-in
        // user is jumped onward and the activity finishes at once.
        if (!isBindPhone) {
            // 非强制绑定手机号时，如果用户已经登录了，则直接跳转
            if (XbUserManager.isLogin()) {
                checkSchemeActionJump()
                finish()
            }
        }
    }

    override fun initView() {
        XbLog.d(TAG, "listener=$listener")
        StatusBarUtil.darkMode(this, false)
    }

    /**
     * Posts EventBindOrLogin(1) in every case. The visible indicator is skipped while the phone
     * page is displayed. Otherwise it is the SDK's own indicator when the one-key page is open, or
     * the base class indicator.
     */
    override fun showLoadingView() {
        if (!isBindOrPhonePageDisplay) {
            if (isStartShanYanPageSucc) {
                // 闪验的开启流程，有loading框
                OneKeyLoginManager.getInstance().setLoadingVisibility(true)
            } else {
                super.showLoadingView()
            }
        }
        EventBus.getDefault().post(EventBindOrLogin(1))
    }

    /**
     * Unlike showLoadingView, this does not check isBindOrPhonePageDisplay. It always hides an
     * indicator and posts EventBindOrLogin(2).
     */
    override fun dismissLoadingView() {
        if (isStartShanYanPageSucc) {
            // 闪验的开启流程，有loading框
            OneKeyLoginManager.getInstance().setLoadingVisibility(false)
        } else {
            super.dismissLoadingView()
        }
        EventBus.getDefault().post(EventBindOrLogin(2))
    }

    override fun onCreateComplete() {
        startCheckPreGetPhoneNum()
    }

    /**
     * With a limit of 1, at most one pre-fetch is started from here before falling back to the
     * phone page.
     */
    private var maxRetryPrePhoneNumTime = 1
    /**
     * The pre-fetch callback ignores its success flag and re-enters this method, so the choice
     * depends only on ShanYanManager.isPreGetSucceeded. Trace: first call with no pre-fetch, count
     * 0 < 1, so the count becomes 1 and a fetch starts. The second call goes to the one-key page
     * if the fetch succeeded; otherwise 1 < 1 is false, so loading is hidden and the phone page
     * opens.
     */
    fun startCheckPreGetPhoneNum() {
        if (ShanYanManager.isPreGetSucceeded) {
            //闪验
            startLoginByShanYan()
            return
        } else {
            if (isRetryPrePhoneNumTime < maxRetryPrePhoneNumTime) {
                isRetryPrePhoneNumTime++
                showLoadingView()
                ShanYanManager.preGetPhoneSum(object : ShanYanManager.ResultCallback {
                    override fun onResult(success: Boolean) {
                        // 预取号结束后重新检查
                        startCheckPreGetPhoneNum()
                    }
                })
            } else {
                // 切换短信验证码
                dismissLoadingView()
                startBindOrLoginByPhone()
            }
        }
    }

    /**
     * Builds the SDK page config with four handlers. The first ends the flow as a bind cancel or a
     * login cancel according to isBindPhone. The ILoginClickView and the last two lambdas route to
     * the phone page or to WeChat login.
     */
    fun startLoginByShanYan() {
        XbLog.d(TAG, "startLoginByShanYan")
        val shanYanOneKeyLoginConfig = ShanYanManager.getBottomDialogOneKeyLoginViewConfig(
            XbBaseApplication.INSTANCE,
            !isBindPhone,
            { _, _ ->
                if (isBindPhone) {
                    cancelBindByPhoneToFinish()
                } else {
                    cancelLoginToFinish()
                }
            },
            object : ILoginClickView {
                override fun onConfirm() {
                    startLoginPhoneClick()
                }

                override fun onDismiss() {
                    startLoginWechatClick()
                }
            },
            { _, _ -> startLoginPhoneClick() },
            { _, _ -> startLoginWechatClick() })

        OneKeyLoginManager.getInstance()
            .setAuthThemeConfig(shanYanOneKeyLoginConfig, null)
        // Listens for SDK UI actions. Only types 2 and 3 are handled; every other type is only
        // logged.
        OneKeyLoginManager.getInstance()
            .setActionListener { type: Int, code: Int, msg: String? ->
                XbLog.d("ProcessShanYanLogger_byClient", "setActionListener callback type=$type code=$code")
                when (type) {
                    2 -> {
                        isCheckBoxChecked = code == 1
                    }
                    3 -> {
                        // 过滤快速重复点击的上报
                        val currentTimeMillis = System.currentTimeMillis()
                        // The report is sent only in login mode and only outside the debounce
                        // window; see checkQuickClickInterval.
                        if (lastQuickClickTime == 0L || (currentTimeMillis - lastQuickClickTime > checkQuickClickInterval)) {
                            if (!isBindPhone) {
                                StatisticManager.loginPageButtonClick(
                                    "通用一键登录页",
                                    LoginGuard.getPendingSource(),
                                    "手机号一键登录"
                                )
                            }
                        }
                        lastQuickClickTime = currentTimeMillis
                    }
                }
            }
        // On the first run isStartShanYanPageSucc is still false, so this shows the base class
        // indicator until the open callback dismisses it.
        showLoadingView()
        OneKeyLoginManager.getInstance().openLoginAuth(
            false,
            { code, result ->
                dismissLoadingView()
                // Any open code other than 1000 leaves the flag false, so the phone page opens
                // with back allowed and no automatic phone number.
                if (code != 1000) {
                    // 如果打开失败，直接开启输入手机号和验证码的页面
                    isStartShanYanPageSucc = false
                    startBindOrLoginByPhone()
                } else {
                    isStartShanYanPageSucc = true
                    if (isBindPhone) {
                        noStatisticPageName = "通用一键绑定页"
                        StatisticManager.pageView("通用一键绑定页")
                    } else {
                        noStatisticPageName = "通用一键登录页"
                        StatisticManager.pageView("通用一键登录页")
                    }
                }
            },
            { code, result ->
                if (code == 1000 && result.isNotEmpty()) {
                    XbLog.d(TAG, "startLoginByShanYan succ")
                    try {
                        val quickResult = JSON.parseObject(result, ShanYanResult::class.java)
                        if (quickResult != null && !quickResult.token
                                .isNullOrEmpty()
                        ) {
                            if (isBindPhone) {
                                presenter?.bindOneKeyLogin(quickResult.token!!)
                            } else {
                                XbLog.d(
                                    TAG,
                                    "startLoginByShanYan token received"
                                )
                                presenter?.loginWithOneKey(quickResult.token!!)
                            }
                        } else {
                            quickBindOrLoginFail()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        quickBindOrLoginFail()
                    }
                } else if (code == 1011) {
                    if (isBindPhone) {
                        cancelBindByPhoneToFinish()
                    } else {
                        cancelLoginToFinish()
                    }
                } else {
                    quickBindOrLoginFail()
                }
            })
    }

    /**
     * Runs from the one-key page. Nothing happens beyond the agreement toast until the SDK
     * checkbox has been reported as checked.
     */
    private fun startLoginWechatClick() {
        if (checkServiceChecked()) {
            StatisticManager.loginPageButtonClick("通用一键登录页", LoginGuard.getPendingSource(), "微信登录")
            isWechatLoginByQuick = true
            startWxLogin()
        }
    }

    private fun startLoginPhoneClick() {
        XbLog.d(TAG, "startLoginPhoneClick")
        startBindOrLoginByPhone()
    }

    /**
     * Runs when the phone page posts WX_LOGIN_CLICK. There is no checkbox gate here, and
     * previousPageName is added to the report.
     */
    private fun startLoginByPhoneWechatClick() {
        StatisticManager.loginPageButtonClick(
            "通用手机号登录页",
            LoginGuard.getPendingSource(),
            "微信登录",
            previousPageName
        )
        isWechatLoginByQuick = false
        startWxLogin()
    }

    /**
     * Returns the mirrored checkbox state, and shows the agreement toast when it is false.
     */
    private fun checkServiceChecked(): Boolean {
        return if (isCheckBoxChecked) {
            true
        } else {//未勾选
            XbToast.normal(R.string.use_service_tips)
            false
        }
    }

    /**
     * Sets isBindOrPhonePageDisplay before launching, which suppresses this activity's loading
     * indicator. The outcome is handled in onEventBindOrLoginResult once the matching result code
     * is posted.
     */
    fun startBindOrLoginByPhone() {
        XbLog.d(TAG, "startBindOrLoginByPhone")
        isBindOrPhonePageDisplay = true
        startActivityForResult(
            bindOrLoginWithPhoneIntent(
                this,
                isBindPhone,
                isCanBack = !isStartShanYanPageSucc,
                isAutoPhone = isStartShanYanPageSucc
            ), XbUserManager.REQUEST_LOGIN_CODE
        )
    }

    // 存在自动绑定手机号，监听登录结果
    override fun onWechatLoginResult(isSucc: Boolean, statusError: StatusError?) {
        // On success with a logged-in user who has no phone, this opens the bind page with
        // REQUEST_BIND_CODE (isBindPhone true, isCanBack true, isAutoPhone false), closes the SDK
        // page and returns without finishing. The bind outcome later arrives as an event. If the
        // user has a phone or the user is null, it reports success and finishes with
        // RESULT_BIND_SUCC.
        dismissLoadingView()
        if (isSucc) {
            if (isAutoBindPhone) {
                if (LoginPresenter.getCurrentUser() != null) {
                    val phone: String? = LoginPresenter.getCurrentUser()?.userInfo?.phone
                    if (phone.isNullOrBlank()) {
                        // 账号下没有手机号
                        // 打开绑定手机号
                        XbLog.d(TAG, "onWechatLoginResult succ, but no phone, open bind phone page")
                        startActivityForResult(
                            bindOrLoginWithPhoneIntent(this, true, true, false, false),
                            XbUserManager.REQUEST_BIND_CODE
                        )
                        OneKeyLoginManager.getInstance().finishAuthActivity()
                        return
                    }
                }
                StatisticManager.fqAppLoginResultCallBack(
                    true,
                    null,
                    if (isWechatLoginByQuick) {
                        "通用一键登录页"
                    } else {
                        "通用手机号登录页"
                    },
                    "微信登录",
                    LoginGuard.getPendingSource()
                )
                loginSuccBindResultToFinish(XbUserManager.RESULT_BIND_SUCC)
            } else {
                loginSuccToFinish()
            }
        } else {
            StatisticManager.fqAppLoginResultCallBack(
                false,
                statusError?.getErrorMsgString(XbBaseApplication.INSTANCE.getString(R.string.login_failed)),
                if (isWechatLoginByQuick) {
                    "通用一键登录页"
                } else {
                    "通用手机号登录页"
                },
                "微信登录",
                LoginGuard.getPendingSource()
            )
            BusinessUtils.showErrorWithDefault(statusError, R.string.login_failed)
        }
    }

    /**
     * Order matters: the listener is told first, the result is set before finish, and the scheme
     * jump starts its activity while this one is still alive.
     */
    private fun loginSuccToFinish() {
        XbLog.d(TAG, "loginSuccToFinish listener=$listener")
        listener?.onLoginBack(true)
        setResult(XbUserManager.RESULT_LOGIN_SUCC)
        checkSchemeActionJump()
        finish()
    }

    /**
     * Unlike cancelBindByPhoneToFinish, a cancelled login runs no scheme jump.
     */
    private fun cancelLoginToFinish() {
        XbLog.d(TAG, "cancelLoginToFinish")
        listener?.onLoginBack(false)
        setResult(XbUserManager.RESULT_LOGIN_CANCEL)
        finish()
    }

    /**
     * Shows only a toast; the activity and the one-key page stay open for another try.
     */
    private fun quickBindOrLoginFail() {
        XbLog.d(TAG, "quickBindOrLoginFail")
        dismissLoadingView()
        if (isBindPhone) {
            XbToast.error(R.string.operation_failed)
        } else {
            XbToast.error(R.string.quick_login_failed)
        }
    }

    /**
     * Hides whichever indicator is current each time the activity is paused, for example when the
     * phone page or WeChat comes to the front.
     */
    override fun onPause() {
        super.onPause()
        XbLog.d(TAG, "onPause dismissLoadingView")
        dismissLoadingView()
    }

    /**
     * Clears state that outlives this instance: the EventBus registration, the static listener,
     * the WeChat API and all SDK listeners. The saved token is cleared when no mobile number is
     * bound.
     */
    override fun onDestroy() {
        super.onDestroy()
        XbLog.d(TAG, "onDestroy")
        EventBus.getDefault().unregister(this)
        weakHandler.removeCallbacksAndMessages(null)
        // The listener lives in the companion, so clearing it here also clears it for any later
        // instance until setListener is called again.
        listener = null
        if (!XbUserManager.isBoundMobile()){
            // 未绑定手机号的情况下,不保存token
            XbUserManager.updateValvolinUserToken(null)
        }
        // 退出当前页面,把wxapi生命周期跟随LoginBottomDialogActivity
        WxHelper.releaseWXAPI()
        OneKeyLoginManager.getInstance().unregisterOnClickPrivacyListener();
        OneKeyLoginManager.getInstance().removeAllListener();
    }

    /**
     * Back always ends as a login cancel, in bind mode too, with RESULT_LOGIN_CANCEL and no scheme
     * jump.
     */
    override fun onBackPressed() {
        XbLog.d(TAG, "onBackPressed")
        cancelLoginToFinish()
    }

    /**
     * A resultCode of 0 maps to RESULT_LOGIN_SUCC. Every caller in this class passes
     * RESULT_BIND_SUCC.
     */
    private fun loginSuccBindResultToFinish(resultCode: Int = 0) {
        XbLog.d(TAG, "loginSuccBindResultToFinish")
        listener?.onLoginBack(true)
        if (resultCode == 0) {
            setResult(XbUserManager.RESULT_LOGIN_SUCC)
        } else {
            setResult(resultCode)
        }
        checkSchemeActionJump()
        finish()
    }

    private fun bindWxSuccToFinish() {
        XbLog.d(TAG, "bindWxSuccToFinish")
        listener?.onLoginBack(true)
        setResult(XbUserManager.RESULT_BIND_WX_SUCC)
        checkSchemeActionJump()
        finish()
    }

    /**
     * A bind cancel still runs the scheme jump before setting RESULT_BIND_CANCEL, so the pending
     * navigation continues without a bound phone.
     */
    private fun cancelBindByPhoneToFinish() {
        XbLog.d(TAG, "cancelBindByPhoneToFinish")
        listener?.onLoginBack(false)
        // 绑定手机号取消，仍继续后续跳转流程
        checkSchemeActionJump()
        setResult(XbUserManager.RESULT_BIND_CANCEL)
        finish()
    }

    /**
     * Both callers use the default false, so the loading indicator is shown before the presenter
     * starts WeChat authorisation. Without WeChat installed, only an error toast is shown.
     */
    private fun startWxLogin(isFromLoginByPhone: Boolean = false) {
        XbLog.d(TAG, "startWxLogin")
        if (WxHelper.getIWXAPI().isWXAppInstalled()) {
            presenter?.run {
                if (!isFromLoginByPhone) {
                    showLoadingView()
                }
                startWxLogin()
            }
        } else {
            XbToast.error(cn.udesk.R.string.wx_installed_tips)
        }
    }

    /**
     * Every exit path passes through here: it closes the SDK auth page and posts
     * EventBindOrLogin(3) before the activity finishes.
     */
    override fun finish() {
        XbLog.d(TAG, "finish")
        OneKeyLoginManager.getInstance().finishAuthActivity()
        EventBus.getDefault().post(EventBindOrLogin(3))
        super.finish()
    }

    /**
     * 粘性事件，注册后也会收到已发送的微信授权结果
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onWxLoginResult(data: EventWxLoginResult?) {
        // A non-null code with isSucc true is exchanged through requestWxToken with loading shown.
        // A null code reports and toasts the generic failure text. A non-null code with isSucc
        // false is itself used as both the reported error and the toast text.
        XbLog.d(TAG, "onWxLoginResult")
        if (data?.code != null && data.isSucc) {
            showLoadingView()
            presenter?.requestWxToken(data.code!!)
        } else {
            dismissLoadingView()
            if (data?.code == null) {
                StatisticManager.fqAppLoginResultCallBack(
                    false,
                    XbBaseApplication.INSTANCE.getString(R.string.login_failed),
                    if (isWechatLoginByQuick) {
                        "通用一键登录页"
                    } else {
                        "通用手机号登录页"
                    },
                    "微信登录",
                    LoginGuard.getPendingSource()
                )
                XbToast.error(R.string.login_failed)
            } else {
                StatisticManager.fqAppLoginResultCallBack(
                    false,
                    data?.code,
                    if (isWechatLoginByQuick) {
                        "通用一键登录页"
                    } else {
                        "通用手机号登录页"
                    },
                    "微信登录",
                    LoginGuard.getPendingSource()
                )
                XbToast.error(data.code!!)
            }
        }
    }

    /**
     * Every branch except WX_LOGIN_CLICK clears isBindOrPhonePageDisplay before acting. A null
     * event or an unlisted result code does nothing.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventBindOrLoginResult(data: EventBindOrLoginResult?) {
        XbLog.d(TAG, "onEventBindOrLoginResult resultCode=${data?.resultCode}")
        when (data?.resultCode) {
            XbUserManager.WX_LOGIN_CLICK -> {
                startLoginByPhoneWechatClick()
            }
            XbUserManager.RESULT_LOGIN_SUCC -> {
                isBindOrPhonePageDisplay = false
                loginSuccToFinish()
            }
            XbUserManager.RESULT_LOGIN_CANCEL -> {
                isBindOrPhonePageDisplay = false
                // With the one-key page open, a cancel on the phone page keeps this activity and
                // the SDK page, returning the user to one-key login.
                if (!isStartShanYanPageSucc) {
                    // 不是预加载成功的情况下，走取消操作
                    cancelLoginToFinish()
                }
            }
            XbUserManager.RESULT_LOGIN_BY_PHONE_CLOSE -> {
                isBindOrPhonePageDisplay = false
                cancelLoginToFinish()
            }
            XbUserManager.RESULT_BIND_SUCC -> {
                // The report names WeChat login even when the bind followed a different path, and
                // it uses isWechatLoginByQuick for the page name.
                StatisticManager.fqAppLoginResultCallBack(
                    true,
                    null,
                    if (isWechatLoginByQuick) {
                        "通用一键登录页"
                    } else {
                        "通用手机号登录页"
                    },
                    "微信登录",
                    LoginGuard.getPendingSource(),
                    previousPageName
                )
                isBindOrPhonePageDisplay = false
                loginSuccBindResultToFinish(XbUserManager.RESULT_BIND_SUCC)
            }
            XbUserManager.RESULT_BIND_CANCEL -> {
                isBindOrPhonePageDisplay = false
                cancelBindByPhoneToFinish()
            }
            XbUserManager.RESULT_BIND_BY_PHONE_CLOSE -> {
                isBindOrPhonePageDisplay = false
                cancelBindByPhoneToFinish()
            }
        }
    }

    /**
     * On success this finishes with RESULT_BIND_SUCC after a toast. On failure it only reports the
     * result and shows the error, leaving the page open.
     */
    override fun onBindPhoneResult(isSucc: Boolean, statusError: StatusError?) {
        dismissLoadingView()
        if (isSucc) {
            XbToast.normal(R.string.bind_phone_succ)
            StatisticManager.fqAppBindPhoneResultCallBack(true)
            loginSuccBindResultToFinish(XbUserManager.RESULT_BIND_SUCC)
        } else {
            StatisticManager.fqAppBindPhoneResultCallBack(false)
            BusinessUtils.showErrorWithDefault(statusError, R.string.operation_failed)
        }
    }

    /**
     * A bound WeChat account finishes with RESULT_BIND_WX_SUCC; a failure only shows
     * bind_wx_failed or the StatusError text.
     */
    override fun onBindWxResult(isSucc: Boolean, statusError: StatusError?) {
        dismissLoadingView()
        if (isSucc) {
            StatisticManager.fqAppBindWeChatResultCallBack(true)
            bindWxSuccToFinish()
        } else {
            StatisticManager.fqAppBindWeChatResultCallBack(false)
            BusinessUtils.showErrorWithDefault(statusError, R.string.bind_wx_failed)
        }
    }

    override fun onPhoneNumberLoginResult(isSucc: Boolean, statusError: StatusError?) {}

    /**
     * For the report, the failure text is statusError.message, or quick_login_failed when that is
     * null or blank. The on-screen error is chosen separately by showErrorWithDefault.
     */
    override fun onQuickLoginResult(isSucc: Boolean, statusError: StatusError?) {
        XbLog.d(TAG, "onQuickLoginResult isSucc=$isSucc")
        dismissLoadingView()
        if (isSucc) {
            StatisticManager.fqAppLoginResultCallBack(
                true,
                null,
                "通用一键登录页",
                "手机号一键登录",
                LoginGuard.getPendingSource()
            )
            loginSuccToFinish()
        } else {
            var errorTips = statusError?.message
            if (errorTips.isNullOrBlank()) {
                errorTips = XbBaseApplication.INSTANCE.getString(R.string.quick_login_failed)
            }
            StatisticManager.fqAppLoginResultCallBack(
                false,
                errorTips,
                "通用一键登录页",
                "手机号一键登录",
                LoginGuard.getPendingSource()
            )
            BusinessUtils.showErrorWithDefault(statusError, R.string.quick_login_failed)
        }
    }

    /**
     * At most one branch runs, in priority order. Because of && short-circuiting,
     * consumeShowQuestionnaire is called only for a logged-in user. consumeNeedsRecheck is called
     * only when the user is logged in and bound and the questionnaire branch was not taken.
     */
    private fun checkSchemeActionJump() {
        // 登录后跳转，如果需要调用目标页面
        XbLog.d(TAG, "checkSchemeActionJump targetUrl=${targetUrl} ")
        if (XbUserManager.isLogin() && HomeDataCache.consumeShowQuestionnaire()) {
            XbLog.d(TAG, "checkSchemeActionJump show questionnaire")
            // The landing page receives targetUrl, so the target is not opened directly in this
            // branch.
            startActivity(landingIntent(this, targetUrl))
        } else if (XbUserManager.isLogin() && XbUserManager.isBoundMobile() && InvitationPasswordPresenter.consumeNeedsRecheck()){
            XbLog.d(TAG, "InvitationPasswordActivity display")
            InvitationPasswordActivity.launch(this)
        } else if (!targetUrl.isNullOrBlank()) {
            ActionManager(this).processActionLinkOrSchemeUrl(targetUrl)
        }
    }

    companion object {

        /**
         * Static, so it is shared by every instance. It must be set through setListener before the
         * activity starts to receive onLoginBack, and onDestroy resets it to null.
         */
        private var listener: LoginListener? = null

        fun setListener(listener: LoginListener?) {
            this.listener = listener
        }
    }

}
