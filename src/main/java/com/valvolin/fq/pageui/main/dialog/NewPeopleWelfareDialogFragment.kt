/*
 * Shows a full-screen welfare image that the back key and outside taps cannot dismiss. After the
 * view is created, initParam reads an image URL and an action URL from the arguments
 * "EXTRA_IMAGE_URL" and "EXTRA_ACTION_URL", and initView then binds them. Tapping the image opens
 * the action link and then closes the dialog. The close icon only closes it.
 */
package com.valvolin.fq.pageui.main.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.common.widgets.dialog.BaseDialogFragment
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager

class NewPeopleWelfareDialogFragment : BaseDialogFragment() {

    companion object

    private var mImageUrl: String? = null
    private var mActionUrl: String? = null

    /**
     * Either value is null when arguments or the key are absent.
     */
    fun initParam() {
        mImageUrl = arguments?.getString("EXTRA_IMAGE_URL")
        mActionUrl = arguments?.getString("EXTRA_ACTION_URL")
    }

    /**
     * view!! is non-null only after onCreateView returns a view, so this must not be called before
     * onViewCreated. It also depends on initParam having run first.
     */
    fun initView() {
        view!!.findViewById<SimpleDraweeView>(R.id.dialog_welfare_image)
            .setImageURI(getImageThumbUrl(mImageUrl))

        view!!.findViewById<SimpleDraweeView>(R.id.dialog_welfare_image).click {
            // With no context the action is skipped, but the dialog is still dismissed.
            context?.let {
                ActionManager(it).processActionLinkOrSchemeUrl(mActionUrl)
            }
            dismissAllowingStateLoss()
        }

        view!!.findViewById<ImageView>(R.id.dialog_welfare_close).click {
            dismissAllowingStateLoss()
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
        // The dialog already exists here because DialogFragment creates it before the view. Both
        // flags make the image or the close icon the only ways out.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)

        return inflater.inflate(R.layout.dialog_main_newuser_welfare, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initParam()
        initView()
    }
}
