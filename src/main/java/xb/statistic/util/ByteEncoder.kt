package xb.statistic.util

import android.util.Base64

/**
 * Turns the gzip bytes of a statistics payload into text that can be posted (Base64, one line).
 */
object ByteEncoder {
    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
}
