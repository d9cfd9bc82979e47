package live

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import com.valvolin.common.model.UserData
import com.valvolin.common.model.UserToken
import com.valvolin.common.model.XbUser
import com.valvolin.common.user_export.XbUserManager
import host.Screens
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

/** What the live and course tests share: a signed-in user, the last toast's text, the answers folders. */
object LiveTestSupport {

    fun answers(name: String) = File("src/test/answers/live/$name")

    private val opened = mutableListOf<ActivityController<out Activity>>()

    /** Opens a screen the way the app starts one (created, started, resumed, shown); [closeAll] closes it. */
    fun <T : Activity> open(type: Class<T>, intent: Intent): T {
        val controller = Robolectric.buildActivity(type, intent).setup()
        opened += controller
        return controller.get()
    }

    /** Closes the screens a test opened, so that none stays in the foreground into the next test. */
    fun closeAll() {
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
    }

    /** Signs a user in the way the app keeps one (XbUserManager's user and token). */
    fun signIn() {
        XbUserManager.xbUserInfo = UserData(uuid = "u-1", appId = "app", appType = "1",
            userInfo = XbUser(userId = 7, phone = "13800000000", nickName = "Li"))
        XbUserManager.xbUserTokenInfo = UserToken("tk-9", "app", "open-1", "13800000000")
    }

    /** The text the latest toast shows (the app's toasts carry their own view). */
    fun lastToast(): String? {
        val toast = ShadowToast.getLatestToast() ?: return null
        ShadowToast.getTextOfLatestToast()?.takeIf { it.isNotBlank() }?.let { return it }
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v is TextView && !v.text.isNullOrBlank()) out += v.text.toString()
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        toast.view?.let(::walk)
        return out.joinToString(" ")
    }

    /** Draws [view] into target/shots/<name>.png, to look at once. */
    fun shot(view: View, name: String) {
        if (view.width <= 0 || view.height <= 0) return
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bmp))
        File("target/shots").mkdirs()
        FileOutputStream("target/shots/$name.png").use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/** Taps the list card (the RecyclerView's child) that shows [text], as a user taps a row. */
fun tapCard(root: View, text: String) {
    fun find(v: View): View? {
        if (v is TextView && v.isShown && v.text.toString().contains(text)) return v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
        return null
    }
    var v: View = find(root) ?: throw AssertionError("no card shows \"$text\": " + Screens.texts(root))
    while (v.parent !is androidx.recyclerview.widget.RecyclerView) v = v.parent as View
    v.performClick()
}

/** Taps the shown view that shows [text] (or the nearest clickable one holding it). */
fun tapText(root: View, text: String) {
    fun find(v: View): View? {
        if (!v.isShown) return null
        if (v is TextView && v.text.toString() == text) return v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
        return null
    }
    var v: View = find(root) ?: throw AssertionError("nothing shows \"$text\": " + Screens.texts(root))
    while (!v.isClickable && v.parent is View) v = v.parent as View
    v.performClick()
}
