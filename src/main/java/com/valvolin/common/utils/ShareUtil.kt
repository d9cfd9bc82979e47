/*
 * Sends WeChat share requests for a webpage, a mini program or an image. Each share builds a
 * WXMediaMessage and then runs thumbnail preparation and sendReq on a new Thread, because the
 * thumbnail may be downloaded over HTTP and decoded. processShareThumb chooses the thumbnail
 * source in this order: a bitmap the model already holds, then a default drawable, then the image
 * URL. Failures are not returned to the caller; they are posted as EventShareResult(-3) on the
 * default EventBus for the UI to show. release should be called when the owning screen is
 * destroyed.
 */
package com.valvolin.common.utils

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import androidx.core.content.FileProvider

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.valvolin.common.R
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.EventShareResult
import com.valvolin.common.model.ShareInfoModel
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.xblog.XbLog

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import org.greenrobot.eventbus.EventBus

/**
 * 微信分享
 */
class ShareUtil {

    /**
     * Holds only the most recently started share thread; each share call overwrites it.
     */
    var thread: Thread? = null

    val TAG: String = "ShareUtil"

    /**
     * Releases the WxHelper API and only drops the thread reference; a running thread is not
     * interrupted.
     */
    fun release() {
        //activity销毁时取消注册
        WxHelper.releaseWXAPI()
        thread = null
    }

    /**
     * 分享网页到聊天界面
     */
    fun shareWxToSession(scene: Int, model: ShareInfoModel) {

        // 初始化一个WXWebpageObject对象
        val webPageObj = WXWebpageObject()
        webPageObj.webpageUrl = model.shareUrl

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        val wxMediaMessage = WXMediaMessage(webPageObj)
        wxMediaMessage.title = model.shareTitle
        wxMediaMessage.description = model.shareDesc

        // Thumbnail work may open a network connection, so it stays on this worker thread; any
        // exception, including a failed download, becomes EventShareResult(-3).
        thread = Thread {
            try {
                processShareThumb(wxMediaMessage, model)
                // 构造一个Req
                val req = SendMessageToWX.Req()
                req.transaction = TRANSACTION_SHARE_URL
                req.message = wxMediaMessage
                req.scene = scene
                // 调用api接口，发送数据到微信
                WxHelper.getIWXAPI().sendReq(req)
            } catch (e: Exception) {
                e.printStackTrace()
                // 回调错误，让UI处理提示。
                EventBus.getDefault().post(EventShareResult(-3))
            }
        }
        thread?.apply {
            start()
        }
    }

    fun shareWxMiniToSession(model: ShareInfoModel) {
        val wxMiniProgramObject = WXMiniProgramObject()
        // 低版本微信无法点击，可使用备用URL
        wxMiniProgramObject.webpageUrl = model.shareUrl
        // 小程序的开发者：是微信中唯一标识，跳转到哪个应用
        wxMiniProgramObject.userName = model.shareMiniWxUserId
        // 这里跳转到指定小程序页面小程序接收的参数
        wxMiniProgramObject.path = model.shareMiniWxPath

        // Value 2 is used only when both the test environment is set and the environment is
        // "debug"; every other case sends 0.
        wxMiniProgramObject.miniprogramType = if (SpUtil.isTestEnv) {
            if (SpUtil.environment == "debug") {
                // 体验版
                2
            } else {
                // 正式版
                0
            }
        } else {
            // 正式版
            0
        }

        val wxMediaMessage = WXMediaMessage(wxMiniProgramObject)
        wxMediaMessage.title = model.shareTitle         // 小程序消息title
        wxMediaMessage.description = model.shareDesc

        thread = Thread {
            try {
                // true selects the larger 500×400 mini-program thumbnail path in
                // processShareThumb.
                processShareThumb(wxMediaMessage, model, true)
                // 构造一个Req
                val req = SendMessageToWX.Req()
                req.transaction = TRANSACTION_SHARE_MINI
                req.message = wxMediaMessage
                req.scene = SendMessageToWX.Req.WXSceneSession  // 目前支持会话
                // 调用api接口，发送数据到微信
                WxHelper.getIWXAPI().sendReq(req)
            } catch (e: Exception) {
                e.printStackTrace()
                // 回调错误，让UI处理提示。
                EventBus.getDefault().post(EventShareResult(-3))
            }
        }
        thread?.apply {
            start()
        }

    }


    /**
     * 分享图片到聊天界面
     */
    fun shareImageBitmapWxToSession(shareModel: ShareInfoModel, scene: Int) {
        thread = Thread {
            try {
                // 初始化一个WXImageObject对象
                val wxImageObject= if (StringUtils.isBlank(shareModel.shareBigImagePath)) {
                    if (shareModel.shareBitmapHigh == null) {
                        shareModel.shareBitmapHigh = BitmapFactory.decodeResource(
                            XbBaseApplication.INSTANCE.resources,
                            R.drawable.icon_share_default
                        )
                    }
                    WXImageObject(shareModel.shareBitmapHigh)
                }else{
                    val imageObject = WXImageObject()
                    // On R and above with a valid WeChat version, WeChat receives a FileProvider
                    // URI with read permission instead of a raw file path.
                    if (WxHelper.checkVersionValid()&& SdkVersionUtils.checkedAndroid_R()) { /// Android 11
                        val fileUri: String? = getFileUri(File(shareModel.shareBigImagePath))
                        XbLog.d(TAG, "wxshare FileProvider imageFilePath=$fileUri")
                        imageObject.setImagePath(fileUri)
                    } else {
                        imageObject.setImagePath(shareModel.shareBigImagePath)
                    }
                    imageObject
                }
                // 初始化一个WXMediaMessage对象
                val wxMediaMessage = WXMediaMessage()
                wxMediaMessage.mediaObject = wxImageObject

                // 缩略图
                val shareBitmap = shareModel.shareBitmap
                // The thumbnail comes only from shareBitmap here; processShareThumb is not called
                // for image shares.
                if (shareBitmap != null) {
                    wxMediaMessage.thumbData = BitmapUtils.bmpToByteArray(
                        shareBitmap,
                        true
                    )
                    XbLog.d(TAG, "thumbData size=" + wxMediaMessage.thumbData?.size)
                }
                // 构造一个Req
                val req = SendMessageToWX.Req()
                req.transaction = TRANSACTION_SHARE_IMG
                req.message = wxMediaMessage
                req.scene = scene
                // 调用api接口，发送数据到微信
                val result = WxHelper.getIWXAPI().sendReq(req)
                XbLog.d(TAG, "shareImageBitmapWxToSession result=$result")
                // Unlike the other two shares, this one also reports -3 when sendReq returns
                // false.
                if (!result) {
                    EventBus.getDefault().post(EventShareResult(-3))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // 回调错误，让UI处理提示。
                EventBus.getDefault().post(EventShareResult(-3))
            }
        }
        thread?.apply {
            start()
        }
    }


    /**
     * 通过 FileProvider 获取文件的 uri，并授予微信读取权限
     */
    private fun getFileUri(file: File?): String? {
        var imageUri: Uri? = null
        // A null or missing file gives a null result, which is then passed to setImagePath
        // unchanged.
        if (file != null && file.exists()) {
            // The authority is the package name plus ".xiaobangimage"; FileProvider throws
            // IllegalArgumentException when no provider matches the authority or the file's
            // location.
            imageUri = FileProvider.getUriForFile(
                XbBaseApplication.INSTANCE.getApplicationContext(),
                XbBaseApplication.INSTANCE.packageName
                    .toString() + ".xiaobangimage", file
            )
            // Read access is granted to the WeChat package so it can open the content URI.
            XbBaseApplication.INSTANCE.grantUriPermission(
                "com.tencent.mm",
                imageUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
        return imageUri?.toString()
    }


    @Throws(IOException::class)
    private fun processShareThumb(
        wxMediaMessage: WXMediaMessage,
        model: ShareInfoModel,
        isShareMini: Boolean = false
    ) {
        // 缩略图
        if (model.shareBitmap != null) {
            // For mini programs bitmap2Bytes is called with 128; other shares use bmpToByteArray.
            model.shareBitmap?.let { bmp ->
                wxMediaMessage.thumbData =
                    if (isShareMini) {
                        BitmapUtils.bitmap2Bytes(bmp, 128, true)
                    } else {
                        BitmapUtils.bmpToByteArray(bmp, true)
                    }
            }

        } else {
            val shareImgUrl = model.shareImageUrl
            if (shareImgUrl.isNullOrBlank()) {
                // With no URL, a thumbnail is set only when isShareDefaultImage is true; otherwise
                // the message has no thumbData.
                if (model.isShareDefaultImage) {
                    // 本地默认图
                    var resId = R.drawable.icon_share_default
                    // A positive shareImageRes replaces the default drawable; zero or negative
                    // keeps the default.
                    if (model.shareImageRes > 0) {
                        resId = model.shareImageRes
                    }

                    var bmpRaw = BitmapFactory.decodeResource(
                        XbBaseApplication.INSTANCE.resources,
                        resId
                    )
                    // Resized against the 512000-byte bmpByteMax before any centering.
                    bmpRaw = BitmapUtils.resizeBitmap(bmpRaw, bmpByteMax)
                    if (isShareMini){
                        bmpRaw=XbImageUtils.getCenterInBitmap(bmpRaw, SIZE_500, SIZE_400)
                    }

                    wxMediaMessage.thumbData = BitmapUtils.bmpToByteArray(bmpRaw, true)
                }
            } else {
                // url图片
                val connection = URL(shareImgUrl).openConnection() as HttpURLConnection
                try {
                // A response other than 200 leaves thumbData unset without throwing.
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {

                    val input = connection.inputStream
                    val bmp = input.use { BitmapFactory.decodeStream(it) }
                    // Targets 500×400 for mini programs and 120×120 for webpages.
                    var bitmap: Bitmap? = XbImageUtils.getCenterInBitmap(bmp, if (isShareMini) SIZE_500 else SIZE_150,
                        if (isShareMini) SIZE_400 else SIZE_150)
                    // A null centered bitmap counts as 0 bytes. For example, a 500×400 bitmap at 4
                    // bytes per pixel is 800,000 bytes, which is at least 512000, so the
                    // downloaded original is resized instead and then recycled.
                    if (bitmap?.allocationByteCount?:0>= bmpByteMax){
                        bitmap = bmp?.let {
                            val newBitmap = BitmapUtils.resizeBitmap(it, bmpByteMax)
                            if (!it.isRecycled) {
                                it.recycle()
                            }
                            newBitmap
                        }
                    }else{
                        // When the centered bitmap is kept, the downloaded original is no longer
                        // needed and is recycled.
                        if (bitmap!= null) {
                            if (!bmp.isRecycled) {
                                bmp.recycle()
                            }
                        }
                    }

                    // The bitmap is recycled after encoding because thumbData keeps only the
                    // bytes.
                    bitmap?.let {
                        wxMediaMessage.thumbData = BitmapUtils.bmpToByteArray(it, true)
                        if (!it.isRecycled) {
                            it.recycle()
                        }
                    }
                }
                } finally {
                    // Runs even when decoding or encoding throws, so the connection is always
                    // closed.
                    connection.disconnect()
                }
            }
        }
    }

    companion object {
        /**
         * These transaction strings identify which kind of share a request belongs to.
         */
        val TRANSACTION_SHARE_URL = "share_url"
        val TRANSACTION_SHARE_MINI = "share_mini"
        val TRANSACTION_SHARE_IMG = "share_img"

        val thumbBmpByteMax = 16384
        val thumbMiniBmpByteMax = 32768*4
        /**
         * bmpByteMax is the 512000-byte limit used for default-drawable resizing and for the
         * downloaded-bitmap check.
         */
        val bmpByteMax = 512000
        val checkUsePathByteMax = 512000

        /**
         * Despite its name, SIZE_150 is 120 pixels and sets both sides of the webpage thumbnail.
         */
        val SIZE_150 = 120
        val SIZE_500 = 500
        val SIZE_400 = 400
    }

}
