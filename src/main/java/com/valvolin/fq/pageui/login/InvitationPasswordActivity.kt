/*
 * Asks the user for an invitation code and saves it through InvitationPasswordPresenter. The
 * confirm button is enabled and recoloured only while the trimmed input is non-blank, and a skip
 * button appears after a 1500 ms delay. A code held by the presenter is pre-filled once and then
 * cleared. When the presenter reports a successful save, the returned scheme URL is handed to
 * ActionManager and the screen closes; on failure only the loading view is dismissed.
 */
package com.valvolin.fq.pageui.login

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.common.navigation.invitationPasswordIntent
import login.callback.InvitationPasswordCallback
import app.login.presenter.InvitationPasswordPresenter
import com.badoo.mobile.util.WeakHandler
import com.blankj.utilcode.util.ColorUtils
import com.valvolin.common.base.BaseSoftKeyActivity
import com.valvolin.common.ktex.click
import com.valvolin.common.model.InvitationPasswordSaveResultModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.XbToast
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager

class InvitationPasswordActivity : BaseSoftKeyActivity<InvitationPasswordCallback, InvitationPasswordPresenter>(), InvitationPasswordCallback {

    companion object {
        fun launch(context: Context?) {
            context?.startActivity(invitationPasswordIntent(context))
        }
    }

    private val TAG = "InvitationPasswordActivity"
    /**
     * Delay in milliseconds before the skip button is made visible.
     */
    private val PASS_DISPLAY_DELAY = 1500L

    /**
     * Runs the delayed skip reveal; its pending callbacks are removed before posting and on
     * destroy.
     */
    private val weakHandler = WeakHandler()

    private fun startSaveOriginCode() {
        val findViewById = findViewById<AppCompatEditText>(R.id.et_code)
        val code = findViewById?.text?.trim()?.toString()

        // A blank or whitespace-only entry shows a toast instead of a request; the loading view is
        // only shown when a request is actually sent.
        if (code.isNullOrBlank()) {
            XbToast.normal(R.string.origin_dialog_input_wrong_toast)
        } else {
            showLoadingView()
            presenter?.requestSaveInvitePassword(code)
        }
    }

    private fun updateButtonEnable() {
        val findViewById = findViewById<AppCompatEditText>(R.id.et_code)
        val code = findViewById?.text?.trim()?.toString()

        // Trimming first means input of only spaces leaves the button disabled and grey (xbc_g3);
        // any other character enables it and sets xbc_g1.
        val isEnable = !code.isNullOrBlank()
        findViewById<AppCompatTextView>(R.id.btn_confirm)?.setEnabled(isEnable)
        findViewById<AppCompatTextView>(R.id.btn_confirm)?.setTextColor(ColorUtils.getColor(if (isEnable) R.color.xbc_g1 else R.color.xbc_g3))
    }

    override fun initListener() {
        super.initListener()

        findViewById<AppCompatEditText>(R.id.et_code)?.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(p0: Editable?) {
                updateButtonEnable()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        findViewById<AppCompatTextView>(R.id.btn_pass)?.click {
            StatisticManager.passwordBulletButtonClick("跳过")
            // Skipping calls clearNeedsRecheck and closes the screen without saving any code.
            InvitationPasswordPresenter.clearNeedsRecheck()
            finish()
        }

        findViewById<AppCompatTextView>(R.id.btn_confirm)?.click {
            StatisticManager.passwordBulletButtonClick("确定")
            startSaveOriginCode()
        }
    }

    override fun initPresenter(): InvitationPasswordPresenter {
        return InvitationPasswordPresenter(this)
    }

    override fun checkTabletSetOrientation() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_invitation_password
    }

    override fun initView() {
        val sessionToken = InvitationPasswordPresenter.getSessionToken()
        // The token is read and then cleared, so a later initView leaves the field empty.
        if (!sessionToken.isNullOrBlank()) {
            findViewById<AppCompatEditText>(R.id.et_code)?.setText(InvitationPasswordPresenter.getSessionToken())
            InvitationPasswordPresenter.clearSessionToken()
        }
        // Runs after any pre-fill so the button state matches the initial text, since setting text
        // before the watcher is attached in initListener would not trigger it.
        updateButtonEnable()

        // Clearing earlier callbacks keeps a repeated initView from queuing more than one reveal.
        weakHandler.removeCallbacksAndMessages(null)
        weakHandler.postDelayed({
            findViewById<AppCompatTextView>(R.id.btn_pass)?.visibility = View.VISIBLE
        }, PASS_DISPLAY_DELAY)
    }

    override fun initXbPageName(): String {
        return "邀请口令"
    }

    override fun onCreateComplete() {
        super.onCreateComplete()
        StatisticManager.passwordBulletShow()
    }

    override fun onDestroy() {
        super.onDestroy()
        weakHandler.removeCallbacksAndMessages(null)
    }

    override fun onInvitationPasswordSaveResult(isSuccess: Boolean, saveResult: InvitationPasswordSaveResultModel?, statusError: StatusError?) {
        dismissLoadingView()
        // The scheme URL is only acted on for a success while the activity is not already
        // finishing.
        if (isSuccess && !isFinishing) {
            ActionManager(this).processActionLinkOrSchemeUrl(saveResult?.schemeUrl)
            finish()
        }
    }
}
