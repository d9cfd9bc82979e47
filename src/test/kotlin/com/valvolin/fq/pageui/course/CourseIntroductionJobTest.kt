package com.valvolin.fq.pageui.course

import app.common.navigation.productDetailIntent
import com.valvolin.fq.pageui.pay.OrderPayActivity
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Job 56: a course product's introduction, its price and buying it (on to the order); a withdrawn course. */
@RunWith(AppRunner::class)
@Answers("live/main")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CourseIntroductionJobTest {

    @After
    fun close() = Screens.closeAll()

    @Test
    fun introductionShowsTheCourseAndLeadsToTheOrder() {
        Screens.signIn()
        val app = RuntimeEnvironment.getApplication()
        val activity = Screens.open(CourseIntroductionActivity::class.java, productDetailIntent(app, 12))
        Screens.settle()
        Screens.shot(activity.window.decorView, "course-introduction")
        assertEquals("courseProductId=12", Screens.backend.requests("/course/introduction").first().query)
        val texts = Screens.texts(activity.window.decorView).joinToString(" | ")
        assertTrue(texts, texts.contains("指数基金进阶") && texts.contains("199"))

        Screens.find(activity, "btn_pay")!!.performClick()
        Screens.settle()
        assertTrue(Screens.backend.requests("/mall/coupon/best/info").isNotEmpty())
        val order = shadowOf(app).nextStartedActivity
        assertEquals(OrderPayActivity::class.java.name, order?.component?.className)
        assertEquals("sku12", order.getStringExtra("EXTRA_SKU_SN"))
        assertEquals(102L, order.getLongExtra("EXTRA_FLOW_ID", 0))

        Screens.useAnswers("live/error")
        val gone = Screens.open(CourseIntroductionActivity::class.java, productDetailIntent(app, 12))
        Screens.settle()
        assertEquals("课程已下架", Screens.lastToast())
        assertTrue(gone.isFinishing)
    }
}
