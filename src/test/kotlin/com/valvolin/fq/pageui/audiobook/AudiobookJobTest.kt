package com.valvolin.fq.pageui.audiobook

import app.common.navigation.audiobookIntent
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 62: audiobooks: the free books, the tabbed lists, a book opening; the section down. */
@RunWith(AppRunner::class)
@Answers("live/main")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
class AudiobookJobTest {

    @After
    fun close() = Screens.closeAll()

    @Test
    fun audiobooksShowFreeBooksAndTabsAndOpenABook() {
        val app = RuntimeEnvironment.getApplication()
        val root = Screens.open(AudiobookActivity::class.java, audiobookIntent(app), 3000).window.decorView
        Screens.shot(root, "audiobook")
        Screens.assertShows(root, "听书", "《小狗钱钱》精讲", "最新", "最热", "《聪明的投资者》导读", "《漫步华尔街》导读")
        assertTrue(Screens.backend.requests("/timeline/audiobook/list").first().query.contains("type=0"))

        Screens.tapCard(root, "《聪明的投资者》导读")
        assertTrue(Screens.nextStarted() != null)

        Screens.useAnswers("live/error")
        val failed = Screens.open(AudiobookActivity::class.java, audiobookIntent(app), 3000)
        assertEquals("听书栏目维护中", Screens.lastToast())
        assertTrue(Screens.texts(failed.window.decorView).contains("听书栏目维护中"))
    }
}
