/*
 * Shows a non-cancellable dialog with an image loaded from a URL, an optional month and day label,
 * and a text button that downloads that image. display packs the inputs into the arguments bundle
 * and adds the fragment; onViewCreated reads them back into fields, fills the views and attaches
 * the listeners, with initParams first because the other two read its fields. WxHelper.getIWXAPI
 * is called while reading arguments and WxHelper.releaseWXAPI in onDestroy, and the close icon is
 * the only way the user can dismiss it.
 */
package com.valvolin.fq.pageui.course.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.WxHelper
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.XbImageUtils
import com.valvolin.common.widgets.dialog.BaseDialogFragment
import com.valvolin.fq.R
import com.valvolin.fq.pageui.course.CourseChapterActivity
import androidx.fragment.app.FragmentManager

class TrainingCampDialogFragment : BaseDialogFragment() {

    companion object{
        const val xbReferrer: String = "158"
    }

    private val TAG = "TrainingCampDialogFragment"

    private val EXTRA_STARTTIME = "EXTRA_STARTTIME"
    private val EXTRA_TITLE = "EXTRA_TITLE"
    private val EXTRA_IMAGEURL = "EXTRA_IMAGEURL"
    private var qrCodeType = 0;

    private var startTime = 0L
    private var titleString = ""
    private var imageUrl = ""

    /**
     * A null manager shows nothing, and a null finishTime becomes 0 so the date labels stay as the
     * layout defines them. The add is committed allowing state loss, and any exception is only
     * printed.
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
        val view = inflater.inflate(R.layout.fragment_trainingcamp, container, false)
        // Back presses and outside touches are ignored, leaving the close icon as the exit.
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
        requireView().findViewById<AppCompatTextView>(R.id.jumpWxMiniTv)?.apply {
            click {
                // The download reads imageUrl at tap time, so it uses the value set by initParams,
                // or an empty string if the argument was missing.
                XbImageUtils.downloadImage(this@TrainingCampDialogFragment.context, imageUrl)
            }
        }
        requireView().findViewById<AppCompatImageView>(R.id.iv_close)?.apply {
            click {
                val activity = activity
                // Only a CourseChapterActivity host is told through setQRCodeDialogDisplayFalse
                // before the dialog is dismissed.
                if(activity is CourseChapterActivity){
                    activity.setQRCodeDialogDisplayFalse()
                }
                dismissAllowingStateLoss()
            }
        }
    }

    fun initParams() {
        startTime = arguments?.getLong(EXTRA_STARTTIME) ?: 0L
        titleString = arguments?.getString(EXTRA_TITLE) ?: ""
        imageUrl = arguments?.getString(EXTRA_IMAGEURL) ?: ""
        qrCodeType = arguments?.getInt("EXTRA_INT") ?: 0

        WxHelper.getIWXAPI()
    }

    fun initView(view: View) {
        // Zero or negative start times skip both date views.
        if (startTime > 0) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_month)?.apply {
                text = XbFormatUtil.getCalcMonth(startTime)
            }
            requireView().findViewById<AppCompatTextView>(R.id.tv_day)?.apply {
                text = XbFormatUtil.getCalcDayOfMonth(startTime)
            }
        }
        requireView().findViewById<SimpleDraweeView>(R.id.iv_2d_code)?.setImageURI(imageUrl)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the WxHelper.getIWXAPI call in initParams.
        WxHelper.releaseWXAPI()
    }
}
