/*
 * Each time it is invoked, hands the stored link URL to a new ActionManager for the given
 * Activity.
 */
package com.valvolin.fq.pageui.post.presenter

import android.app.Activity
import com.valvolin.fq.action.ActionManager

class OpenLinkUrlAction(
    private val linkUrl: String,
) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        ActionManager(activity).processActionLinkOrSchemeUrl(linkUrl)
    }
}
