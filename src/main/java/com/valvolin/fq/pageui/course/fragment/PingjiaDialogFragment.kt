/*
 * Shows a centered, non-cancelable dialog that asks the user to rate a course resource with one of
 * three options and reports a successful rating back to its caller. A caller invokes display,
 * which stores the product, chapter and resource ids in the arguments and adds the fragment. Once
 * the window exists, onActivityCreated sizes it and wires the option rows. Each tap passes through
 * a login check and then asks an AppraisalPresenter to submit feedback. The presenter answers
 * through onRequestFeedBackResult, which highlights the chosen option, notifies the ResultListener
 * and dismisses the dialog.
 */
package com.valvolin.fq.pageui.course.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.course.presenter3.AppraisalPresenter
import app.course.view2.AppraisalCallback
import app.login.presenter.LoginGuard
import app.util.BusinessUtils
import com.valvolin.common.ktex.click
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.utils.DPIUtil
import com.valvolin.common.utils.XbToast
import com.valvolin.fq.R

class PingjiaDialogFragment : DialogFragment(), AppraisalCallback {
    /**
     * onFeedBackSuccess fires after a successful submission, just before the dialog dismisses
     * itself; onClose fires only when the close icon is tapped.
     */
    interface ResultListener {
        fun onFeedBackSuccess()
        fun onClose()
    }

    private val TAG = "PingjiaDialogFragment"
    private var presenter: AppraisalPresenter? = null
    private var action: ResultListener? = null
    /**
     * Becomes true only after a successful result, so taps that arrive before the dismissal takes
     * effect start no second submission.
     */
    private var isFeedBack = false

    /**
     * The ids go into arguments before the add so that initView can read them, while the listener
     * is kept only in a plain field.
     */
    fun display(
        fragmentManager: FragmentManager?,
        productId: Long = 0,
        chapterId: Long = 0,
        resourceId: Long = 0,
        action: ResultListener?
    ) {
        // With no manager the call returns and nothing is shown.
        if (fragmentManager == null) return
        val params = Bundle()
        params.putLong("EXTRA_PRODUCT_ID", productId)
        params.putLong("EXTRA_CHAPTER_ID", chapterId)
        params.putLong("EXTRA_RESOURCE_ID", resourceId)
        arguments = params
        this.action = action
        // An exception from the transaction is printed and swallowed, and the dialog does not
        // appear.
        try {
            val ser = fragmentManager.beginTransaction()
            ser.add(this, TAG)
            ser.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each of the three rows maps to a type code (0, 1 or 2) and its own label, and the same code
     * returns as feedBackType in onRequestFeedBackResult.
     */
    fun initView() {
        presenter = AppraisalPresenter(this)
        // Missing arguments fall back to 0 for every id.
        val productId = arguments?.getLong("EXTRA_PRODUCT_ID", 0L) ?: 0L
        val chapterId = arguments?.getLong("EXTRA_CHAPTER_ID", 0L) ?: 0L
        val resourceId = arguments?.getLong("EXTRA_RESOURCE_ID", 0L) ?: 0L

        // Uses dismissAllowingStateLoss, so a tap after the host has saved its state does not
        // throw.
        view!!.findViewById<ImageView>(R.id.ivClose)?.click {
            action?.onClose()
            dismissAllowingStateLoss()
        }
        view!!.findViewById<LinearLayout>(R.id.llNotUnderstand)?.click {
            // A failed submission leaves the flag false, so the user can tap again and retry.
            if (!isFeedBack) {
                LoginGuard(context!!).requireLogin(object : LoginGuard.LoginCallback {
                    override fun onSuccess() {
                        presenter?.submitFeedBack(
                            productId,
                            chapterId,
                            resourceId,
                            0,
                            "没听懂"
                        )
                    }

                    // Cancelling the login does nothing, and the dialog stays open.
                    override fun onCancel() {
                    }

                })
            }
        }
        view!!.findViewById<LinearLayout>(R.id.llUnderstand)?.click {
            if (!isFeedBack) {
                LoginGuard(context!!).requireLogin(object : LoginGuard.LoginCallback{
                    override fun onSuccess() {
                        presenter?.submitFeedBack(
                            productId,
                            chapterId,
                            resourceId,
                            1,
                            "有收获"
                        )
                    }

                    override fun onCancel() {
                    }

                })
            }
        }
        view!!.findViewById<LinearLayout>(R.id.llEsay)?.click {
            if (!isFeedBack) {
                LoginGuard(context!!).requireLogin(object : LoginGuard.LoginCallback{
                    override fun onSuccess() {
                        presenter?.submitFeedBack(
                            productId,
                            chapterId,
                            resourceId,
                            2,
                            "太简单"
                        )
                    }

                    override fun onCancel() {
                    }

                })
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Back presses and outside touches cannot close the dialog. It closes only through the
        // close icon or after a successful submission.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        val window = dialog?.window ?: return
        val wlp = window.attributes
        // Width is the screen width minus the pixel value dip2px returns for 90. For example, on a
        // 1080 px wide screen where that value is 270, the dialog is 810 px wide.
        wlp.width = DPIUtil.getDisplayWidthPixels(context) - DPIUtil.dip2px(90f).toInt()
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT
        wlp.gravity = Gravity.CENTER
        window.attributes = wlp
        // Runs after onCreateView, so view is already inflated for the findViewById calls in
        // initView.
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is created, for it to apply.
        setStyle(STYLE_NO_TITLE, cn.udesk.R.style.BaseDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_pingjia_doubt_question, container, false)
    }

    /**
     * Detaches the presenter that initView created, together with the view's teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.detachView()
    }

    /**
     * Left empty; nothing in this dialog reacts to the appraised-status result.
     */
    override fun onGetIsAppraisedResult(isSucc: Boolean, isAppraised: Boolean, statusError: StatusError?) {
    }

    /**
     * On success, only the option whose code matches feedBackType gets the selected image and
     * highlight colour, and any other value skips the highlighting. On failure, the error is shown
     * and the dialog stays open.
     */
    override fun onRequestFeedBackResult(isSucc: Boolean, feedBackType: Int, statusError: StatusError?) {
        if (isSucc) {
            view!!.findViewById<AppCompatTextView>(R.id.tvTips)?.text = "已评价"
            isFeedBack = true
            XbToast.success(R.string.evaluate_success)
            when (feedBackType) {
                0 -> {
                    view!!.findViewById<AppCompatImageView>(R.id.ivNotUnderstand)?.isSelected =
                        true
                    view!!.findViewById<AppCompatImageView>(R.id.ivNotUnderstand)?.setImageResource(
                        R.drawable.ic_pingjia_not_understand_press
                    )
                    view!!.findViewById<AppCompatTextView>(R.id.tvNotUnderstand)
                        ?.setTextColor(ContextCompat.getColor(context!!, R.color.xbc_FFC300))
                }

                1 -> {
                    view!!.findViewById<AppCompatImageView>(R.id.ivUnderstand)?.isSelected =
                        true
                    view!!.findViewById<AppCompatImageView>(R.id.ivUnderstand)?.setImageResource(
                        R.drawable.ic_pingjia_understand_press
                    )
                    view!!.findViewById<AppCompatTextView>(R.id.tvUnderstand)
                        ?.setTextColor(ContextCompat.getColor(context!!, R.color.xbc_FFC300))
                }

                2 -> {
                    view!!.findViewById<AppCompatImageView>(R.id.ivEsay)?.isSelected = true
                    view!!.findViewById<AppCompatImageView>(R.id.ivEsay)?.setImageResource(
                        R.drawable.ic_pingjia_esay_press
                    )
                    view!!.findViewById<AppCompatTextView>(R.id.tvEsay)
                        ?.setTextColor(ContextCompat.getColor(context!!, R.color.xbc_FFC300))
                }
            }
            // The listener is notified before the dismissal.
            action?.onFeedBackSuccess()
            dismissAllowingStateLoss()
        } else {
            BusinessUtils.showError(statusError)
        }
    }
}
