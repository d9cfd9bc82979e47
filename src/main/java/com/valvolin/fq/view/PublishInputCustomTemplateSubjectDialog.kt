/*
 * Shows a non-cancelable dialog with one text field for entering or editing a custom subject, and
 * reports the trimmed text back through PublishInputCustomTitleListener. A caller runs display(),
 * which packs the options into the fragment arguments, stores the listener in a field and adds the
 * fragment. When the view is created, onViewCreated reads those arguments into fields, binds the
 * views and attaches the input limit and click handlers. The confirm button and every keyboard
 * action share confirmLogic(), while cancel calls onCancel(); both hide the keyboard and dismiss.
 * The listener lives only in a field and is cleared in onDestroyView.
 */
package com.valvolin.fq.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.KeyboardUtils
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.textview.CustomTextWatcher
import com.valvolin.common.widgets.dialog.BaseDialogFragment
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

class PublishInputCustomTemplateSubjectDialog : BaseDialogFragment() {

    private val TAG = "PublishInputCustomTemplateSubjectDialog"

    private var mTitleRes = 0
    private var mHintRes = 0 //默认无需求
    private var mHintText: String? = null //默认无需求
    private var mContent: String? = null //默认为空
    private var mInputLimit = 0 //默认为0 使用默认字数限制
    /**
     * Stays -1 until initParam runs, which falls back to R.string.cancel (and R.string.btn_sure
     * for the right button) when display() left the key out.
     */
    private var leftBtnTextRes: Int = -1
    private var rightBtnTextRes: Int = -1

    //是否显示空toast
    private var mIsShowToast = false

    //空toast提示文案
    private var blankToastString: String? = null

    private var tvTitle: TextView? = null
    private var etInput: EditText? = null
    private var tvCancel: TextView? = null
    private var tvConfirm: TextView? = null
    private var mInputMethodManager: InputMethodManager? = null
    private var mIPublishInputCustomTitleListener: PublishInputCustomTitleListener? = null

    private val EXTRA_LEFT_TEXT = "extra_left_text"
    private val EXTRA_RIGHT_TEXT = "extra_right_text"
    private val EXTRA_HINT_TEXT = "extra_hint_text"
    private val EXTRA_BLANK_TOAST_TEXT = "extra_blank_toast_text"
    /**
     * Used when mInputLimit is 0 or negative, for example display(mLimit = 0) stores no key,
     * initParam reads 0, and the watcher receives 28.
     */
    private val DEFAULT_TITLE_INPUT_LIMIT = 28

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflate = super.onCreateDialog(savedInstanceState)
        setTranslucentStatus(inflate)
        return inflate
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Back presses and outside touches cannot close the dialog, so only the two buttons and
        // the keyboard action end it.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        val view = inflater.inflate(R.layout.dialog_publish_input_title, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: initView reads the fields initParam fills, and initListener uses
        // etInput, which initView binds.
        initParam()
        initView(view)
        initListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the listener keeps the callback's owner from being held once the view is gone.
        // The listener is not stored in the arguments, so a recreated instance has none until it
        // is set again.
        setIPublishInputCustomTitleListener(null)
    }

    /**
     * 初始化参数
     */
    private fun initParam() {
        // Some keys are string literals and others are constants; each must match the key that
        // display() writes.
        mTitleRes = arguments?.getInt("EXTRA_TITLE", 0) ?: 0
        mHintRes = arguments?.getInt("EXTRA_HINT", 0) ?: 0
        mHintText = arguments?.getString(EXTRA_HINT_TEXT)
        mInputLimit = arguments?.getInt("EXTRA_LIMIT", 0) ?: 0
        mContent = arguments?.getString("EXTRA_CONTENT")
        leftBtnTextRes =
            arguments?.getInt(EXTRA_LEFT_TEXT, R.string.cancel) ?: R.string.cancel
        rightBtnTextRes =
            arguments?.getInt(EXTRA_RIGHT_TEXT, R.string.btn_sure) ?: R.string.btn_sure

        // Defaults to true when absent, the same as display()'s mBlankToast default.
        mIsShowToast = arguments?.getBoolean("EXTRA_BOOLEAN", true) ?: true
        blankToastString = arguments?.getString(EXTRA_BLANK_TOAST_TEXT)
        // An empty or missing message falls back to the application string resource, so the toast
        // text is never blank after this point.
        if (blankToastString.isNullOrBlank()) {
            blankToastString =
                XbBaseApplication.INSTANCE.getString(R.string.publish_input_custom_subject_tip)
        }
        mInputMethodManager =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    }

    /**
     * 初始化视图
     */
    private fun initView(view: View) {
        tvTitle = view.findViewById(R.id.tv_title)
        etInput = view.findViewById(R.id.et_input)
        tvCancel = view.findViewById(R.id.dialog_custom_cancel)
        tvConfirm = view.findViewById(R.id.dialog_custom_confirm)
        tvCancel?.setText(leftBtnTextRes)
        tvConfirm?.setText(rightBtnTextRes)
        if (mTitleRes > 0) tvTitle?.setText(mTitleRes)
        // A hint resource takes priority over hint text, and text is used only when no resource id
        // above 0 was given.
        if (mHintRes > 0) etInput?.setHint(mHintRes) else if (!mHintText.isNullOrBlank()) etInput?.setHint(
            mHintText
        )
        if (!mContent.isNullOrBlank()) {
            etInput?.setText(mContent)
            // Moves the cursor to the end of the prefilled text.
            etInput?.setSelection(etInput?.length() ?: 0)
        }
        addLoadingView(view.findViewById<ConstraintLayout>(R.id.top_panel))
        // Has an effect only once mInputMethodManager has been fetched in initParam.
        showSoftKeyboard()
    }

    private fun initListener() {
        etInput?.let {
            // The length cap comes from the caller's limit, or from DEFAULT_TITLE_INPUT_LIMIT when
            // the limit is 0 or below.
            val textWatcher = CustomTextWatcher(
                it, true, true,
                if (mInputLimit <= 0) DEFAULT_TITLE_INPUT_LIMIT else mInputLimit,
                null
            )
            it.addTextChangedListener(textWatcher)
        }
        tvConfirm?.click {
            confirmLogic()
        }
        tvCancel?.click {
            mIPublishInputCustomTitleListener?.onCancel()
            hideSoftKeyboard()
            this.dismissAllowingStateLoss()
        }
        //点击软键盘中的动作按钮时的监听器
        etInput?.setOnEditorActionListener { v, actionId, event ->
            XbLog.d(TAG, "onEditorAction actionId is ======= $actionId")
            // Every editor action, including IME_NULL, confirms. Returning true consumes the
            // action, so the IME does not handle it further.
            if (actionId == EditorInfo.IME_NULL) {
                confirmLogic()
            } else {
                confirmLogic()
            }
            true
        }
    }

    /**
     * 回车/点击确定按钮触发
     */
    private fun confirmLogic() {
        val inputStr = etInput?.text?.toString()?.trim()
        // Blank input keeps the dialog open, and a toast shows only if it was enabled.
        if (inputStr.isNullOrBlank()) {
            if (mIsShowToast && blankToastString?.isNotBlank() == true) {
                XbToast.normal(blankToastString!!)
            }
            return
        }
        // Text unchanged after trimming is not reported, though the dialog still closes. For
        // example, prefilled "abc" and typed " abc " give "abc", so onConfirm is skipped. isUpdate
        // is true whenever prefilled content existed.
        if (inputStr != mContent) {
            mIPublishInputCustomTitleListener?.onConfirm(
                inputStr,
                !mContent.isNullOrBlank()
            )
        }
        hideSoftKeyboard()
        this.dismissAllowingStateLoss()
    }

    /**
     * 显示软键盘
     */
    fun showSoftKeyboard() {
        // KeyboardUtils is from the blankj utilcode library; the manager check only gates the
        // call, and the manager itself is not passed on.
        if (etInput != null && mInputMethodManager != null)
            KeyboardUtils.showSoftInput(etInput!!)
    }

    /**
     * 隐藏软键盘
     */
    fun hideSoftKeyboard() {
        XbLog.d(TAG, "hideSoftKeyboard")
        if (mInputMethodManager != null && etInput != null) {
            KeyboardUtils.hideSoftInput(etInput!!)
        }
    }

    /**
     * 设置输入之后的回调
     *
     * @param PublishInputCustomTitleListener
     */
    fun setIPublishInputCustomTitleListener(
        PublishInputCustomTitleListener: PublishInputCustomTitleListener? = null
    ) {
        mIPublishInputCustomTitleListener = PublishInputCustomTitleListener
    }

    /**
     * 展示弹框
     */
    fun display(
        fragmentManager: FragmentManager? = null,
        mTitle: Int = 0,
        mHint: Int = 0,
        mHintStr: String? = null,
        mContentStr: String? = null,
        mLimit: Int = 0,
        leftBtnTextRes: Int = 0,
        rightBtnTextRes: Int = 0,
        mBlankToast: Boolean = true,
        blankToast: String? = null,
        PublishInputCustomTitleListener: PublishInputCustomTitleListener? = null
    ) {
        // Without a manager, nothing is stored and the dialog is not shown.
        if (fragmentManager == null)
            return
        val bundle = Bundle()
        // Only positive ids and non-blank strings are stored, so defaults are left to initParam.
        if (mTitle > 0)
            bundle.putInt("EXTRA_TITLE", mTitle)
        if (mHint > 0)
            bundle.putInt("EXTRA_HINT", mHint)
        if (!mHintStr.isNullOrBlank())
            bundle.putString(EXTRA_HINT_TEXT, mHintStr)
        if (!mContentStr.isNullOrBlank())
            bundle.putString("EXTRA_CONTENT", mContentStr)
        if (mLimit > 0)
            bundle.putInt("EXTRA_LIMIT", mLimit)
        if (leftBtnTextRes > 0)
            bundle.putInt(EXTRA_LEFT_TEXT, leftBtnTextRes)
        if (rightBtnTextRes > 0)
            bundle.putInt(EXTRA_RIGHT_TEXT, rightBtnTextRes)
        bundle.putBoolean("EXTRA_BOOLEAN", mBlankToast)
        if (!blankToast.isNullOrBlank()) {
            bundle.putString(EXTRA_BLANK_TOAST_TEXT, blankToast)
        }
        // These arguments must be set before the fragment is added, because initParam reads them
        // when the view is created.
        arguments = bundle
        setIPublishInputCustomTitleListener(PublishInputCustomTitleListener)
        try {
            val trans: FragmentTransaction = fragmentManager.beginTransaction()
            trans.add(this, TAG)
            // Committing with state loss allowed lets the dialog be shown even after the host's
            // state is saved. Any exception from the transaction is only printed.
            trans.commitAllowingStateLoss()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * onConfirm receives the trimmed, non-blank text, and isUpdate tells whether the dialog was
     * opened with existing content.
     */
    interface PublishInputCustomTitleListener {
        fun onConfirm(title: String?, isUpdate: Boolean)
        fun onCancel()
    }
}
