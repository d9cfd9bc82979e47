/*
 * Function object run with the current activity: it records the personal-centre entry click with
 * the live's sn, title, room id and author id, then opens the host's profile. Every value is read
 * from the fragment when it is invoked.
 */
package com.valvolin.fq.pageui.live.fragment

import android.app.Activity
import app.common.navigation.userProfileIntent
import com.valvolin.common.statistic.StatisticManager

class PersonalCenterClickAction(
    private val fragment: AbsLiveControllerFragment
): (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        StatisticManager.personalCenterEntryInLiveRoomClick(
            liveSn = fragment.getLiveSn(),
            liveTitle = fragment.getLiveDetailData()?.liveTitle,
            liveRoomId = fragment.getLiveRoomId(),
            authorId = fragment.getLiveDetailData()?.userInfo?.userIdString,
        )
        // Without host info, the profile opens for userId 0.
        activity.startActivity(
            userProfileIntent(
                context = activity,
                userId = fragment.getLiveDetailData()?.userInfo?.userId ?: 0L,
            )
        )
    }
}
