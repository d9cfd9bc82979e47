/*
 * Same shape as ListenLinkOpener: stores originalH5Url and hands it, with the invoking activity,
 * to openActionUrl.
 */
package com.valvolin.fq.pageui.article.fragment

import android.app.Activity
import app.common.navigation.openActionUrl

class OriginalH5Opener(
    private val originalH5Url: String
) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        openActionUrl(activity, originalH5Url)
    }
}
