/*
 * When invoked, passes the stored result URL to an ActionManager built for the given Activity.
 */
package com.valvolin.fq.pageui.post.presenter

import android.app.Activity
import com.valvolin.fq.action.ActionManager

class OpenResultUrlFallbackAction(
    private val resultUrl: String,
) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        ActionManager(activity).processActionLinkOrSchemeUrl(resultUrl)
    }
}
