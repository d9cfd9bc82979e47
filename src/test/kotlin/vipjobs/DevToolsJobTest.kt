package vipjobs

import android.view.View
import app.common.navigation.mainTab3Intent
import com.valvolin.common.network.common.SpUtil
import com.valvolin.fq.R
import com.valvolin.fq.environmentswitch.SwitchDialogFragment
import com.valvolin.fq.pageui.main.AbsMainActivity
import com.valvolin.fq.pageui.main.XbMainActivity
import com.valvolin.fq.pageui.main.subtab.minetab.fragment.MineTabFragment
import com.valvolin.fq.pageui.qrcode.QrCodeActivity
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Job 78: the developer tools open from the Mine tab's user header only in the test environment, which the app's start
 * turns off; the header then opens the user's own page and the environment switch stays closed. In the test environment
 * it opens the tools.
 */
@RunWith(AppRunner::class)
@Answers("vip")
class DevToolsJobTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun closeScreens() = Screens.closeAll()

    @Test
    fun theUserHeaderKeepsTheEnvironmentSwitchClosedOutsideTheTestEnvironment() {
        Screens.signIn()
        val main = Screens.open(XbMainActivity::class.java, mainTab3Intent(app))
        Screens.settle()
        assertFalse(SpUtil.isTestEnv)
        val mine = main.pagerAdapter!!.getFragment(AbsMainActivity.TAB_MINE) as MineTabFragment
        mine.requireView().findViewById<View>(R.id.layout_user_info).performClick()
        Screens.settle(500)
        assertTrue(mine.childFragmentManager.fragments.none { it is SwitchDialogFragment })
        assertTrue(Screens.dialogs(main).isEmpty())
        val next = shadowOf(app).nextStartedActivity
        assertNotNull("the header opened nothing", next)
        assertFalse(next.component?.className, next.component?.className.orEmpty().contains("Test"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w400dp-h1200dp")
    fun inTheTestEnvironmentTheUserHeaderOpensTheToolsWhoseScanOpensTheScanner() {
        Screens.signIn()
        val main = Screens.open(XbMainActivity::class.java, mainTab3Intent(app))
        Screens.settle()
        SpUtil.isTestEnv = true
        val mine = main.pagerAdapter!!.getFragment(AbsMainActivity.TAB_MINE) as MineTabFragment
        mine.requireView().findViewById<View>(R.id.layout_user_info).performClick()
        Screens.settle(500)
        val tools = Screens.dialogs(main).single().window!!.decorView
        Screens.shot(tools, "dev-tools")
        assertTrue(Screens.texts(tools).containsAll(listOf("release", "staging", "QA", "扫一扫", "打开网页", "执行", "进入直播")))
        Screens.tapText(tools, "扫一扫")
        assertEquals(QrCodeActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
