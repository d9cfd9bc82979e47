/*
 * Drives a phone-number screen that either logs a user in or binds a phone to the account,
 * depending on an intent extra. It uses SMS code entry and, in bind mode, an optional one-key bind
 * flow through ShanYanAuthHelper. Asking for a code first opens PicCodeActivity for a captcha, and
 * its JSON result feeds startGetAuthCodeRequest on GetCodePresenter. A successful getCodeResult
 * starts a once-per-second countdown that passes from the Timer thread through AuthCodeCounterTask
 * and the WeakReferenceHandler to updateAuthCodeCounterView. Login and bind requests go to
 * LoginPresenter, which answers through the LoginResultCallback methods, and each outcome sets an
 * XbUserManager result code before finish.
 */
package com.valvolin.fq.pageui.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import login.callback.GetCodeCallback
import login.callback.LoginResultCallback
import app.login.presenter.GetCodePresenter
import app.login.presenter.LoginGuard
import app.login.presenter.LoginPresenter
import app.util.BusinessUtils
import com.chuanglan.shanyan_sdk.OneKeyLoginManager as ShanYanAuthHelper
import com.alibaba.fastjson.JSON
import com.valvolin.common.base.BaseActivity
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.ktex.click
import com.valvolin.common.model.ShanYanResult
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.XbTextUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.widgets.WeakReferenceHandler
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.shanyan.ShanYanManager
import kotlinx.android.synthetic.main.activity_sign_in_phone.*
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

class LoginWithPhoneActivity : BaseActivity<LoginResultCallback, LoginPresenter>(), LoginResultCallback,
    GetCodeCallback {
    private val TAG = "LoginWithPhoneActivity"
    private var statisticPageName: String? = null
    /**
     * Read once in initParam from EXTRA_IS_BINDPHONE; it chooses the title, the presenter call,
     * the result codes, whether button-click statistics are sent and whether the one-key flow may
     * start.
     */
    private var isBindPhoneMode: Boolean = false
    /**
     * Set only when the one-key flow starts, so onDestroy calls removeAllListener only after
     * listeners were registered from this screen.
     */
    private var isNeedShanYanRemoveAllListener: Boolean = false
    private var isFromActiveLoginPage = false

    /**
     * onActivityResult matches this request code to pick out the captcha screen's result from any
     * other.
     */
    private val REQUEST_CODE_TCAPTCHA = 80
    private var isImageAuthFail: Boolean = false

    private var pageTipString: String? = null

    private var targetUrl: String? = null

    /**
     * Created with the activity and reused by every countdown; only onDestroy cancels and nulls
     * it, after which startAuthCodeTimer schedules nothing.
     */
    private var authCodeCounterTimer: Timer? = Timer()
    private var authCodeCounterTask: AuthCodeCounterTask? = null
    private val UPDATE_AUTH_CODE_COUNTER = 10001
    /**
     * Seconds still to show on the code button; the handler reads and decrements it on each tick,
     * and resetAuthCodeTask puts it back to 59.
     */
    private val authCodeRemainSeconds = AtomicInteger(59)

    private var codePresenter: GetCodePresenter? = null

    /**
     * Last results of the two text watchers; the submit button is enabled only while both are
     * true.
     */
    private var isPhoneValid: Boolean = false
    private var isCodeValid: Boolean = false

    /**
     * Each call builds a fresh task and schedules it on the shared timer with no delay and a 1000
     * ms period; if scheduling throws, the trace is printed and no countdown runs.
     */
    private fun startAuthCodeTimer() {
        if (authCodeCounterTimer != null) {
            authCodeCounterTask = AuthCodeCounterTask(this)
            authCodeCounterTask?.let {
                try {
                    authCodeCounterTimer?.schedule(it, 0, 1000)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * After 300 ms on the view's message queue, makes the field focusable, focuses it and asks the
     * input method to show the keyboard; a null field is ignored.
     */
    private fun forceInputViewGetFocus(editText: EditText?) {
        editText?.let { edt ->
            edt.postDelayed({
                edt.isFocusable = true
                edt.isFocusableInTouchMode = true
                edt.requestFocus()

                val inputManager: InputMethodManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.showSoftInput(edt, InputMethodManager.SHOW_IMPLICIT)
            }, 300)
        }
    }

    /**
     * Besides returning the login presenter, creates the separate code presenter that
     * startGetAuthCodeRequest uses and onDestroy detaches.
     */
    override fun initPresenter(): LoginPresenter {
        codePresenter = GetCodePresenter(this)
        return LoginPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sign_in_phone
    }

    /**
     * Missing boolean extras count as false, and statisticPageName comes from the two flags: for
     * example, from the active login page in bind mode gives the activation bind page name, while
     * neither flag gives the general login page name.
     */
    override fun initParam() {
        super.initParam()
        pageTipString = intent?.getStringExtra("EXTRA_BINDPHONE_TIP_STRING")
        targetUrl = intent?.getStringExtra("EXTRA_TARGET_URL")
        isBindPhoneMode =
            intent?.getBooleanExtra("EXTRA_IS_BINDPHONE", false) ?: false

        isFromActiveLoginPage =
            intent?.getBooleanExtra("EXTRA_IS_FROM_ACTIVE_LOIGN", false) ?: false

        statisticPageName = if (isFromActiveLoginPage) {
            if (isBindPhoneMode) {
                "激活手机号绑定页"
            } else {
                "激活手机号登录页"
            }
        } else {
            if (isBindPhoneMode) {
                "通用手机号绑定页"
            } else {
                "通用手机号登录页"
            }
        }

        // Each message turns one tick into a button update: getAndDecrement returns the value
        // before decrementing, so the first tick shows 59s and leaves 58, and the tick that reads
        // 0 passes 0 ms, which ends the countdown; a null ref skips the message.
        authCodeCounterWeakReferenceHandler =
            object : WeakReferenceHandler<LoginWithPhoneActivity>(
                this
            ) {
                override fun handleMessage(ref: LoginWithPhoneActivity?, msg: Message?) {
                    ref?.let {
                        val seconds = it.authCodeRemainSeconds.getAndDecrement()
                        it.updateAuthCodeCounterView(
                            (seconds * 1000).toLong()
                        )
                    }
                }
            }
    }

    override fun initView() {
        listenerLoginBtnClickable()

        ivBarBack?.click {
            onBackPressed()
        }

        // In both modes the phone number is checked before the captcha opens; only the statistics
        // call is skipped in bind mode.
        btnCode?.click {
            if (isBindPhoneMode.not()) {
                StatisticManager.loginPageButtonClick(statisticPageName, LoginGuard.getPendingSource(), "获取短信验证码")
            }
            startGetAuthCode()
        }

        btnPhoneLogin?.click {
            if (isBindPhoneMode.not()) {
                StatisticManager.loginPageButtonClick(statisticPageName, LoginGuard.getPendingSource(), "手机号登录")
            }
            startLoginOrBind()
        }

        // Consume clicks on the content area
        contentLayout?.setOnClickListener { }

        // Bind mode changes only the title and button text; the rest of the layout is shared with
        // login.
        if (isBindPhoneMode) {
            tvPhoneTitle?.setText(R.string.do_bind_phone)
            btnPhoneLogin?.setText(R.string.btn_sure)
        }

        // The tip is replaced only by a non-blank extra; otherwise the layout's default text
        // stays.
        if (pageTipString.isNullOrBlank().not()) {
            tvPhoneTip?.text = pageTipString
        }

    }

    /**
     * In bind mode the page view is not logged here but from the one-key callbacks. If the one-key
     * pre-fetch has not succeeded, the SMS form is the only path.
     */
    override fun onCreateComplete() {
        if (isBindPhoneMode.not()) {
            StatisticManager.pageView(statisticPageName)
        }
        if (isBindPhoneMode) {
            if (ShanYanManager.isPreGetSucceeded) {
                startBindPhoneByShanYan()
            }
        }
    }

    private fun startBindPhoneByShanYan() {
        isNeedShanYanRemoveAllListener = true
        // The bottom view's click closes the auth page and logs this page's view, which leaves the
        // user on the SMS form underneath.
        ShanYanAuthHelper.getInstance()
            .setAuthThemeConfig(
                ShanYanManager.getBottomLoginView(
                    XbBaseApplication.INSTANCE,
                    false,
                    { _, _ ->
                        ShanYanAuthHelper.getInstance().finishAuthActivity()
                        StatisticManager.pageView(statisticPageName)
                    }, pageTipString
                ), null
            )

        showLoadingView()
        // The first callback clears the loading view and logs the one-key bind page for code 1000,
        // or this page's view for any other code since the SMS form stays. The second callback
        // handles the auth result.
        ShanYanAuthHelper.getInstance().openLoginAuth(
            false, { code, result ->
                dismissLoadingView()
                if (code == 1000) {
                    if (isFromActiveLoginPage) {
                        StatisticManager.pageView("激活一键绑定页")
                    } else {
                        StatisticManager.pageView("通用一键绑定页")
                    }
                } else {
                    StatisticManager.pageView(statisticPageName)
                }
            }, { code, thirdResultJson ->
                if (code == 1000) {
                    // A parsed, non-empty token is sent to bindOneKeyLogin and the return leaves
                    // the auth page open until onBindPhoneResult closes it; a parse exception,
                    // empty token or missing presenter falls through to the retry toast and closes
                    // it.
                    if (thirdResultJson.isNotEmpty()) {
                        try {
                            val result = JSON.parseObject(thirdResultJson, ShanYanResult::class.java)
                            if (result != null && result.token.isNullOrEmpty().not()) {
                                XbLog.d(TAG, "startBindPhoneByShanYan token=${result.token}")
                                presenter?.let {
                                    it.bindOneKeyLogin(result.token!!)
                                    return@openLoginAuth
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        XbToast.normal(R.string.do_error_retry)
                        ShanYanAuthHelper.getInstance().finishAuthActivity()
                    } else {
                        // Code 1011 also leaves this screen with a bind-cancel result; any other
                        // code only closes the auth page and keeps the SMS form.
                        if (code == 1011) {
                            onBackPressed()
                        }
                        ShanYanAuthHelper.getInstance().finishAuthActivity()
                    }
                } else {
                    if (code == 1011) {
                        onBackPressed()
                    }
                    ShanYanAuthHelper.getInstance().finishAuthActivity()
                }
            })
    }

    /**
     * Checks run in order (empty phone, phone format, code format), and the first failure shows
     * its toast and stops. The loading view shown here is cleared in onPhoneNumberLoginResult or
     * onBindPhoneResult.
     */
    private fun startLoginOrBind() {
        val phoneNumber = etPhone?.text.toString()
        val phoneCode = etCode?.text.toString()

        if (phoneNumber.isEmpty()) {
            XbToast.normal(R.string.login_phone_number_empty)
        } else if (!XbFormatUtil.checkPhone(phoneNumber)) {
            XbToast.normal(R.string.login_phone_number_format_err)
        } else if (!XbFormatUtil.checkCode(phoneCode)) {
            XbToast.normal(R.string.login_phone_code_format_err)
        } else {
            if (isBindPhoneMode) {
                showLoadingView()
                presenter?.bindPhone(phoneNumber, phoneCode)
            } else {
                showLoadingView()
                presenter?.loginWithPhone(phoneNumber, phoneCode)
            }
        }
    }

    /**
     * No code is requested here; the request waits for the captcha result handled in
     * onActivityResult.
     */
    private fun startGetAuthCode() {
        val phoneNumber = etPhone?.text.toString()

        if (phoneNumber.isEmpty()) {
            XbToast.normal(R.string.login_phone_number_empty)
        } else if (!XbFormatUtil.checkPhone(phoneNumber)) {
            XbToast.normal(R.string.login_phone_number_format_err)
        } else {
            startTCaptchaProcess()
        }
    }

    /**
     * If the captcha screen fails to launch, the trace is printed and no code is requested.
     */
    private fun startTCaptchaProcess() {
        try {
            val intent = Intent(this, PicCodeActivity::class.java)
            startActivityForResult(intent, REQUEST_CODE_TCAPTCHA)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The four finishing helpers each set a distinct result code for the caller before finish; the
     * two success helpers also run checkSchemeActionJump first and ignore its return value.
     */
    private fun loginByPhoneCancelToFinish() {
        setResult(XbUserManager.RESULT_LOGIN_CANCEL)
        finish()
    }

    private fun loginByPhoneSuccToFinish() {
        setResult(XbUserManager.RESULT_LOGIN_SUCC)
        checkSchemeActionJump()
        finish()
    }

    private fun bindCancelToFinish() {
        setResult(XbUserManager.RESULT_BIND_CANCEL)
        finish()
    }

    private fun bindSuccToFinish() {
        setResult(XbUserManager.RESULT_BIND_SUCC)
        checkSchemeActionJump()
        finish()
    }

    /**
     * Back always finishes with the cancel code for the current mode; one-key code 1011 reaches
     * the same path.
     */
    override fun onBackPressed() {
        if (isBindPhoneMode) {
            bindCancelToFinish()
        } else {
            loginByPhoneCancelToFinish()
        }
    }

    /**
     * Cancelling the timer drops pending ticks, and nulling it makes any later startAuthCodeTimer
     * a no-op.
     */
    override fun onDestroy() {
        super.onDestroy()
        codePresenter?.detachView()
        codePresenter = null
        authCodeCounterTimer?.cancel()
        authCodeCounterTimer = null
        if (isNeedShanYanRemoveAllListener) {
            ShanYanAuthHelper.getInstance().removeAllListener()
        }
    }

    override fun onResume() {
        super.onResume()
        forceInputViewGetFocus(etPhone)
    }

    override fun initXbPageName(): String? {
        return null
    }

    /**
     * Returns false for a null or blank target; otherwise hands the URL to a new ActionManager and
     * returns its answer.
     */
    private fun checkSchemeActionJump(): Boolean {
        XbLog.d(TAG, "checkSchemeActionJump targetUrl=$targetUrl")
        if (targetUrl.isNullOrBlank().not()) {
            var actionManager = ActionManager(this)
            return actionManager.processActionLinkOrSchemeUrl(targetUrl)
        }
        return false
    }

    private fun listenerLoginBtnClickable() {
        if (etPhone != null) {
            etPhone.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // The phone must be non-empty and pass checkPhone; both watchers recompute the
                    // button from both flags, so the order in which fields are typed does not
                    // matter.
                    isPhoneValid = XbTextUtils.isNotEmpty(s?.toString()!!) && XbFormatUtil.checkPhone(s.toString())
                    if (isPhoneValid && isCodeValid) {
                        btnPhoneLogin?.setBackgroundResource(R.drawable.btn_login_selector)
                        btnPhoneLogin?.setTextColor(
                            ContextCompat.getColor(
                                this@LoginWithPhoneActivity,
                                R.color.xbc_g1
                            )
                        )
                        btnPhoneLogin?.isEnabled = true
                    } else {
                        btnPhoneLogin?.setBackgroundResource(R.drawable.shape_80ffdd00_24)
                        btnPhoneLogin?.setTextColor(
                            ContextCompat.getColor(
                                this@LoginWithPhoneActivity,
                                R.color.xbc_g3
                            )
                        )
                        btnPhoneLogin?.isEnabled = false
                    }
                }
            })
        }

        etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Only the code format decides this flag; the button state below is the same rule
                // as in the phone watcher.
                isCodeValid = XbFormatUtil.checkCode(s?.toString()!!)
                if (isPhoneValid && isCodeValid) {
                    btnPhoneLogin?.setBackgroundResource(R.drawable.btn_login_selector)
                    btnPhoneLogin?.setTextColor(
                        ContextCompat.getColor(
                            this@LoginWithPhoneActivity,
                            R.color.xbc_g1
                        )
                    )
                    btnPhoneLogin?.isEnabled = true
                } else {
                    btnPhoneLogin?.setBackgroundResource(R.drawable.shape_80ffdd00_24)
                    btnPhoneLogin?.setTextColor(
                        ContextCompat.getColor(
                            this@LoginWithPhoneActivity,
                            R.color.xbc_g3
                        )
                    )
                    btnPhoneLogin?.isEnabled = false
                }
            }
        })
    }

    override fun onWechatLoginResult(isSucc: Boolean, statusError: StatusError?) {
    }

    override fun onBindWxResult(isSucc: Boolean, statusError: StatusError?) {
    }

    /**
     * A failure logs statusError's message, with login_phone_number_error as the default, shows
     * the error and keeps the screen open for another try.
     */
    override fun onPhoneNumberLoginResult(isSucc: Boolean, statusError: StatusError?) {
        dismissLoadingView()
        if (isSucc) {
            StatisticManager.fqAppLoginResultCallBack(true, null, statisticPageName, "手机号登录", LoginGuard.getPendingSource())
            loginByPhoneSuccToFinish()
        } else {
            StatisticManager.fqAppLoginResultCallBack(
                false,
                statusError?.getErrorMsgString(XbBaseApplication.INSTANCE.getString(R.string.login_phone_number_error)),
                statisticPageName,
                "手机号登录",
                LoginGuard.getPendingSource()
            )
            BusinessUtils.showErrorWithDefault(statusError, R.string.login_phone_number_error)
        }
    }

    /**
     * finishAuthActivity runs on every outcome, so the one-key auth page closes whether the bind
     * came from one-key or SMS; a failure opens LoginWithPhoneFaild and then finishes with a
     * bind-cancel result.
     */
    override fun onBindPhoneResult(isSucc: Boolean, statusError: StatusError?) {
        dismissLoadingView()
        if (isSucc) {
            StatisticManager.fqAppBindPhoneResultCallBack(true)
            bindSuccToFinish()
        } else {
            StatisticManager.fqAppBindPhoneResultCallBack(false)
            LoginWithPhoneFaild.start(this)
            bindCancelToFinish()
        }
        ShanYanAuthHelper.getInstance().finishAuthActivity()
    }

    /**
     * 获取验证码结果回调
     */
    override fun getCodeResult(isSucc: Boolean, statusError: StatusError?) {
        // On success the countdown starts and focus moves to the code field; on failure the button
        // stays usable for another request.
        dismissLoadingView()
        if (isSucc) {
            XbToast.success(R.string.login_sms_code_get_success)
            startAuthCodeTimer()
            forceInputViewGetFocus(etCode)
        } else {
            BusinessUtils.showErrorWithDefault(statusError, R.string.login_sms_code_get_failed)
        }
    }

    /**
     * ticket and randStr default to null, and the phone number is read from the field again at
     * request time.
     */
    private fun startGetAuthCodeRequest(ticket: String? = null, randStr: String? = null) {
        val phoneNumber = etPhone?.text.toString()
        showLoadingView()
        codePresenter?.requestVerificationCode(phoneNumber, ticket, randStr)
    }

    /**
     * 验证码倒计时 字符串
     */
    private fun updateAuthCodeCounterView(millions: Long) {
        // A value of zero or less ends the countdown; otherwise whole seconds are shown, for
        // example 58000 gives "58s", and the button stays disabled.
        if (millions <= 0) {
            resetAuthCodeTask()
        } else {
            btnCode?.isEnabled = false
            btnCode?.text = "${millions / 1000}s"
        }
    }

    /**
     * Only the task is cancelled, so the shared timer stays free for the next countdown, which
     * starts again at 59s.
     */
    private fun resetAuthCodeTask() {
        authCodeCounterTask?.cancel()
        authCodeRemainSeconds.set(59)
        btnCode?.isEnabled = true
        btnCode?.text = XbBaseApplication.INSTANCE.getString(R.string.get_code)
    }

    /**
     * ret 0 sends ticket and randstr to startGetAuthCodeRequest, -1001 sets isImageAuthFail and
     * shows the limit toast, and any other code only sets the flag. A missing key throws, and the
     * exception is caught with no request sent.
     */
    private fun handleTCaptchaCallback(jsonObj: JSONObject?) {
        if (jsonObj != null) {
            try {
                val retCode = jsonObj.getInt("ret")
                if (retCode == 0) {
                    val ticket = jsonObj.getString("ticket")
                    val randstr = jsonObj.getString("randstr")
                    startGetAuthCodeRequest(ticket, randstr)
                } else if (retCode == -1001) {
                    isImageAuthFail = true
                    XbToast.error(R.string.str_limit_err)
                } else {
                    isImageAuthFail = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes or non-OK results are ignored; a missing or malformed retJson makes
        // the JSONObject constructor throw, which is caught, so no code is requested.
        if (requestCode == REQUEST_CODE_TCAPTCHA && resultCode == Activity.RESULT_OK) {
            try {
                val jsonObj = JSONObject(data?.getStringExtra("retJson"))
                handleTCaptchaCallback(jsonObj)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Null until initParam assigns it, and while null the timer task's send is skipped.
     */
    @SuppressLint("HandlerLeak")
    private var authCodeCounterWeakReferenceHandler: WeakReferenceHandler<LoginWithPhoneActivity>? = null

    /**
     * 验证码倒计时定时器
     */
    inner class AuthCodeCounterTask(act: LoginWithPhoneActivity) : TimerTask() {
        /**
         * The activity is held weakly so the timer thread does not keep a finished activity
         * reachable.
         */
        val activityRef = WeakReference(act)

        /**
         * Runs on the timer thread and only posts a message; the view update happens in the
         * handler.
         */
        override fun run() {
            val act = activityRef.get()
            if (act != null) {
                act.authCodeCounterWeakReferenceHandler?.sendEmptyMessage(UPDATE_AUTH_CODE_COUNTER)
            }
        }
    }
}
