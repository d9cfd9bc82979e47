package com.valvolin.fq.pageui.main.subtab.minetab.fragment

import android.app.Activity
import com.valvolin.common.model.EventUpdateAllUnreadMsgCount
import kotlin.jvm.functions.Function1
import q.c.a.c

object MineLogoutEventAction : Function1<Activity, Unit> {
    // Resets the unread message count shown across the app after logout.
    override fun invoke(it: Activity) {
        // The activity argument is unused, and the event always carries a count of zero.
        c.c().k(EventUpdateAllUnreadMsgCount(0))
    }
}
