package com.valvolin.fq.statistic

import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Base64
import app.common.navigation.homeIntent
import com.valvolin.fq.pageui.main.AbsMainActivity
import com.valvolin.fq.pageui.main.XbMainActivity
import com.valvolin.fq.pageui.main.subtab.maintab.fragment.MainTabFragment
import host.Answers
import host.AppRunner
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.util.zip.GZIPInputStream

/** Exposure statistics: the hotspot cards a user sees are reported as exposed, in one batch. */
@RunWith(AppRunner::class)
@Answers("home/main")
@Config(qualifiers = "w400dp-h1400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HotspotExposureTest {

    @After
    fun tearDown() = Screens.closeAll()

    /** The exposure events of the statistics uploads, decoded as the app encoded them (gzip, Base64). */
    private fun exposures(): List<String> = Screens.backend.requests("/statistic/report/gzip").map {
        GZIPInputStream(Base64.decode(it.body, Base64.NO_WRAP).inputStream()).reader().readText()
    }.flatMap { Regex("\\{\"defaultVariable\".*?\"eventSn\":\"hotEventsExpose\",\"eventVariable\":\\{.*?\\}").findAll(it).map { m -> m.value }.toList() }

    @Test
    fun hotspotCardsOnScreenAreReportedAsExposedOnceTheirTabShows() {
        val screen = Screens.open(XbMainActivity::class.java, homeIntent(RuntimeEnvironment.getApplication()), 3000)
        // The window is drawn at each traversal, as a device's display does: the sub-tab pager's smooth scroll moves on
        // only as it is drawn, so its page reaches the screen as frames pass.
        val decor = screen.window.decorView
        val frame = Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888))
        decor.viewTreeObserver.addOnPreDrawListener { decor.draw(frame); true }
        // Loaded on the hotspot tab while another sub-tab shows: nothing is exposed yet.
        assertEquals(emptyList<String>(), exposures())

        val home = screen.pagerAdapter!!.getFragment(AbsMainActivity.TAB_HOME) as MainTabFragment
        home.switchTab(3)
        Screens.settle(3000) { exposures().size >= 2 }
        val sent = exposures()
        assertEquals(sent.joinToString("\n"), 2, sent.size)
        // Each card as StatisticBatchManager builds it: the event's id and title, its position in the list, the page.
        assertTrue(sent[0], "\"hotEventsId\":\"5001\"" in sent[0] && "\"hotEventsTitle\":\"央行下调存款准备金率\"" in sent[0] &&
            "\"rsPosition\":\"1\"" in sent[0] && "\"pageName\":\"发现-热点\"" in sent[0])
        assertTrue(sent[1], "\"hotEventsId\":\"5002\"" in sent[1] && "\"hotEventsTitle\":\"新能源车销量创新高\"" in sent[1] &&
            "\"rsPosition\":\"3\"" in sent[1])
    }
}
