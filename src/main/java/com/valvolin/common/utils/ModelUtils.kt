package com.valvolin.common.utils

import android.util.Base64

/**
 * Decodes the Base64 text of keys and signatures (Alipay result checks).
 */
object ModelUtils {
    @JvmStatic
    fun decode(text: String): ByteArray = Base64.decode(text, Base64.DEFAULT)
}
