/*
 * Looks up the living-page jump URL for the page model's course product id and, only when it is
 * present and not blank, hands it to a new ActionManager for the activity.
 */
package com.valvolin.fq.pageui.livedetail.fragment

import android.app.Activity
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.model.LiveDetailPageModel

class CheckAutoJumpAction(
    private val liveDetailInfo: LiveDetailPageModel,
) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        liveDetailInfo.getLivingUrlJumpUrl(liveDetailInfo.courseProductIdString())
            ?.takeIf { it.isNotBlank() }
            ?.let { url ->
                ActionManager(activity).processActionLinkOrSchemeUrl(url)
            }
    }
}
