package com.valvolin.fq.pageui.qaa

import app.common.navigation.qaaSquareIntent
import app.common.navigation.qaaWaitIntent
import com.valvolin.fq.R
import com.valvolin.fq.pageui.publish.AnswerPublishActivity
import com.valvolin.fq.pageui.publish.QuestionPublishActivity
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
class QaaJobTest {

    @After
    fun closeScreens() = Screens.closeAll()

    @Test
    fun unansweredQuestionsOpenAQuestionWithItsAnswers() {
        Screens.useAnswers("community")
        Screens.signIn(authority = listOf("PUBLISH_POST"))
        // the question square (a link's goQASquarePage, the home page's Q&A card): its two tabs, the hot questions, the ask button
        val app = RuntimeEnvironment.getApplication()
        val square = Screens.open(QaaSquareActivity::class.java, qaaSquareIntent(app), settleMillis = 3000).window.decorView
        Screens.shot(square, "qaa-square")
        Screens.assertShows(square, app.getString(R.string.qaa_square_tab_hot), app.getString(R.string.qaa_square_tab_wait), "新手该买哪只指数基金？")
        assertTrue(Screens.backend.requests("/timeline/question/list").first().query.contains("status=1"))
        Screens.tapText(square, app.getString(R.string.s_ask_question))
        assertEquals("问答广场页", Screens.follow(QuestionPublishActivity::class.java, settleMillis = 500).intent.getStringExtra("EXTRA_XB_REFERRER"))
        Screens.useAnswers("community")

        val wait = Screens.open(QaaWaitActivity::class.java, qaaWaitIntent(RuntimeEnvironment.getApplication()), settleMillis = 3000)
        assertTrue(Screens.texts(wait).containsAll(listOf("2个回答", "1个回答")))
        assertEquals("size=10&status=0", Screens.backend.requests("/timeline/question/list").single().query)

        Screens.tapText(wait.window.decorView, "个人养老金值得开吗")
        Screens.settle(1000)
        val detail = Screens.follow(QaaDetailActivity::class.java, settleMillis = 3000)
        assertEquals(702L, detail.intent.getLongExtra("EXTRA_LONG_ID", 0))
        val shown = Screens.texts(detail)
        assertTrue(shown.toString(), shown.any { it.contains("新手该买哪只指数基金") })
        assertTrue(shown.toString(), shown.any { it.contains("回答一") } && shown.any { it.contains("回答二") })
        assertTrue(Screens.backend.requests("/timeline/question/answer/list").single().query.contains("questionId=702"))

        Screens.shot(detail.window.decorView, "qaa-detail")
        Screens.tapText(detail.window.decorView, "发布回答")
        Screens.settle(500)
        val answer = Screens.follow(AnswerPublishActivity::class.java, settleMillis = 1000)
        assertEquals(702L, answer.intent.getLongExtra("EXTRA_QUESTION_ID", 0))
        assertTrue(Screens.texts(answer).toString(), Screens.texts(answer).contains("新手该买哪只指数基金？"))
    }
}
