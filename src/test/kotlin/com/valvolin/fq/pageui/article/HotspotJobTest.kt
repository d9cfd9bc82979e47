package com.valvolin.fq.pageui.article

import android.graphics.Color
import app.common.navigation.hotspotArticleIntent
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

@RunWith(AppRunner::class)
@Answers("community")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1200dp")
class HotspotJobTest {

    @After
    fun closeScreens() = Screens.closeAll()

    @Test
    fun hotspotEventShowsItsContents() {
        Screens.useAnswers("community")
        val event = Screens.open(HotspotArticleActivity::class.java, hotspotArticleIntent(RuntimeEnvironment.getApplication(), 201), settleMillis = 3000)
        Screens.shot(event.window.decorView, "hotspot")
        val shown = Screens.texts(event)
        assertTrue(shown.toString(), shown.containsAll(listOf("央行降准0.5个百分点", "小明投资记", "降准对债市的影响", "基金研究所")))
        // the header card: the event's tags, the product tags and, for a user without VIP, the rating's mask
        assertTrue(shown.toString(), shown.containsAll(listOf("政策", "利好", "货币", "沪深300", "中证银行", "开通VIP查看评级")))
        // a tag with a background colour and no text colour keeps the layout's text colour, not a transparent one
        assertTrue(Color.alpha(Screens.findText(event.window.decorView, "货币")!!.currentTextColor) > 0)
        assertEquals("symbol=399986", Screens.backend.requests("/quote-platform/index/valuation-rating-single").single().query)
        assertEquals("eventId=201", Screens.backend.requests("/timeline/event/detail").single().query)
        // 查看全文, under the link's tap area, opens the main article
        Screens.assertShows(event.window.decorView, "查看全文")
        val link = Screens.find(event, "view_bg_link")!!
        assertTrue(link.width > 0 && link.height > 0)
        link.performClick()
        assertEquals(110L, Screens.nextStarted()!!.getLongExtra("EXTRA_LONG_ID", 0))
    }

    @Test
    fun aTagColourWrittenShortStillShowsTheEvent() {
        Screens.useAnswers("community")
        // 政策's colour comes as #F55, which Color.parseColor does not read: the tag keeps the layout's text colour
        val event = Screens.open(HotspotArticleActivity::class.java, hotspotArticleIntent(RuntimeEnvironment.getApplication(), 202), settleMillis = 3000)
        val shown = Screens.texts(event)
        assertTrue(shown.toString(), shown.containsAll(listOf("存款利率下调", "政策", "利好", "货币", "降准对债市的影响")))
        assertTrue(Color.alpha(Screens.findText(event.window.decorView, "政策")!!.currentTextColor) > 0)
    }
}
