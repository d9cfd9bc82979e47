package com.valvolin.fq.system

import android.util.Base64
import app.statistic.StatisticHelper
import com.valvolin.common.model.EventBusOnAppForegroundBackground
import com.valvolin.fq.pageui.setting.FontSizeSettingActivity
import host.AppRunner
import host.FreshProcess
import host.Screens
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.io.File
import java.util.zip.GZIPInputStream

@RunWith(AppRunner::class)
@FreshProcess
class AppLifecycleStatisticsTest {

    private val foreground = mutableListOf<Boolean>()

    @Subscribe
    fun onForegroundBackground(event: EventBusOnAppForegroundBackground) {
        foreground += event.isOnAppForeground
    }

    /** The events of the statistics uploads the stand-in got, decoded as the app encoded them (gzip, Base64). */
    private fun uploadedEvents(): List<String> = Screens.backend.requests("/statistic/report/gzip").map {
        GZIPInputStream(Base64.decode(it.body, Base64.NO_WRAP).inputStream()).reader().readText()
    }

    private fun waiting() = StatisticHelper.readWaitingLogs().map { it.eventSn }

    @Test
    fun coldStartBackgroundAndHotStartAreTrackedStoredAndUploaded() {
        EventBus.getDefault().register(this)
        // Cold start: the first screen brings the app to the foreground and its events are stored; to the background,
        // and what is stored goes up in batches: a good answer leaves none of them stored.
        val screen = Robolectric.buildActivity(FontSizeSettingActivity::class.java).setup()
        Screens.settle(1000)
        screen.pause().stop()
        Screens.settle(30000) { uploadedEvents().any { "\"eventSn\":\"fqAppColdStart\"" in it } && !waiting().contains("fqAppColdStart") }
        assertTrue(uploadedEvents().any { "\"eventSn\":\"fqAppColdStart\"" in it })
        assertFalse(waiting().contains("fqAppColdStart"))

        // Back (a hot start) and away again while the upload fails: the events stay stored, waiting.
        Screens.backend.useAnswers(File("src/test/answers/statistic-failing"))
        screen.restart().resume()
        Screens.settle(3000)
        screen.pause().stop()
        Screens.settle(30000) { Screens.backend.requests("/statistic/report/gzip").isNotEmpty() }
        Screens.settle(10000)
        assertTrue(Screens.backend.requests("/statistic/report/gzip").isNotEmpty())
        assertTrue(waiting().containsAll(listOf("fqAppBackground", "fqAppHotStart")))
        assertEquals(listOf(true, false, true, false), foreground)
        EventBus.getDefault().unregister(this)
    }
}
