/*
 * Appends hashed device identifiers and a partner number to web URLs as query parameters.
 * appendDeviceInfo first calls collectDeviceInfo, which fills the four cached fields and leaves
 * already-set values alone, so the values persist across calls for the life of the process. Each
 * identifier is read in its own try block, so a failing source leaves its field as it was without
 * stopping the others. The IMEI comes from shared preferences or, only when the caller reports
 * phone permission granted, from the device, and is then cached.
 */
package app.util

import android.annotation.SuppressLint
import com.valvolin.common.utils.AppFeatureFlags
import com.blankj.utilcode.util.EncryptUtils as HashUtils
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.system.XbPartnerNo
import com.valvolin.common.utils.SdkVersionUtils
import com.valvolin.common.xblog.XbLog
import java.net.URLEncoder

object DevicePartnerInfo {
    val TAG = "XbDevicePartnerUtils"

    /**
     * Cached lowercase MD5 hex strings (model is stored raw); a null or blank value means not yet
     * collected and triggers a fresh read on the next collection.
     */
    var md5AndroidId: String? = null
    var md5Mac: String? = null
    var model: String? = null
    var md5Imei: String? = null

    /**
     * 为Url拼接设备信息
     */
    fun appendDeviceInfo(h5Url: String?): String? {
        XbLog.d(TAG, "assembleXbDeviceInfoH5Url h5Url=$h5Url")

        var url = h5Url

        // Only non-blank strings containing an http or https scheme marker are changed; anything
        // else, including null, comes back as passed. The check is a substring match, so the
        // marker need not be at the start.
        if (!url.isNullOrBlank() && (url!!.contains("http://") || url.contains("https://"))) {
            collectDeviceInfo()

            val hasQuestionMark = url!!.contains("?")
            val stringBuilder = StringBuilder(url!!)
            url = if (hasQuestionMark) {
                stringBuilder.append("&")
            } else {
                stringBuilder.append("?")
            }
                .append("md5AndroidIdString=" + encodeValue(md5AndroidId)).append("&")
                .append("md5MacString=" + encodeValue(md5Mac)).append("&")
                .append("modelString=" + encodeValue(model)).append("&")
                .append("md5ImeiString=" + encodeValue(md5Imei)).append("&")
                .append("partnerNo=" + encodeValue(XbPartnerNo.partnerNo)).toString()
        }

        return url
    }

    /**
     * Kotlin's toString on null yields the text "null", so a field that was never collected is
     * sent as that word.
     */
    private fun encodeValue(value: Any?): String = URLEncoder.encode(value.toString(), "UTF-8")

    /**
     * 收集设备信息
     *
     * @param isRequestPermissionSuccess 是否请求到电话权限
     */
    @SuppressLint("MissingPermission")
    fun collectDeviceInfo(isRequestPermissionSuccess: Boolean = false) {
        XbLog.d(
            TAG,
            "initDouyinPartnerDeviceInfo isRequestPermissionSuccess=$isRequestPermissionSuccess"
        )
        // Gathers the raw and hashed values read in this call so they can be logged once at the
        // end.
        val result = StringBuilder("reportAppFirstActivation post params: ")
        try {
            if (md5AndroidId.isNullOrBlank()) {
                val androidIdString = SdkVersionUtils.getDeviceId()
                result.append("\n androidIdString=$androidIdString")
                // Stored as lowercase hex so the hashed fields share one consistent case.
                md5AndroidId = HashUtils.encryptMD5ToString(androidIdString).lowercase()
            }
            result.append("\n md5AndroidIdString=$md5AndroidId")
        } catch (ignored: Exception) {
        }

        try {
            if (md5Mac.isNullOrBlank()) {
                val macAddressString = SdkVersionUtils.getMacAddress()
                result.append("\n macAddressString=$macAddressString")
                // 去除mac中的“:”以及将字符串转换成大写；Md5 -> 32位小写的字符串;
                val macStringReplace = macAddressString?.replace(":", "")?.uppercase()
                result.append("\n macStringReplace=$macStringReplace")
                // A null MAC still yields a 32-character hash, so md5Mac becomes non-blank and is
                // not read again in later calls.
                md5Mac = HashUtils.encryptMD5ToString(macStringReplace ?: "").lowercase()
            }
            result.append("\n md5MacString=$md5Mac")
        } catch (ignored: Exception) {
        }

        try {
            // Unlike the hashed fields, model is logged only when it is freshly read.
            if (model.isNullOrBlank()) {
                model = AppFeatureFlags.getModel()
                result.append("\n modelString=$model")
            }
        } catch (ignored: Exception) {
        }

        try {
            if (md5Imei.isNullOrBlank()) {
                var imeiString = SpUtil.getStringValue(
                    "SP_KEY_IMEISTRING"
                )
                // Without a cached value, the device is queried only when the caller passed true;
                // with the default false, imeiString stays as read from preferences.
                if (imeiString.isNullOrBlank() && isRequestPermissionSuccess) {
                    imeiString = SdkVersionUtils.getIMEI()
                    // 若IMEI没缓存，则做缓存处理
                    SpUtil.setStringValue("SP_KEY_IMEISTRING", imeiString)
                }
                result.append("\n imeiString=$imeiString")
                md5Imei = HashUtils.encryptMD5ToString(imeiString).lowercase()
            }
            result.append("\n md5ImeiString=$md5Imei")
        } catch (ignored: Exception) {
        }

        XbLog.d(TAG, result.toString())
    }
}
