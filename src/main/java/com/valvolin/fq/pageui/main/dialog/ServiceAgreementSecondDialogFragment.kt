/*
 * Shows the second agreement prompt and follows the same path as the first dialog but inflates its
 * own layout. display records the listener and adds the fragment under its tag, and the lifecycle
 * callbacks style and inflate a dialog that cannot be cancelled. initView builds the sentence with
 * its two tappable policy links and hooks up the buttons. The callback exists only on the instance
 * that display was called on and is nulled in onDestroyView, so choices are reported only while
 * that instance's view is alive.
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
 * 服务协议二次弹窗
 */
class ServiceAgreementSecondDialogFragment : BaseDialogFragment() {

    /**
     * Used as the fragment tag in display.
     */
    private val TAG = "ServiceAgreementSecondDialogFragment"

    // 控件
    private var tvServiceDesc: TextView? = null
    private var btnCancel: TextView? = null
    private var btnOk: TextView? = null

    // 回调
    private var iClickListener: AgreementClickListener? = null

    /**
     * A null manager means the dialog is simply not shown. The arguments bundle is left empty, and
     * only the field carries the listener. A failing transaction is logged through printStackTrace
     * and otherwise ignored.
     */
    fun display(fm: FragmentManager?, iClickListener: AgreementClickListener? = null) {
        if (fm == null) return
        this.arguments = Bundle()
        this.iClickListener = iClickListener

        try {
            val transaction = fm.beginTransaction()
            transaction.add(this, TAG)
            // Committing with state loss lets display be called after the host has saved its state
            // without throwing, though the dialog may then not come back on restore.
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, cn.udesk.R.style.dialog)
        // Recreated by the system (after a rotation), it has lost the caller's listener, so a choice
        // here would go unreported: it closes, and the recreated SplashActivity asks again from the first
        // agreement dialog.
        if (savedInstanceState != null && iClickListener == null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // setTranslucentStatus comes from BaseDialogFragment and is applied to the new dialog
        // before it is returned.
        setTranslucentStatus(dialog)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only this layout differs from the first agreement dialog; the view ids looked up in
        // initView are the same.
        val view = inflater.inflate(R.layout.popupwindow_service_second_dialog, container, false)
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        // Back presses and touches outside are ignored, so the user must press one of the buttons.
        setCancelable(false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        btnOk?.setOnClickListener(null)
        btnCancel?.setOnClickListener(null)
        // Clearing these releases the caller and the view references, and nothing is reported
        // after this.
        iClickListener = null
    }

    /**
     * 初始化
     */
    fun initView(parent: View?) {
        tvServiceDesc = parent?.findViewById(R.id.tv_service_desc)
        btnCancel = parent?.findViewById(cn.udesk.R.id.btn_cancel)
        btnOk = parent?.findViewById(R.id.btn_ok)

        // Everything inside runs only while the fragment is attached, and a detached fragment gets
        // no links.
        context?.let { ctx ->
            // 协议点击事件
            val spanUtil = SpanUtils()
            spanUtil.append(getString(R.string.btn_agree_start))
            spanUtil.append(getString(cn.udesk.R.string.user_service))
                .setForegroundColor(ContextCompat.getColor(ctx, com.valvolin.txsdk.R.color.xbc_blue))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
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
                        ds.color = ContextCompat.getColor(ctx, com.valvolin.txsdk.R.color.xbc_blue)
                        ds.isUnderlineText = false
                    }
                })
            spanUtil.append(getString(R.string.btn_agree_and))
            spanUtil.append(getString(cn.udesk.R.string.private_service))
                .setForegroundColor(ContextCompat.getColor(ctx, com.valvolin.txsdk.R.color.xbc_blue))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // A blank privacy URL from ServerSettingManager turns the tap into a
                        // no-op; otherwise a web view titled with the privacy text opens.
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

                    // Sets the link color and turns off the default underline each time the span
                    // is drawn.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = ContextCompat.getColor(ctx, com.valvolin.txsdk.R.color.xbc_blue)
                        ds.isUnderlineText = false
                    }
                })
            spanUtil.append(getString(R.string.btn_agree_end))
            // Without LinkMovementMethod the spans would not react to taps, and a transparent
            // highlight color stops the pressed text from being tinted.
            tvServiceDesc?.movementMethod = LinkMovementMethod.getInstance()
            tvServiceDesc?.highlightColor =
                ContextCompat.getColor(ctx, cn.udesk.R.color.xbc_transparent)
            tvServiceDesc?.text = spanUtil.create()
        }

        btnCancel?.click {
            dismissAllowingStateLoss()
            iClickListener?.onAgreementChoice(false)
        }
        // The dialog closes before the callback runs. The callback receives true here and false
        // from the cancel button.
        btnOk?.click {
            dismissAllowingStateLoss()
            iClickListener?.onAgreementChoice(true)
        }
    }

    interface AgreementClickListener {
        fun onAgreementChoice(agree: Boolean)
    }
}
