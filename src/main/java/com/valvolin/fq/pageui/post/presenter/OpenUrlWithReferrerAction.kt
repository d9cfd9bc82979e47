package com.valvolin.fq.pageui.post.presenter

import android.app.Activity
import app.common.navigation.openActionLinkWithValue
import kotlin.jvm.internal.Ref

/**
 * The IntRef is shared with whoever created it, so later writes to element change the referrer
 * used.
 */
class OpenUrlWithReferrerAction(
    private val url: String,
    private val xbReferrer: Ref.IntRef,
) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        // The referrer is read when the action runs, not when it is created.
        openActionLinkWithValue(
            activity, url,
            from = xbReferrer.element,
        )
    }
}
