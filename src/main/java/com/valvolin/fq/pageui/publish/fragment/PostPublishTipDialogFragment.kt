/*
 * Shows a dialog with close, cancel and confirm buttons. Each button logs its click to
 * StatisticManager and then dismisses the dialog, and only confirm calls the caller's listener.
 * display attaches the fragment with a listener, and onViewCreated binds the views and logs the
 * show event. The listener is cleared on confirm, on dismiss and when the view is destroyed, so
 * one confirm reaches it at most once.
 */
package com.valvolin.fq.pageui.publish.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.udesk.R

import com.valvolin.common.ktex.click
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.widgets.dialog.BaseDialogFragment

import androidx.fragment.app.FragmentManager

/**
 * 提问引导弹窗
 */
class PostPublishTipDialogFragment : BaseDialogFragment() {

    private val TAG = "PostPublishTipDialogFragment"

    private var btnClose: ImageView? = null
    private var btnCancel: TextView? = null
    private var btnOk: TextView? = null
    private var ivImage: ImageView? = null

    private var listener: PostPublishTipListener? = null


    /**
     * Returns silently on a null manager. commitAllowingStateLoss lets the add go through after
     * state is saved, and any exception from the transaction is printed instead of thrown.
     */
    fun display(fragmentManager: FragmentManager?, listener: PostPublishTipListener? = null) {
        if (fragmentManager == null) {
            return
        }
        arguments = Bundle()
        this.listener = listener
        try {
            val ft = fragmentManager.beginTransaction()
            ft.add(this, TAG)
            ft.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Finds the buttons and image in the inflated layout and wires the clicks. With a null view
     * every field stays null, so no click is wired.
     */
    fun initView(view: View?) {
        btnClose = view?.findViewById(R.id.iv_close)
        btnCancel = view?.findViewById(R.id.btn_cancel)
        btnOk = view?.findViewById(2131362065)
        ivImage = view?.findViewById(R.id.iv_image)

        btnClose?.click {
            StatisticManager.guideToAskBulletButtonClick(getString(R.string.close))
            dismissAllowingStateLoss()
        }
        btnCancel?.click {
            StatisticManager.guideToAskBulletButtonClick(btnCancel?.text.toString())
            dismissAllowingStateLoss()
        }
        btnOk?.click {
            StatisticManager.guideToAskBulletButtonClick(btnOk?.text.toString())
            // Clears the listener right after it is called, so a repeated click before dismissal
            // cannot call it twice.
            listener?.onConfirm()
            listener = null
            dismissAllowingStateLoss()
        }



    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(1, R.style.dialog)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        setTranslucentStatus(dialog)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(2131558547, container, false)
    }

    /**
     * Detaches the close and confirm handlers and drops the listener along with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        btnClose?.setOnClickListener(null)
        btnOk?.setOnClickListener(null)
        listener = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        StatisticManager.guideToAskBulletShow()
    }

    interface PostPublishTipListener {

        fun onConfirm()

    }

}
