package host

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.Toast
import app.common.navigation.LoginManager
import com.valvolin.common.model.UserData
import com.valvolin.common.model.UserToken
import com.valvolin.common.model.XbUser
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.gson.GsonUtil
import com.valvolin.common.user_export.XbUserManager
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import standin.backend.BackendStandIn
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * What tests and the host share: the stand-in, letting the app settle, opening and closing screens, the signed-in
 * user, what a screen and the toasts show, and taps by shown text.
 */
object Screens {

    val backend: BackendStandIn get() = BackendStandIn.get()

    /** Answers from src/test/answers/[folder] from now on, with the request log cleared. */
    fun useAnswers(folder: String) = backend.useAnswers(File("src/test/answers/$folder"))

    private val opened = mutableListOf<ActivityController<out Activity>>()

    /**
     * Starts [type] with [intent] as the system does (created, started, resumed, shown) and keeps it for [closeAll];
     * then lets it load for [settleMillis].
     */
    fun <A : Activity> open(type: Class<A>, intent: Intent?, settleMillis: Long = 0): A =
        Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()
            .also { if (settleMillis > 0) settle(settleMillis) }

    /**
     * Closes the screens the test opened, so that none stays registered for the app's events into the next test of
     * this JVM, and signs the user out.
     */
    fun closeAll() {
        opened.reversed().forEach { c -> runCatching { if (!c.get().isDestroyed) c.pause().stop().destroy() } }
        opened.clear()
        signOut()
    }

    /** Signs a user in as the login flow leaves one: the user and token saved, then restored as on the app's start. */
    fun signIn(
        vip: Boolean = false, nickName: String = "Li", phone: String? = "13800000000", userId: Long = 7L,
        introduction: String? = null, authority: List<String>? = null,
    ) {
        val user = UserData(uuid = "u-1", appId = "app", appType = "1",
            userInfo = XbUser(phone = phone, nickName = nickName, userId = userId).apply {
                if (vip) vipType = 1
                this.introduction = introduction
                this.authority = authority
            })
        SpUtil.setStringValue("key_user", GsonUtil.parseBeanToJson(user) ?: "")
        XbUserManager.updateValvolinUserToken(UserToken("tk-9", "app", "open-1", phone))
        XbUserManager.initUserWhenAppCreated()
    }

    /**
     * Nobody signed in, as after a fresh install: once what an earlier sign-in left running has come back, the app's
     * own logout, then the saved user and token gone.
     */
    fun signOut() {
        settle(500)
        LoginManager.logout()
        XbUserManager.xbUserInfo = null
        XbUserManager.updateValvolinUserToken(null)
        SpUtil.removeKey("key_user")
    }

    /** The texts of the toasts shown so far in this test, oldest first (the app's toasts carry their own view). */
    fun toasts(): List<String> = shadowOf(RuntimeEnvironment.getApplication()).shownToasts.map(::toastText)

    /** The text of the last toast shown, or null. */
    fun lastToast(): String? = ShadowToast.getLatestToast()?.let(::toastText)?.ifEmpty { null }

    private fun toastText(toast: Toast): String {
        ReflectionHelpers.getField<String?>(shadowOf(toast), "text")?.takeIf { it.isNotBlank() }?.let { return it }
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v is TextView && !v.text.isNullOrBlank()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        toast.view?.let(::walk)
        return out.joinToString(" ")
    }

    /** The activity the app started last (taken from the queue), or null. */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * Follows the app to the activity it started last: fails unless it is a [type], else opens it with [open] and
     * lets it load for [settleMillis].
     */
    fun <A : Activity> follow(type: Class<A>, settleMillis: Long = 0): A {
        val intent = nextStarted()
        assertEquals(type.name, intent?.component?.className)
        return open(type, intent, settleMillis)
    }

    /** The shown TextView under [root] whose text is [text], else the first that contains it, or null. */
    fun findText(root: View, text: String): TextView? {
        val shown = mutableListOf<TextView>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text?.toString()?.contains(text) == true) shown += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return shown.firstOrNull { it.text.toString() == text } ?: shown.firstOrNull()
    }

    /** Taps the view showing [text] as a user does: the first view from it upwards that takes taps gets it. */
    fun tapText(root: View, text: String) {
        var v: View? = findText(root, text) ?: throw AssertionError("nothing shows \"$text\": " + texts(root))
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        (v ?: throw AssertionError("nothing takes a tap on \"$text\"")).performClick()
    }

    /** The list card (the RecyclerView's child) that shows [text]. */
    fun card(root: View, text: String): View {
        var v: View = findText(root, text) ?: throw AssertionError("no card shows \"$text\": " + texts(root))
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /** Taps the list card that shows [text], as a user taps a row. */
    fun tapCard(root: View, text: String) = card(root, text).performClick()

    /**
     * Follows a user with the [button] that a page of [activity] shows for them, then cancels, as a user does:
     * following sends type 1 and the button reads 已关注; cancelling, once confirmed, sends type 0 and it reads 关注.
     */
    fun followAndCancel(activity: Activity, userId: Long, button: () -> TextView) {
        button().performClick()
        settle(3000) { button().text.toString() == "已关注" }
        assertEquals("{\"type\":1,\"userId\":$userId}", backend.requests("/timeline/follow/user-follow").single().body)
        assertEquals("已关注", button().text.toString())
        pastTapGuard()
        button().performClick()
        settle(500)
        tapText(dialogs(activity).last().window!!.decorView, "确定")
        settle(3000) { button().text.toString() == "关注" }
        assertEquals("{\"type\":0,\"userId\":$userId}", backend.requests("/timeline/follow/user-follow").last().body)
        assertEquals("关注", button().text.toString())
    }

    /** Lets the app's guard against double taps (350 ms of wall time, ViewEx.click) pass before a view is tapped again. */
    fun pastTapGuard() = Thread.sleep(400)

    /** Draws [view] into target/shots/<name>.png, to look at once. */
    fun shot(view: View, name: String) {
        if (view.width <= 0 || view.height <= 0) return
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bmp))
        File("target/shots").mkdirs()
        FileOutputStream("target/shots/$name.png").use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Lets the main looper, the background threads and the stand-in's answers run: the clock moves on by
     * [millis] in small steps (posted work and count-downs run), with real time for the threads in between.
     */
    fun settle(millis: Long = 3000, until: () -> Boolean = { false }) {
        val looper = shadowOf(Looper.getMainLooper())
        var left = millis
        while (left > 0 && !until()) {
            looper.idle()
            Thread.sleep(15)
            looper.idleFor(Duration.ofMillis(50))
            left -= 50
        }
        looper.idle()
    }

    /** The dialogs showing now, from the activity's fragments and from plain Dialogs. */
    fun dialogs(activity: Activity?): List<Dialog> {
        val found = LinkedHashSet<Dialog>()
        fun walk(fm: FragmentManager) {
            for (f in fm.fragments) {
                if (f is DialogFragment) f.dialog?.takeIf { it.isShowing }?.let(found::add)
                if (f.isAdded) walk(f.childFragmentManager)
            }
        }
        (activity as? FragmentActivity)?.let { walk(it.supportFragmentManager) }
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { found.add(it) }
        return found.toList()
    }

    /** The fragments shown now (added, visible, resumed), by class name, nested ones indented. */
    fun fragments(activity: Activity): List<String> {
        val names = mutableListOf<String>()
        fun walk(fm: FragmentManager, depth: Int) {
            for (f: Fragment in fm.fragments) {
                if (!f.isAdded || !f.isVisible || !f.isResumed || !f.userVisibleHint) continue
                names += "  ".repeat(depth) + f.javaClass.name
                walk(f.childFragmentManager, depth + 1)
            }
        }
        (activity as? FragmentActivity)?.let { walk(it.supportFragmentManager, 0) }
        return names
    }

    /** The texts of the shown TextViews under [root], in layout order. */
    fun texts(root: View): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && !v.text.isNullOrBlank()) out += v.text.toString().replace('\n', ' ')
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** Fails unless a shown text under [root] holds each of [shown], naming the missing ones and what is shown. */
    fun assertShows(root: View, vararg shown: String) {
        val texts = texts(root)
        val missing = shown.filter { s -> texts.none { it.contains(s) } }
        if (missing.isNotEmpty()) throw AssertionError("$missing not shown in: " + texts.joinToString(" | "))
    }

    /** The texts the [activity]'s screen and the dialogs over it show now. */
    fun texts(activity: Activity): List<String> =
        texts(activity.window.decorView) + dialogs(activity).flatMap { d -> d.window?.decorView?.let(::texts) ?: emptyList() }

    /** The shown view with the id named [idName] in the top dialog or else in the activity, or null. */
    fun find(activity: Activity, idName: String): View? {
        val id = activity.resources.getIdentifier(idName, "id", activity.packageName)
        if (id == 0) return null
        val roots = dialogs(activity).reversed().mapNotNull { it.window?.decorView } + activity.window.decorView
        for (root in roots) {
            val v = root.findViewById<View>(id)
            if (v != null && v.isShown) return v
        }
        return null
    }

    /** What a user sees: the activity, its shown fragments, the dialogs over it and the texts of each. */
    fun describe(activity: Activity): String = buildString {
        appendLine("== screen ${activity.javaClass.name}" + if (activity.isFinishing) " (finishing)" else "")
        fragments(activity).forEach { appendLine("   fragment $it") }
        appendLine("   texts: " + texts(activity.window.decorView).joinToString(" | "))
        dialogs(activity).forEach { d ->
            appendLine("   dialog ${d.javaClass.name}: " + (d.window?.decorView?.let(::texts) ?: emptyList()).joinToString(" | "))
        }
    }
}
