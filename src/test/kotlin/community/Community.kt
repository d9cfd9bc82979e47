package community

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.user_export.XbUserManager
import host.Screens
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/** What the community jobs' tests share: opening a screen by the app's intent, taps by shown text, a signed-in user. */
object Community {

    /** Answers from src/test/answers/[folder] from now on, with the request log cleared. */
    fun answers(folder: String = "community") = Screens.backend.useAnswers(File("src/test/answers/$folder"))

    /** Opens the activity the app's [intent] names and lets it load. */
    fun <A : Activity> open(intent: Intent): A {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<A>
        val controller = Robolectric.buildActivity(type, intent)
        opened += controller
        val activity = controller.setup().get()
        Screens.settle()
        return activity
    }

    private val opened = mutableListOf<ActivityController<out Activity>>()

    /** Closes the screens a test opened (and signs out), so that nothing of theirs runs on in the next test. */
    fun closeAll() {
        opened.reversed().forEach { c -> runCatching { if (!c.get().isDestroyed) c.pause().stop().destroy() } }
        opened.clear()
        Screens.settle(200)
        signOut()
    }

    /** The texts the screen and its dialogs show now. */
    fun texts(activity: Activity): List<String> =
        Screens.texts(activity.window.decorView) + Screens.dialogs(activity).flatMap { d -> d.window?.decorView?.let(Screens::texts) ?: emptyList() }

    /** The shown TextView whose text is [text] (or contains it), in the screen or its dialogs. */
    fun view(activity: Activity, text: String): View? {
        fun walk(v: View): View? {
            if (!v.isShown) return null
            if (v is TextView && v.text?.toString()?.contains(text) == true) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))?.let { return it }
            return null
        }
        val roots = Screens.dialogs(activity).reversed().mapNotNull { it.window?.decorView } + activity.window.decorView
        return roots.firstNotNullOfOrNull(::walk)
    }

    /** Taps the shown text [text] as a user does: the nearest view that takes clicks gets it. */
    fun tap(activity: Activity, text: String) {
        var v: View? = view(activity, text)
        assertNotNull("no '$text' shown; shown: ${texts(activity)}", v)
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        assertNotNull("nothing takes a tap on '$text'", v)
        v!!.performClick()
        Screens.settle(1000)
    }

    /** The activity the app started last, or null. */
    fun next(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** The saved sign-in that the app restores on start (XbUserManager.initUserWhenAppCreated), for user 1001. */
    fun signIn() {
        SpUtil.setStringValue("key_user", "{\"uuid\":\"u-1001\",\"userInfo\":{\"userId\":1001,\"uuid\":\"u-1001\"," +
            "\"nickname\":\"测试用户\",\"userMobile\":\"13800000000\",\"authority\":[\"PUBLISH_POST\",\"PUBLISH_COMMENT\",\"VIEW_PROFILE\"]}}")
        SpUtil.setStringValue("key_user_token", "{\"accessToken\":\"t-1001\"}")
        XbUserManager.initUserWhenAppCreated()
    }

    fun signOut() {
        SpUtil.removeKey("key_user")
        SpUtil.removeKey("key_user_token")
        XbUserManager.initUserWhenAppCreated()
    }
}
