/*
 * Shows a non-cancellable dialog with a QR code image, an optional month and day label, and tip
 * texts chosen by an integer type. display packs the inputs into the arguments bundle and adds the
 * fragment; onViewCreated reads them into fields, fills the views, then wires the listeners, in
 * that order because the view setup reads those fields. A long press on the container requests
 * storage permission and opens a SaveQRCodeBottomSheet whose listener reads imageUrl back from
 * this fragment. WxHelper.getIWXAPI in initParams pairs with WxHelper.releaseWXAPI in onDestroy.
 */
package com.valvolin.fq.pageui.course.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.ktex.click
import com.valvolin.common.permission.RxPermission
import com.valvolin.common.permission.SimpleEasyPermissionCallBack
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.WxHelper
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.widgets.dialog.BaseDialogFragment
import com.valvolin.common.widgets.dialog.SaveQRCodeBottomSheet
import com.valvolin.fq.R
import com.valvolin.fq.pageui.course.CourseChapterActivity
import androidx.fragment.app.FragmentManager

class QRCodeDialogFragment : BaseDialogFragment() {

    private val TAG = "QRCodeDialogFragment"

    private val EXTRA_STARTTIME = "EXTRA_STARTTIME"
    private val EXTRA_TITLE = "EXTRA_TITLE"
    private val EXTRA_IMAGEURL = "EXTRA_IMAGEURL"
    private var qrCodeType = 0;

    private var startTime = 0L
    private var titleString = ""
    /**
     * Public so SaveQRCodeClickListener can read the URL when a save option is tapped; it holds
     * the argument value only after initParams has run.
     */
    var imageUrl = ""

    /**
     * Arguments are set before the add transaction so they are in place when the view is created.
     * A null manager returns without showing anything, and a null finishTime is stored as 0, which
     * later hides the date labels.
     */
    fun display(fragmentManager: FragmentManager?, finishTime: Long?, title: String?, imageUrl: String?, type: Int = 0) {
        fragmentManager ?: return
        val bundle = Bundle()
        bundle.putLong(EXTRA_STARTTIME, finishTime ?: 0)
        bundle.putString(EXTRA_TITLE, title)
        bundle.putString(EXTRA_IMAGEURL, imageUrl)
        bundle.putInt("EXTRA_INT", type)
        arguments = bundle
        try {
            val transaction = fragmentManager.beginTransaction()
            transaction.add(this, TAG)
            // Commits even if the host state has been saved, and any exception from the
            // transaction is printed and swallowed, so a failed show is silent.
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

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_qrcode, container, false)
        // With both flags off, back presses and outside touches do not dismiss the dialog; only
        // the close icon does.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initParams()
        initView(view)
        initListener()
    }

    fun initListener() {
        requireView().findViewById<ConstraintLayout>(R.id.layout_container)?.apply {
            setOnLongClickListener {
                // The bottom sheet is shown only after storage permission is granted, since both
                // of its options save the image.
                RxPermission.externalStorage(object : SimpleEasyPermissionCallBack() {
                    override fun onGranted() {
                        super.onGranted()
                        this@QRCodeDialogFragment.context?.let { context ->
                            SaveQRCodeBottomSheet().display(childFragmentManager, SaveQRCodeClickListener(context, this@QRCodeDialogFragment))
                            StatisticManager.eventAppCourseCatalogBottomVisit()
                        }
                    }
                })
                // Consumes the long press whatever the permission result.
                return@setOnLongClickListener true
            }
        }
        requireView().findViewById<AppCompatImageView>(R.id.iv_close)?.apply {
            click {
                val activity = activity
                // Only a CourseChapterActivity host is told through setQRCodeDialogDisplayFalse;
                // other hosts just see the dismissal.
                if(activity is CourseChapterActivity){
                    activity.setQRCodeDialogDisplayFalse()
                }
                dismissAllowingStateLoss()
            }
        }
    }

    fun initParams() {
        // Missing arguments fall back to 0 or an empty string, so the image URL is empty and the
        // type-0 texts are used.
        startTime = arguments?.getLong(EXTRA_STARTTIME) ?: 0L
        titleString = arguments?.getString(EXTRA_TITLE) ?: ""
        imageUrl = arguments?.getString(EXTRA_IMAGEURL) ?: ""
        qrCodeType = arguments?.getInt("EXTRA_INT") ?: 0

        WxHelper.getIWXAPI()
    }

    fun initView(view: View) {
        // Zero or negative start times, including a null finishTime passed to display, leave the
        // month and day views as the layout defines them.
        if (startTime > 0) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_month)?.apply {
                text = XbFormatUtil.getCalcMonth(startTime)
            }
            requireView().findViewById<AppCompatTextView>(R.id.tv_day)?.apply {
                text = XbFormatUtil.getCalcDayOfMonth(startTime)
            }
        }
        requireView().findViewById<SimpleDraweeView>(R.id.iv_2d_code)?.setImageURI(imageUrl)

        // Type 0, the display default, selects the youmu tip strings; every other value, for
        // example 1, selects the membership strings.
        if(qrCodeType == 0){
            requireView().findViewById<AppCompatTextView>(R.id.tv_top_tip)?.apply {
                text = getString(R.string.qrcode_top_tip_youmu)
            }
            requireView().findViewById<AppCompatTextView>(R.id.tv_bottom_desc)?.apply {
                text = getString(R.string.qrcode_bottom_desc_youmu)
            }
        }else{
            requireView().findViewById<AppCompatTextView>(R.id.tv_top_tip)?.apply {
                text = getString(R.string.qrcode_top_tip_membership)
            }
            requireView().findViewById<AppCompatTextView>(R.id.tv_bottom_desc)?.apply {
                text = getString(R.string.qrcode_bottom_desc_membership)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        WxHelper.releaseWXAPI()
    }
}
