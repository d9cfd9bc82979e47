/*
 * Lets the user edit their nickname: the field is prefilled with the current nickname, and a clear
 * icon shows only while the text is non-blank. The title bar's right button checks the text and
 * asks for confirmation in a dialog. Confirming shows a loading view and passes the nickname to
 * the presenter. The presenter answers through onPostUserInfoResult, which either stores the name,
 * syncs the live profile and closes the activity, or shows the error. A weak handler focuses the
 * field and toggles the keyboard shortly after the view is ready, and onDestroy detaches the
 * watcher and cancels pending posts.
 */
package com.valvolin.fq.pageui.setting.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valvolin.common.base.BaseSoftKeyFragment
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.ktex.click
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.widgets.TitleBar
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.live.LiveManager

import app.common.navigation.LoginManager
import app.util.BusinessUtils
import app.user.view.UserInfoView
import app.user.presenter.UserInfoPresenter
import com.badoo.mobile.util.WeakHandler

/**
 * Serves as both the presenter's view and the text watcher, so presenter callbacks and edits to
 * the field both arrive at this instance.
 */
class EditNickNameFragment : BaseSoftKeyFragment<UserInfoView, UserInfoPresenter>(),
    UserInfoView,
    TextWatcher {

    private val TAG = "EditNickNameFragment"

    /**
     * Upper bound on nickname length, counted in Kotlin chars with no trimming, so a 9-character
     * name or 7 letters plus two spaces is rejected.
     */
    private val MAX_LENGTH = 8

    /**
     * Set to null in onDestroy, after which every ?. call on it is skipped.
     */
    private var mHandler: WeakHandler? = WeakHandler()

    /**
     * Null when there is no context or the safe cast fails; the keyboard toggle is then skipped.
     */
    private var mInputMethodManage: InputMethodManager? = null

    companion object {


        /**
         * 构建实例
         */
        fun newInstance(bundle: Bundle?): EditNickNameFragment {
            val edit = EditNickNameFragment()
            edit.arguments = bundle
            return edit
        }
    }

    override fun getLayoutId(): Int {
        return 2131558590
    }

    override fun initListener() {
        // The listener is removed again in onDestroy; afterTextChanged uses it to show or hide the
        // clear icon.
        view!!.findViewById<AppCompatEditText>(R.id.et_nickname)?.addTextChangedListener(this)
        view!!.findViewById<AppCompatImageView>(R.id.iv_clear)?.click {
            // Setting empty text fires afterTextChanged, which hides the clear icon again.
            view!!.findViewById<AppCompatEditText>(R.id.et_nickname)?.setText("")
        }
    }

    override fun initParam() {
        super.initParam()
        mInputMethodManage = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    }

    override fun initPresenter(): UserInfoPresenter {
        return UserInfoPresenter(this)
    }

    override fun getWatchRootView(): View? {
        return view!!.findViewById<ConstraintLayout>(R.id.root_view)
    }

    override fun initView(view: View) {
        this.view!!.findViewById<TitleBar>(R.id.title_bar)?.setCompatToolbarNoStatusPadding()
        // Restyles the right title text as a 68x32 dp button with a 16 dp right margin; the size
        // changes only apply when its layout params are LinearLayout params.
        this.view!!.findViewById<TitleBar>(R.id.title_bar)?.getRightTextView1()?.apply {
            setBackgroundResource(cn.udesk.R.drawable.btn_xb_16dp_selector)
            setTextColor(ContextCompat.getColor(XbBaseApplication.INSTANCE, com.valvolin.txsdk.R.color.xbc_g1))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            (this.layoutParams as? LinearLayout.LayoutParams)?.run {
                width = DisplayUtils.dipToPx(68.0f)
                height = DisplayUtils.dipToPx(32.0f)
                setMargins(0, 0, DisplayUtils.dipToPx(16f), 0)
            }
            setPadding(0, 0, 0, 0)
            gravity = Gravity.CENTER
        }
        this.view!!.findViewById<TitleBar>(R.id.title_bar)
            ?.setRightTextRes(2131886498) {
                startPostEditUserInfoRequest()
            }

        this.view!!.findViewById<AppCompatEditText>(R.id.et_nickname)?.setText(XbUserManager.getNickName())
        // Puts the cursor after the last character, e.g. a 5-character nickname puts it at index
        // 5.
        this.view!!.findViewById<AppCompatEditText>(R.id.et_nickname)
            ?.setSelection(this.view!!.findViewById<AppCompatEditText>(R.id.et_nickname).length())
    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        // Runs 500 ms after view creation; if the fragment is destroyed first, onDestroy removes
        // this runnable.
        mHandler?.postDelayed(Runnable {
            view!!.findViewById<AppCompatEditText>(R.id.et_nickname)?.apply {
                requestFocus()
            }
            mInputMethodManage?.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }, 500L)
    }

    override fun onDestroy() {
        super.onDestroy()
        view?.findViewById<AppCompatEditText>(R.id.et_nickname)?.removeTextChangedListener(this)
        // A null token removes every pending runnable and message on this handler.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        mInputMethodManage = null
    }

    override fun afterTextChanged(s: Editable?) {
        view!!.findViewById<AppCompatImageView>(R.id.iv_clear)?.apply {
            // Text that is empty or only whitespace, e.g. "  ", hides the icon; any other text
            // shows it.
            visibility = if (s?.toString().isNullOrBlank()) View.GONE else View.VISIBLE
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    private fun startPostEditUserInfoRequest() {
        val newNickName = view!!.findViewById<AppCompatEditText>(R.id.et_nickname)?.text?.toString()
        // Accepts only non-blank names of 1 to MAX_LENGTH chars; otherwise a toast is shown and no
        // dialog opens.
        if (newNickName.isNullOrBlank() || newNickName.length > MAX_LENGTH) {
            XbToast.normal(2131886503)
            return
        }
        // The dialog is built only when checkActivityValid runs the block, which receives the
        // activity as it.
        checkActivityValid {
            XbCustomAlertDialog.Builder(it)
                .setCancelable(false)
                .setCancelOutside(false)
                .setDialogContent(getString(2131886497, newNickName))
                .setSingleButton(false)
                .setPositiveButton { dialog, which ->
                    showLoadingView()
                    // Sends the nickname captured when the title button was clicked, not the
                    // field's text at confirmation time.
                    presenter?.postUserInfo(nickname = newNickName)
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                }.create()
        }
    }


    override fun onPostUserInfoResult(isSuccess: Boolean, statusError: StatusError?) {
        // The loading view is hidden for both success and failure.
        dismissLoadingView()
        if (isSuccess) {
            LoginManager
                .updateNickName(view!!.findViewById<AppCompatEditText>(R.id.et_nickname)?.text?.toString())
            LiveManager.syncUserImProfileOnUpdate()
            XbToast.success(2131886500)
            // The activity closes only on success, so after an error the user stays on the page
            // and can try again.
            finishActivity()
        } else {
            BusinessUtils.showError(statusError)
        }
    }


}
