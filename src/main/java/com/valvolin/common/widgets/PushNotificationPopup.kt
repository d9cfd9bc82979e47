/*
 * Shows a positioned popup as wide as the screen, built from the push notification layout.
 */
package com.valvolin.common.widgets

import android.content.Context
import android.view.View
import com.valvolin.common.R
import com.valvolin.xpopup.core.PositionPopupView
import com.blankj.utilcode.util.ScreenUtils

class PushNotificationPopup(context: Context) : PositionPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.view_push_notification_popup
    override fun getPopupWidth(): Int = ScreenUtils.getScreenWidth()
    override fun onCreate() {
        super.onCreate()
        // Only the close control is wired; tapping it dismisses the popup.
        findViewById<View>(R.id.tvClose).setOnClickListener {
            dismiss()
        }
    }

}
