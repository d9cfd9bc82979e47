package com.valvolin.fq.pageui.article

import app.common.navigation.hotspotArticleIntent
import community.Community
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

@RunWith(AppRunner::class)
@Answers("community")
@Config(qualifiers = "w400dp-h1200dp")
class HotspotJobTest {

    @After
    fun closeScreens() = Community.closeAll()

    @Test
    fun hotspotEventShowsItsContents() {
        Community.answers()
        val event = Community.open<HotspotArticleActivity>(hotspotArticleIntent(RuntimeEnvironment.getApplication(), 201))
        val shown = Community.texts(event)
        assertTrue(shown.toString(), shown.containsAll(listOf("央行降准0.5个百分点", "小明投资记")))
        assertEquals("eventId=201", Screens.backend.requests("/timeline/event/detail").single().query)
    }
}
