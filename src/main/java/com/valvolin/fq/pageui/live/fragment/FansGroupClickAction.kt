/*
 * Function object that opens the fans-group dialog for the live host. It reads the page name, the
 * host userId (0 when absent) and targetUserAccount from the fragment when it is invoked.
 */
package com.valvolin.fq.pageui.live.fragment

import android.app.Activity
import app.post.callback.FansGroupHelper

class FansGroupClickAction(
    private val fragment: AbsLiveControllerFragment
): (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        FansGroupHelper.showFansGroupDialog(
            context = activity,
            pageName = fragment.getPageViewNameString(),
            teacherId = fragment.getLiveDetailData()?.userInfo?.userId ?: 0L,
            mentorAccount = fragment.targetUserAccount
        )
    }
}
