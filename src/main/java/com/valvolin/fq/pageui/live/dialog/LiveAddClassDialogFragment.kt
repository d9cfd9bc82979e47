/*
 * Shows a dialog that offers a way to join a class: a background image, a QR code image loaded
 * with Glide, and a jump button. `display` passes the config and ids in as arguments, and
 * `initParams` reads them back once the view exists. If the QR URL is missing or fails to load,
 * tapping the QR image asks the presenter for a new config. Its callback replaces the stored
 * config and reloads the image. The button opens a mini program through `WxHelper` or downloads
 * the QR image, then dismisses; the presenter and `WxHelper` API are released in `onDestroy`.
 */
package com.valvolin.fq.pageui.live.dialog

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.udesk.R
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.ktex.click
import com.valvolin.common.model.LiveAddClassConfig
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.XbPartnerNo
import com.valvolin.common.utils.WxHelper
import com.valvolin.common.utils.XbImageUtils
import com.valvolin.common.widgets.dialog.BaseDialogFragment
import app.live.callback2.LiveAddClassConfigCallback
import app.live.presenter.LiveAddClassPresenter
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 进班对话框
 */
class LiveAddClassDialogFragment : BaseDialogFragment(), LiveAddClassConfigCallback {

    private val TAG = LiveAddClassDialogFragment::class.java.simpleName
    private var liveSn: String? = null
    private var liveRoomId: String? = null

    private var liveAddClassConfig: LiveAddClassConfig? = null
    private var liveAddClassPresenter: LiveAddClassPresenter? = null
    /**
     * Stops config requests from overlapping. `startGetLiveAddClassConfig` sets it through
     * `compareAndSet`, and the result callback clears it whether or not the request succeeded, so
     * another tap can retry after a failure.
     */
    private val liveAddClassRequestBool = AtomicBoolean(false)
    private var imageBg: SimpleDraweeView? = null
    private var iv2dCode: ImageView? = null
    private var btnJump: TextView? = null
    private var ivClose: ImageView? = null

    /**
     * Goes true only when Glide delivers a QR bitmap. While it is false, taps on the QR image
     * trigger a config refetch instead of being ignored.
     */
    private var isImage2dCodeLoadSuccess = false


    /**
     * A null manager returns without showing anything. The arguments bundle is set before the
     * transaction so `initParams` can read it later. `commitAllowingStateLoss` lets the add go
     * through even after the host has saved state, and any exception is printed and swallowed.
     */
    fun display(
        fg: FragmentManager?,
        liveAddClassConfig: LiveAddClassConfig? = null,
        liveSn: String? = null,
        liveRoomId: String? = null,
    ) {
        fg ?: return
        arguments = Bundle().apply {
            putString("EXTRA_LIVE_SN", liveSn)
            putString("EXTRA_ROOM_ID", liveRoomId)
            putParcelable("EXTRA_PARCELABLE", liveAddClassConfig)
        }
        try {
            val ft: FragmentTransaction = fg.beginTransaction()
            ft.add(this, TAG)
            ft.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply { setTranslucentStatus(this) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val contentView = inflater.inflate(R.layout.dialog_fragment_live_add_class, container, false)
        // Both back press and a touch outside the dialog dismiss it.
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initParams()
        initView(view)
        initListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        liveAddClassPresenter?.detachView()
        liveAddClassPresenter = null
        WxHelper.releaseWXAPI()
    }

    private fun initParams() {
        liveSn = arguments?.getString("EXTRA_LIVE_SN")
        liveRoomId = arguments?.getString("EXTRA_ROOM_ID")
        liveAddClassConfig = arguments?.getParcelable("EXTRA_PARCELABLE")
        // The fragment itself is the presenter's callback, so results arrive in
        // `onGetLiveAddClassConfigResult`.
        liveAddClassPresenter = LiveAddClassPresenter(this)
        WxHelper.getIWXAPI()
    }

    private fun initView(contentView: View) {
        imageBg = contentView.findViewById(R.id.bgImage)
        iv2dCode = contentView.findViewById(R.id.iv_qr_code)
        btnJump = contentView.findViewById(R.id.btn_jump)
        ivClose = contentView.findViewById(R.id.iv_close)
        imageBg?.setImageURI(liveAddClassConfig?.backgroundUrl)
        // The button label depends on whether the mini-program info is valid, which matches the
        // branch the click handler takes later.
        if (liveAddClassConfig?.isOpenMiniProgramValid() == true) {
            btnJump?.setText(R.string.txt_live_add_class_mini_program)
        } else {
            btnJump?.setText(R.string.txt_live_add_class_qr_code)
        }
        // Also sets the button's visibility: it is hidden until a QR bitmap actually loads.
        updateQrCodeImage()
    }

    private fun initListener() {
        iv2dCode?.click {
            if (!isImage2dCodeLoadSuccess) {
                startGetLiveAddClassConfig()
            }
        }
        btnJump?.click {
            // Without a config the click does nothing, not even the statistic.
            val liveAddClassConfig = this.liveAddClassConfig ?: return@click
            // 统计
            StatisticManager.joinGroupRemindBulletButtonClick(liveRoomId, liveSn, 159)
            val qrCodeUrl = liveAddClassConfig.qrCodeUrl
            // With no QR URL, the tap is routed to the QR image's handler, which starts a refetch
            // only while no QR bitmap has loaded.
            if (qrCodeUrl.isNullOrBlank()) {
                iv2dCode?.performClick()
            } else {
                if (liveAddClassConfig.isOpenMiniProgramValid()) {
                    WxHelper.openMiniProgram(
                        liveAddClassConfig.miniProgramInfo?.userName,
                        liveAddClassConfig.miniProgramInfo?.pagePath,
                        assembleMiniProgramParamsJsonString(liveAddClassConfig.miniProgramInfo?.paramsMap))
                } else {
                    XbImageUtils.downloadImage(context, liveAddClassConfig.qrCodeUrl)
                }
                // The dialog is dismissed only after the mini program or download has been
                // started, never on the blank-URL retry path.
                dismissAllowingStateLoss()
            }
        }
        ivClose?.click {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Fixed keys go in first and `paramsMap` entries are written after them, so a caller's key
     * overrides a fixed one. For example, `{"liveSn":"A","x":"1"}` replaces `liveSn` with `"A"`
     * and adds `x`. Returns null if serialization throws.
     */
    private fun assembleMiniProgramParamsJsonString(paramsMap: Map<String, String>? = null): String? {
        var jsonString: String? = null
        try {
            val map = mutableMapOf<String, String?>()
            map["liveSn"] = liveSn
            map["liveRoomId"] = liveRoomId
            // Falls back to a fixed default when `partnerNo` is null.
            map["partnerNo"] = XbPartnerNo.partnerNo ?: "valvolin"
            map["xbReferrer"] = "159"
            map["imageUrl"] = liveAddClassConfig?.qrCodeUrl
            paramsMap?.forEach {
                map[it.key] = it.value
            }
            jsonString = JSON.toJSONString(map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonString
    }

    override fun onGetLiveAddClassConfigResult(
        isSuccess: Boolean,
        liveAddClassConfig: LiveAddClassConfig?,
        liveAddClassConfigError: StatusError?,
    ) {
        // A failed result or a blank URL keeps the old config and leaves the displayed image
        // unchanged.
        if (isSuccess && !liveAddClassConfig?.qrCodeUrl.isNullOrBlank()) {
            this.liveAddClassConfig = liveAddClassConfig
            updateQrCodeImage()
        }
        // Cleared on every outcome so the next QR tap can send a new request.
        liveAddClassRequestBool.set(false)
    }

    private fun startGetLiveAddClassConfig() {
        if (liveAddClassRequestBool.compareAndSet(false, true)) {
            liveAddClassPresenter?.requestAddClassConfig(liveRoomId, liveSn)
        }
    }

    private fun updateQrCodeImage() {
        // With no URL the fail icon is shown and the button is hidden, leaving the QR image tap as
        // the only way to retry.
        if (liveAddClassConfig?.qrCodeUrl.isNullOrBlank()) {
            iv2dCode?.setImageResource(R.drawable.icon_live_qrcode_fail)
            btnJump?.visibility = View.GONE
        } else {
            // The load is tied to this fragment's lifecycle. `RESOURCE` caches the decoded image
            // on disk, and the placeholder shows while loading.
            Glide.with(this)
                .asBitmap()
                .load(liveAddClassConfig?.qrCodeUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.drawable.bg_rect_color_g7)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        isImage2dCodeLoadSuccess = true
                        iv2dCode?.setImageBitmap(resource)
                        btnJump?.visibility = View.VISIBLE
                    }

                    // Runs when Glide clears the request. Resetting the flag makes a later tap
                    // refetch, but the button's visibility is left as it was.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        isImage2dCodeLoadSuccess = false
                        iv2dCode?.setImageResource(R.drawable.bg_rect_color_g7)
                    }

                    // Shows the fail icon and hides the button, matching the blank-URL case so a
                    // tap on the image retries.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        isImage2dCodeLoadSuccess = false
                        iv2dCode?.setImageResource(R.drawable.icon_live_qrcode_fail)
                        btnJump?.visibility = View.GONE
                    }
                })
        }
    }
}
