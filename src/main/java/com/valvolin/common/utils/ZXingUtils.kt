package com.valvolin.common.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/**
 * QR code bitmaps (black on white) for share posters. A blank text or a failed encoding gives null.
 */
object ZXingUtils {

    /** QR code of the given size; margin is the quiet zone in modules. */
    @JvmStatic
    fun createQRImage(text: String?, width: Int, height: Int, margin: Int): Bitmap? {
        val matrix = encode(text, width, height, margin) ?: return null
        return toBitmap(matrix)
    }

    /**
     * QR code without the white border the encoder leaves around it: the code is cut out of the
     * matrix and scaled back to the asked size.
     */
    @JvmStatic
    fun createQRImageNoWhiteBorder(text: String?, width: Int, height: Int, margin: Int): Bitmap? {
        val matrix = encode(text, width, height, margin) ?: return null
        val rect = matrix.enclosingRectangle ?: return toBitmap(matrix)
        val cut = BitMatrix(rect[2], rect[3])
        for (x in 0 until rect[2]) {
            for (y in 0 until rect[3]) {
                if (matrix.get(x + rect[0], y + rect[1])) cut.set(x, y)
            }
        }
        return Bitmap.createScaledBitmap(toBitmap(cut), width, height, false)
    }

    private fun encode(text: String?, width: Int, height: Int, margin: Int): BitMatrix? {
        if (text.isNullOrBlank() || width <= 0 || height <= 0) return null
        val hints = mapOf(
            EncodeHintType.CHARACTER_SET to "utf-8",
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
            EncodeHintType.MARGIN to margin,
        )
        return try {
            QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints)
        } catch (e: WriterException) {
            null
        }
    }

    private fun toBitmap(matrix: BitMatrix): Bitmap {
        val w = matrix.width
        val h = matrix.height
        val pixels = IntArray(w * h)
        for (y in 0 until h) {
            for (x in 0 until w) {
                pixels[y * w + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
    }
}
