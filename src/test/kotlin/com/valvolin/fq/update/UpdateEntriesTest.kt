package com.valvolin.fq.update

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.common.navigation.mainTab3Intent
import app.common.navigation.settingIntent
import com.valvolin.common.model.XbVersion
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.XbMainActivity
import com.valvolin.fq.pageui.setting.SettingActivity
import host.Answers
import host.AppRunner
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.io.File

/** The update check from its two screens: a tile of the mine tab (its link is the upgradeApp action) and the settings row. */
@RunWith(AppRunner::class)
@Answers("acctbg/update")
@Config(qualifiers = "w400dp-h1400dp")
class UpdateEntriesTest {

    private val opened = mutableListOf<ActivityController<out Activity>>()

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()

    @After
    fun close() = opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    /** Taps the item of the screen that shows [text]: the nearest view taking clicks. */
    private fun tapText(root: View, text: String) {
        fun find(v: View): View? {
            if (v is TextView && v.isShown && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        var item = find(root) ?: error("no \"$text\" among ${Screens.texts(root)}")
        while (!item.hasOnClickListeners()) item = item.parent as View
        item.performClick()
    }

    /** The texts of the app's toasts (its toasts carry their text in a view of their own). */
    private fun toasts(): List<String> {
        fun texts(v: View): List<String> =
            if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else listOfNotNull((v as? TextView)?.text?.toString())
        return shadowOf(RuntimeEnvironment.getApplication()).shownToasts.flatMap { t -> t.view?.let(::texts) ?: emptyList() }
    }

    @Test
    fun theMineTabAndTheSettingsAskForTheUpdateWhichOpensOrIsUpToDate() {
        val app = RuntimeEnvironment.getApplication()
        // The mine tab's tile, with no newer version on the server: the app says it is up to date.
        val main = open(XbMainActivity::class.java, mainTab3Intent(app))
        Screens.settle(3000) { "检查更新" in Screens.texts(main.window.decorView) }
        tapText(main.window.decorView, "检查更新")
        Screens.settle(3000) { "已是最新版本" in toasts() }
        assertEquals(1, Screens.backend.requests("/config/app-version/update").size)
        assertTrue(toasts().toString(), "已是最新版本" in toasts())

        // The settings row, with a newer version: the update screen opens with it.
        Screens.backend.useAnswers(File("src/test/answers/account-update"))
        val settings = open(SettingActivity::class.java, settingIntent(app))
        Screens.settle(1000)
        while (shadowOf(app).nextStartedActivity != null) Unit
        tapText(settings.window.decorView, app.getString(R.string.pageui_mine_hori_bar_string_4))
        Screens.settle(3000) { Screens.backend.requests("/config/app-version/update").isNotEmpty() }
        Screens.settle(500)
        val update = generateSequence { shadowOf(app).nextStartedActivity }.toList()
            .single { it.component?.className == UpdateActivity::class.java.name }
        assertEquals("3.2.0", update.getParcelableExtra<XbVersion>("EXTRA_PARCELABLE")?.versionName)
    }
}
