package vipjobs

import android.view.View
import android.widget.TextView
import app.common.navigation.orderConfirmIntent
import app.common.navigation.orderPayIntent
import com.valvolin.fq.R
import com.valvolin.fq.pageui.pay.OrderConfirmActivity
import com.valvolin.fq.pageui.pay.OrderPayActivity
import com.valvolin.fq.pageui.pay.PaySuccActivity
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Jobs 66 and 67: paying for a course order (then the success page and its term), confirming an order with coupons. */
@RunWith(AppRunner::class)
@Answers("vip")
@Config(qualifiers = "w400dp-h2400dp")
class PayJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun closeScreens() = Screens.closeAll()

    @Test
    fun courseOrderStaysUnpaidOnAlipayAndAFreeOrderReachesTheSuccessPageWhereATermIsPicked() {
        Screens.signIn()
        val pay = Screens.open(OrderPayActivity::class.java, orderPayIntent(app, "S-100", 5L, null))
        Screens.settle()
        val root = pay.window.decorView
        val texts = Screens.texts(root)
        listOf("Fund investing camp", "21 days with a coach", "¥179").forEach { assertTrue("$it in $texts", texts.any { t -> t.contains(it) }) }
        assertTrue(Screens.backend.requests("/v2/trade/order-page/detail").single().query.contains("skuSn=S-100"))
        assertTrue(Screens.backend.requests("/mall/coupon/best/info").single().query.contains("willBuyGoodsSn=G-100"))

        // Alipay: the order is made with the best coupon and the default term; the payment comes back failed.
        Screens.tapText(root, "支付宝")
        pay.findViewById<View>(R.id.btn_pay).performClick()
        Screens.settle()
        val order = Screens.backend.requests("/mall/unified-order").single().body
        assertTrue(order, order.contains("C-1") && order.contains("\"tradePlatform\":3") && order.contains("31"))
        assertEquals("支付失败", Screens.lastToast())
        assertFalse(pay.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)

        // An order that needs no payment is done at once: the success page opens.
        Screens.backend.useAnswers(File("src/test/answers/vip/free"))
        pay.findViewById<View>(R.id.btn_pay).performClick()
        Screens.settle()
        assertTrue(pay.isFinishing)
        val succIntent = shadowOf(app).nextStartedActivity
        assertEquals(PaySuccActivity::class.java.name, succIntent.component?.className)

        // The success page lists the bought goods; one's term is changed to its second.
        Screens.backend.useAnswers(File("src/test/answers/vip"))
        val succ = Screens.open(PaySuccActivity::class.java, succIntent)
        Screens.settle()
        val succTexts = Screens.texts(succ.window.decorView)
        listOf("Fund investing camp", "Reading reports").forEach { assertTrue("$it in $succTexts", succTexts.any { t -> t.contains(it) }) }
        assertTrue(Screens.backend.requests("/account/update/list").single().query.contains("skuSn=S-100"))
        Screens.tapText(succ.window.decorView, "选择开课时间")
        Screens.settle(500)
        val terms = Screens.dialogs(succ).last().window!!.decorView
        // opened from the success page, the sheet tells the chosen term's length
        assertEquals("学习周期22天", terms.findViewById<TextView>(R.id.tv_sub_label).text.toString())
        terms.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view).getChildAt(1).performClick()
        terms.findViewById<View>(R.id.tv_confirm).performClick()
        Screens.settle()
        val update = Screens.backend.requests("/account/update/user-term").single().body
        assertTrue(update, update.contains("700") && update.contains("32"))
    }

    @Test
    fun vipOrderIsConfirmedWithTheBestCouponAndRepricedForAnother() {
        Screens.signIn()
        val confirm = Screens.open(OrderConfirmActivity::class.java, orderConfirmIntent(app, "VIP-1-Y", 7L, null))
        Screens.settle()
        val root = confirm.window.decorView
        val texts = Screens.texts(root)
        listOf("VIP coupon 100", "VIP coupon 50", "899").forEach { assertTrue("$it in $texts", texts.any { t -> t.contains(it) }) }
        assertTrue(Screens.backend.requests("/mall/v2/buy-info/by-flow-id").single().query.contains("flowId=7"))
        assertTrue(Screens.backend.requests("/mall/settle").single().body.contains("C-11"))

        Screens.tapText(root, "VIP coupon 50")
        Screens.settle()
        assertTrue(Screens.backend.requests("/mall/settle").last().body.contains("C-12"))

        // A second visit for a membership no longer sold: the server's message.
        Screens.backend.useAnswers(File("src/test/answers/vip/errors"))
        Screens.open(OrderConfirmActivity::class.java, orderConfirmIntent(app, "VIP-1-Y", 7L, null))
        Screens.settle()
        assertEquals("This membership is no longer on sale", Screens.lastToast())
    }
}
