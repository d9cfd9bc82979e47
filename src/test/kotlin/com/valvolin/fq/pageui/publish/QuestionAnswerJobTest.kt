package com.valvolin.fq.pageui.publish

import android.app.Activity
import android.widget.EditText
import app.common.navigation.answerPublishIntent
import app.common.navigation.questionPublishIntent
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

/** Job 43: asking a question (with a topic) and answering one. */
@RunWith(AppRunner::class)
@Answers("community-pages/qaa")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1200dp")
class QuestionAnswerJobTest {

    @After
    fun closeScreens() = Screens.closeAll()

    /** Taps the [screen]'s publish button and expects the app to refuse with [message]. */
    private fun tapPublishExpectingToast(screen: Activity, message: String) {
        Screens.tapText(screen.window.decorView, "发布")
        Screens.settle(300)
        assertEquals(message, Screens.lastToast())
    }

    @Test
    fun aQuestionAndAnAnswerAreSentWithTheirTextAndEmptyOnesAreNot() {
        Screens.useAnswers("community-pages/qaa")
        Screens.signIn(authority = listOf("PUBLISH_POST"))
        val app = RuntimeEnvironment.getApplication()

        val ask = Screens.open(QuestionPublishActivity::class.java, questionPublishIntent(app), settleMillis = 1500)
        Screens.shot(ask.window.decorView, "question-publish")
        assertTrue(Screens.texts(ask).toString(), Screens.texts(ask).containsAll(listOf("发布", "添加问题描述（选填）", "请选择话题", "基金定投", "养老规划")))
        tapPublishExpectingToast(ask, "请输入标题")
        Screens.tapText(ask.window.decorView, "基金定投")
        (Screens.find(ask, "etQuestionTitle") as EditText).setText("定投沪深300要坚持几年？")
        Screens.pastTapGuard()
        Screens.tapText(ask.window.decorView, "发布")
        Screens.settle(1500)
        assertEquals("{\"imageInfos\":[],\"topics\":[601],\"title\":\"定投沪深300要坚持几年？\",\"content\":\"\"}",
            Screens.backend.requests("/timeline/question/commit").single().body)
        assertEquals("提问成功", Screens.lastToast())
        assertTrue(ask.isFinishing)

        val answer = Screens.open(AnswerPublishActivity::class.java, answerPublishIntent(app, 701, "定投沪深300要坚持几年？"), settleMillis = 1500)
        Screens.shot(answer.window.decorView, "answer-publish")
        assertTrue(Screens.texts(answer.window.decorView).contains("定投沪深300要坚持几年？"))
        tapPublishExpectingToast(answer, "请先输入内容")
        (Screens.find(answer, "etContent") as EditText).setText("至少三年，穿越一轮牛熊")
        Screens.pastTapGuard()
        Screens.tapText(answer.window.decorView, "发布")
        Screens.settle(1500)
        assertEquals("{\"imageInfos\":[],\"questionId\":701,\"content\":\"至少三年，穿越一轮牛熊\"}",
            Screens.backend.requests("/timeline/question/answer").single().body)
        assertEquals("发布成功，审核通过后展示", Screens.lastToast())
        assertTrue(answer.isFinishing)
    }
}
