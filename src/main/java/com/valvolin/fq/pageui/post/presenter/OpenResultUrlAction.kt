/*
 * Hands the stored result URL to a new ActionManager for the Activity given at invoke time.
 */
package com.valvolin.fq.pageui.post.presenter

import android.app.Activity
import com.valvolin.fq.action.ActionManager

class OpenResultUrlAction(
    private val resultUrl: String,
) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        ActionManager(activity).processActionLinkOrSchemeUrl(resultUrl)
    }
}
