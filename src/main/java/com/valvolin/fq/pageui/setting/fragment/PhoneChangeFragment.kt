/*
 * Drives a two-step phone number change screen: first proving ownership of the current number with
 * a verification code, then submitting a new number with a code sent to that number. Button clicks
 * go to PhoneChangePresenter (eligibility check, current-number check, change) or to
 * GetCodePresenter (code request), and each result comes back through an override here that moves
 * the screen forward. Requesting a code first opens PicCodeActivity for a slider captcha, and its
 * ticket and randstr are sent along with the code request. The `step` field decides which number
 * is used and what enables the confirm button, while a Timer, a handler and an AtomicInteger share
 * a 59-second resend countdown.
 */
package com.valvolin.fq.pageui.setting.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import app.common.navigation.LoginManager
import login.callback.GetCodeCallback
import app.login.presenter.GetCodePresenter
import app.user.presenter.PhoneChangePresenter
import app.util.BusinessUtils
import app.util.SensitiveDataMasker
import com.valvolin.common.utils.ColorHelper
import com.valvolin.common.base.BaseFragment
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.removeTextBold
import com.valvolin.common.ktex.setDinTTF
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.XbToast
import com.valvolin.common.widgets.WeakReferenceHandler
import com.valvolin.fq.R
import com.valvolin.fq.pageui.login.PicCodeActivity
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicInteger

/**
 * Serves as its own presenter view and as the code-request callback, so every network result lands
 * in one of the overrides below.
 */
internal class PhoneChangeFragment : BaseFragment<PhoneChangePresenter.PhoneChangeView, PhoneChangePresenter>(), PhoneChangePresenter.PhoneChangeView, GetCodeCallback {

    private val TAG = "PhoneChangeFragment"
    /**
     * `step` starts at this value and changes to STEP_PHONE_CHANGE only in showStep2; nothing sets
     * it back.
     */
    private val STEP_CHECK_CURRENT_PHONE = 1    // 第一步：当前手机号核对
    private val STEP_PHONE_CHANGE = 2           // 第二步：手机号更换

    /**
     * Receives one message per timer tick and holds the fragment only weakly, skipping the tick
     * once the fragment is gone.
     */
    private var authCodeCounterWeakReferenceHandler: WeakReferenceHandler<PhoneChangeFragment> = object : WeakReferenceHandler<PhoneChangeFragment>(this) {
        override fun handleMessage(fragment: PhoneChangeFragment?, msg: Message?) {
            fragment ?: return
            // getAndDecrement returns the value before decrementing, so ticks show 59s, 58s … 1s,
            // and the tick that reads 0 resets the button about 59 seconds after the first tick.
            val remainSeconds = fragment.authCodeRemainSeconds.getAndDecrement()
            fragment.updateAuthCodeCounterView(remainSeconds.toLong() * 1000)
        }
    }
    /**
     * Created with the fragment and cancelled for good in onDestroy; each countdown schedules a
     * new AuthCodeCounterTask on it, because a cancelled TimerTask cannot be scheduled again.
     */
    private var authCodeCounterTimer: Timer? = Timer()
    private var authCodeCounterTask: AuthCodeCounterTask? = null
    private val UPDATE_AUTH_CODE_COUNTER = 0x2711
    /**
     * Shared between the ticks and resetAuthCodeTask, which puts it back to 59.
     */
    private val authCodeRemainSeconds: AtomicInteger = AtomicInteger(59)

    private var step = STEP_CHECK_CURRENT_PHONE
    private var codePresenter: GetCodePresenter? = null
    /**
     * Both flags are kept so that each text watcher can recompute the confirm button from both
     * fields.
     */
    private var isPhoneValid = false
    private var isCodeValid = false

    override fun getLayoutId(): Int {
        return 2131558652
    }

    override fun initPresenter(): PhoneChangePresenter? {
        codePresenter = GetCodePresenter(this)
        return PhoneChangePresenter(this)
    }

    override fun initView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.tv_current_phone)?.setDinTTF()
        // The label and the phone field both show the masked stored number; step 1 never reads the
        // phone field and sends XbUserManager.getMobile() instead.
        view.findViewById<AppCompatTextView?>(R.id.tv_current_phone)?.text = SensitiveDataMasker.mask(XbUserManager.getMobile())
        view.findViewById<AppCompatTextView?>(R.id.btn_phone_change)?.setTextBold()
        view.findViewById<AppCompatTextView?>(R.id.tv_phone_change_1_step)?.setTextBold()
        view.findViewById<AppCompatEditText?>(R.id.et_phone)?.setText(SensitiveDataMasker.mask(XbUserManager.getMobile()))
        // Confirm stays disabled until a text watcher sees a valid code and, in step 2, a valid
        // phone.
        view.findViewById<AppCompatTextView?>(R.id.btn_confirm)?.isEnabled = false
    }

    override fun initListener() {
        view?.findViewById<AppCompatTextView?>(R.id.btn_phone_change)?.click {
            startCheckPhoneChange()
        }
        view?.findViewById<AppCompatTextView?>(R.id.btn_code)?.click {
            startGetAuthCode()
        }
        view?.findViewById<AppCompatTextView?>(R.id.btn_confirm)?.click {
            onBtnConfirmClick()
        }
        view?.findViewById<AppCompatEditText?>(R.id.et_phone)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Null or empty text counts as invalid before checkPhone is asked.
                isPhoneValid = s?.toString().isNullOrEmpty().not() && XbFormatUtil.checkPhone(s.toString())
                view?.findViewById<AppCompatTextView>(R.id.btn_confirm)?.isEnabled = isPhoneValid && isCodeValid
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })
        view?.findViewById<AppCompatEditText?>(R.id.et_code)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                isCodeValid = XbFormatUtil.checkCode(s?.toString() ?: "")
                // In step 1 the phone field only displays the masked current number, so the code
                // alone enables confirm; in step 2 both fields must pass.
                if (step == STEP_CHECK_CURRENT_PHONE) {
                    view?.findViewById<AppCompatTextView>(R.id.btn_confirm)?.isEnabled = isCodeValid
                } else {
                    view?.findViewById<AppCompatTextView>(R.id.btn_confirm)?.isEnabled = isPhoneValid && isCodeValid
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })
    }

    /**
     * Starts the flow: onCheckPhoneChangeResult then either reveals the step-1 form or shows the
     * error.
     */
    private fun startCheckPhoneChange() {
        showLoadingView()
        presenter?.checkCurrentTime()
    }

    /**
     * The same button checks the current number in step 1 and submits the change in step 2; both
     * paths end in a presenter callback that hides the loading view.
     */
    private fun onBtnConfirmClick() {
        if (step == STEP_CHECK_CURRENT_PHONE) {
            startCheckCurrentPhone()
        } else if (step == STEP_PHONE_CHANGE) {
            startPhoneChange()
        }
    }

    private fun startCheckCurrentPhone() {
        showLoadingView()
        presenter?.checkCurrentPhone(XbUserManager.getMobile(), view?.findViewById<AppCompatEditText>(R.id.et_code)?.text?.toString() ?: "")
    }

    private fun startPhoneChange() {
        showLoadingView()
        presenter?.changePhone(
            view?.findViewById<AppCompatEditText>(R.id.et_phone)?.text?.toString() ?: "",
            view?.findViewById<AppCompatEditText>(R.id.et_code)?.text?.toString() ?: ""
        )
    }

    /*
    * 获取验证码
    * */
    private fun startGetAuthCode() {
        startTCaptchaProcess()
    }

    private fun startGetAuthCodeRequest(ticket: String? = null, randstr: String? = null) {
        // In step 1 the code goes to the stored number, in step 2 to the number typed in et_phone.
        val currentPhoneNumber = if (step == STEP_CHECK_CURRENT_PHONE) {
            XbUserManager.getMobile()
        } else {
            view?.findViewById<AppCompatEditText>(R.id.et_phone)?.text.toString()
        }
        showLoadingView()
        codePresenter?.requestVerificationCode(currentPhoneNumber, ticket, randstr)
    }

    // 调用腾讯验证码图片滑动认证，然后获取验证码
    private fun startTCaptchaProcess() {
        try {
            // The captcha screen reports back through onActivityResult with REQUEST_CODE_TCAPTCHA;
            // a launch failure is only logged and leaves the button usable.
            startActivityForResult(Intent(this.requireContext(), PicCodeActivity::class.java), REQUEST_CODE_TCAPTCHA)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val REQUEST_CODE_TCAPTCHA = 0x50 // TCaptcha

    /*
    * 获取腾讯验证码结果回调
    * */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_TCAPTCHA && resultCode == Activity.RESULT_OK) {
            try {
                // A missing or malformed retJson extra throws here and is swallowed, so no code is
                // requested; results other than RESULT_OK are ignored as well.
                val jsonObj = JSONObject(data?.getStringExtra("retJson"))
                handleTCaptchaCallback(jsonObj)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun handleTCaptchaCallback(jsonObj: JSONObject?) {
        if (jsonObj == null) return
        try {
            // Only ret 0 goes on to the code request with ticket and randstr; -1001 shows an error
            // toast and any other value does nothing. A missing key throws and is logged.
            when (jsonObj.getInt("ret")) {
                0 -> {
                    /*
                    * 返回用户验证信息，向服务器请求验证码
                    * */
                    startGetAuthCodeRequest(
                        jsonObj.getString("ticket"), jsonObj.getString("randstr")
                    )
                }
                -1001 -> XbToast.error(2131886985)
                else -> {}
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Step-1 result: success moves to step 2, failure keeps the user on step 1 and shows the
     * server error.
     */
    override fun onCheckCurrentPhoneResult(success: Boolean, statusError: StatusError?) {
        dismissLoadingView()
        if (success) {
            showStep2()
        } else {
            BusinessUtils.showError(statusError)
        }
    }

    override fun onPhoneChangeResult(success: Boolean, statusError: StatusError?) {
        dismissLoadingView()
        if (success) {
            // Stores the new number read back from et_phone before closing the screen, so the
            // field must still hold the submitted text.
            LoginManager.updatePhone(this.view?.findViewById<AppCompatEditText>(R.id.et_phone)?.text?.toString() ?: "")
            XbToast.normal(2131887630)
            finishActivity()
        } else {
            BusinessUtils.showError(statusError)
        }
    }

    /**
     * Result of the eligibility check started by btn_phone_change; success swaps the guide group
     * for the submit group without changing `step`.
     */
    override fun onCheckPhoneChangeResult(success: Boolean, statusError: StatusError?) {
        dismissLoadingView()
        if (success) {
            showStep1()
        } else {
            BusinessUtils.showError(statusError)
        }
    }

    private fun showStep1() {
        this.view?.findViewById<Group?>(R.id.group_phone_change_guide)?.setGone()
        this.view?.findViewById<Group?>(R.id.group_phone_change_submit)?.setVisible()
    }

    private fun showStep2() {
        // Setting `step` first makes the watchers and startGetAuthCodeRequest use the new-number
        // rules before the fields are cleared below.
        step = STEP_PHONE_CHANGE
        // A countdown left from the step-1 code would otherwise keep the code button disabled for
        // the new number.
        resetAuthCodeTask()
        this.view?.findViewById<AppCompatTextView?>(R.id.tv_phone_change_1_step)?.removeTextBold()
        this.view?.findViewById<AppCompatTextView?>(R.id.tv_phone_change_1_step)?.setTextColor(ColorHelper.getColor(cn.udesk.R.color.xbc_g3))
        this.view?.findViewById<AppCompatTextView?>(R.id.tv_phone_change_1_step)?.setCompoundDrawablesWithIntrinsicBounds(cn.udesk.R.drawable.icon_phone_change_done, 0, 0, 0)
        this.view?.findViewById<AppCompatTextView?>(R.id.tv_phone_change_2_step)?.setTextBold()
        this.view?.findViewById<AppCompatTextView?>(R.id.tv_phone_change_2_step)?.setTextColor(ColorHelper.getColor(com.valvolin.txsdk.R.color.xbc_g1))
        this.view?.findViewById<AppCompatTextView?>(R.id.tv_phone_change_2_step)?.setCompoundDrawablesWithIntrinsicBounds(cn.udesk.R.drawable.icon_phone_change_2_step, 0, 0, 0)
        // Clearing both fields fires the watchers, which recompute the flags; confirm is then
        // disabled outright and the phone field enabled for typing the new number.
        this.view?.findViewById<AppCompatEditText>(R.id.et_phone)?.setText("")
        this.view?.findViewById<AppCompatEditText>(R.id.et_phone)?.isEnabled = true
        this.view?.findViewById<AppCompatEditText>(R.id.et_code)?.setText("")
        this.view?.findViewById<AppCompatTextView>(R.id.btn_confirm)?.isEnabled = false
        this.forceInputViewGetFocus(this.view?.findViewById(R.id.et_phone))
    }

    private fun forceInputViewGetFocus(editTextView: EditText?) {
        this.checkActivityValid {
            // Waits 300 ms, then focuses the field and opens the soft keyboard with SHOW_IMPLICIT,
            // taking the Context from the value checkActivityValid passes in.
            editTextView?.postDelayed({
                editTextView.apply {
                    isFocusable = true
                    isFocusableInTouchMode = true
                    requestFocus()
                }
                val imm = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(editTextView, InputMethodManager.SHOW_IMPLICIT)
            }, 300)
        }
    }

    /**
     * Detaching the code presenter and cancelling the timer stops late callbacks and ticks after
     * destruction; with the timer null, startAuthCodeTimer no longer schedules anything.
     */
    override fun onDestroy() {
        super.onDestroy()
        codePresenter?.detachView()
        codePresenter = null
        authCodeCounterTimer?.cancel()
        authCodeCounterTimer = null
    }

    private fun startAuthCodeTimer() {
        // Schedules the first tick at once and then one every 1000 ms; scheduling errors, such as
        // on a cancelled Timer, are logged and skipped.
        if (authCodeCounterTimer != null) {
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
     * Holds the fragment weakly and only posts a message, so view updates run in the handler
     * instead of on the Timer's own thread.
     */
    inner class AuthCodeCounterTask(fragment: PhoneChangeFragment) : TimerTask() {
        val fragmentRef = WeakReference(fragment)

        override fun run() {
            fragmentRef.get()?.authCodeCounterWeakReferenceHandler?.sendEmptyMessage(UPDATE_AUTH_CODE_COUNTER)
        }
    }

    private fun updateAuthCodeCounterView(remainMilliseconds: Long) {
        // A tick value of 0 ends the countdown; otherwise the code button stays disabled and shows
        // whole seconds, e.g. 59000 ms shows "59s".
        if (remainMilliseconds <= 0) {
            resetAuthCodeTask()
        } else {
            this.view?.findViewById<AppCompatTextView>(R.id.btn_code)?.isEnabled = false
            this.view?.findViewById<AppCompatTextView>(R.id.btn_code)?.text = "${remainMilliseconds / 1000}s"
        }
    }

    private fun resetAuthCodeTask() {
        // Cancelling the task and removing queued messages keeps pending ticks from redrawing the
        // button after the reset.
        authCodeCounterTask?.cancel()
        authCodeCounterWeakReferenceHandler.removeMessages(UPDATE_AUTH_CODE_COUNTER)
        // Restores the start value so that the next countdown begins again at 59s.
        authCodeRemainSeconds.set(59)
        this.view?.findViewById<AppCompatTextView>(R.id.btn_code)?.isEnabled = true
        this.view?.findViewById<AppCompatTextView>(R.id.btn_code)?.text = XbBaseApplication.INSTANCE.getString(2131886976)
    }

    /**
     * On success starts the resend countdown and moves focus to the code field; on failure shows
     * the server error or a default message.
     */
    override fun getCodeResult(isSucc: Boolean, statusError: StatusError?) {
        dismissLoadingView()
        if (isSucc) {
            XbToast.success(2131887283)
            startAuthCodeTimer()
            this.forceInputViewGetFocus(this.view?.findViewById<AppCompatEditText>(R.id.et_code))
        } else {
            BusinessUtils.showErrorWithDefault(statusError, 2131887282)
        }
    }
}
