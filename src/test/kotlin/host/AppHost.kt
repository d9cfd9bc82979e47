package host

import android.app.Activity
import android.content.Intent
import com.valvolin.common.network.common.SpUtil
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The host's part of running the app, and no more: the Application from the manifest, the MAIN/LAUNCHER activity,
 * then each activity that the app starts, printing each screen it reaches. A user's taps can be given in order as
 * view id names (-Dhost.taps=a,b); each is made once its view shows, and the screen is printed again after it.
 * -Dhost.later=true starts a later run: the agreement given and the guide seen on an earlier one (the two
 * settings that the app keeps for that).
 *
 *     mvn -B test -Dtest=AppHost -Dhost.answers=<answers folder> -Dhost.taps=<ids> [-Dhost.later=true]
 */
@RunWith(AppRunner::class)
@Answers("start")
class AppHost {

    @Test
    fun run() {
        try {
            start()
        } catch (e: Throwable) {
            // the whole trace of a crash, which the test report trims
            e.printStackTrace(System.out)
            throw e
        }
    }

    private fun start() {
        val app = RuntimeEnvironment.getApplication()
        if (System.getProperty("host.later") == "true") {
            SpUtil.setBooleanValue("KEY_AGREE_XB_SERVICE_AGREEMENT", true)
            SpUtil.setBooleanValue("KEY_IS_NEED_GUIDE_SHOW", false)
        }
        val taps = System.getProperty("host.taps", "").split(',').map { it.trim() }.filter { it.isNotEmpty() }.toMutableList()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", intent)
        var screen: Activity? = null
        var steps = 0
        while (steps++ < 40) {
            val target = intent?.let { it.component?.className ?: app.packageManager.resolveActivity(it, 0)?.activityInfo?.name }
            if (intent != null && target == null) println("-- started outside the app: $intent")
            if (target != null) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(target) as Class<out Activity>
                screen = Robolectric.buildActivity(type, intent).setup().get()
            }
            val current = screen ?: break
            Screens.settle()
            println(Screens.describe(current))
            intent = shadowOf(app).nextStartedActivity
            if (intent != null) continue
            val tap = taps.firstOrNull()?.let { Screens.find(current, it) } ?: break
            println("-- tap ${taps.removeAt(0)}")
            tap.performClick()
        }
    }
}
