package host

import android.app.Activity
import android.content.Intent
import android.os.Process
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.user_export.XbUserManager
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
import org.robolectric.shadows.ShadowProcess

/** The app's start: the agreement, the splash's routing, the guide and the home screen, with the stand-in answering. */
@RunWith(AppRunner::class)
class StartTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun firstInstall() {
        // SpUtil keeps its preferences and XbUserManager its user across the tests of one sandbox
        XbUserManager.xbUserInfo = null
        SpUtil.setBooleanValue("KEY_AGREE_XB_SERVICE_AGREEMENT", false)
        SpUtil.setBooleanValue("KEY_IS_NEED_GUIDE_SHOW", true)
    }

    @After
    fun closeScreens() = Screens.closeAll()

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
        val splash = Screens.open(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName), settleMillis = 3000)
        assertTrue(splash.supportFragmentManager.fragments.any { it is ServiceAgreementDialogFragment })
        tap(splash, "btn_ok")

        val guide = Screens.open(GuideActivity::class.java, next(GuideActivity::class.java), settleMillis = 3000)
        assertTrue(Screens.texts(guide.window.decorView).isNotEmpty())
        tap(guide, "iv_pass_button")

        val home = Screens.open(XbMainActivity::class.java, next(XbMainActivity::class.java), settleMillis = 3000)
        val texts = Screens.texts(home.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("沪深300估值回到低位了吗", "中证500的三个信号", "创业板何时企稳")))
    }

    @Test
    fun agreementAskedAgainAfterARotationTakesTheChoice() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        Screens.settle(3000)
        controller.recreate()
        Screens.settle(3000)
        val splash = controller.get()
        tap(splash, "btn_ok")
        assertTrue(Screens.describe(splash), Screens.dialogs(splash).isEmpty())
        next(GuideActivity::class.java)
        controller.pause().stop().destroy()
    }

    @Test
    fun laterRunGoesHomeAndRunsTheActionOfTheLink() {
        SpUtil.setBooleanValue("KEY_AGREE_XB_SERVICE_AGREEMENT", true)
        SpUtil.setBooleanValue("KEY_IS_NEED_GUIDE_SHOW", false)
        val link = Intent(app, SplashActivity::class.java)
            .putExtra("EXTRA_FROM", ActionConstants.FROM_ACTION)
            .putExtra(ActionConstants.PATH_ACTION, "goHotClipCollectionPage")
        val splash = Screens.open(SplashActivity::class.java, link, settleMillis = 3000)
        assertTrue(Screens.dialogs(splash).isEmpty())

        Screens.open(XbMainActivity::class.java, next(XbMainActivity::class.java), settleMillis = 3000)
        next(HotClipCollectionActivity::class.java)
    }

    @Test
    fun agreementRefusedOnceAsksAgainAndRefusedTwiceEnds() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val splash = Screens.open(SplashActivity::class.java, launch, settleMillis = 3000)
        tap(splash, "btn_cancel")
        assertTrue(splash.supportFragmentManager.fragments.any { it is ServiceAgreementSecondDialogFragment })
        assertTrue(shadowOf(app).nextStartedActivity == null)
        tap(splash, "btn_ok")
        next(GuideActivity::class.java)

        SpUtil.setBooleanValue("KEY_AGREE_XB_SERVICE_AGREEMENT", false)
        val again = Screens.open(SplashActivity::class.java, launch, settleMillis = 3000)
        tap(again, "btn_cancel")
        tap(again, "btn_cancel")
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        assertTrue(shadowOf(app).nextStartedActivity == null)
    }
}
