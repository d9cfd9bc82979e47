/*
 * Shows a dialog that tells the user how many coins they received. display puts the count into the
 * fragment arguments under "EXTRA_INT" and adds the fragment through a transaction. Once the
 * layout is inflated, onViewCreated calls initView, which reads the count back and shows it. The
 * OK button dismisses the dialog, and onDestroyView sets that button's click listener to null.
 */
package com.valvolin.fq.pageui.main.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.util.ViewLayoutUtil
import com.valvolin.common.ktex.click
import com.valvolin.common.widgets.dialog.BaseDialogFragment
import com.valvolin.fq.R

class MissionCoinReceiveDialogFragment : BaseDialogFragment() {

    private val TAG = "MissionCoinReceiveDialogFragment"

    private var coinCount: Int = 0
    private var tvCoinText: TextView? = null
    private var btnOk: TextView? = null

    /**
     * A null manager returns without showing anything. Any exception from the transaction is
     * printed and swallowed, so the dialog simply does not appear.
     */
    fun display(fragmentManager: FragmentManager?, coinCount: Int = 0) {
        if (fragmentManager == null) return
        val bundle = Bundle()
        // The count goes into arguments before the fragment is added, so it is in place when
        // initView reads it.
        bundle.putInt("EXTRA_INT", coinCount)
        this.arguments = bundle
        try {
            val beginTransaction = fragmentManager.beginTransaction()
            beginTransaction.add(this, TAG)
            beginTransaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs from onViewCreated. The view references it stores are replaced on each call.
     */
    fun initView(view: View?) {
        tvCoinText = view?.findViewById(R.id.tv_ticket)
        btnOk = view?.findViewById(R.id.btn_delete)
        ViewLayoutUtil.setBoldText(btnOk)

        // Missing arguments or a missing key both give 0, which shows "x0". For example,
        // display(fm, 5) shows "x5".
        coinCount = arguments?.getInt("EXTRA_INT", 0) ?: 0
        tvCoinText?.text = "x" + coinCount

        btnOk?.click {
            // Dismissing with state loss allowed means a tap after the activity has saved its
            // state does not throw.
            this.dismissAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, cn.udesk.R.style.dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        setTranslucentStatus(dialog)

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_coin_ticket_receive, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        btnOk?.setOnClickListener(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }
}
