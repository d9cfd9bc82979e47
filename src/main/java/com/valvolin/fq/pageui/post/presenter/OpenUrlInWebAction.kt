/*
 * Opens the URL through openActionLinkWithValue with a fixed from value of 396, rather than one
 * supplied by the caller.
 */
package com.valvolin.fq.pageui.post.presenter

import android.app.Activity
import app.common.navigation.openActionLinkWithValue

class OpenUrlInWebAction(private val url: String) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        openActionLinkWithValue(
            activity, url,
            from = 396,
        )
    }
}
