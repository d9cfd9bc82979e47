/*
 * Keeps WebView cookies in step with the login state, using the CookieManager and WebStorage from
 * com.tencent.smtt.sdk. For a logged-in user and an allowed URL with a domain, setCookie writes
 * the auth token under five cookie names and the device id under four. Each cookie is scoped to
 * that domain with Path=/, and the cookies are then persisted. For a logged-out user it calls
 * clearCookies, which wipes all cookies and web storage.
 */
package app.util

import android.content.Context
import android.os.Build

import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebStorage
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.SdkVersionUtils
import com.valvolin.common.xblog.XbLog

object WebViewCookieUtil {
    private const val TAG = "WebViewCookieUtil"

    /**
     * 设置Cookie
     * @param url
     */
    fun setCookie(context: Context, url: String?) {
        // A logged-in user whose URL is not allowed or has no domain gets no cookies written and
        // none cleared.
        if (XbUserManager.isLogin()) {
            if (BusinessUtils.isUrlAllowed(url)) {
                val domain = BusinessUtils.getUrlDomain(url)
                if (!domain.isNullOrEmpty()) {
                    XbLog.d(TAG, "setCookie")
                    val authToken = XbUserManager.getAuthToken()
                    val cookieString1 = "xb_token_qa=${authToken}"
                    val cookieString2 = "xb_token_staging=${authToken}"
                    val cookieString3 = "xb_token=${authToken}"
                    val cookieString4 = "xb_token_local=${authToken}"
                    val cookieString5 = "x-request-token=${authToken}"
                    val deviceId = SdkVersionUtils.getDeviceId()
                    val cookieString6 = "xb_udid=${deviceId}"
                    val cookieString7 = "xb_udid_qa=${deviceId}"
                    val cookieString8 = "xb_udid_staging=${deviceId}"
                    val cookieString9 = "xb_udid_local=${deviceId}"

                    // createInstance runs first so that getInstance().sync() in the pre-Lollipop
                    // branch has an instance to use.
                    CookieSyncManager.createInstance(context)
                    val cookieManager = CookieManager.getInstance()
                    cookieManager.setAcceptCookie(true)
                    // All nine cookies share these attributes, and the domain string is also the
                    // address passed to setCookie.
                    val cookieAttributes = "; Domain=$domain; Path=/"
                    cookieManager.setCookie(domain, cookieString1 + cookieAttributes)
                    cookieManager.setCookie(domain, cookieString2 + cookieAttributes)
                    cookieManager.setCookie(domain, cookieString3 + cookieAttributes)
                    cookieManager.setCookie(domain, cookieString4 + cookieAttributes)
                    cookieManager.setCookie(domain, cookieString5 + cookieAttributes)
                    cookieManager.setCookie(domain, cookieString6 + cookieAttributes)
                    cookieManager.setCookie(domain, cookieString7 + cookieAttributes)
                    cookieManager.setCookie(domain, cookieString8 + cookieAttributes)
                    cookieManager.setCookie(domain, cookieString9 + cookieAttributes)

                    // Lollipop and later persist the cookies with flush; older versions use
                    // CookieSyncManager instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        cookieManager.flush()
                    } else {
                        CookieSyncManager.getInstance().sync()
                    }
                    // 只记录是否写入成功，不输出包含 token 的 cookie 内容
                    XbLog.d(TAG, "setCookie result=" + !cookieManager.getCookie(url).isNullOrEmpty())
                }
            }
        } else {
            clearCookies()
        }
    }

    fun clearCookies() {
        // This removes every cookie, not only the ones written by setCookie, and null means no
        // completion callback; the flush that follows persists the removal.
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
        // All web storage data held by this WebStorage is deleted too.
        WebStorage.getInstance().deleteAllData()

    }


}
