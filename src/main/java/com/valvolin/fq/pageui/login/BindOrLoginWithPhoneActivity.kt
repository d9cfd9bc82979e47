/*
 * Drives a phone-number screen that either logs a user in or binds a phone, depending on the
 * EXTRA_IS_BINDPHONE intent flag. Text watchers on the phone and code fields enable the submit
 * button only while both values pass the XbFormatUtil checks. Requesting a code first opens
 * PicCodeActivity, whose JSON result supplies ticket and randstr to GetCodePresenter; a successful
 * code request starts a one-second Timer whose ticks reach the main thread through a
 * WeakReferenceHandler to draw the countdown. Submitting goes to LoginPresenter, and each way out
 * posts an EventBindOrLoginResult on EventBus before finishing, while other screens can show or
 * hide loading, or close this one, by posting a sticky EventBindOrLogin.
 */
package com.valvolin.fq.pageui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.common.navigation.ServerSettingManager
import app.common.navigation.titledWebViewIntent
import login.callback.GetCodeCallback
import login.callback.LoginResultCallback
import app.login.presenter.GetCodePresenter
import app.login.presenter.LoginGuard
import app.login.presenter.LoginPresenter
import app.util.BusinessUtils
import com.valvolin.common.base.BaseSoftKeyActivity
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.ktex.click
import com.valvolin.common.model.EventBindOrLogin
import com.valvolin.common.model.EventBindOrLoginResult
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.SpanUtils
import com.valvolin.common.utils.StatusBarUtil
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.XbTextUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.hud.BackgroundLayout
import com.valvolin.common.widgets.WeakReferenceHandler
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicInteger

/**
 * Serves as the view for two presenters: LoginResultCallback receives login and bind results from
 * the base presenter, and GetCodeCallback receives the code-request result from codePresenter.
 */
class BindOrLoginWithPhoneActivity: BaseSoftKeyActivity<LoginResultCallback, LoginPresenter>(), LoginResultCallback, GetCodeCallback {
    private val TAG = "LoginLogic_" + BindOrLoginWithPhoneActivity::class.java.simpleName
    /**
     * Request code for PicCodeActivity; onActivityResult acts on a result only when it carries
     * this value together with RESULT_OK.
     */
    private val REQUEST_CODE_TCAPTCHA = 80

    private var layoutLoadingView: BackgroundLayout? = null   //loading 页面
    private var mInputMethodManage : InputMethodManager? = null  //输入法管理者
    /**
     * Defaults to true, so the Wx button shows unless the intent turns it off.
     */
    private var isDisplayWx: Boolean = true
    private var isFromLoginAutoBind: Boolean = false
    /**
     * True in bind mode. It changes the title and button text and the result codes posted by back
     * and close, hides the Wx button, and skips the click statistics.
     */
    private var isBindPhoneMode: Boolean = false
    private var isDisplayBack: Boolean = false
    private var isImageAuthFail: Boolean = false

    /**
     * Second presenter, used only for SMS code requests; it is created in initPresenter and
     * detached and cleared in onDestroy.
     */
    private var codePresenter: GetCodePresenter? = null

    /**
     * 验证码是否有效
     */
    private var isCodeVaild = false
    /**
     * 手机号是否有效
     */
    private var isPhoneVaild = false


    /**
     * Values of EventBindOrLogin.event handled by onEventBindOrLogin; any other value is ignored.
     */
    companion object{
        const val EVENT_SHOW_LOADING = 1                // 显示loading
        const val EVENT_DISMISS_LOADING = 2                // 隐藏loading
        const val EVENT_FINISH = 3                // 结束掉当前界面

    }

    /**
     * Sticky subscription, so the latest EventBindOrLogin posted before registration in
     * initListener is delivered at registration, on the main thread. A null event or an unknown
     * code matches no branch and does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventBindOrLogin(data: EventBindOrLogin?){
        XbLog.d(TAG, "EventBindOrLogin event=${data?.event}")
        when(data?.event){
            EVENT_SHOW_LOADING->{
                showLoadingView()
            }
            EVENT_DISMISS_LOADING->{
                dismissLoadingView()
            }
            EVENT_FINISH->{
                finish()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_bind_or_login_with_phone

    /**
     * Empty, so this screen sets no orientation for tablets.
     */
    override fun checkTabletSetOrientation() {
    }

    /**
     * Besides naming the page, this is where the bind-mode flag is first read from the intent
     * (defaulting to false); the bind page name or the login page name is returned accordingly.
     */
    override fun initXbPageName(): String? {
        isBindPhoneMode = intent?.getBooleanExtra("EXTRA_IS_BINDPHONE", false) ?: false
        return if(isBindPhoneMode){ "通用手机号绑定页" } else "通用手机号登录页"
    }

    /**
     * Creates codePresenter as a side effect; only the LoginPresenter is handed back to the base
     * class.
     */
    override fun initPresenter(): LoginPresenter {
        codePresenter = GetCodePresenter(this)
        return LoginPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        XbLog.d(TAG, "onCreate")

    }

    override fun getWatchRootView(): View? {
        return findViewById<ConstraintLayout>(R.id.root_view)
    }

    /**
     * Reads the display flags (Wx defaults to true, back to false) and builds the handler that
     * turns each timer tick into a countdown redraw on the main thread.
     */
    override fun initParam() {
        super.initParam()
        mInputMethodManage = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        isFromLoginAutoBind = intent?.getBooleanExtra("EXTRA_IS_FROM_LOIGN_AUTO_BIND", false) ?: false
        isDisplayWx = intent?.getBooleanExtra("EXTRA_IS_DISPLAY_WX", true) ?: true
        isDisplayBack = intent?.getBooleanExtra("EXTRA_IS_DISPLAY_BACK", false) ?: false
        // The handler holds the activity weakly and receives it as a nullable parameter, so ticks
        // that arrive after the activity is gone are dropped. getAndDecrement returns the value
        // before decrementing: with the counter at 59, the first tick draws 59s and leaves 58.
        authCodeCounterWeakReferenceHandler = object : WeakReferenceHandler<BindOrLoginWithPhoneActivity>(this){
            override fun handleMessage(activity: BindOrLoginWithPhoneActivity?, message: Message?) {
                activity?.let {
                    val seconds = it.authCodeRemainSeconds.getAndDecrement()
                    it.updateAuthCodeCounterView(seconds * 1000L)
                }
            }

        }
    }

    override fun initView() {
        StatusBarUtil.darkMode(this, false)

        layoutLoadingView = findViewById(R.id.layout_loading)
        layoutLoadingView?.setBaseColorAndCornerRadius(ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_bg_toast_loading), 10f)

        findViewById<ConstraintLayout>(R.id.root_view)?.click {
            XbLog.d(TAG, "root_view click hideSoftKeyboard")
            hideSoftKeyboard()
        }

        // The back icon appears only when EXTRA_IS_DISPLAY_BACK was true.
        findViewById<AppCompatImageView>(R.id.iv_back)?.apply { visibility = if(isDisplayBack) View.VISIBLE else View.GONE }

        // The Wx button shows only in login mode, and only when the Wx flag was not turned off.
        findViewById<AppCompatImageView>(R.id.layout_bottom_wechat)?.apply { visibility = if(isDisplayWx && !isBindPhoneMode) View.VISIBLE else View.GONE }

        // 勾选协议
        val spanUtils = SpanUtils()
        // Builds the agreement sentence as plain text, a clickable terms link, plain text again,
        // and a clickable privacy link. Each link opens its URL in a titled web view only when the
        // server setting returns a non-empty URL.
        spanUtils.append(getString(R.string.login_service_label))
        spanUtils.append(getString(R.string.user_service)).setForegroundColor(ContextCompat.getColor(this, R.color.xbc_blue)).
        setClickSpan(object: ClickableSpan(){
            override fun onClick(view: View) {
                val url = ServerSettingManager.getAgreementUrl()
                if(XbTextUtils.isNotEmpty(url)) {
                    startActivity(titledWebViewIntent(this@BindOrLoginWithPhoneActivity, getString(R.string.user_service_text), url))
                }
            }

            // Overrides the default link look so the link text stays blue and has no underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_blue)    // 字体颜色
                ds.isUnderlineText = false    // 无下划线
            }
        })
        spanUtils.append(getString(R.string.login_service_link))
        spanUtils.append(getString(R.string.private_service)).setForegroundColor(ContextCompat.getColor(this, R.color.xbc_blue)).
        setClickSpan(object: ClickableSpan(){
            override fun onClick(view: View) {
                val url = ServerSettingManager.getPrivateServiceUrl()
                if(XbTextUtils.isNotEmpty(url)) {
                    startActivity(titledWebViewIntent(this@BindOrLoginWithPhoneActivity, getString(R.string.private_service_text), url))
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_blue)    // 字体颜色
                ds.isUnderlineText = false    // 无下划线
            }
        })
        findViewById<AppCompatTextView>(R.id.tv_service_text)?.let {
            // LinkMovementMethod is what lets the ClickableSpans receive taps; the transparent
            // highlight hides the press color behind the tapped link.
            it.movementMethod = LinkMovementMethod.getInstance()
            it.highlightColor = ContextCompat.getColor(this, R.color.xbc_transparent)
            it.text = spanUtils.create()
        }

        // 绑定手机号界面
        if(isBindPhoneMode){
            // In bind mode the same layout is relabeled with a bind title and a confirm button.
            findViewById<AppCompatTextView>(R.id.tv_title)?.setText(R.string.bind_phone_ok)
            findViewById<AppCompatTextView>(R.id.btn_login_by_phone)?.setText(R.string.btn_sure)

        }

    }

    override fun initListener() {
        super.initListener()
        // Registration is matched by the unregister in onDestroy; any pending sticky
        // EventBindOrLogin arrives at this point.
        EventBus.getDefault().register(this)
        findViewById<ConstraintLayout>(R.id.root_view)?.click {
            XbLog.d(TAG, "root_view click do nothing")
        }
        findViewById<AppCompatImageView>(R.id.iv_back)?.click {
            XbLog.d(TAG, "iv_back click isBindPhoneMode=${isBindPhoneMode}")
            // Back reports a cancel, while close below reports a separate close code, so the two
            // exits can be told apart.
            if(isBindPhoneMode) bindCancelToFinish() else loginByPhoneCancelToFinish()
        }

        findViewById<AppCompatImageView>(R.id.iv_close)?.click {
            XbLog.d(TAG, "iv_close click isBindPhoneMode=${isBindPhoneMode}")
            if(isBindPhoneMode) bindCloseToFinish() else loginByPhoneCloseToFinish()
        }

        findViewById<AppCompatImageView>(R.id.icon_checkbox)?.click {
            findViewById<AppCompatImageView>(R.id.icon_checkbox)?.let {
                // The selected state is the agreement consent that checkServiceChecked reads
                // before any login or bind.
                it.isSelected = !it.isSelected
            }
        }

        findViewById<AppCompatImageView>(R.id.layout_bottom_wechat)?.click{
            XbLog.d(TAG, "layout_bottom_wechat click")
            onWxLoginClick()
        }

        findViewById<AppCompatTextView>(R.id.btn_code)?.click{
            if(!isBindPhoneMode) {
                // Statistics are recorded only in login mode; the request itself starts with the
                // phone checks in startGetAuthCode.
                StatisticManager.loginPageButtonClick(getPageViewNameString(), LoginGuard.getPendingSource(), "获取短信验证码")
            }
            startGetAuthCode()
        }


        findViewById<AppCompatTextView>(R.id.btn_login_by_phone)?.click{
            XbLog.d(TAG, "btn_login_by_phone click")
            if(!isBindPhoneMode) {
                StatisticManager.loginPageButtonClick(
                    getPageViewNameString(), LoginGuard.getPendingSource(),
                    if(isBindPhoneMode) "手机号绑定" else "手机号登录"
                )
            }
            startLoginOrBind()
        }

        findViewById<AppCompatEditText>(R.id.et_phone)?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Both watchers recompute their own flag and then apply one rule: the submit
                // button is enabled with xbc_g1 text only when both flags are true, and otherwise
                // it is disabled with xbc_g3 text. For example, a valid phone with a code that
                // fails checkCode keeps the button disabled until the code passes.
                isPhoneVaild = !s?.toString().isNullOrBlank() && XbFormatUtil.checkPhone(s.toString())
                if (isPhoneVaild && isCodeVaild) {
                    findViewById<AppCompatTextView>(R.id.btn_login_by_phone)?.apply {
                        setTextColor(ContextCompat.getColor(this@BindOrLoginWithPhoneActivity, R.color.xbc_g1))
                        isEnabled = true
                    }
                } else {
                    findViewById<AppCompatTextView>(R.id.btn_login_by_phone)?.apply {
                        setTextColor(ContextCompat.getColor(this@BindOrLoginWithPhoneActivity, R.color.xbc_g3))
                        isEnabled = false
                    }
                }
            }
        })

        findViewById<AppCompatEditText>(R.id.et_code)?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Null text is checked as an empty string.
                isCodeVaild = XbFormatUtil.checkCode(s?.toString() ?: "")
                if (isPhoneVaild && isCodeVaild) {
                    findViewById<AppCompatTextView>(R.id.btn_login_by_phone)?.apply {
                        setTextColor(ContextCompat.getColor(this@BindOrLoginWithPhoneActivity, R.color.xbc_g1))
                        isEnabled = true
                    }
                } else {
                    findViewById<AppCompatTextView>(R.id.btn_login_by_phone)?.apply {
                        setTextColor(ContextCompat.getColor(this@BindOrLoginWithPhoneActivity, R.color.xbc_g3))
                        isEnabled = false
                    }
                }
            }
        })

    }


    /**
     * Does not log in by itself; once consent is given it posts WX_LOGIN_CLICK for another
     * subscriber to handle.
     */
    private fun onWxLoginClick(){
        if(checkServiceChecked()){
            EventBus.getDefault().post(EventBindOrLoginResult(XbUserManager.WX_LOGIN_CLICK))
        }
    }

    /**
     * Checks run in order: empty phone, phone format, code format, then consent. The first failure
     * shows its toast and stops. Only when all pass is the loading overlay shown and bindPhone or
     * loginWithPhone called; the matching result callback hides the overlay again.
     */
    private fun startLoginOrBind(){
        val phoneNum = findViewById<AppCompatEditText>(R.id.et_phone)?.text.toString()
        val verifyCode = findViewById<AppCompatEditText>(R.id.et_code)?.text.toString()

        if(phoneNum.isEmpty()){
            XbToast.normal(R.string.hint_phone)
        }else if(!XbFormatUtil.checkPhone(phoneNum)){
            XbToast.normal(R.string.error_phone)
        }else if(!XbFormatUtil.checkCode(verifyCode)){
            XbToast.normal(R.string.error_code)
        } else {
            if(checkServiceChecked()){
                if(isBindPhoneMode){
                    showLoadingView()
                    presenter?.bindPhone(phoneNum, verifyCode)

                }else{
                    showLoadingView()
                    presenter?.loginWithPhone(phoneNum, verifyCode)

                }
            }
        }
    }


    /**
     * On failure the reported message falls back to the login_phone_fial text when statusError has
     * none, the error is shown, and the screen stays open for another try.
     */
    override fun onPhoneNumberLoginResult(isSucc: Boolean, statusError: StatusError?) {
        dismissLoadingView()
        if(isSucc) {
            StatisticManager.fqAppLoginResultCallBack(true, null, getPageViewNameString(), "手机号登录", LoginGuard.getPendingSource())
            loginByPhoneSuccToFinish()

        }
        else{
            StatisticManager.fqAppLoginResultCallBack(false, statusError?.getErrorMsgString(XbBaseApplication.INSTANCE.getString(R.string.login_phone_fial)), getPageViewNameString(), "手机号登录", LoginGuard.getPendingSource())
            BusinessUtils.showErrorWithDefault(statusError, R.string.login_phone_fial)

        }
    }

    override fun onWechatLoginResult(isSucc: Boolean, statusError: StatusError?) {
    }

    private fun loginByPhoneSuccToFinish(){
        // One of six exit helpers; each posts a distinct XbUserManager result code on EventBus and
        // then finishes, so subscribers learn how the screen ended.
        EventBus.getDefault().post(EventBindOrLoginResult(XbUserManager.RESULT_LOGIN_SUCC))
        finish()
    }

    private fun loginByPhoneCancelToFinish(){
        EventBus.getDefault().post(EventBindOrLoginResult(XbUserManager.RESULT_LOGIN_CANCEL))
        finish()
    }

    private fun loginByPhoneCloseToFinish(){
        EventBus.getDefault().post(EventBindOrLoginResult(XbUserManager.RESULT_LOGIN_BY_PHONE_CLOSE))
        finish()
    }

    private fun bindSuccToFinish(){
        EventBus.getDefault().post(EventBindOrLoginResult(XbUserManager.RESULT_BIND_SUCC))
        finish()
    }

    private fun bindCancelToFinish(){
        EventBus.getDefault().post(EventBindOrLoginResult(XbUserManager.RESULT_BIND_CANCEL))
        finish()
    }

    private fun bindCloseToFinish(){
        EventBus.getDefault().post(EventBindOrLoginResult(XbUserManager.RESULT_BIND_BY_PHONE_CLOSE))
        finish()
    }

    /**
     * 登录或绑定前，用户需勾选同意协议
     */
    private fun checkServiceChecked(): Boolean{
        // If the checkbox view is missing, the check passes.
        findViewById<AppCompatImageView>(R.id.icon_checkbox)?.let {
            if(!it.isSelected){
                XbToast.normal(R.string.checkbox_service_hint)
                return false
            }
        }
        return true
    }
    override fun showLoadingView(){
        // The overlay is shown and hidden only through visibility; callers pair each show with a
        // dismiss in the result callbacks.
        layoutLoadingView?.visibility = View.VISIBLE
    }
    override fun dismissLoadingView(){
        layoutLoadingView?.visibility = View.GONE
    }

    override fun onBindWxResult(isSucc: Boolean, statusError: StatusError?) {
    }

    override fun onBackPressed() {
        XbLog.d(TAG, "onBackPressed isBindPhoneMode=${isBindPhoneMode}")
        // Does not call super; finishing happens inside the exit helper after the cancel result is
        // posted.
        if(isBindPhoneMode) bindCancelToFinish() else loginByPhoneCancelToFinish()
    }

    private fun hideSoftKeyboard(){
        // A focused view is required because the keyboard is hidden through that view's window
        // token.
        if(currentFocus != null && mInputMethodManage != null){
            mInputMethodManage?.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    private var authCodeCounterWeakReferenceHandler: WeakReferenceHandler<BindOrLoginWithPhoneActivity>? = null  // 验证码计时器主线程更新

    private var authCodeCounterTask: AuthCodeCounterTask? = null
    /**
     * Created with the activity and nulled in onDestroy, after which startAuthCodeTimer does
     * nothing. Scheduling on a cancelled Timer throws, and that exception is caught there.
     */
    private var authCodeCounterTimer: Timer? = Timer()
    /**
     * Message code sent on each tick; the handler does not check it.
     */
    private val UPDATE_AUTH_CODE_COUNTER = 10001    // 更新验证码计时器
    /**
     * Counts down from 59 and is set back to 59 when a countdown ends.
     */
    private val authCodeRemainSeconds = AtomicInteger(59)   // 验证码剩余秒数,默认59s

    /**
     * 验证码计时器
     */
    inner class AuthCodeCounterTask(act: BindOrLoginWithPhoneActivity): TimerTask(){
        // A weak reference, so a pending task does not keep a destroyed activity in memory.
        val activityRef: WeakReference<BindOrLoginWithPhoneActivity> = WeakReference(act)

        // Runs on the Timer's background thread, so it touches no views and only sends a message
        // to the main-thread handler.
        override fun run() {
            val activity = activityRef.get()
            if(activity != null){
                activity.authCodeCounterWeakReferenceHandler?.sendEmptyMessage(UPDATE_AUTH_CODE_COUNTER)
            }

        }
    }

    /**
     * Uses the same phone checks as startLoginOrBind; a valid number leads to the picture check,
     * not straight to the SMS request.
     */
    private fun startGetAuthCode(){
        val phoneNum = findViewById<AppCompatEditText>(R.id.et_phone)?.text.toString()
        if(phoneNum.isEmpty()){
            XbToast.normal(R.string.hint_phone)
        }else if(!XbFormatUtil.checkPhone(phoneNum)){
            XbToast.normal(R.string.error_phone)
        }else{
            startTCaptchaProcess()
        }
    }

    private fun startTCaptchaProcess(){
        try {
            val intent = Intent(this, PicCodeActivity::class.java)
            startActivityForResult(intent, REQUEST_CODE_TCAPTCHA)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called only after a successful picture check. It reads the phone from the field again, so an
     * edit made in the meantime is the number that gets sent.
     */
    private fun startGetAuthCodeRequest(ticket: String? = null, randstr: String? = null){
        val phoneNum = findViewById<AppCompatEditText>(R.id.et_phone)?.text.toString()
        showLoadingView()
        codePresenter?.requestVerificationCode(phoneNum, ticket, randstr)

    }

    private fun forceInputViewGetFocus(editTextView: EditText?){
        if(editTextView != null){
            // Focus and the keyboard request run after 300 ms on the view's message queue rather
            // than immediately.
            editTextView.postDelayed({
                editTextView.isFocusable = true
                editTextView.isFocusableInTouchMode = true
                editTextView.requestFocus()
                val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.showSoftInput(editTextView, InputMethodManager.SHOW_IMPLICIT)
            }, 300)

        }
    }

    /**
     * 启动验证码倒计时
     */
    private fun startAuthCodeTimer(){
        // Schedules the task with no delay and a 1000 ms period, so the button shows 59s at once.
        // Trace: ticks 1 to 59 show 59s down to 1s; tick 60 reads 0, and updateAuthCodeCounterView
        // resets the button and cancels the task.
        if(authCodeCounterTimer != null){
            val task = AuthCodeCounterTask(this)
            authCodeCounterTask = task
            try {
                authCodeCounterTimer?.schedule(task, 0, 1000)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Releases what could outlive the screen: the EventBus registration, the code presenter and
     * the timer thread. Cancelling the Timer ends its background thread, and nulling it turns
     * later startAuthCodeTimer calls into no-ops.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        codePresenter?.detachView()
        codePresenter = null

        // 验证码计时任务
        authCodeCounterTask?.cancel()
        authCodeCounterTask = null

        // 验证码计时器
        authCodeCounterTimer?.cancel()
        authCodeCounterTimer = null
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * Re-reads every intent flag into the fields for a reused instance and applies the bind-mode
     * relabeling. The back and close handlers read isBindPhoneMode at click time, so they follow
     * the new value.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        XbLog.d(TAG, "onNewIntent")
        isFromLoginAutoBind = intent?.getBooleanExtra("EXTRA_IS_FROM_LOIGN_AUTO_BIND", false) ?: false
        isDisplayWx = intent?.getBooleanExtra("EXTRA_IS_DISPLAY_WX", true) ?: true
        isDisplayBack = intent?.getBooleanExtra("EXTRA_IS_DISPLAY_BACK", false) ?: false

        // 绑定手机号界面
        val bindPhoneParam = intent?.getBooleanExtra("EXTRA_IS_BINDPHONE", false) ?: false
        isBindPhoneMode = bindPhoneParam
        if(isBindPhoneMode){
            findViewById<AppCompatTextView>(R.id.tv_title)?.setText(R.string.bind_phone_ok)
            findViewById<AppCompatTextView>(R.id.btn_login_by_phone)?.setText(R.string.btn_sure)

        }
    }

    /**
     * On success it starts the countdown and, after 300 ms, focuses the code field with the
     * keyboard. On failure it shows the error with login_code_fail as fallback and leaves the code
     * button usable.
     */
    override fun getCodeResult(isSucc: Boolean, statusError: StatusError?) {
        dismissLoadingView()
        if(isSucc) {
            XbToast.success(R.string.login_code_succ)

            startAuthCodeTimer()

            //强制code输入框获取焦点
            forceInputViewGetFocus(findViewById<AppCompatEditText>(R.id.et_code))
        } else {
            BusinessUtils.showErrorWithDefault(statusError, R.string.login_code_fail)
        }
    }

    /**
     * Success shows a tip, records the result and leaves through bindSuccToFinish. Failure records
     * the result and shows the error with bind_phone_fial_tips as fallback, keeping the screen
     * open.
     */
    override fun onBindPhoneResult(isSucc: Boolean, statusError: StatusError?) {
        XbLog.d(TAG, "onBindPhoneResult isSucc=$isSucc")
        dismissLoadingView()
        if(isSucc) {
            XbToast.normal(R.string.bind_phone_succ_tips)
            StatisticManager.fqAppBindPhoneResultCallBack(true)
            bindSuccToFinish()

        }
        else{
            StatisticManager.fqAppBindPhoneResultCallBack(false)
            BusinessUtils.showErrorWithDefault(statusError, R.string.bind_phone_fial_tips)
        }
    }

    /**
     * ret 0 means the check passed, so ticket and randstr go on to the code request. -1001 marks
     * failure and shows a toast, and any other code marks failure without a message. A missing key
     * throws JSONException, which is caught below, so no request is sent.
     */
    private fun handleTCaptchaCallback(jsonObj: JSONObject?) {
        if (null == jsonObj) return

        try {
            val retCode = jsonObj.getInt("ret")
            when(retCode) {
                0 ->   // OK部分
                {
                    val ticket: String = jsonObj.getString("ticket")
                    val randstr: String = jsonObj.getString("randstr")

                    // 用户校验成功，接下来在这里处理业务逻辑。（自己的后台请求的时候要把这两个参数通知业务后台）

                    startGetAuthCodeRequest(ticket, randstr)

                }
                -1001 ->   // 失败
                {
                    isImageAuthFail = true

                    XbToast.error(R.string.login_tcaptcha_fial)
                }
                else -> {
                    isImageAuthFail = true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * A cancelled check or another request code is ignored. The retJson extra is parsed into a
     * JSONObject; a missing or malformed extra throws and is caught, so nothing further happens.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_TCAPTCHA && resultCode == Activity.RESULT_OK) {
            // ret为tcaptcha回调状态码 ret :0 成功
            try {
                val jsonObj = JSONObject(data?.getStringExtra("retJson"))

                // 解析数据
                handleTCaptchaCallback(jsonObj)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Cancels only the task, so the Timer stays alive for the next countdown. It also sets the
     * counter back to 59 and restores the button title.
     */
    private fun resetAuthCodeTask(){
        authCodeCounterTask?.cancel()
        authCodeRemainSeconds.set(59)
        findViewById<AppCompatTextView>(R.id.btn_code)?.apply {
            isEnabled = true
            text = XbBaseApplication.INSTANCE.getString(R.string.login_btn_title)
        }
    }

    /**
     * Receives seconds times 1000 from the handler and divides back for display: 42 arrives as
     * 42000 and is drawn as 42s. Zero or less ends the countdown.
     */
    private fun updateAuthCodeCounterView(millions: Long){
        if(millions <= 0){
            resetAuthCodeTask()

        }else{
            findViewById<AppCompatTextView>(R.id.btn_code)?.apply {
                isEnabled = false
                text = "${millions / 1000}s"
            }
        }
    }

}
