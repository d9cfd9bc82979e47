package xb.statistic.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.provider.Settings
import java.security.MessageDigest

/**
 * Network state and device id helpers of the statistics library.
 */
object NetworkUtil {

    /** False without a context or without a connected network. */
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context?): Boolean {
        context ?: return false
        return try {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            manager?.activeNetworkInfo?.isConnected == true
        } catch (e: Exception) {
            false
        }
    }

    /** The system's ANDROID_ID, or "" when it can't be read. */
    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String {
        return try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /** SHA-256 of the text as lower-case hex, so the raw id never leaves the device. */
    fun hash(text: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }
}
