/*
 * Bottom-sheet dialog that shows a share poster for a live room: a cover image, a QR code of the
 * share URL, and buttons to send the rendered poster to WeChat chat or moments, or to save it
 * locally. display() puts the poster info into the arguments and adds the fragment. onCreateDialog
 * then runs initParams to read those arguments and build ShareUtil, the share info and the
 * SharePosterDelegate, before it inflates and wires the view. WeChat results arrive as sticky
 * EventBus events and close the sheet. onDestroyView unregisters from the bus and releases the
 * helpers. Statistics are reported when the sheet opens and on each button click.
 */
package com.valvolin.fq.pageui.live.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.valvolin.common.bottomsheet.CustomBottomSheetDialogFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.model.EventShareResult
import com.valvolin.common.model.ShareInfoModel
import com.valvolin.common.model.SharePosterInfo
import com.valvolin.common.permission.RxPermission
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.ShareUtil
import com.valvolin.common.utils.WxHelper
import com.valvolin.common.utils.XbToast
import com.valvolin.common.utils.ZXingUtils
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import app.share.ShareHelper
import app.share.ShareIconActionListener
import app.share.SharePosterDelegate
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LiveShareBottomSheet : CustomBottomSheetDialogFragment() {

    /**
     * Used both as the log tag and as the fragment tag in display().
     */
    private val TAG = "LiveShareBottomSheet"

    private var posterInfo: SharePosterInfo? = null
    private var shareUtil: ShareUtil? = null
    private var posterScaleView: View? = null
    private var fragmentView: View? = null

    private var shareInfo: ShareInfoModel? = null
    private var iShareActionListener: ShareIconActionListener? = null
    private var isLiveIng: Boolean = false
    /**
     * Set when a share result event arrives; onResume reads it to decide whether to close the
     * sheet.
     */
    private var isGetWxCallback: Boolean = false

    /**
     * Passed unchanged to ShareHelper.buildImageOnlyShareInfo in initParams.
     */
    private var shareType: Int = 16
    /**
     * Internal so that SavePosterPermissionCallback can reach the delegate. It is null after
     * onDestroyView.
     */
    internal var sharePosterDelegate: SharePosterDelegate? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        XbLog.d(TAG, "onCreateDialog")
        // Must run before initView, because initView reads posterInfo for the cover and QR code,
        // and the click handlers use shareInfo and the delegate.
        initParams()
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        fragmentView = View.inflate(context, R.layout.dialog_live_promote_poster_share, null)
        fragmentView?.let {
            initView(it)
            dialog.setContentView(it)
            fixedPeekHeight(it)  // 关键代码
            setTranslucentStatus(dialog)
        }
        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        XbLog.d(TAG,"onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        XbLog.d(TAG, "onDestroyView")
        iShareActionListener = null
        // Pairs with the register call in initListener, which runs once per onCreateDialog.
        EventBus.getDefault().unregister(this)
        shareUtil?.release()
        sharePosterDelegate?.release()
        sharePosterDelegate = null
        WxHelper.releaseWXAPI()
    }

    /**
     * Sticky, so a result posted before this sheet registered is still delivered when it
     * registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventShareResult(data: EventShareResult?) {
        XbLog.d(TAG, "onEventShareResult")
        isGetWxCallback = true
        shareInfo?.let {
            // Only ERR_OK counts as success; a null event counts as failure.
            reportShareResultStatistic(data != null && data.errorCode == BaseResp.ErrCode.ERR_OK)
        }
        when (data?.errorCode) {
            BaseResp.ErrCode.ERR_OK -> {

            }

            BaseResp.ErrCode.ERR_USER_CANCEL -> {

            }

            else -> {

            }
        }
        // The sheet closes after every result, whatever the error code. The state-loss variant
        // avoids a crash if state has already been saved.
        dismissAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume")
        // When the base class reports a resume after a pause and no share result has arrived, the
        // sheet closes itself.
        if (isFragmentPausedResume && !isGetWxCallback){
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Every time the sheet starts, the base class behaviour is set to fully expanded.
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Returns this so it can be chained with display().
     */
    fun setShareActionListener(iShareActionListener: ShareIconActionListener?): LiveShareBottomSheet {
        this.iShareActionListener = iShareActionListener
        return this
    }

    fun display(
        fm: FragmentManager?,
        info: SharePosterInfo? = null,
    ) {
        // Nothing is shown if fm is null, or if info or its shareUrl is null or blank. The QR code
        // therefore always has a URL when the sheet is opened this way.
        if (fm == null || info?.shareUrl.isNullOrBlank()) return
        val bundle = Bundle()
        // This key must match the one initParams reads.
        bundle.putParcelable("EXTRA_SHARE_POSTER_INFO", info)
        arguments = bundle
        try {
            val fragmentTransaction = fm.beginTransaction()
            // If the transaction throws, for example after state has been saved, the exception is
            // printed and the sheet is not shown.
            fragmentTransaction.add(this, TAG)
            fragmentTransaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initParams() {
        posterInfo = arguments?.getParcelable("EXTRA_SHARE_POSTER_INFO")
        // Falls back to false if the poster info or its live model is missing.
        isLiveIng = posterInfo?.liveVipPosterShareModel?.isLiveIng ?: false
        shareUtil = ShareUtil()
        shareInfo = ShareHelper.buildImageOnlyShareInfo(shareType)
        sharePosterDelegate = SharePosterDelegate(requireContext(), shareUtil, shareInfo)
    }

    private fun initListener(view: View) {
        EventBus.getDefault().register(this)
        view.findViewById<AppCompatTextView>(R.id.tv_cancel)?.click {
            dismissAllowingStateLoss()
        }
        view.findViewById<AppCompatTextView>(R.id.tv_share_wx).click {
            shareToWx(shareInfo)
        }
        view.findViewById<AppCompatTextView>(R.id.tv_share_wx_friend).click {
            shareToFriend(shareInfo)
        }
        view.findViewById<AppCompatTextView>(R.id.tv_share_save).click {
            savePosterToLocal()
        }
        view.findViewById<AppCompatImageView>(R.id.iv_close)?.click {
            dismissAllowingStateLoss()
        }
    }

    private fun initView(view: View) {
        posterScaleView = view.findViewById(R.id.scale_layout)
        loadCoverImage(view.findViewById<AppCompatImageView>(R.id.iv_cover))

        // The QR bitmap is an 80dp square, converted to pixels.
        val shareQrCodeViewWidth = DisplayUtils.dipToPx(80f)
        val shareQrCodeViewHeight = shareQrCodeViewWidth
        val imgBit =
            ZXingUtils.createQRImageNoWhiteBorder(posterInfo?.shareUrl, shareQrCodeViewWidth, shareQrCodeViewHeight, 0)
        view.findViewById<AppCompatImageView>(R.id.iv_2d_code)?.setImageBitmap(imgBit)

        // Listeners are wired after the views are filled, and registration on the event bus
        // happens inside initListener.
        initListener(view)
        reportShareDialogShowStatistic()
    }

    private fun shareToFriend(shareInfoModel: ShareInfoModel? = null) {
        // Without WeChat installed, a toast is shown and nothing is rendered or reported.
        if (!WxHelper.getIWXAPI().isWXAppInstalled) {
            XbToast.normal(cn.udesk.R.string.wx_installed_tips)
            return
        }
        if (shareInfoModel == null) {
            return
        }
        // For this button the render channel is 1, the listener gets 1, and the statistic type is
        // 2, which maps to the moments label.
        sharePosterDelegate?.startRenderTask(1, posterScaleView, false)
        iShareActionListener?.onShareIconActionClick(1)
        reportShareToThirdClickStatistic(2)
    }

    private fun shareToWx(shareInfoModel: ShareInfoModel? = null) {
        if (!WxHelper.getIWXAPI().isWXAppInstalled) {
            XbToast.normal(cn.udesk.R.string.wx_installed_tips)
            return
        }
        if (shareInfoModel == null) {
            return
        }
        // For this button the render channel is 0, the listener gets 2, and the statistic type is
        // 1, which maps to the WeChat friend label.
        sharePosterDelegate?.startRenderTask(0, posterScaleView, false)
        iShareActionListener?.onShareIconActionClick(2)
        reportShareToThirdClickStatistic(1)
    }

    /**
     * Saving needs external storage permission. SavePosterPermissionCallback saves the poster view
     * through the delegate once permission is granted.
     */
    private fun savePosterToLocal() {
        posterScaleView?.let { view ->
            checkActivityValid {
                RxPermission.externalStorage(SavePosterPermissionCallback(this@LiveShareBottomSheet, view), it)
            }
        }
        // Reported even when posterScaleView is null or permission is later denied. Type 3
        // produces an empty label.
        reportShareToThirdClickStatistic(3)
    }

    private fun loadCoverImage(imageView: ImageView) {
        val imgUrl = posterInfo?.liveVipPosterShareModel?.sharePosterImageUrl
        imgUrl?.let {
            // The thumbnail URL is requested at width 200 with a 1:1 ratio. If it equals the
            // original URL or is blank, no thumbnail request is attached.
            val lowResUrl = getImageThumbUrl(it, 200, customRatio = 1f)
            val fullRequest = Glide.with(this@LiveShareBottomSheet).asBitmap().load(it)
            if (it != lowResUrl && !lowResUrl.isNullOrBlank()) {
                val thumbnailRequest =
                    Glide.with(this@LiveShareBottomSheet).asBitmap().load(lowResUrl).listener(CoverImageLoadListener(imageView))
                // The thumbnail's listener sets the bitmap itself and returns true, so the
                // thumbnail shows until the full image replaces it.
                fullRequest.thumbnail(thumbnailRequest)
            }
            // If the full image fails to load, the view shows the error drawable.
            fullRequest.dontTransform().diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(cn.udesk.R.drawable.bg_rect_color_g7).into(imageView)
        }
    }

    private fun reportShareDialogShowStatistic(){
        StatisticManager.fqLiveApSharePageView(liveSn, liveRoomId, isLiveIng)
    }

    private fun reportShareResultStatistic(isShareSucc: Boolean) {
    }

    private fun reportShareToThirdClickStatistic(clickType: Int){
        // Type 1 gives "微信好友" (WeChat friend), type 2 gives "朋友圈" (moments), and any other value
        // gives an empty label.
        val label = if (clickType == 1) {
            "微信好友"
        } else if (clickType == 2) {
            "朋友圈"
        } else {
            ""
        }
        StatisticManager.fqLiveApSharePageButtonClick(liveSn, liveRoomId, isLiveIng, label)
    }

    /**
     * Both IDs are null whenever posterInfo or its live model is missing; the statistics calls
     * still receive them.
     */
    private val liveSn: String?
        get() {
            return posterInfo?.liveVipPosterShareModel?.liveSn
        }

    private val liveRoomId: String?
        get() {
            return posterInfo?.liveVipPosterShareModel?.liveRoomId
        }

    override fun getCustomTheme(): Int {
        return 0
    }

    override fun interceptBackEvent(): Boolean {
        return false
    }
}
