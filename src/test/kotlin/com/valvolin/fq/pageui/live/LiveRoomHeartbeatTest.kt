package com.valvolin.fq.pageui.live

import android.util.Base64
import app.common.navigation.liveIntent
import app.statistic.StatisticHelper
import com.valvolin.common.network.gson.GsonUtil
import com.valvolin.fq.model.LivePageExtras
import com.valvolin.xbstatistic.db.StatisticDBHandler
import host.Answers
import host.AppRunner
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import java.util.zip.GZIPInputStream

/**
 * The live room's heartbeat statistics: while the user is in a room, LiveFloatManager's timer
 * reports liveRoomTickReport every 3 s with the room, the session and where the user came from; leaving stops it.
 */
@RunWith(AppRunner::class)
@Answers("live/room")
class LiveRoomHeartbeatTest {

    @After
    fun close() = Screens.closeAll()

    /** The heartbeat events the app has recorded: those uploaded (gzip, Base64 as the app sends them) and those waiting. */
    private fun ticks(): List<String> {
        val uploaded = Screens.backend.requests("/statistic/report/gzip").map {
            GZIPInputStream(Base64.decode(it.body, Base64.NO_WRAP).inputStream()).reader().readText()
        }.flatMap { Regex("\"eventSn\":\"liveRoomTickReport\",\"eventVariable\":\\{.*?\\}").findAll(it).map { m -> m.value }.toList() }
        val waiting = StatisticHelper.readWaitingLogs().filter { it.eventSn == "liveRoomTickReport" }
            .map { "\"eventSn\":\"liveRoomTickReport\",\"eventVariable\":" + GsonUtil.parseBeanToJson(it.eventVariable) }
        return uploaded + waiting
    }

    @Test
    fun inTheRoomTheHeartbeatReportsTheRoomUntilTheUserLeaves() {
        // The store is one database for the whole JVM: events that earlier tests left waiting are cleared first.
        StatisticDBHandler.deleteAll2()
        Screens.signIn()
        val extras = LivePageExtras(businessAppId = 1005, businessRoomId = "r1", liveSn = "sn1", xbReferrer = "home")
        Screens.open(LiveActivity::class.java, liveIntent(RuntimeEnvironment.getApplication(), extras))
        Screens.settle(20000) { ticks().isNotEmpty() }
        val tick = ticks().firstOrNull() ?: throw AssertionError("no heartbeat in the room")
        // as StatisticManager.liveRoomTickReport builds it, from the room's state answer (room 2001, session sn1)
        assertTrue(tick, "\"liveRoomId\":\"2001\"" in tick && "\"liveSn\":\"sn1\"" in tick && "\"xbReferrer\":\"home\"" in tick)

        // out of the room (no floating player), the timer stops: no heartbeat after 3 s more
        Screens.closeAll()
        StatisticDBHandler.deleteAll2()
        Screens.useAnswers("live/room")
        Screens.settle(12000)
        assertEquals(emptyList<String>(), ticks())
    }
}
