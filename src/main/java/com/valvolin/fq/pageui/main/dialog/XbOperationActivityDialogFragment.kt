/*
 * Shows a promotional activity dialog that cannot be closed by back press or outside touch.
 * display() packs the activity model, two mode flags and the source page name into the fragment
 * arguments, keeps the receive listener in a field, and adds the fragment through a transaction.
 * onViewCreated then reads the arguments back in initParam and calls initView. initView reports an
 * exposure, loads the activity image through Glide with an optional thumbnail, and wires the
 * content and close clicks. The content click's route depends on isOperationActivity, the receive
 * listener and the model's window type. onDestroyView clears both click listeners and the listener
 * field.
 */
package com.valvolin.fq.pageui.main.dialog

import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valvolin.common.ktex.click
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.common.widgets.dialog.BaseDialogFragment
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.model.XbOperationActivityModel
import app.common.navigation.openActionUrl
import app.util.BusinessUtils
import app.util.DevicePartnerInfo

class XbOperationActivityDialogFragment : BaseDialogFragment() {
    // The page the dialog was opened from (EXTRA_XB_PAGE_NAME), for its statistics.
    private var xbPageName: String? = null

    companion object {
        const val TAG = "XbOperationActivityDialogFragment"
    }

    private var xbOperationActivityModel: XbOperationActivityModel? = null
    /**
     * Defaults to true. When true, exposure and click statistics are sent, and a ReceiveListener
     * can take over the content click.
     */
    private var isOperationActivity = true
    private var isReceiveSuccessDialog = false //是否是领取会员成功时的弹窗
    /**
     * Set directly by display() rather than through the arguments bundle, so it lives only on this
     * instance. It is cleared in onDestroyView.
     */
    private var iReceiveListener: ReceiveListener? = null

    /**
     * Must run before initView, because loadActivityImage and the click handler read the fields it
     * fills. When the arguments or keys are missing, it falls back to the same defaults as the
     * field initialisers.
     */
    private fun initParam() {
        xbPageName = arguments?.getString("EXTRA_XB_PAGE_NAME")
        xbOperationActivityModel = arguments?.getSerializable("EXTRA_SERIALIZABLE") as?
                XbOperationActivityModel

        isOperationActivity = arguments?.getBoolean("EXTRA_BOOLEAN", true) ?: true
        isReceiveSuccessDialog = arguments?.getBoolean("EXTRA_BOOLEAN_OTHER", false) ?: false
    }

    /**
     * Needs the view to exist, since every branch looks up R.id.iv_cover through requireView.
     * Returns without loading anything when the model or its activityWindowUrl is null or blank.
     */
    private fun loadActivityImage() {
        val orgImageUrl = xbOperationActivityModel?.activityWindowUrl
        if (orgImageUrl.isNullOrBlank()) {
            return
        }

        // Asks for a size-200 thumbnail of the original. If the result is blank or equal to the
        // original, no thumbnail request is attached and only the original loads.
        val thumbUrl: String? = getImageThumbUrl(orgImageUrl, 200)
        XbLog.d(TAG, "loadActivityImage orgImageUrl=$orgImageUrl \n thumbUrl=$thumbUrl")

        // GIF URLs load through asGif so the animation is kept, and all others load as a Bitmap.
        // Both branches follow the same thumbnail-then-original pattern.
        if (BusinessUtils.isGifUrl(orgImageUrl)) {
            val loadOriginGif = Glide.with(this).asGif().load(orgImageUrl)
            if (orgImageUrl != thumbUrl && !thumbUrl.isNullOrBlank()) {
                XbLog.d(TAG, "loadActivityImage load thumbnail")
                val thumbGifRequest = Glide.with(this).asGif().load(thumbUrl)
                thumbGifRequest.listener(object : RequestListener<GifDrawable> {
                    override fun onResourceReady(
                        resource: GifDrawable?,
                        model: Any?,
                        target: Target<GifDrawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Sets the thumbnail frame on iv_cover by hand. Returning true tells Glide
                        // the listener consumed the result, so Glide does not put it on a target
                        // itself.
                        if (resource != null) {
                            XbLog.d(TAG, "thumbnail onResourceReady set thumb")
                            requireView().findViewById<AppCompatImageView>(R.id.iv_cover)
                                .setImageDrawable(resource)
                        }
                        return true
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<GifDrawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        XbLog.d(TAG, "thumbnail onLoadFailed")
                        // Returning false leaves the failed thumbnail to Glide's normal handling,
                        // while the original request still proceeds.
                        return false
                    }
                })

                // The thumbnail shows first and is replaced once the full GIF is ready.
                loadOriginGif.thumbnail(thumbGifRequest)
            }

            // The original is loaded untransformed, and both source and result are cached on disk.
            // If it fails, the error drawable fills iv_cover.
            loadOriginGif.dontTransform().diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(cn.udesk.R.drawable.bg_rect_color_g7)
                .into(requireView().findViewById<AppCompatImageView>(R.id.iv_cover))
        } else {
            val loadOriginBitMap = Glide.with(this).asBitmap().load(orgImageUrl)
            if (orgImageUrl != thumbUrl && !thumbUrl.isNullOrBlank()) {
                val thumbBitmapRequest = Glide.with(this).asBitmap().load(thumbUrl)
                thumbBitmapRequest.listener(object : RequestListener<Bitmap> {
                    override fun onResourceReady(
                        resource: Bitmap?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Mirrors the GIF branch: the thumbnail bitmap is placed directly, and
                        // true keeps Glide from also delivering it.
                        if (resource != null) {
                            requireView().findViewById<AppCompatImageView>(R.id.iv_cover)
                                .setImageBitmap(resource)
                        }
                        return true
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                })

                loadOriginBitMap.thumbnail(thumbBitmapRequest)
            }

            loadOriginBitMap.dontTransform().diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(cn.udesk.R.drawable.bg_rect_color_g7)
                .into(requireView().findViewById<AppCompatImageView>(R.id.iv_cover))
        }
    }

    /**
     * Arguments are set here so that initParam can read them back once the view is created. With a
     * null manager, it returns without showing anything.
     */
    fun display(
        fragmentManager: FragmentManager?,
        activityModel: XbOperationActivityModel? = null,
        iReceiveListener: ReceiveListener? = null,
        isOperationActivity: Boolean = true,
        isReceiveSuccessDialog: Boolean = false,
        fromPageName: String? = null
    ) {
        if (fragmentManager == null) {
            return
        }

        val bundle = Bundle()
        bundle.putParcelable("EXTRA_SERIALIZABLE", activityModel)
        bundle.putBoolean("EXTRA_BOOLEAN", isOperationActivity)
        bundle.putBoolean("EXTRA_BOOLEAN_OTHER", isReceiveSuccessDialog)
        bundle.putString("EXTRA_XB_PAGE_NAME", fromPageName)
        arguments = bundle

        this.iReceiveListener = iReceiveListener

        // Any exception from beginning or committing the transaction is caught and printed, so the
        // caller continues without the dialog.
        try {
            val transaction = fragmentManager.beginTransaction()
            transaction.add(this, TAG)
            transaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun initView(view: View?) {
        // Sends one exposure each time the view is created, using 0 as the activity id when the
        // model is null.
        if (isOperationActivity) {
            StatisticManager.operationBulletExposure(
                xbOperationActivityModel?.activityId ?: 0L,
                xbPageName
            )
        }

        loadActivityImage()

        requireView().findViewById<LinearLayout>(R.id.layout_container)?.click {
            if (isOperationActivity) {
                StatisticManager.operationtBulletClick(
                    xbOperationActivityModel?.activityId ?: 0L,
                    xbPageName
                )
                // With no listener, the click opens the model's target and dismisses the dialog.
                // With a listener, onReceive gets the click and the dialog stays open.
                if (iReceiveListener == null) {
                    // Example: if h5JumpUrl is set and the window type is neither WebView nor
                    // Action, the first block sends it to ActionManager. A WebView type instead
                    // gets device info appended and is opened with openActionUrl. An Action type
                    // goes to ActionManager in the second block. Each case therefore handles the
                    // URL at most once.
                    checkActivityValid { context ->
                        if (!xbOperationActivityModel?.h5JumpUrl.isNullOrBlank() &&
                            xbOperationActivityModel?.isActivityWindowTypeWebView() != true &&
                            xbOperationActivityModel?.isActivityWindowTypeAction() != true
                        ) {
                            val actionManager = ActionManager(context)
                            actionManager.processActionLinkOrSchemeUrl(xbOperationActivityModel?.h5JumpUrl)
                        }
                        xbOperationActivityModel?.let { model ->
                            if (model.isActivityWindowTypeWebView()) {
                                // The URL with device info appended is checked for blankness
                                // before it is opened.
                                val jumpUrl = DevicePartnerInfo.appendDeviceInfo(model.h5JumpUrl)
                                if (!jumpUrl.isNullOrBlank()) {
                                    openActionUrl(context, jumpUrl)
                                }
                            } else if (model.isActivityWindowTypeAction()) {
                                val actionManager = ActionManager(context)
                                actionManager.processActionLinkOrSchemeUrl(model.h5JumpUrl)
                            }
                        }
                    }

                    // Dismisses right after handing the jump block to checkActivityValid.
                    dismissAllowingStateLoss()
                } else {
                    iReceiveListener?.onReceive()
                }

            } else {
                // The receive-success statistic is sent only for that dialog. The jump below
                // ignores window type and goes through ActionManager whenever h5JumpUrl is
                // non-blank.
                if (isReceiveSuccessDialog) {
                    StatisticManager.expVipReceiveSuccessBulletButtonClick()
                }

                checkActivityValid { context ->
                    if (!xbOperationActivityModel?.h5JumpUrl.isNullOrBlank()) {
                        val actionManager = ActionManager(context)
                        actionManager.processActionLinkOrSchemeUrl(
                            xbOperationActivityModel?.h5JumpUrl
                        )
                    }
                }

                dismissAllowingStateLoss()
            }
        }

        // Closing works the same in every mode. The click is also reported to the Sensors Data
        // auto-track helper after dismissal.
        requireView().findViewById<ImageView?>(R.id.ivClose)?.setOnClickListener { v ->
            dismissAllowingStateLoss()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the no-title style with the dialog theme from the udesk resources.
        setStyle(STYLE_NO_TITLE, cn.udesk.R.style.dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The base class applies its translucent status-bar setup to the created dialog before it
        // is returned.
        setTranslucentStatus(dialog)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // dialog layout resource
        val view = inflater.inflate(2131558588, container, false)
        // With both turned off, only the close button or a content click can remove the dialog.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments must be read before initView runs, because the statistics, image and click
        // routes all depend on them.
        initParam()
        initView(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the click lambdas and dropping the listener stops them from keeping this
        // fragment or its caller reachable after the view is gone.
        requireView().findViewById<LinearLayout>(R.id.layout_container)?.setOnClickListener(null)
        requireView().findViewById<ImageView?>(R.id.ivClose)?.setOnClickListener(null)
        iReceiveListener = null
    }

    /**
     * Implemented by callers that want the content click themselves in operation-activity mode
     * instead of the default jump-and-dismiss.
     */
    interface ReceiveListener {
        fun onReceive()
    }
}
