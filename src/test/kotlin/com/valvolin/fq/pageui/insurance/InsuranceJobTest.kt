package com.valvolin.fq.pageui.insurance

import app.common.navigation.insuranceHomeIntent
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

/** Job 63: the insurance zone: entries, hot questions by topic, the topic feeds; all questions; the zone down. */
@RunWith(AppRunner::class)
@Answers("live/main")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
class InsuranceJobTest {

    @After
    fun close() = Screens.closeAll()

    @Test
    fun insuranceZoneShowsItsPartsAndLeadsOn() {
        val app = RuntimeEnvironment.getApplication()
        val root = Screens.open(InsuranceHomeActivity::class.java, insuranceHomeIntent(app), 3000).window.decorView
        Screens.shot(root, "insurance")
        Screens.assertShows(root, "保险测评", "保单管理", "重疾险", "医疗险", "重疾险买多少保额合适？", "有既往症还能买重疾险吗？", "重疾险怎么买")
        assertTrue(Screens.backend.requests("/community/v2/insurance/function-position/list").first().query.contains("isMore=false"))

        Screens.tapText(root, app.getString(com.valvolin.fq.R.string.insurance_hot_question_all))
        // all questions: the insurance Q&A square, its two tabs and the hot questions asked for
        val square = Screens.follow(InsuranceQaaSquareActivity::class.java, 3000).window.decorView
        Screens.shot(square, "insurance-qaa-square")
        Screens.assertShows(square, "保险问答", app.getString(com.valvolin.fq.R.string.qaa_square_tab_hot), app.getString(com.valvolin.fq.R.string.qaa_square_tab_wait))
        Screens.assertShows(square, "三十岁买定期寿险还是终身寿险？")
        assertTrue(Screens.backend.requests("/community/v2/insurance/question-answer/list").first().query.contains("status=1"))

        Screens.useAnswers("live/error")
        // the zone's entries can't be had: the app says the network failed and keeps what it showed last time
        val failed = Screens.open(InsuranceHomeActivity::class.java, insuranceHomeIntent(app), 3000)
        assertEquals(app.getString(com.valvolin.fq.R.string.net_exception), Screens.lastToast())
        Screens.assertShows(failed.window.decorView, "重疾险买多少保额合适？")

        Screens.useAnswers("live/insurance-no-entries")
        // no entries offered: the zone still opens with its hot questions
        val noEntries = Screens.open(InsuranceHomeActivity::class.java, insuranceHomeIntent(app), 3000)
        Screens.assertShows(noEntries.window.decorView, "意外险怎么选？")
    }
}
