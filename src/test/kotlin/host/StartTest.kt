package host

import android.app.Activity
import android.content.Intent
import android.os.Process
import com.valvolin.common.network.common.SpUtil
import com.valvolin.fq.action.ActionConstants
import com.valvolin.fq.pageui.guide.GuideActivity
import com.valvolin.fq.pageui.interpret.HotClipCollectionActivity
import com.valvolin.fq.pageui.main.XbMainActivity
import com.valvolin.fq.pageui.main.dialog.ServiceAgreementDialogFragment
import com.valvolin.fq.pageui.main.dialog.ServiceAgreementSecondDialogFragment
import com.valvolin.fq.pageui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowProcess

/** The app's start: the agreement, the splash's routing, the guide and the home screen, with the stand-in answering. */
@RunWith(AppRunner::class)
class StartTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun firstInstall() {
        // SpUtil keeps its preferences across the tests of one sandbox
        SpUtil.setBooleanValue("KEY_AGREE_XB_SERVICE_AGREEMENT", false)
        SpUtil.setBooleanValue("KEY_IS_NEED_GUIDE_SHOW", true)
    }

    private val opened = mutableListOf<ActivityController<out Activity>>()

    @After
    fun closeScreens() {
        // the home screen's requests would otherwise answer into later tests
        opened.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent?): T {
        val controller = Robolectric.buildActivity(type, intent).setup()
        opened += controller
        Screens.settle()
        return controller.get()
    }

    private fun tap(activity: Activity, id: String) {
        val view = Screens.find(activity, id)
        assertNotNull("$id not shown on ${Screens.describe(activity)}", view)
        view!!.performClick()
        Screens.settle()
    }

    private fun next(type: Class<out Activity>): Intent {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(type.name, intent?.component?.className)
        return intent
    }

    @Test
    fun firstRunAgreesSkipsTheGuideAndOpensTheHomeFeed() {
        val splash = open(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
        assertTrue(splash.supportFragmentManager.fragments.any { it is ServiceAgreementDialogFragment })
        tap(splash, "btn_ok")

        val guide = open(GuideActivity::class.java, next(GuideActivity::class.java))
        assertTrue(Screens.texts(guide.window.decorView).isNotEmpty())
        tap(guide, "iv_pass_button")

        val home = open(XbMainActivity::class.java, next(XbMainActivity::class.java))
        val texts = Screens.texts(home.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("沪深300估值回到低位了吗", "中证500的三个信号", "创业板何时企稳")))
    }

    @Test
    fun laterRunGoesHomeAndRunsTheActionOfTheLink() {
        SpUtil.setBooleanValue("KEY_AGREE_XB_SERVICE_AGREEMENT", true)
        SpUtil.setBooleanValue("KEY_IS_NEED_GUIDE_SHOW", false)
        val link = Intent(app, SplashActivity::class.java)
            .putExtra("EXTRA_FROM", ActionConstants.FROM_ACTION)
            .putExtra(ActionConstants.PATH_ACTION, "goHotClipCollectionPage")
        val splash = open(SplashActivity::class.java, link)
        assertTrue(Screens.dialogs(splash).isEmpty())

        open(XbMainActivity::class.java, next(XbMainActivity::class.java))
        next(HotClipCollectionActivity::class.java)
    }

    @Test
    fun agreementRefusedOnceAsksAgainAndRefusedTwiceEnds() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val splash = open(SplashActivity::class.java, launch)
        tap(splash, "btn_cancel")
        assertTrue(splash.supportFragmentManager.fragments.any { it is ServiceAgreementSecondDialogFragment })
        assertTrue(shadowOf(app).nextStartedActivity == null)
        tap(splash, "btn_ok")
        next(GuideActivity::class.java)

        SpUtil.setBooleanValue("KEY_AGREE_XB_SERVICE_AGREEMENT", false)
        val again = open(SplashActivity::class.java, launch)
        tap(again, "btn_cancel")
        tap(again, "btn_cancel")
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        assertTrue(shadowOf(app).nextStartedActivity == null)
    }
}
