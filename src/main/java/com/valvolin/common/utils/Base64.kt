package com.valvolin.common.utils

/**
 * Base64 of the JS bridge and deep-link payloads (the payload is URL-encoded JSON, then Base64).
 */
object Base64 {

    @JvmStatic
    fun decode(text: String?): ByteArray {
        return android.util.Base64.decode(text ?: "", android.util.Base64.DEFAULT)
    }

    @JvmStatic
    fun encode(bytes: ByteArray?): String {
        return android.util.Base64.encodeToString(bytes ?: ByteArray(0), android.util.Base64.NO_WRAP)
    }
}

/** The bytes as UTF-8 text (a null array gives ""). */
fun bytesToString(bytes: ByteArray?): String {
    return if (bytes == null) "" else String(bytes, Charsets.UTF_8)
}
