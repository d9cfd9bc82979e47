/*
 * Shows a dialog that cannot be cancelled, with a background, a QR code image and an optional
 * action button, all taken from a UserJoinGroupInfo passed to display. display packs the info, the
 * page name and the product id into the arguments and adds the dialog. onViewCreated then reads
 * these values back before it binds the views and listeners. The action button records a statistic
 * and opens the info's redirect URL, while the close icon dismisses the dialog.
 */
package com.valvolin.fq.pageui.course.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.loadImage
import com.valvolin.common.widgets.dialog.BaseDialogFragment
import com.valvolin.fq.R
import com.valvolin.fq.model.UserJoinGroupInfo
import com.valvolin.fq.pageui.course.CourseChapterActivity
import app.common.navigation.openActionUrl

class CourseQrCodeDialogFragment : BaseDialogFragment() {

    private val TAG = "CourseQrCodeDialogFragment"
    private var flowUserJoinGroupInfo: UserJoinGroupInfo? = null
    private var pageName: String? = null
    private var productId: Long = 0L

    /**
     * Replaces the arguments with a fresh bundle on every call, so call it on a new instance; a
     * null manager means nothing is shown.
     */
    fun display(
        manager: FragmentManager?,
        info: UserJoinGroupInfo? = null,
        pageName: String? = null,
        productId: Long = 0L,
    ) {
        if (manager == null) return
        val bundle = Bundle()
        bundle.putParcelable("EXTRA_PARCELABLE", info)
        bundle.putString("EXTRA_STRING", pageName)
        bundle.putLong("EXTRA_PRODUCT_ID", productId)
        arguments = bundle
        try {
            val transaction: FragmentTransaction = manager.beginTransaction()
            transaction.add(this, TAG)
            // Allowing state loss lets the dialog be added even after the host has saved its
            // state; any exception from the transaction is printed and not rethrown.
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, cn.udesk.R.style.dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        setTranslucentStatus(dialog)
        return dialog
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_course_qrcode, container, false)
        // Back presses and outside touches do not close the dialog, which leaves the close icon as
        // the way to dismiss it.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initParams must run first, because initView and initListener read the fields it fills.
        initParams()
        initView(view)
        initListener()
    }

    fun initListener() {
        requireView().findViewById<AppCompatTextView>(R.id.btn_action)?.click {
            // The statistic is recorded before the redirect opens, and both happen only inside the
            // activity check.
            checkActivityValid {
                StatisticManager.addGroupAssistantPopupButtonClick(
                   pageName,
                    productId
                )
                openActionUrl(it, flowUserJoinGroupInfo?.redirectUrl)
            }
        }
        requireView().findViewById<AppCompatImageView>(R.id.iv_close)?.click {
            (activity as? CourseChapterActivity)?.setQRCodeDialogDisplayFalse()
            dismissAllowingStateLoss()
        }
    }

    fun initParams() {
        flowUserJoinGroupInfo = arguments?.getParcelable("EXTRA_PARCELABLE")
        pageName = arguments?.getString("EXTRA_STRING")
        productId = arguments?.getLong("EXTRA_PRODUCT_ID", 0L) ?: 0L
    }

    fun initView(view: View) {
        requireView().findViewById<AppCompatImageView>(R.id.iv_image_bg)?.let {
            it.loadImage(flowUserJoinGroupInfo?.qrCodeBackgroundUrl)
        }
        requireView().findViewById<SimpleDraweeView>(R.id.iv_2d_code)?.let {
            it.setImageURI(flowUserJoinGroupInfo?.qrCodeUrl)
        }
        requireView().findViewById<AppCompatTextView>(R.id.btn_action)?.let {
            // A null or blank button text hides the action button.
            it.setVisible(!flowUserJoinGroupInfo?.buttonText.isNullOrBlank())
        }
        requireView().findViewById<TextView>(R.id.btn_action)?.let {
            it.text = flowUserJoinGroupInfo?.buttonText
        }
    }
}
