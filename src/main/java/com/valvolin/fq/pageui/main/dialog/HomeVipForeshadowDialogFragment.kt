/*
 * Shows a dialog that displays an image from the URL given to newInstance and lets the user save
 * that image or close the dialog. newInstance stores the URL in the arguments bundle.
 * onViewCreated copies it into mSkipUrl through initParam and only then runs initView, which reads
 * mSkipUrl, so that order must hold. Back presses and outside taps are disabled, so the dialog
 * ends only through its two buttons.
 */
package com.valvolin.fq.pageui.main.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.XbImageUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.common.widgets.dialog.BaseDialogFragment
import com.valvolin.fq.R

class HomeVipForeshadowDialogFragment : BaseDialogFragment() {

    companion object {
        const val TAG = "HomeVipForeshadowDialogFragment"

        fun newInstance(skipUrl: String): HomeVipForeshadowDialogFragment {
            val args = Bundle()
            // This key must match the one initParam reads, or mSkipUrl stays null.
            args.putString("EXTRA_ACTION_URL", skipUrl)
            val fragment = HomeVipForeshadowDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var mSkipUrl: String? = null

    fun initParam() {
        mSkipUrl = arguments?.getString("EXTRA_ACTION_URL")
    }

    fun initView() {
        requireView().findViewById<SimpleDraweeView>(R.id.dialog_foreshadow_image)
            .setImageURI(getImageThumbUrl(mSkipUrl))

        requireView().findViewById<TextView>(R.id.dialog_foreshadow_save)
            .click {
                // The callback's Boolean is the download result. The success toast appears only
                // when it is true, but the dialog is dismissed whether or not the save worked.
                XbImageUtils.downloadImage(context, mSkipUrl) {
                    if (it) {
                        XbToast.successLong(R.string.app_save_sucess_to_album)
                    }
                    dismissAllowingStateLoss()
                }
            }
        requireView().findViewById<ImageView>(R.id.dialog_foreshadow_close)
            .click {
                dismissAllowingStateLoss()
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets a title-less window with the app's dialog theme. It is set in onCreate so it is in
        // place before onCreateDialog builds the dialog.
        setStyle(STYLE_NO_TITLE, R.style.dialog)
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
        // These calls run after the dialog exists and before the layout is returned.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)

        return inflater.inflate(R.layout.dialog_home_vip_foreshadow, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initParam()
        initView()
    }
}
