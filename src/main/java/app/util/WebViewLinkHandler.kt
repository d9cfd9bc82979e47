/*
 * Routes a URL intercepted by a WebView to native handling and returns true when the URL counts as
 * handled. handleUrl tries, in order, the action manager's own action format, the jump-string
 * format for non-web URLs, opening http links in a separate web page, launching other-scheme links
 * and mailto, tel and document links through openExternal, and finally a default that depends on
 * isProcessWithWebIntent. openExternal starts an ACTION_VIEW intent only when some activity can
 * handle it.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.common.navigation.urlWebViewIntent
import com.tencent.smtt.sdk.WebView
import com.valvolin.common.utils.StringUtils
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.action.ActionConstants
import com.valvolin.fq.action.ActionHelper
import com.valvolin.fq.action.ActionManager

object WebViewLinkHandler {

    val TAG = "WebViewUtil"

    /**
     * Does nothing when no activity resolves the intent; parse or start failures are only logged.
     */
    fun openExternal(context: Context?, url: String?) {
        if (context == null) return
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            XbLog.d(TAG, e.toString())
        }
    }

    /**
     * 处理WebView中拦截的URL
     *
     * @param targetActivity         页面所在activity
     * @param webView                显示URL的webview
     * @param url                    将要拦截的链接地址
     * @param fromExt                传递链接来源
     * @param isProcessWithWebIntent 是否通过独立的webintent打开web
     */
    fun handleUrl(
        targetActivity: Context?,
        webView: WebView?,
        url: String?,
        fromExt: String? = null,
        isProcessWithWebIntent: Boolean = false
    ): Boolean {
        // A missing or finishing activity yields false, leaving the URL unhandled.
        if (targetActivity == null) return false
        if (targetActivity is Activity && targetActivity.isFinishing) return false
        // A blank URL is reported as handled, with no navigation.
        if (StringUtils.isBlank(url)) {
            return true
        }
        // 统一处理actionstr
        if (ActionManager.checkIfActionCorrect(url)) {
            XbLog.d(TAG, "ActionManager processaction")
            ActionManager(targetActivity).processActionLinkOrSchemeUrl(url)
            return true
        } else if (!BusinessUtils.isOpenWebUrl(url)) {
            // XbJump字符串
            val actionManager =
                ActionManager(
                    targetActivity,
                    ActionHelper(targetActivity),
                    ActionConstants.FROM_WEBVIEW_PARSE_H5_JUMP_NATIVE,
                    fromExt ?: webView?.url
                )
            // The source tag given to the manager prefers fromExt and falls back to the WebView's
            // current page URL. If the jump string is not recognised, control falls through to the
            // generic URL checks below.
            if (actionManager.processActionWebViewXbJumpString(url)) {
                XbLog.d(
                    TAG,
                    "ActionManager XbJump h5 url, jumpFromExt=" + if (webView != null) webView.url else null
                )
                return true
            }
        }
        // 非独立webIntent时，http链接在新的网页页面中打开
        if (!isProcessWithWebIntent && url != null && ActionManager.checkIfHttpCorrect(url)) {
            val requestProgressIntent = urlWebViewIntent(targetActivity, url)
            targetActivity.startActivity(requestProgressIntent)
            return true
        // schema : 呼起APP（jokey及js协议除外）
        } else if (url != null && url.contains("://") && !url.startsWith("http://") && !url.startsWith(
                "https://"
            )
        ) {
            // Other schemes go to the system, except the two protocol headers named in
            // ActionConstants, which fall through to the checks below and, matching none, end at
            // the final default.
            if (!url.startsWith(ActionConstants.HEADER_JOKEY_PROTOCOL) &&
                !url.startsWith(ActionConstants.HEADER_JS_PROTOCOL)
            ) {
                openExternal(targetActivity, url)
                return true
            }
        }
        if (url != null && (url.startsWith(ActionConstants.START_WITH_MAILTO) || url.startsWith(
                ActionConstants.START_WITH_TEL
            ))
        ) {
            openExternal(targetActivity, url)
            return true
        } else if (url != null && (url.endsWith(".pdf")
                    || url.endsWith(".docs")
                    || url.endsWith(".docx")
                    || url.endsWith(".word")
                    || url.endsWith(".doc"))
        ) {
            openExternal(targetActivity, url)
            return true
        } else {
            // Unmatched URLs are reported as handled in the normal mode, but as unhandled when
            // isProcessWithWebIntent is true.
            return if (isProcessWithWebIntent) {
                false
            } else {
                true
            }
        }
    }
}
