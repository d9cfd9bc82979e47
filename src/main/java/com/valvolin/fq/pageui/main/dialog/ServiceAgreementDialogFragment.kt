/*
 * Shows a modal agreement dialog whose text links to the user-service and privacy pages and whose
 * two buttons report a yes or no choice. display stores the listener in a field and adds the
 * fragment by tag. The framework then runs onCreate, onCreateDialog, onCreateView and
 * onViewCreated, and initView binds the views, builds the linked text and wires the buttons. The
 * listener is held only in memory and is cleared in onDestroyView, so a choice made after that
 * point is never reported.
 */
package com.valvolin.fq.pageui.main.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.common.navigation.ServerSettingManager
import app.common.navigation.titledWebViewIntent
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.SpanUtils
import com.valvolin.common.utils.XbTextUtils
import com.valvolin.common.widgets.dialog.BaseDialogFragment
import com.valvolin.fq.R
import androidx.fragment.app.FragmentManager

/**
 * 服务协议
 */
class ServiceAgreementDialogFragment : BaseDialogFragment() {

    private val TAG = "ServiceAgreementDialogFragment"

    // 控件
    private var tvServiceDesc: TextView? = null
    private var btnCancel: TextView? = null
    private var btnOk: TextView? = null

    // 回调
    private var iClickListener: AgreementClickListener? = null

    /**
     * Returns silently when fm is null. The listener goes into a field rather than into arguments,
     * so it does not survive recreation. Exceptions from the transaction are printed and
     * swallowed, and the caller is not told that nothing was shown.
     */
    fun display(fm: FragmentManager?, iClickListener: AgreementClickListener? = null) {
        if (fm == null) return
        this.arguments = Bundle()
        this.iClickListener = iClickListener

        try {
            val transaction = fm.beginTransaction()
            transaction.add(this, TAG)
            // Allowing state loss avoids an exception when the host has already saved its state,
            // but the added dialog may then not be restored.
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set before onCreateDialog builds the dialog, and onCreate runs
        // first.
        setStyle(STYLE_NO_TITLE, cn.udesk.R.style.dialog)
        // Recreated by the system (after a rotation), it has lost the caller's listener, so a choice
        // here would go unreported: it closes, and the recreated SplashActivity shows a new one.
        if (savedInstanceState != null && iClickListener == null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        setTranslucentStatus(dialog)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.popupwindow_service_agreement, container, false)
        // Both the dialog and the fragment are non-cancelable, so Back and outside taps do nothing
        // and only the two buttons close it.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        setCancelable(false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the click handlers and the callback stops the dead view and the caller from
        // being held, and any choice after this point is not reported.
        btnOk?.setOnClickListener(null)
        btnCancel?.setOnClickListener(null)
        iClickListener = null
    }

    /** 初始化 */
    fun initView(parent: View?) {
        tvServiceDesc = parent?.findViewById(R.id.tv_service_desc)
        btnCancel = parent?.findViewById(cn.udesk.R.id.btn_cancel)
        btnOk = parent?.findViewById(R.id.btn_ok)

        // Without a context the linked text is not built, and the description keeps its layout
        // text.
        context?.let { ctx ->
            // 协议点击事件
            val spanUtil = SpanUtils()
            spanUtil.append(getString(R.string.btn_agree_start))
            spanUtil.append(getString(cn.udesk.R.string.user_service))
                .setForegroundColor(ContextCompat.getColor(ctx, com.valvolin.txsdk.R.color.xbc_blue))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // The URL is read at tap time, not when the text is built, and an empty
                        // URL makes the tap do nothing.
                        val protocolUrl = ServerSettingManager.instance.getAgreementUrl()
                        if (XbTextUtils.isNotEmpty(protocolUrl)) {
                            startActivity(
                                titledWebViewIntent(
                                    ctx,
                                    getString(cn.udesk.R.string.user_service_text),
                                    protocolUrl
                                )
                            )
                        }
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        // Keeps the link blue and drops the underline that a ClickableSpan draws
                        // by default.
                        ds.color = ContextCompat.getColor(ctx, com.valvolin.txsdk.R.color.xbc_blue)
                        ds.isUnderlineText = false
                    }
                })
            spanUtil.append(getString(R.string.btn_agree_and))
            spanUtil.append(getString(cn.udesk.R.string.private_service))
                .setForegroundColor(ContextCompat.getColor(ctx, com.valvolin.txsdk.R.color.xbc_blue))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val protocolUrl = ServerSettingManager.instance.getPrivateServiceUrl()
                        if (XbTextUtils.isNotEmpty(protocolUrl)) {
                            startActivity(
                                titledWebViewIntent(
                                    ctx,
                                    getString(cn.udesk.R.string.private_service_text),
                                    protocolUrl
                                )
                            )
                        }
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = ContextCompat.getColor(ctx, com.valvolin.txsdk.R.color.xbc_blue)
                        ds.isUnderlineText = false
                    }
                })
            spanUtil.append(getString(R.string.btn_agree_end))
            // ClickableSpans only get taps when LinkMovementMethod is set, and the transparent
            // highlight hides the tap highlight.
            tvServiceDesc?.movementMethod = LinkMovementMethod.getInstance()
            tvServiceDesc?.highlightColor =
                ContextCompat.getColor(ctx, cn.udesk.R.color.xbc_transparent)
            tvServiceDesc?.text = spanUtil.create()
        }

        // Each button dismisses first and then reports, false for cancel and true for OK. With no
        // listener the choice is simply lost.
        btnCancel?.click {
            dismissAllowingStateLoss()
            iClickListener?.onAgreementChoice(false)
        }
        btnOk?.click {
            dismissAllowingStateLoss()
            iClickListener?.onAgreementChoice(true)
        }
    }

    interface AgreementClickListener {
        fun onAgreementChoice(agree: Boolean)
    }
}
