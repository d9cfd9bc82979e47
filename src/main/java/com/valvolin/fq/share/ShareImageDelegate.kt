/*
 * Loads a share image through Glide and hands it, with the share model, to ShareUtil for the
 * session share calls. The constructor keeps the context, ShareUtil and a default ShareInfoModel,
 * and builds a non-cancellable spinner when a context exists; each flow shows it before loading
 * and dismisses it before sharing or on failure. startShareImageUrlProcess fetches the stored
 * model's image URL and, for bitmaps larger than ShareUtil.checkUsePathByteMax, saves them to a
 * file after storage permission and shares by path. startShare fetches the image of a given or
 * default model, builds a thumbnail from it or from a bundled default, and shares as a regular or
 * mini-program session.
 */
package com.valvolin.fq.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.blankj.utilcode.util.ImageUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.ShareInfoModel
import com.valvolin.common.permission.RxPermission
import com.valvolin.common.permission.SimpleEasyPermissionCallBack
import com.valvolin.common.utils.RxBlockUtil
import com.valvolin.common.utils.ShareUtil
import com.valvolin.common.utils.XbImageUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.hud.XbProgressHUD
import com.valvolin.fq.R

import com.badoo.mobile.util.WeakHandler

/**分享
 * @ClassName ShareImageDelegate
 */
class ShareImageDelegate(
    mContext: Context?,
    shareUtil: ShareUtil?,
    shareInfoModel: ShareInfoModel?
) {
    private var context: Context? = null
    private var progressHud: XbProgressHUD? = null
    private var shareUtil: ShareUtil? = null
    private var shareInfo: ShareInfoModel? = null
    private var imageCache = WeakHandler()
    private var bitmap: Bitmap? = null

    init {
        this.context = mContext
        this.shareUtil = shareUtil
        this.shareInfo = shareInfoModel
        // Without a context no spinner is created, so the progress calls below do nothing and both
        // loading flows return at once.
        this.context?.let {
            progressHud = XbProgressHUD.create(it)
                .setStyle(XbProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
        }
    }

    fun dismissProgress() {
        progressHud?.dismiss()
    }

    fun release() {
        // Passing null removes every pending callback and message on imageCache.
        imageCache.removeCallbacksAndMessages(null)
        bitmap?.recycle()
        bitmap = null
    }

    fun showDefaultProgress() {
        showProgress("")
    }

    fun showProgress(content: String?) {
        progressHud?.setLabel(content)
        progressHud?.show()
    }

    fun shareHighResToSession(type: Int, shareInfoModel: ShareInfoModel?) {
        // Shares only when the given model already carries a high-resolution bitmap; otherwise
        // nothing happens.
        shareInfoModel?.shareBitmapHigh?.let {
            shareUtil?.shareImageBitmapWxToSession(shareInfoModel, type)
        }
    }

    //=======================预加载图片

    /** 下载，加载分享的图片*/
    fun startShareImageUrlProcess(scene: Int) {
        // Nothing starts unless there is both a context and an image URL on the stored model.
        context?.let { context ->
            shareInfo?.shareImageUrl?.let { imageUrl ->
                showDefaultProgress()
                // preload() runs the request with no view target, so the listener callbacks below
                // carry all of the share work.
                Glide.with(context).asBitmap()
                    .load(imageUrl)
                    .addListener(object : RequestListener<Bitmap> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any,
                            target: Target<Bitmap>,
                            isFirstResource: Boolean
                        ): Boolean {
                            // A failed download only hides the spinner and shows an error toast;
                            // no share is sent in this flow.
                            dismissProgress()
                            XbToast.error(R.string.share_image_url_fail)
                            // Returning false leaves Glide to finish its own failure handling as
                            // well.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Bitmap,
                            model: Any,
                            target: Target<Bitmap>,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            // The mutable ARGB_8888 copy gives the model its own bitmap, separate
                            // from the one Glide manages for the request.
                            shareInfo?.shareBitmapHigh =
                                resource.copy(Bitmap.Config.ARGB_8888, true)

                            // Set when sharing moves into the permission callback, so the
                            // completion block below does not share a second time.
                            var shareAfterPermission = false
                            RxBlockUtil.executeBlockProcess({
                                // The first block checks size: a bitmap whose allocationByteCount
                                // is above ShareUtil.checkUsePathByteMax goes through storage
                                // permission and a saved file, while a missing bitmap counts as 0
                                // bytes and stays on the direct path.
                                shareInfo?.let { model ->
                                    if ((model.shareBitmapHigh?.allocationByteCount
                                            ?: 0) > ShareUtil.checkUsePathByteMax
                                    ) {
                                        shareAfterPermission = true
                                        // Only onGranted is overridden here, so this path shares
                                        // only after the permission is granted.
                                        RxPermission.externalStorage(object :
                                            SimpleEasyPermissionCallBack() {
                                            override fun onGranted() {
                                                val shareImgSavePath =
                                                    XbImageUtils.saveImageToFile(
                                                        model.shareBitmapHigh,
                                                        imageUrl
                                                    )
                                                // When saving gives a path, the bitmap is dropped
                                                // and the path is shared instead; a null or blank
                                                // path keeps the bitmap on the model.
                                                if (!shareImgSavePath.isNullOrBlank()) {
                                                    model.shareBitmapHigh = null
                                                    model.shareBigImagePath = shareImgSavePath
                                                }
                                                dismissProgress()
                                                shareUtil?.shareImageBitmapWxToSession(model, scene)
                                            }
                                        })
                                    }
                                }
                            }, {
                                // This block hides the spinner and shares the stored model
                                // directly only for bitmaps that took the small path.
                                dismissProgress()

                                if (!shareAfterPermission) {
                                    shareInfo?.let {
                                        shareUtil?.shareImageBitmapWxToSession(it, scene)
                                    }
                                }
                            })
                            return false
                        }
                    }).preload()
            }
        }
    }

    /** 分享给好友*/
    fun startShare(type: Int, isWxMini: Boolean = false, shareInfoModel: ShareInfoModel? = null) {
        // A model passed in wins over the stored one; with neither, or without a context, nothing
        // happens.
        context?.let { context ->
            (shareInfoModel ?: shareInfo)?.let { model ->
                if (model.shareImageUrl.isNullOrBlank()) {
                    // Without an image URL the share goes out at once, with no download and no
                    // spinner.
                    if (isWxMini) {
                        shareUtil?.shareWxMiniToSession(model)
                    } else {
                        shareUtil?.shareWxToSession(type, model)
                    }
                    return
                }

                showDefaultProgress()
                Glide.with(context).asBitmap().load(model.shareImageUrl)
                    .addListener(object : RequestListener<Bitmap> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            glideModel: Any,
                            target: Target<Bitmap>,
                            isFirstResource: Boolean
                        ): Boolean {
                            // On a failed download the bundled default icon stands in, centred
                            // into a SIZE_150 square and copied as immutable RGB_565, so the share
                            // still goes out.
                            val shareDefaultBitmap =
                                XbBaseApplication.INSTANCE.resources.run {
                                    BitmapFactory.decodeResource(this, R.drawable.icon_share_default)
                                }
                            val thumImage = XbImageUtils.getCenterInBitmap(
                                shareDefaultBitmap,
                                ShareUtil.SIZE_150,
                                ShareUtil.SIZE_150
                            )
                            model.shareBitmap = thumImage.copy(Bitmap.Config.RGB_565, false)
                            dismissProgress()
                            if (isWxMini) {
                                shareUtil?.shareWxMiniToSession(model)
                            } else {
                                shareUtil?.shareWxToSession(type, model)
                            }
                            return false
                        }

                        override fun onResourceReady(
                            resource: Bitmap,
                            glideModel: Any,
                            target: Target<Bitmap>,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            // The full-size copy stays on the model as shareBitmapHigh while a
                            // smaller shareBitmap is derived from it below.
                            val shareBitmapHigh = resource.copy(Bitmap.Config.ARGB_8888, true)
                            model.shareBitmapHigh = shareBitmapHigh

                            if (isWxMini) {
                                // Mini-program shares compress by quality toward 120 * 1024 =
                                // 122,880 bytes and decode the bytes back; a null result leaves
                                // shareBitmap as it was.
                                val shareImage =
                                    ImageUtils.compressByQuality(shareBitmapHigh, 120 * 1024L)
                                shareImage?.let {
                                    model.shareBitmap = ImageUtils.bytes2Bitmap(it)
                                }
                            } else {
                                // In this branch isWxMini is false, so both sizes resolve to
                                // ShareUtil.SIZE_150.
                                model.shareBitmap = XbImageUtils.getCenterInBitmap(
                                    shareBitmapHigh,
                                    if (isWxMini) ShareUtil.SIZE_500 else ShareUtil.SIZE_150,
                                    if (isWxMini) ShareUtil.SIZE_400 else ShareUtil.SIZE_150
                                )
                            }

                            dismissProgress()
                            if (isWxMini) {
                                shareUtil?.shareWxMiniToSession(model)
                            } else {
                                shareUtil?.shareWxToSession(type, model)
                            }
                            // Both callbacks return false, so Glide still delivers the result to
                            // its preload target.
                            return false
                        }
                    }).preload()
            }
        }
    }

}
