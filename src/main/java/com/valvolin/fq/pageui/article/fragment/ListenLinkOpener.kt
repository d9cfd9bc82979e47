/*
 * Keeps one URL from construction and opens it with openActionUrl each time it is invoked with an
 * activity.
 */
package com.valvolin.fq.pageui.article.fragment

import android.app.Activity
import app.common.navigation.openActionUrl

class ListenLinkOpener(
    private val listenLinkUrl: String
) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        openActionUrl(activity, listenLinkUrl)
    }
}
