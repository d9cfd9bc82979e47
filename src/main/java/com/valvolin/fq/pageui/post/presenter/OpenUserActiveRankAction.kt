/*
 * Opens the active rank redirect URL through an ActionManager created for the invoking Activity.
 */
package com.valvolin.fq.pageui.post.presenter

import android.app.Activity
import com.valvolin.common.model.UserActiveRankInfo
import com.valvolin.fq.action.ActionManager

class OpenUserActiveRankAction(
    private val userActiveRankInfo: UserActiveRankInfo?,
) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        // If userActiveRankInfo is null, the URL argument is null and is passed on as it is.
        ActionManager(activity).processActionLinkOrSchemeUrl(userActiveRankInfo?.redirectUrl)
    }
}
