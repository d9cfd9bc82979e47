package vipjobs

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valvolin.common.model.UserData
import com.valvolin.common.model.UserToken
import com.valvolin.common.model.XbUser
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.gson.GsonUtil
import com.valvolin.common.user_export.XbUserManager
import android.app.Activity
import android.content.Intent
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/**
 * What the VIP part's tests share: a signed-in user saved the way the login flow saves it, the last toast's text, and a
 * tap on the shown view that holds a text (the first of its parents that takes taps).
 */
object Kit {

    private val opened = mutableListOf<ActivityController<out Activity>>()

    /** Starts [type] with [intent] as the app does and keeps it to be closed after the test. */
    fun <A : Activity> open(type: Class<A>, intent: Intent): A =
        Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()

    /**
     * Closes the screens the test opened, so that none stays registered for the app's events (EventBus) into the
     * next test of this JVM.
     */
    fun closeAll() {
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
    }

    fun signIn(vip: Boolean = false, nickName: String = "Li", introduction: String? = null) {
        val user = UserData(
            uuid = "u-1", appId = "app", appType = "1",
            userInfo = XbUser(phone = "13800000000", nickName = nickName).apply {
                if (vip) vipType = 1
                if (introduction != null) this.introduction = introduction
            }
        )
        SpUtil.setStringValue("key_user", GsonUtil.parseBeanToJson(user) ?: "")
        XbUserManager.updateValvolinUserToken(UserToken("tk-9", "app", "open-1", "13800000000"))
        XbUserManager.initUserWhenAppCreated()
    }

    /** The text of the last toast shown, whether set as its text or held in its own view. */
    fun lastToast(): String? {
        ShadowToast.getTextOfLatestToast()?.let { return it }
        val view = ShadowToast.getLatestToast()?.view ?: return null
        val texts = mutableListOf<String>()
        fun walk(v: View) {
            if (v is TextView && !v.text.isNullOrBlank()) texts += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return texts.joinToString(" ").ifEmpty { null }
    }

    /** The shown TextView under [root] whose text contains [text], or null. */
    fun findText(root: View, text: String): TextView? {
        if (!root.isShown) return null
        if (root is TextView && root.text?.toString()?.contains(text) == true) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps the view showing [text] the way a user does: the first view from it upwards that takes taps. */
    fun tapText(root: View, text: String) {
        var v: View? = findText(root, text) ?: throw AssertionError("no view shows \"$text\"")
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        (v ?: throw AssertionError("nothing takes a tap on \"$text\"")).performClick()
    }

    /** Lets the app's guard against double taps (350 ms of wall time, ViewEx.click) pass before the same view is tapped again. */
    fun pastTapGuard() {
        Thread.sleep(400)
    }
}
