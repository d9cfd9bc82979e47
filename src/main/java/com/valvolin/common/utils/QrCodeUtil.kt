package com.valvolin.common.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.valvolin.common.base.XbBaseApplication
import java.util.HashMap
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object QrCodeUtil {

    /**
     * 处理传入的Bitmap的解析出的二维码,如果没有二维码返回为null
     */
    fun handleBitmapQrCode(bitmap:Bitmap ?= null):Result?{

        // A null bitmap returns null without building a reader.
        if (bitmap == null){
            return null
        }

        var codeResult:Result ?= null
        val hints = HashMap<DecodeHintType, Any>()
        // The UTF-8 hint tells the reader how to turn byte-mode content into text.
        hints[DecodeHintType.CHARACTER_SET] = "utf-8"
        val opts = BitmapFactory.Options()
        opts.inJustDecodeBounds = true
        opts.inSampleSize = opts.outHeight / 400
        if (opts.inSampleSize <= 0) {
            opts.inSampleSize = 1
        }
        opts.inJustDecodeBounds = false
        val source = RGBLuminanceSource(bitmap)
        val binaryBitmap = BinaryBitmap(HybridBinarizer(source))
        val reader = QRCodeReader()
        try {
            // Any decode failure, including "no QR code found", is swallowed here, so null means
            // either no code or an unreadable image.
            codeResult = reader.decode(binaryBitmap, hints)
        } catch (e: Exception) {
        }
        return codeResult
    }

    /**
     * 在后台加载图片并检测其中的二维码
     * callback gets the decoded code, or null when there is none or the image can't be loaded; after a
     * load it is called on the background thread.
     */
    fun startCheckImageQrCode(imageUrl:String ?= null, callback: ((Result?) -> Unit)? = null){

        // A null or blank URL returns before any image load starts, with no code found.
        if (imageUrl.isNullOrBlank()){
            callback?.invoke(null)
            return
        }

        GlobalScope.launch {
            callback?.invoke(runInterruptible {
                try {
                    // get() blocks until the image is loaded, and Glide rejects it on the main
                    // thread. SIZE_ORIGINAL keeps full resolution so small codes stay readable.
                    val image = Glide.with(XbBaseApplication.INSTANCE).asBitmap().load(imageUrl).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
                    handleBitmapQrCode(image)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            })
        }

    }
}
