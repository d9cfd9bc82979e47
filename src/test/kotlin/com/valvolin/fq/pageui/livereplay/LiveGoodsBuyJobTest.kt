package com.valvolin.fq.pageui.livereplay

import android.view.View
import app.common.navigation.livePlaybackIntent
import com.valvolin.fq.pageui.course.CourseIntroductionActivity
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
import org.robolectric.annotation.GraphicsMode

/**
 * Job 51: buying from a replay's goods (the treasure box): the goods list, a course in it opens the course's page,
 * whose buy button opens the order with the item; a goods list the back end can't give says so.
 */
@RunWith(AppRunner::class)
@Answers("live/replay")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LiveGoodsBuyJobTest {

    @After
    fun close() = Screens.closeAll()

    @Test
    fun aCourseInTheGoodsListIsBoughtThroughItsPage() {
        Screens.signIn()
        val app = RuntimeEnvironment.getApplication()
        val replay = Screens.open(LivePlayBackActivity::class.java, livePlaybackIntent(app, "sn1"), 3000)
        val cart = Screens.find(replay, "iv_shopping_cart")!!
        assertTrue(Screens.describe(replay), cart.isShown)

        // the back end fails the goods list: its word
        Screens.useAnswers("live/error")
        cart.performClick()
        Screens.settle(500)
        assertEquals("百宝箱暂时打不开，请稍后再试", Screens.lastToast())
        assertTrue(Screens.fragments(replay).none { it.contains("LiveGoodsBottomFragment") })

        Screens.useAnswers("live/replay")
        Screens.pastTapGuard()
        cart.performClick()
        Screens.settle(500)
        assertEquals("liveSn=sn1", Screens.backend.requests("/live/stream/goods/live-list").single().query)
        val sheet = Screens.dialogs(replay).map { it.window!!.decorView }.single { Screens.texts(it).contains("指数基金进阶") }
        Screens.shot(sheet, "live-goods")
        val goods = Screens.texts(sheet).joinToString(" | ")
        assertTrue(goods, listOf("指数基金进阶", "去购买", "年度会员", "去开通").all { goods.contains(it) })

        // the course opens its page
        Screens.tapCard(sheet, "指数基金进阶")
        Screens.settle(300)
        val product = Screens.nextStarted()!!
        assertEquals(CourseIntroductionActivity::class.java.name, product.component?.className)
        assertEquals(12L, product.getLongExtra("EXTRA_PRODUCT_ID", 0))

        // its buy button: the order with the item
        Screens.useAnswers("live/main")
        val page = Screens.open(CourseIntroductionActivity::class.java, product, 3000)
        page.findViewById<View>(com.valvolin.fq.R.id.btn_pay).performClick()
        Screens.settle()
        val order = Screens.nextStarted()!!
        assertEquals(OrderPayActivity::class.java.name, order.component?.className)
        assertEquals("sku12", order.getStringExtra("EXTRA_SKU_SN"))
    }
}
