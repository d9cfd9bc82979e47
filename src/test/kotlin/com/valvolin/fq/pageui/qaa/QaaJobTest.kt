package com.valvolin.fq.pageui.qaa

import app.common.navigation.qaaWaitIntent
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
class QaaJobTest {

    @After
    fun closeScreens() = Community.closeAll()

    @Test
    fun unansweredQuestionsOpenAQuestionWithItsAnswers() {
        Community.answers()
        val wait = Community.open<QaaWaitActivity>(qaaWaitIntent(RuntimeEnvironment.getApplication()))
        assertTrue(Community.texts(wait).containsAll(listOf("2个回答", "1个回答")))
        assertEquals("size=10&status=0", Screens.backend.requests("/timeline/question/list").single().query)

        Community.tap(wait, "个人养老金值得开吗")
        val detailIntent = Community.next()!!
        assertEquals(QaaDetailActivity::class.java.name, detailIntent.component?.className)
        assertEquals(702L, detailIntent.getLongExtra("EXTRA_LONG_ID", 0))

        val detail = Community.open<QaaDetailActivity>(detailIntent)
        val shown = Community.texts(detail)
        assertTrue(shown.toString(), shown.any { it.contains("新手该买哪只指数基金") })
        assertTrue(shown.toString(), shown.any { it.contains("回答一") } && shown.any { it.contains("回答二") })
        assertTrue(Screens.backend.requests("/timeline/question/answer/list").single().query.contains("questionId=702"))
    }
}
