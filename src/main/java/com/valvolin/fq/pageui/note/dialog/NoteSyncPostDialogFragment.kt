/*
 * Shows a two-step dialog that first offers to turn on note sync, then switches in place to a
 * success step rather than opening a second dialog. The isStep2 flag decides whether OK confirms
 * or closes the dialog. Each step logs its own show and click statistics. The listener only offers
 * onConfirm, so cancelling or dismissing never reaches the caller.
 */
package com.valvolin.fq.pageui.note.dialog

import android.app.Dialog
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

class NoteSyncPostDialogFragment : BaseDialogFragment() {
    interface OpenSyncListener {
        fun onConfirm()
    }

    private val TAG = "NoteSyncPostDialogFragment"
    private var btnCancel: TextView? = null
    private var btnOk: TextView? = null
    private var ivImage: ImageView? = null
    private var iOpenSyncClickListener: OpenSyncListener? = null
    /**
     * Starts false for the guide step. Only showStep2Dialog sets it, and nothing in this class
     * resets it.
     */
    private var isStep2 = false
    /**
     * Hides cancel, relabels OK and swaps the image, so the success step offers a single button on
     * the same dialog.
     */
    private fun showStep2Dialog() {
        StatisticManager.notesSyncSwitchSuccessBulletShow()
        isStep2 = true
        btnCancel?.visibility = View.GONE
        btnOk?.setText(R.string.got_it)
        ivImage?.setImageResource(R.drawable.image_note_create_sync_dialog_step2)
    }

    /**
     * Same display path as the create-success dialog: a null manager is ignored and transaction
     * exceptions are only printed.
     */
    fun display(fragmentManager: FragmentManager?, listener: OpenSyncListener) {
        if (fragmentManager == null) return
        val bundle = Bundle()
        arguments = bundle
        iOpenSyncClickListener = listener
        try {
            val ft = fragmentManager.beginTransaction()
            ft.add(this, TAG)
            ft.commitAllowingStateLoss()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun initView(view: View?) {
        this.btnCancel = view?.findViewById(R.id.btn_cancel)
        this.btnOk = view?.findViewById(R.id.btn_ok)
        this.ivImage = view?.findViewById(R.id.iv_image)
        // Cancel dismisses without calling the listener, so the caller is never told that sync was
        // declined.
        btnCancel?.click {
            StatisticManager.notesSyncGuideBulletButtonClick(btnCancel?.text.toString())
            dismissAllowingStateLoss()
        }

        btnOk?.click {
            // On the first tap the guide click is logged with the original label, onConfirm fires
            // and the view switches. On the second tap the success click is logged with the "got
            // it" label, and the dialog closes. The listener is not cleared, but the flag stops
            // onConfirm from firing a second time.
            if (!isStep2) {
                StatisticManager.notesSyncGuideBulletButtonClick(btnOk?.text.toString())
                iOpenSyncClickListener?.onConfirm()
                showStep2Dialog()
            } else {
                StatisticManager.notesSyncSwitchSuccessBulletButtonClick(btnOk?.text.toString())
                dismissAllowingStateLoss()
            }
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
                R.layout.fq_dialog_note_sync_post, container, false
        )
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        btnOk?.setOnClickListener(null)
        btnCancel?.setOnClickListener(null)
        // Clearing the listener keeps a tap on a destroyed view from calling back into the caller.
        iOpenSyncClickListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        // Only the guide step's show event is logged here; the success step logs its own show
        // event in showStep2Dialog.
        StatisticManager.notesSyncGuideBulletShow()
    }
}
