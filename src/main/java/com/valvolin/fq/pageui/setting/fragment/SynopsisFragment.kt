/*
 * Lets the user edit their profile introduction in one text field and save it. initView fills the
 * field from the stored introduction, styles the title bar's right button and makes it save. If
 * the text is unchanged the button only closes the activity; otherwise the text is posted through
 * UserInfoPresenter. The reply arrives in onPostUserInfoResult, which stores the new text locally
 * and closes, or shows the error. After view creation a delayed task on a WeakHandler focuses the
 * field and toggles the keyboard, and onDestroy clears that handler.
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import cn.udesk.R

import com.valvolin.common.base.BaseSoftKeyFragment
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.widgets.TitleBar
import com.valvolin.fq.R.id

import app.common.navigation.LoginManager
import app.user.presenter.UserInfoPresenter
import app.user.view.UserInfoView
import app.util.BusinessUtils
import com.badoo.mobile.util.WeakHandler

class SynopsisFragment : BaseSoftKeyFragment<Any, BasePresenter<Any>>(), UserInfoView {

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle?): SynopsisFragment {
            val fragment = SynopsisFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Kept apart from the base class: initPresenter creates it but returns null, so this fragment
     * must detach it itself in onDestroy.
     */
    private var mEditUserPresenter: UserInfoPresenter? = null
    private var mInputMethodManage: InputMethodManager? = null
    private var mHandler: WeakHandler? = WeakHandler()


    override fun getLayoutId(): Int = R.layout.setting_synopsis_layout

    /**
     * Uses view!!, so this must only be called once the fragment's view exists.
     */
    override fun getWatchRootView(): View? = view!!.findViewById<ConstraintLayout>(R.id.root_view)

    override fun initListener() {
        view!!.findViewById<AppCompatEditText>(R.id.et_synopsis).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })
    }

    override fun initParam() {
        super.initParam()
        mInputMethodManage = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    }

    override fun initPresenter(): BasePresenter<Any>? {
        mEditUserPresenter = UserInfoPresenter(this)
        return null
    }

    override fun initView(view: View) {
        this.view!!.findViewById<TitleBar>(R.id.title_bar)?.setCompatToolbarNoStatusPadding()
        val rightTextView=this.view!!.findViewById<TitleBar>(R.id.title_bar)?.rightTextView1
        rightTextView?.run {
            setBackgroundResource(R.drawable.btn_xb_16dp_selector)
            // The colour is resolved against the application context, not this fragment's context.
            setTextColor(ContextCompat.getColor(XbBaseApplication.INSTANCE, com.valvolin.txsdk.R.color.xbc_g1))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            (layoutParams as? LinearLayout.LayoutParams)?.run {
                width = DisplayUtils.dipToPx(68f)
                height = DisplayUtils.dipToPx(32f)
                setMargins(0, 0, DisplayUtils.dipToPx(16f), 0)
            }
            setPadding(0, 0, 0, 0)
            setGravity(Gravity.CENTER)
        }
        this.view!!.findViewById<TitleBar>(R.id.title_bar)?.setRightTextRes(R.string.common_sure) {
            // Comparing with the stored introduction lets an unchanged text skip the network call.
            if (this.view!!.findViewById<AppCompatEditText>(R.id.et_synopsis).text?.toString() != XbUserManager.getIntroduction()) {
                mEditUserPresenter?.postUserInfo(
                    type = 4,
                    data = this.view!!.findViewById<AppCompatEditText>(R.id.et_synopsis).text?.toString() ?: ""
                )
            } else {
                finishActivity()
            }
        }
        this.view!!.findViewById<AppCompatEditText>(R.id.et_synopsis)?.setText(XbUserManager.getIntroduction())
        // Places the cursor after the text just set, so a 12-character introduction leaves the
        // cursor at index 12.
        this.view!!.findViewById<AppCompatEditText>(R.id.et_synopsis)
            ?.setSelection(this.view!!.findViewById<AppCompatEditText>(R.id.et_synopsis).length())
    }

    override fun onDestroy() {
        super.onDestroy()
        mEditUserPresenter?.detachView()
        mEditUserPresenter = null
        // Drops the pending focus task so it cannot run after the fragment is destroyed.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        mInputMethodManage = null
    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        // The 500 ms delay runs after view creation completes; posting through mHandler lets
        // onDestroy cancel it.
        mHandler?.postDelayed({
            view!!.findViewById<AppCompatEditText>(R.id.et_synopsis)?.requestFocus()
            mInputMethodManage?.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }, 500)
    }

    override fun onPostUserInfoResult(isSuccess: Boolean, statusError: StatusError?) {
        if (isSuccess) {
            // Stores the saved text locally, so a later press with the same text closes the screen
            // without posting again.
            LoginManager.updateIntroduction(view!!.findViewById<AppCompatEditText>(R.id.et_synopsis).text?.toString())
            XbToast.success(R.string.common_success)
            finishActivity()
        } else {
            BusinessUtils.showError(statusError)
        }
    }

}
