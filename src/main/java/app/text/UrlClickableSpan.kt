/*
 * Span for styled text that draws its range in a blue link colour without underline and, when
 * tapped, opens its URL through the app's action-URL navigation using a weakly held context.
 */
package app.text

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.common.navigation.openActionUrl
import com.valvolin.common.utils.ColorHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.valvolin.txsdk.R
import java.lang.ref.WeakReference

/**
 * 可点击的链接 span，高亮链接、去除下划线，点击时打开链接。
 */
class UrlClickableSpan(context: Context?, url: String?) : ClickableSpan() {

    var url: String? = url
    /**
     * The weak reference lets the context be collected while the span still exists; after that,
     * taps open nothing.
     */
    var contextRef: WeakReference<Context?>? = WeakReference(context)

    @SensorsDataInstrumented
    override fun onClick(view: View) {
        val u = url
        if (!u.isNullOrEmpty()) {
            contextRef?.get()?.let { context ->
                openActionUrl(context, u)
            }
        }
        // The click is reported to the analytics helper even when no URL was opened.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = ColorHelper.getColor(R.color.xbc_blue)
        ds.isUnderlineText = false
    }
}
