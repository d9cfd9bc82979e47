/*
 * Clickable span for the privacy-policy part of the login agreement text: a tap opens the
 * server-supplied privacy URL in a titled web page, and the span is drawn blue with no underline.
 */
package com.valvolin.fq.pageui.login.fragment

import android.app.Activity
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import app.common.navigation.ServerSettingManager
import app.common.navigation.titledWebViewIntent
import cn.udesk.R
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.utils.XbTextUtils

/**
 *  Description: 隐私协议跳转
 */
class PrivacyServiceSpan(private val fragment: AbsLoginFragment, private val activity: Activity) :
    ClickableSpan() {

    override fun onClick(widget: View) {
        val url = ServerSettingManager.getPrivateServiceUrl()
        // With an empty URL the tap does nothing.
        if (XbTextUtils.isNotEmpty(url)) {
            val title = fragment.getString(R.string.private_service_text)
            fragment.startActivity(titledWebViewIntent(activity, title, url))
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ContextCompat.getColor(XbBaseApplication.INSTANCE, com.valvolin.txsdk.R.color.xbc_blue)
        ds.isUnderlineText = false
    }
}
