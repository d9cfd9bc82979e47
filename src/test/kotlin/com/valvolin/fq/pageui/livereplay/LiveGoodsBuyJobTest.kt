package com.valvolin.fq.pageui.livereplay

import android.view.View
import com.valvolin.common.model.CommodityInfo
import com.valvolin.fq.R
import app.common.navigation.livePlaybackIntent
import com.valvolin.fq.pageui.course.CourseIntroductionActivity
import com.valvolin.fq.pageui.pay.OrderConfirmActivity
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
 * Job 51: buying in a replay: from its goods (the treasure box), a course opening its page whose buy button opens the
 * order with the item, a goods list the back end can't give saying so; and from its offers (the sale icon), the course
 * offer ordered and paid by Alipay (the stand-in fails it) and the VIP offer going on to the order confirmation.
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
        Screens.assertShows(sheet, "指数基金进阶", "去购买", "年度会员", "去开通")

        // the course opens its page
        Screens.tapCard(sheet, "指数基金进阶")
        Screens.settle(300)
        Screens.useAnswers("live/main")
        val page = Screens.follow(CourseIntroductionActivity::class.java, 3000)
        assertEquals(12L, page.intent.getLongExtra("EXTRA_PRODUCT_ID", 0))

        // its buy button: the order with the item
        page.findViewById<View>(com.valvolin.fq.R.id.btn_pay).performClick()
        Screens.settle()
        val order = Screens.nextStarted()!!
        assertEquals(OrderPayActivity::class.java.name, order.component?.className)
        assertEquals("sku12", order.getStringExtra("EXTRA_SKU_SN"))
    }

    @Test
    fun theReplaysCourseAndVipOffersGoOnToPayment() {
        Screens.signIn()
        val app = RuntimeEnvironment.getApplication()
        val replay = Screens.open(LivePlayBackActivity::class.java, livePlaybackIntent(app, "sn1"), 3000)

        // the course offer: its goods asked by the offer's flow id, its price shown
        Screens.find(replay, "iv_sell_icon")!!.performClick()
        Screens.settle(1000)
        assertEquals("flowId=301", Screens.backend.requests("/mall/v2/buy-info/by-flow-id").single().query)
        val course = Screens.dialogs(replay).single().window!!.decorView
        Screens.shot(course, "live-offer-course")
        assertEquals(listOf("优惠价 ¥199", "¥399", "立即抢购"), Screens.texts(course))
        // the first tap shows the payment choice
        Screens.find(replay, "buttonPay")!!.performClick()
        Screens.settle(300)
        assertEquals(listOf("优惠价 ¥199", "¥399", "微信支付", "支付宝"), Screens.texts(course))
        Screens.find(replay, "viewAliPay")!!.performClick()

        // the back end refuses the order: its word, and the offer stays
        Screens.useAnswers("live/error")
        Screens.find(replay, "btnNativePay")!!.performClick()
        Screens.settle(500)
        assertEquals("活动已结束，请刷新后再试", Screens.lastToast())

        // the order of both courses of the offer, paid by Alipay, whose stand-in fails it: the order stays unpaid
        Screens.useAnswers("live/replay")
        Screens.pastTapGuard()
        Screens.find(replay, "btnNativePay")!!.performClick()
        Screens.settle(1500)
        val order = Screens.backend.requests("/mall/unified-order").single().body
        assertTrue(order, listOf("\"flowId\":301", "\"tradePlatform\":3", "\"goodsSn\":\"g301\"",
            "{\"skuBizNo\":\"5\",\"skuSn\":\"s11\"}", "{\"skuBizNo\":\"6\",\"skuSn\":\"s12\"}").all { order.contains(it) })
        assertEquals(app.getString(R.string.pay_fail), Screens.lastToast())
        assertTrue(course.isShown)
        assertTrue(Screens.backend.requests("/mall/order/status").isEmpty())

        // the VIP offer: shown once its picture is in; buying asks the offer's VIP terms and confirms the order with them
        Screens.useAnswers("live/replay-vip")
        val vipReplay = Screens.open(LivePlayBackActivity::class.java, livePlaybackIntent(app, "sn1"), 3000)
        Screens.find(vipReplay, "iv_sell_icon")!!.performClick()
        Screens.settle(1000)
        val vip = Screens.dialogs(vipReplay).map { it.window!!.decorView }.single { Screens.texts(it).contains("开通会员") }
        Screens.shot(vip, "live-offer-vip")
        Screens.find(vipReplay, "buttonPay")!!.performClick()
        Screens.settle(1000)
        assertEquals("flowId=302", Screens.backend.requests("/mall/vip/sku/list/by-flow-id").single().query)
        val confirm = Screens.nextStarted()!!
        assertEquals(OrderConfirmActivity::class.java.name, confirm.component?.className)
        assertEquals(302L, confirm.getLongExtra("EXTRA_FLOW_ID", 0))
        val terms = confirm.getParcelableExtra<CommodityInfo>("EXTRA_COMMODITY")!!.vipGoodsSkuList!!.map { it.skuSn }
        assertEquals(listOf("sv12", "sv3"), terms)
    }
}
