package com.valvolin.fq.pageui.login

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.UserUpdateType
import host.Screens
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

/** What the account tests do as a user and read back: taps, typing, toasts, the captcha, user events. */
internal object AccountSteps {

    /** Closes what the test opened and signs out (host.Screens), and forgets the toasts seen. */
    fun closeAll() {
        Screens.closeAll()
        toastsSeen = 0
    }

    private var toastsSeen = 0

    /**
     * Asserts that [text] was toasted since the previous call (waiting a moment for it). Other toasts may come in
     * between: screens of other tests keep answering their requests in the background of this JVM.
     */
    fun assertToast(text: String) {
        Screens.settle(1500) { text in Screens.toasts().drop(toastsSeen) }
        val recent = Screens.toasts().drop(toastsSeen)
        toastsSeen += recent.size
        org.junit.Assert.assertTrue("no toast \"$text\" among $recent", text in recent)
    }

    private val lastTaps = java.util.WeakHashMap<View, Long>()

    /**
     * Taps the shown view [idName]. The app ignores a second tap on a view within 350 ms of wall time (its
     * double-tap guard), so a quick second tap on the same view waits as a user's would.
     */
    fun tap(activity: Activity, idName: String) {
        val view = Screens.find(activity, idName) ?: error("no shown view $idName on ${Screens.describe(activity)}")
        lastTaps[view]?.let { val wait = it + 400 - System.currentTimeMillis(); if (wait > 0) Thread.sleep(wait) }
        view.performClick()
        lastTaps[view] = System.currentTimeMillis()
        Screens.settle(1000)
    }

    fun type(activity: Activity, idName: String, text: String) {
        val view = Screens.find(activity, idName) as? EditText ?: error("no shown field $idName")
        view.setText(text)
    }

    fun text(activity: Activity, idName: String): String =
        (Screens.find(activity, idName) as? TextView)?.text?.toString() ?: error("no shown text $idName")

    /**
     * Goes through the captcha that the phone page opened, as a user does: opens the captcha page from the started
     * intent, reads the code it shows and types it back ([wrongFirst]: a wrong answer first, which the captcha
     * refuses), or closes it ([close]); then hands the page's result back. Gives the captcha's
     * result, null when closed.
     */
    fun answerCaptcha(activity: Activity, wrongFirst: Boolean = false, close: Boolean = false): JSONObject? {
        val started = shadowOf(activity).nextStartedActivityForResult ?: error("no captcha page was opened")
        check(started.intent.component?.className == PicCodeActivity::class.java.name) { "opened ${started.intent}" }
        val page = Screens.open(PicCodeActivity::class.java, started.intent, settleMillis = 200)
        Screens.dialogs(page).last().window?.decorView?.let { Screens.shot(it, "captcha") }
        if (wrongFirst) {
            val shown = text(page, "tcaptcha_code")
            type(page, "tcaptcha_input", (if (shown.startsWith("A")) "B" else "A") + shown.drop(1))
            tap(page, "tcaptcha_ok")
            check("输入错误，请重试" in Screens.texts(page) && !page.isFinishing) { Screens.describe(page) }
        }
        if (close) tap(page, "tcaptcha_close") else {
            type(page, "tcaptcha_input", text(page, "tcaptcha_code"))
            tap(page, "tcaptcha_ok")
        }
        check(page.isFinishing) { Screens.describe(page) }
        shadowOf(activity).receiveResult(started.intent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        Screens.settle(1000)
        return shadowOf(page).resultIntent?.getStringExtra("retJson")?.let(::JSONObject)
    }

    /** The activities started since the last call (drained), by class name, oldest first. */
    fun started(): List<String> {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val names = mutableListOf<String>()
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: break
            names += intent.component?.className ?: intent.toString()
        }
        // Robolectric hands the started activities back newest first.
        return names.reversed()
    }

    /** The web view of a web page screen, whose client gets the page's links. */
    fun webView(activity: Activity): com.tencent.smtt.sdk.WebView {
        fun find(v: View): com.tencent.smtt.sdk.WebView? {
            if (v is com.tencent.smtt.sdk.WebView) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        return find(activity.window.decorView) ?: error("no web view on ${Screens.describe(activity)}")
    }

    /** Collects the user events the app posts. */
    class UserEvents {
        val types = mutableListOf<UserUpdateType>()

        @Subscribe
        fun on(event: EventUserUpdate) {
            types += event.type
        }

        fun register() = apply { EventBus.getDefault().register(this) }
        fun unregister() = EventBus.getDefault().unregister(this)
    }
}
