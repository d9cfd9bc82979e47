package com.valvolin.fq.pageui.main.subtab.minetab.fragment

import android.app.Activity
import com.valvolin.common.model.EventUpdateAllUnreadMsgCount
import org.greenrobot.eventbus.EventBus

object MineLogoutEventAction : Function1<Activity, Unit> {
    // Resets the unread message count shown across the app after logout.
    override fun invoke(it: Activity) {
        // The activity argument is unused, and the event always carries a count of zero.
        EventBus.getDefault().post(EventUpdateAllUnreadMsgCount(0))
    }
}
