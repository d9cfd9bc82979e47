package quotes

import com.valvolin.common.view.VerticalCompatHoriViewPager
import app.common.navigation.fundManagerIntent
import com.valvolin.fq.R
import com.valvolin.fq.pageui.stock.FundManagerActivity
import com.valvolin.fq.pageui.stock.fragment.FundManagerDescBottomSheetDialogFragment
import com.valvolin.fq.pageui.stock.fragment.FundManagerResponsibleFragment
import fund.manager.holder.ResponsibleInfo
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Job 25: a fund manager's profile, its funds tab, the full résumé, and a profile that doesn't come. */
@RunWith(AppRunner::class)
@Answers("quotes")
class FundManagerTest {

    @After
    fun tearDown() = Screens.closeAll()

    @Test
    fun profileShowsTheManagerHisFundsAndResumeAndClosesWithoutOne() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Screens.open(FundManagerActivity::class.java, fundManagerIntent(app, "M1"))
        Screens.settle()
        assertEquals("personCode=M1", Screens.backend.requests("/quote-platform/etf-fund/detail/manager-detail-base").single().query)
        val texts = Screens.texts(activity.window.decorView)
        listOf("张三", "8年126天", "15.32%", "6", "325.6亿", "成长型").forEach { assertTrue("$it in $texts", texts.contains(it)) }

        // The third tab lists the funds he manages.
        activity.findViewById<VerticalCompatHoriViewPager>(R.id.view_pager).currentItem = 2
        Screens.settle()
        assertEquals("personCode=M1", Screens.backend.requests("/quote-platform/etf-fund/detail/manager-detail-position-fund").single().query)
        val tab = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<FundManagerResponsibleFragment>().single()
        val funds = tab.cardList.filterIsInstance<ResponsibleInfo>().map { it.responsible?.fundName }
        assertEquals(listOf("成长精选混合", "价值回报股票"), funds)

        // A tap on the short résumé opens the whole one.
        activity.findViewById<android.view.View>(R.id.tv_desc).performClick()
        Screens.settle()
        val sheet = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments + it }
            .filterIsInstance<FundManagerDescBottomSheetDialogFragment>().single()
        assertTrue(Screens.texts(sheet.dialog!!.window!!.decorView).any { it.startsWith("张三，经济学硕士，2017年起任基金经理，擅长成长股投资") })

        // No profile in the answer: the page closes.
        Screens.backend.useAnswers(File("src/test/answers/quotes-errors"))
        val empty = Screens.open(FundManagerActivity::class.java, fundManagerIntent(app, "M2"))
        Screens.settle()
        assertTrue(empty.isFinishing)
    }
}
