/*
 * Shows a confirmation dialog after a note is submitted, with a close icon and an OK button, and
 * logs statistics when it shows and when either button is pressed. The caller passes a listener to
 * display, which adds the fragment through a transaction. onViewCreated then wires the buttons
 * through initView. OK calls onConfirm and clears the listener before dismissing, so the onDismiss
 * override finds nothing to call. Any other dismissal that happens while the listener is still
 * held reports onDismiss instead.
 */
package com.valvolin.fq.pageui.note.dialog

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

class NoteCreateSuccDialogFragment : BaseDialogFragment() {
    interface CreateSuccListener {
        fun onConfirm()
        fun onDismiss()
    }

    private val TAG = "NoteCreateSuccDialogFragment"
    private var btnClose: ImageView? = null
    private var btnOk: TextView? = null
    private var ivImage: ImageView? = null

    private var iNoteCreateSuccDialogListener: CreateSuccListener? = null
    /**
     * A null manager returns without showing anything. The listener is kept only in this
     * instance's field, not in the empty arguments bundle.
     */
    fun display(fragmentManager: FragmentManager?, listener: CreateSuccListener? = null) {
        if (fragmentManager == null) return
        val bundle = Bundle()
        arguments = bundle
        iNoteCreateSuccDialogListener = listener
        try {
            val ft = fragmentManager.beginTransaction()
            ft.add(this, TAG)
            // Allowing state loss lets the add go through even after the host has saved its state,
            // and any exception from the transaction is caught and printed, so a failed display is
            // silent.
            ft.commitAllowingStateLoss()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun initView(view: View?) {
        this.btnClose = view?.findViewById(R.id.iv_close)
        this.btnOk = view?.findViewById(R.id.btn_ok)
        this.ivImage = view?.findViewById(R.id.iv_image)
        btnClose?.click {
            // The close icon has no text, so the logged label comes from a string resource.
            StatisticManager.notesSubmitSuccessBulletButtonClick(getString(R.string.close))
            dismissAllowingStateLoss()
        }

        btnOk?.click {
            StatisticManager.notesSubmitSuccessBulletButtonClick(btnOk?.text.toString())
            iNoteCreateSuccDialogListener?.onConfirm()
            // Clearing the listener here makes the onDismiss override skip its callback, so a
            // confirm produces one callback rather than two.
            iNoteCreateSuccDialogListener = null
            dismissAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 1: dialog without a title
        setStyle(1, R.style.dialog)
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
        val view: View = inflater.inflate(
                R.layout.fq_dialog_note_create_suc, container, false
        )
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        btnClose?.setOnClickListener(null)
        btnOk?.setOnClickListener(null)
        // Dropping the listener means no callback reaches the caller once the view is gone.
        iNoteCreateSuccDialogListener = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs only if neither the OK path nor onDestroyView has cleared the listener first.
        iNoteCreateSuccDialogListener?.onDismiss()
        iNoteCreateSuccDialogListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        StatisticManager.notesSubmitSuccessBulletShow()
    }
}
